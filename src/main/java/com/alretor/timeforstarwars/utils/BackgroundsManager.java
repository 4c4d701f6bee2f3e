/*
 * Holds a fixed catalogue of background images, grouped into named packs, and answers lookups over
 * it. The pack list and a separate item set are built once, by static field initialisers, when the
 * class is first initialised, and nothing here rebuilds them. The getters return those same
 * collection objects rather than copies, so a change a caller makes through them is seen by every
 * later lookup. Lookups scan the packs in the order they were added: by pack name, or by an item's
 * resource entry name across each pack's free list and then its paid list. Both return null when
 * nothing matches.
 */
package com.alretor.timeforstarwars.utils;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, so the whole class is one shared catalogue and is never instantiated for
 * its data; the two collections are its only state.
 */
public class BackgroundsManager {

    /**
     * Double-brace initialisation: an anonymous ArrayList subclass whose instance initialiser runs
     * the add calls below, so the list is complete before any static method can read it. The order
     * of the add(pack) calls is the order every lookup scans, so moving a pack changes which match
     * wins when two packs share a name or an item.
     */
    private static List<BackgroundsPack> backgroundsPacks = new ArrayList<BackgroundsPack>() {{

        // Each pack is created with its display name, a cover drawable, a flag, a null and a
        // string key, then filled with items before it is added to the list. Most items use the
        // six-argument item constructor, with true, null and an "app_bg_" string after the
        // drawable, its resource-style name and its title.
        BackgroundsPack rebellionPack = new BackgroundsPack("Rebellion", R.drawable.rebellion_pack,
                true, null, "rebellion_pack");
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_3,
                "bg_3", "Ewoks", true, null ,"app_bg_3"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_16,
                "bg_16", "X-wing Greyscale", true, null ,"app_bg_16"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_19,
                "bg_19", "X-wing", true, null ,"app_bg_19"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_28,
                "bg_28", "Leia", true, null ,"app_bg_28"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_51,
                "bg_51", "Chewbacca", true, null ,"app_bg_30"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_54,
                "bg_54", "Padme Amidala", true, null ,"app_bg_54"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_63,
                "bg_63", "Chewey cycling", true, null ,"app_bg_63"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_110,
                "bg_110", "Young Han Solo", true, null ,"app_bg_110"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_111,
                "bg_111", "Han Solo Art", true, null ,"app_bg_111"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_124,
                "bg_124", "Rogue One", true, null ,"app_bg_124"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_163,
                "bg_163", "Rogue One Hope", true, null ,"app_bg_163"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_145,
                "bg_145", "Born To Rebel", true, null ,"app_bg_145"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_152,
                "bg_152", "Rebellion", true, null ,"app_bg_152"));
        rebellionPack.add(new BackgroundTextureMarketItem(R.drawable.bg_133,
                "bg_133", "Rebellion Force", true, null ,"app_bg_133"));

        // The pack is appended only after all its items are added, so readers of the list never
        // see it half filled.
        add(rebellionPack);

