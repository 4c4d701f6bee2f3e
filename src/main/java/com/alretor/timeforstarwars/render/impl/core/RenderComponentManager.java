/*
 * Turns layer code names from settings into render components, with one lookup table per layer:
 * background, first layer and second layer. Each entry creates its component lazily by reflection
 * the first time it is asked for, then returns that same object. Switching a layer away and back
 * therefore reuses the earlier instance. Caching is per manager, and getInstance builds a new
 * manager on every call, so two callers never share components. An unknown code name fails with a
 * RuntimeException.
 */
package com.alretor.timeforstarwars.render.impl.core;

import android.content.Context;

import com.alretor.timeforstarwars.render.RenderComponent;
import com.alretor.timeforstarwars.render.impl.CountdownView;
import com.alretor.timeforstarwars.render.impl.EpisodeIXCountdownView;
import com.alretor.timeforstarwars.render.impl.EpisodeVIIICountdownView;
import com.alretor.timeforstarwars.render.impl.HanSoloAnthologyCountdownView;
import com.alretor.timeforstarwars.render.impl.PhrasesView;
import com.alretor.timeforstarwars.render.impl.RogueOneCountdownView;
import com.alretor.timeforstarwars.render.impl.TimeView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Manages the available RenderComponents for each layer, keyed by code name.
 */
public class RenderComponentManager {

    private Context context;

    private RenderComponentManager(Context context) {
        this.context = context;
    }

    /**
     * Double-brace initialisation makes each table an anonymous HashMap subclass, filled by an
     * instance initialiser when the manager is constructed.
     */
    private HashMap<String, RenderComponentItem> backgroundComponents = new HashMap<String, RenderComponentItem>() {{
        put("default", new RenderComponentItem(BackgroundView.class));
    }};

    private HashMap<String, RenderComponentItem> firstLayerComponents = new HashMap<String, RenderComponentItem>() {{
        put("default", new RenderComponentItem(PicView.class));
    }};

    private HashMap<String, RenderComponentItem> secondLayerComponents = new HashMap<String, RenderComponentItem>() {{
        put("countdown", new RenderComponentItem(CountdownView.class));
        put("countdown_rogue_one", new RenderComponentItem(RogueOneCountdownView.class));
        put("countdown_episode_8", new RenderComponentItem(EpisodeVIIICountdownView.class));
        put("countdown_episode_9", new RenderComponentItem(EpisodeIXCountdownView.class));
        put("countdown_han_solo_anthology", new RenderComponentItem(HanSoloAnthologyCountdownView.class));
        put("phrases", new RenderComponentItem(PhrasesView.class));
        put("time", new RenderComponentItem(TimeView.class));
    }};

    public RenderComponent getBackgroundComponent(String codeName) {
        return getComponent(backgroundComponents, codeName);
    }

    public RenderComponent getFirstLayerComponent(String codeName) {
        return getComponent(firstLayerComponents, codeName);
    }

    public RenderComponent getSecondLayerComponent(String codeName) {
        return getComponent(secondLayerComponents, codeName);
    }

    /**
     * Lookup is exact and case-sensitive, and a null or unlisted name throws. A listed name can
     * still yield null when reflective construction fails inside RenderComponentItem.
     */
    private RenderComponent getComponent(HashMap<String, RenderComponentItem> componentsMap, String codeName) {
        RenderComponentItem renderComponentItem = componentsMap.get(codeName);

        if (renderComponentItem == null) {
            throw new RuntimeException("No component for codeName: " + codeName);
        }

        return renderComponentItem.getInstance(context);
    }

    /**
     * Not a singleton despite the name: each call makes a fresh manager with empty caches, bound
     * to the given context.
     */
    public static RenderComponentManager getInstance(Context context) {
        return new RenderComponentManager(context);
    }

    /**
     * Holds one component class and its single lazily created instance. As an inner class, it
     * belongs to one manager.
     */
    private class RenderComponentItem {
        private Class<? extends RenderComponent> componentClass;
        private RenderComponent instance;

        public RenderComponentItem(Class<? extends RenderComponent> componentClass) {
            this.componentClass = componentClass;
        }

        /**
         * getConstructor only finds a public constructor that takes exactly a Context, so each
         * listed class needs one. Any reflection failure is printed and null is returned. Because
         * instance stays null, the next call tries again.
         */
        RenderComponent getInstance(Context context) {
            if (instance == null) {
                try {
                    Constructor classConstructor = componentClass.getConstructor(Context.class);

                    if (classConstructor != null) {
                        instance = (RenderComponent) classConstructor.newInstance(context);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return instance;
        }
    }
}