        // A second pack, built the same way; its items are separate objects from those in other
        // packs, even where drawables look related, such as bg_124 in the pack above and bg_125
        // here.
        BackgroundsPack rogueOnePack = new BackgroundsPack("Rogue One", R.drawable.rogue_one_pack,
                true, null, "rogue_one_pack");
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_125,
                "bg_125", "Rogue One Art", true, null ,"app_bg_125"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_128,
                "bg_128", "Rogue One Art Negative", true, null ,"app_bg_128"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_131,
                "bg_131", "Rogue Squadron", true, null ,"app_bg_131"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_146,
                "bg_146", "K2SO", true, null ,"app_bg_146"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_149,
                "bg_149", "Jyn Erso", true, null ,"app_bg_149"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_154,
                "bg_154", "Rebel", true, null ,"app_bg_154"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_160,
                "bg_160", "Chirrut Imwe", true, null ,"app_bg_160"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_161,
                "bg_161", "K2SO Art", true, null ,"app_bg_161"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_162,
                "bg_162", "Rebellion Hero", true, null ,"app_bg_162"));
        rogueOnePack.add(new BackgroundTextureMarketItem(R.drawable.bg_148,
                "bg_148", "K2SO Ready", true, null ,"app_bg_148"));



        // The blank lines above carry no entries; this pack ends with bg_148, added out of numeric
        // order, and item order within a pack is simply call order.
        add(rogueOnePack);

        // Six items, the smallest pack apart from the three-item one further down; pack sizes are
        // not fixed anywhere, so a pack can hold any number of items.
        BackgroundsPack darkSidePack = new BackgroundsPack("Dark Side", R.drawable.dark_side_pack,
                true, null, "dark_side_pack");
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_52,
                "bg_52", "Darth Maul", true, null ,"app_bg_52"));
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_58,
                "bg_58", "The Emperor", true, null ,"app_bg_58"));
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_69,
                "bg_69", "Star Wars Flat 2", true, null ,"app_bg_69"));
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_115,
                "bg_115", "Kylo Ren Mask", true, null ,"app_bg_115"));
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_147,
                "bg_147", "Kylo Ren Fun", true, null ,"app_bg_147"));
        darkSidePack.add(new BackgroundTextureMarketItem(R.drawable.bg_165,
                "bg_165", "Director Orson Krennic", true, null ,"app_bg_165"));

        add(darkSidePack);

        // Item names here, such as bg_8, must stay unique across all packs for
        // getBackgroundItemByResourceName to reach them, since it stops at the first match in pack
        // order.
        BackgroundsPack darthVaderPack = new BackgroundsPack("Darth Vader", R.drawable.darth_vader_pack,
                true, null, "darth_vader_pack");
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_8,
                "bg_8", "Darth Vader", true, null ,"app_bg_8"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_31,
                "bg_31", "Darth Vader Art", true, null ,"app_bg_31"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_32,
                "bg_32", "Darth Vader Yellow Side", true, null ,"app_bg_32"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_33,
                "bg_33", "Darth Vader Colors", true, null ,"app_bg_33"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_41,
                "bg_41", "Darth Vader Origami", true, null ,"app_bg_41"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_105,
                "bg_105", "Darth Vader Broken Mask", true, null ,"app_bg_105"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_109,
                "bg_109", "Darth Vader Moustache", true, null ,"app_bg_109"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_119,
                "bg_119", "South Park Vader", true, null ,"app_bg_119"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_126,
                "bg_126", "Vader Sith", true, null ,"app_bg_126"));
        darthVaderPack.add(new BackgroundTextureMarketItem(R.drawable.bg_153,
                "bg_153", "Darth Vader Star", true, null ,"app_bg_153"));

        add(darthVaderPack);

        // Most items here use the six-argument constructor, but bg_43 below uses the
        // three-argument form.
        BackgroundsPack droidsPack = new BackgroundsPack("Droids", R.drawable.droids_pack,
                true, null, "droids_pack");
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_7,
                "bg_7", "Sketch", true, null ,"app_bg_7"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_17,
                "bg_17", "R2-D2", true, null ,"app_bg_17"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_22,
                "bg_22", "R2-D2 Purple", true, null ,"app_bg_22"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_26,
                "bg_26", "C3PO", true, null ,"app_bg_26"));
        // Three-argument constructor: no flag, null or "app_bg_" string is passed, so the item is
        // set up by whatever defaults that constructor applies instead of the true, null, id
        // pattern used by its neighbours.
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_43,
                "bg_43", "Halloween C3PO"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_55,
                "bg_55", "R2D2 and BB-8", true, null ,"app_bg_55"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_72,
                "bg_72", "Star Wars Flat 5", true, null ,"app_bg_72"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_75,
                "bg_75", "BB-8", true, null ,"app_bg_75"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_85,
                "bg_85", "Art BB-8", true, null ,"app_bg_85"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_102,
                "bg_102", "BB-8 Like", true, null ,"app_bg_102"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_104,
                "bg_104", "BB-8 Orange", true, null ,"app_bg_104"));
        droidsPack.add(new BackgroundTextureMarketItem(R.drawable.bg_112,
                "bg_112", "BB-8 3D", true, null ,"app_bg_112"));

        add(droidsPack);

        // Entries are kept in ascending drawable order here, but nothing in the lookups depends on
        // that order within a pack.
        BackgroundsPack jediPack = new BackgroundsPack("Jedi", R.drawable.jedi_pack,
                true, null, "jedi_pack");
        jediPack.add(new BackgroundTextureMarketItem(R.drawable.bg_25,
                "bg_25", "Lightsabers", true, null ,"app_bg_25"));
        jediPack.add(new BackgroundTextureMarketItem(R.drawable.bg_34,
                "bg_34", "May The Force Be With You", true, null ,"app_bg_34"));
        // The last string passed for bg_59 is "app_bg_24". It is copied exactly in the old set
        // further down, so that the two entries for bg_59 match field for field.
        jediPack.add(new BackgroundTextureMarketItem(R.drawable.bg_59,
                "bg_59", "Yoda", true, null ,"app_bg_24"));
        jediPack.add(new BackgroundTextureMarketItem(R.drawable.bg_68,
                "bg_68", "Star Wars Flat 1", true, null ,"app_bg_68"));
        jediPack.add(new BackgroundTextureMarketItem(R.drawable.bg_121,
                "bg_121", "South park Kenobi", true, null ,"app_bg_121"));

        add(jediPack);

        // Ten entries, listed in call order, which need not follow drawable numbering: bg_132
        // comes after bg_139.
        BackgroundsPack schemePack = new BackgroundsPack("Scheme", R.drawable.scheme_pack,
                true, null, "scheme_pack");
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_47,
                "bg_47", "Clone Helmet Scheme", true, null ,"app_bg_47"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_92,
                "bg_92", "Falcon Scheme", true, null ,"app_bg_92"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_94,
                "bg_94", "MFalcon Scheme", true, null ,"app_bg_94"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_96,
                "bg_96", "Death Star Black Scheme", true, null ,"app_bg_96"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_98,
                "bg_98", "BB-8 Scheme", true, null ,"app_bg_98"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_100,
                "bg_100", "R2-D2 Scheme", true, null ,"app_bg_100"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_135,
                "bg_135", "Death Star Blueprint", true, null ,"app_bg_135"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_138,
                "bg_138", "Imperial Tie Fighter Blueprint", true, null ,"app_bg_138"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_139,
                "bg_139", "Boba Fett Helmet Scheme", true, null ,"app_bg_139"));
        schemePack.add(new BackgroundTextureMarketItem(R.drawable.bg_132,
                "bg_132", "K2SO Scheme", true, null ,"app_bg_132"));

        add(schemePack);

        // This pack mixes both constructor forms: bg_1, bg_12 and bg_27 use the three-argument
        // form, the rest the six-argument form.
        BackgroundsPack starWarsWorldPack = new BackgroundsPack("Star Wars World", R.drawable.star_wars_world_pack,
                true, null, "star_wars_world_pack");
        // Built with the three-argument constructor, the same form the old set uses for bg_1.
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_1,
                "bg_1", "8 bit Star Wars"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_9,
                "bg_9", "South Park Style", true, null ,"app_bg_9"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_12,
                "bg_12", "Abstract"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_23,
                "bg_23", "Death Star", true, null ,"app_bg_23"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_27,
                "bg_27", "Holo Studio"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_79,
                "bg_79", "Kashyyyk", true, null ,"app_bg_79"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_80,
                "bg_80", "Kamino", true, null ,"app_bg_80"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_81,
                "bg_81", "Mustafar", true, null ,"app_bg_81"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_82,
                "bg_82", "Utapau", true, null ,"app_bg_82"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_83,
                "bg_83", "Coruscant", true, null ,"app_bg_83"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_84,
                "bg_84", "Naboo", true, null ,"app_bg_84"));
        starWarsWorldPack.add(new BackgroundTextureMarketItem(R.drawable.bg_108,
                "bg_108", "Flat Icons", true, null ,"app_bg_108"));

        add(starWarsWorldPack);

        // The key string passed here is "troper_pack", spelled differently from the drawable name
        // trooper_pack. Anything that looks this pack up by that key must use the string exactly
        // as written.
        BackgroundsPack trooperPack = new BackgroundsPack("Trooper", R.drawable.trooper_pack,
                true, null, "troper_pack");
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_2,
                "bg_2", "Clone Trooper Helmet", true, null ,"app_bg_2"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_10,
                "bg_10", "Clone Trooper Art", true, null ,"app_bg_10"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_11,
                "bg_11", "Clone Trooper Rocks", true, null ,"app_bg_11"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_14,
                "bg_14", "Pink Trooper Helmet", true, null ,"app_bg_14"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_18,
                "bg_18", "Art Squares", true, null ,"app_bg_18"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_70,
                "bg_70", "Star Wars Flat 3", true, null ,"app_bg_70"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_71,
                "bg_71", "Star Wars Flat 4", true, null ,"app_bg_71"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_74,
                "bg_74", "Star Wars Flat 6", true, null ,"app_bg_74"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_117,
                "bg_117", "Trooper Face", true, null ,"app_bg_117"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_120,
                "bg_120", "4 Troopers", true, null ,"app_bg_120"));
        trooperPack.add(new BackgroundTextureMarketItem(R.drawable.bg_123,
                "bg_123", "Nice Helmets", true, null ,"app_bg_123"));

        add(trooperPack);

        // The last pack added, so it is scanned last by both lookups and loses any tie to an
        // earlier pack.
        BackgroundsPack christmasPack = new BackgroundsPack("Christmas", R.drawable.christmas_pack,
                true, null, "christmas_pack");
        christmasPack.add(new BackgroundTextureMarketItem(R.drawable.bg_64,
                "bg_64", "Darth Vader Rudolf", true, null ,"app_bg_64"));
        // Here bg_65 uses the three-argument form, while the old set builds bg_65 with six
        // arguments. Whether those two objects compare equal depends on which fields the item
        // type's equals checks.
        christmasPack.add(new BackgroundTextureMarketItem(R.drawable.bg_65,
                "bg_65", "Darth Vader Santa"));
        christmasPack.add(new BackgroundTextureMarketItem(R.drawable.bg_142,
                "bg_142", "Merry Sithmas", true, null ,"app_bg_142"));

        add(christmasPack);


    }};

    /**
     * Returns the live list itself, not a copy: adding, removing or reordering packs through this
     * reference changes what both lookup methods in this class see from then on.
     */
    public static List<BackgroundsPack> getBackgroundsPacks() {
        return backgroundsPacks;
    }

    /**
     * Linear scan in list order that returns the first pack whose name equals the argument, or
     * null if none does. With ten packs that is at most ten comparisons. A null argument finds
     * nothing, because equals(null) is false for any object that honours the Object contract.
     */
    public static BackgroundsPack getBackgroundPackByName(String name) {
        BackgroundsPack packByName = null;
        for (BackgroundsPack pack : backgroundsPacks) {
            // The pack's name is the receiver of equals, so the argument may be null, but a pack
            // whose getName() returned null would throw here.
            if (pack.getName().equals(name)) {
                packByName = pack;
                // Stopping at the first hit means a later pack with the same name can never be
                // returned.
                break;
            }
        }
        // Callers must handle null: an unknown or differently cased name lands here with
        // packByName still unset.
        return packByName;
    }


    /**
     * A HashSet filled by double-brace initialisation, separate from the packs. Its items are new
     * objects, not the ones held in the packs, so any match between the two must come from the
     * item type's equals and hashCode, not identity. Those same methods decide whether two adds
     * here collapse into one entry. There are seventy add calls, covering drawables from bg_1 up
     * to bg_124.
     */
    private static Set<BackgroundTextureMarketItem> oldBuyAllBackgroundsList = new HashSet<BackgroundTextureMarketItem>() {{
        // The first entries use the three-argument constructor, matching how bg_27, bg_1, bg_12
        // and bg_43 are built in the packs above.
        add(new BackgroundTextureMarketItem(R.drawable.bg_27,
                "bg_27", "Holo Studio"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_1,
                "bg_1", "8 bit Star Wars"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_12,
                "bg_12", "Abstract"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_43,
                "bg_43", "Halloween C3PO"));
        // Six-argument form with "app_bg_65", unlike the three-argument bg_65 in the Christmas
        // pack, so equality between the two depends on how equals treats the extra fields.
        add(new BackgroundTextureMarketItem(R.drawable.bg_65,
                "bg_65", "Darth Vader Santa", true, null ,"app_bg_65"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_2,
                "bg_2", "Clone Trooper Helmet", true, null ,"app_bg_2"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_8,
                "bg_8", "Darth Vader", true, null ,"app_bg_8"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_3,
                "bg_3", "Ewoks", true, null ,"app_bg_3"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_31,
                "bg_31", "Darth Vader Art", true, null ,"app_bg_31"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_33,
                "bg_33", "Darth Vader Colors", true, null ,"app_bg_33"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_9,
                "bg_9", "South Park Style", true, null ,"app_bg_9"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_11,
                "bg_11", "Clone Trooper Rocks", true, null ,"app_bg_11"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_32,
                "bg_32", "Darth Vader Yellow Side", true, null ,"app_bg_32"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_10,
                "bg_10", "Clone Trooper Art", true, null ,"app_bg_10"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_7,
                "bg_7", "Sketch", true, null ,"app_bg_7"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_17,
                "bg_17", "R2-D2", true, null ,"app_bg_17"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_26,
                "bg_26", "C3PO", true, null ,"app_bg_26"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_28,
                "bg_28", "Leia", true, null ,"app_bg_28"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_16,
                "bg_16", "X-wing Greyscale", true, null ,"app_bg_16"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_34,
                "bg_34", "May The Force Be With You", true, null ,"app_bg_34"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_25,
                "bg_25", "Lightsabers", true, null ,"app_bg_25"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_22,
                "bg_22", "R2-D2 Purple", true, null ,"app_bg_22"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_14,
                "bg_14", "Pink Trooper Helmet", true, null ,"app_bg_14"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_18,
                "bg_18", "Art Squares", true, null ,"app_bg_18"));
        // The "app_bg_24" string is repeated exactly as the pack entry for bg_59 gives it, keeping
        // the two entries alike field for field.
        add(new BackgroundTextureMarketItem(R.drawable.bg_59,
                "bg_59", "Yoda", true, null ,"app_bg_24"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_19,
                "bg_19", "X-wing", true, null ,"app_bg_19"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_23,
                "bg_23", "Death Star", true, null ,"app_bg_23"));
        // Likewise bg_51 carries "app_bg_30" in both places; changing one without the other makes
        // the two entries differ.
        add(new BackgroundTextureMarketItem(R.drawable.bg_51,
                "bg_51", "Chewbacca", true, null ,"app_bg_30"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_41,
                "bg_41", "Darth Vader Origami", true, null ,"app_bg_41"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_47,
                "bg_47", "Clone Helmet Scheme", true, null ,"app_bg_47"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_52,
                "bg_52", "Darth Maul", true, null ,"app_bg_52"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_54,
                "bg_54", "Padme Amidala", true, null ,"app_bg_54"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_55,
                "bg_55", "R2D2 and BB-8", true, null ,"app_bg_55"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_58,
                "bg_58", "The Emperor", true, null ,"app_bg_58"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_63,
                "bg_63", "Chewey cycling", true, null ,"app_bg_63"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_64,
                "bg_64", "Darth Vader Rudolf", true, null ,"app_bg_64"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_68,
                "bg_68", "Star Wars Flat 1", true, null ,"app_bg_68"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_69,
                "bg_69", "Star Wars Flat 2", true, null ,"app_bg_69"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_70,
                "bg_70", "Star Wars Flat 3", true, null ,"app_bg_70"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_71,
                "bg_71", "Star Wars Flat 4", true, null ,"app_bg_71"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_72,
                "bg_72", "Star Wars Flat 5", true, null ,"app_bg_72"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_74,
                "bg_74", "Star Wars Flat 6", true, null ,"app_bg_74"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_75,
                "bg_75", "BB-8", true, null ,"app_bg_75"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_79,
                "bg_79", "Kashyyyk", true, null ,"app_bg_79"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_80,
                "bg_80", "Kamino", true, null ,"app_bg_80"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_81,
                "bg_81", "Mustafar", true, null ,"app_bg_81"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_82,
                "bg_82", "Utapau", true, null ,"app_bg_82"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_83,
                "bg_83", "Coruscant", true, null ,"app_bg_83"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_84,
                "bg_84", "Naboo", true, null ,"app_bg_84"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_85,
                "bg_85", "Art BB-8", true, null ,"app_bg_85"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_92,
                "bg_92", "Falcon Scheme", true, null ,"app_bg_92"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_94,
                "bg_94", "MFalcon Scheme", true, null ,"app_bg_94"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_96,
                "bg_96", "Death Star Black Scheme", true, null ,"app_bg_96"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_98,
                "bg_98", "BB-8 Scheme", true, null ,"app_bg_98"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_100,
                "bg_100", "R2-D2 Scheme", true, null ,"app_bg_100"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_102,
                "bg_102", "BB-8 Like", true, null ,"app_bg_102"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_104,
                "bg_104", "BB-8 Orange", true, null ,"app_bg_104"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_105,
                "bg_105", "Darth Vader Broken Mask", true, null ,"app_bg_105"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_108,
                "bg_108", "Flat Icons", true, null ,"app_bg_108"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_109,
                "bg_109", "Darth Vader Moustache", true, null ,"app_bg_109"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_110,
                "bg_110", "Young Han Solo", true, null ,"app_bg_110"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_111,
                "bg_111", "Han Solo Art", true, null ,"app_bg_111"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_112,
                "bg_112", "BB-8 3D", true, null ,"app_bg_112"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_115,
                "bg_115", "Kylo Ren Mask", true, null ,"app_bg_115"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_117,
                "bg_117", "Trooper Face", true, null ,"app_bg_117"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_119,
                "bg_119", "South Park Vader", true, null ,"app_bg_119"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_120,
                "bg_120", "4 Troopers", true, null ,"app_bg_120"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_121,
                "bg_121", "South park Kenobi", true, null ,"app_bg_121"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_123,
                "bg_123", "Nice Helmets", true, null ,"app_bg_123"));
        add(new BackgroundTextureMarketItem(R.drawable.bg_124,
                "bg_124", "Rogue One", true, null ,"app_bg_124"));
    }};

    /**
     * Returns the shared set itself, so additions or removals by a caller persist for every later
     * caller.
     */
    public static Set<BackgroundTextureMarketItem> getOldBuyAllBackgroundsList() {
        return oldBuyAllBackgroundsList;
    }

    /**
     * Builds a new item on every call, so two calls never return the same object, and comparing
     * results by identity always fails. It passes -1 where the catalogue entries pass a drawable
     * id, and null where they pass a name string such as "bg_3", so code that loads the drawable
     * or reads that name from this item must expect those values.
     */
    public static BackgroundTextureMarketItem getoldBuyAllMarketItem() {
        return new BackgroundTextureMarketItem(-1, null,
                "Buy All", true, null, "app_bg_all");
    }

    /**
     * Searches every pack in list order, checking each pack's free list before its paid list, and
     * returns the first item whose resource entry name equals the argument, or null. For example,
     * if a name appears in the second pack's paid list and the third pack's free list, the second
     * pack's item is returned, because the third pack is never reached.
     */
    public static BackgroundTextureMarketItem getBackgroundItemByResourceName(String resourceEntryName) {

        // Starts as null so that an empty pack list, or a name found nowhere, returns null.
        BackgroundTextureMarketItem result = null;

        // Result is reassigned on every pass, so the early break below is what keeps a found item
        // from being overwritten by a null from the next pack.
        for (BackgroundsPack backgroundsPack : backgroundsPacks) {
            result = findBackgroundItemByResourceNameInList(backgroundsPack.getFreeBackgroundsList(),
                    resourceEntryName);
            // The paid list is consulted only when the free list had no match, so within one pack
            // a free item wins over a paid item with the same name.
            if (result == null) {
                result = findBackgroundItemByResourceNameInList(backgroundsPack.getPaidBackgroundsList(),
                        resourceEntryName);
            }

            // Without this break the loop would go on to the next pack and replace a found item
            // with that pack's null result, so a name found anywhere but the last pack would come
            // back as null.
            if (result != null) {
                break;
            }
        }

        return result;
    }

    /**
     * Scans one list in order and returns its first item whose resource entry name equals the
     * argument, or null for an empty list or no match.
     */
    private static BackgroundTextureMarketItem findBackgroundItemByResourceNameInList(List<BackgroundTextureMarketItem> list,
                                                                               String resourceEntryName) {
        BackgroundTextureMarketItem result = null;
        for (BackgroundTextureMarketItem background : list) {
            // Calls equals on each item's name, not on the argument, so the argument may be null.
            // Every item in the list must return a non-null resource entry name, or this line
            // throws a NullPointerException.
            if (background.getResourceEntryName().equals(resourceEntryName)) {
                result = background;
                // Breaking keeps the first of any duplicate names, consistent with the first-match
                // rule of the caller.
                break;
            }
        }

        // Null here tells the caller to try the next list or pack, so this method must not return
        // any other value for "not found".
        return result;
    }
}
