/*
 * Draws a fixed title above a rotating quote, and works out text sizes and vertical positions only
 * once for each surface. Each draw calls buildPhraseString, which moves to the next phrase once at
 * least UPDATE_INTERVAL ms have passed since the last move. getDrawInterval returns that same
 * interval, so each scheduled redraw usually shows a new phrase. Sizes and positions are computed
 * on the first draw after construction or onSurfaceChanged, guarded by
 * isTimeTextParamsInitialized. The phrase paint is sized against the longest phrase, so its size
 * stays the same as phrases rotate.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.render.RenderComponent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class PhrasesView extends RenderComponent {
    private static final String TAG = "PhrasesView";

    /**
     * Milliseconds; serves both as the phrase rotation threshold and as the redraw interval
     * reported to the renderer.
     */
    private static final int UPDATE_INTERVAL = 30000;//30 seconds

    private Paint starWarsTextPaint = new Paint();
    /**
     * A TextPaint because the phrase is drawn through a StaticLayout, which takes one.
     */
    private TextPaint starWarsTimeTextPaint = new TextPaint();

    private Typeface starWarsTextTypeFace;
    private Typeface starWarsTimeTextTypeFace;
    /**
     * Cleared by initOptions and onSurfaceChanged; while false, the next draw recomputes text
     * sizes and positions from the canvas size.
     */
    private boolean isTimeTextParamsInitialized = false;

    private float textPadding = 0;
    /**
     * Starts at 0, but the first buildPhraseString call advances it, so the first phrase shown is
     * index 1 and index 0 appears only after the list wraps.
     */
    private int phraseIndex = 0;
    private long lastUpdateTime = -1;


    /**
     * Rotation follows list order; with 15 entries, a full cycle takes 15 intervals.
     */
    private List<String> phrases = Arrays.asList(
            "A long time ago in a galaxy far, far away…", "I’ve been waiting for you, Obi-Wan.",
            "Remember…the Force will be with you, always.", "The force is strong with this one.",
            "Use the force, Luke.", "Judge me by my size, do you?", "Do. Or do not. There is no try.",
            "I won’t fail you. I’m not afraid.", "You will be. You… will… be.", "I’m rather embarrassed, General Solo.",
            "You already… have, Luke. You were right.", "Fear is the path to the dark side.",
            "Remember: Your focus determines your reality.", "Be mindful of your thoughts Anakin.", "Someday I will be the most powerful Jedi ever.");
    private String title = "star wars";
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");//24 hour format
    private float titleTextBlockBaselineY;
    private float phraseTextBlockBaselineY;
    private int timeColor;
    private int defaultTextColor;

    public PhrasesView(Context context) {
        super(context);


        defaultTextColor = context.getResources().getColor(R.color.ui_title_text_color);


        // Font file names come from string resources and the fonts are loaded from the app's
        // assets.
        starWarsTextTypeFace = Typeface.createFromAsset(this.context.getAssets(),
                this.context.getString(R.string.starwars_label_typeface_name));
        starWarsTimeTextTypeFace = Typeface.createFromAsset(this.context.getAssets(),
                this.context.getString(R.string.starwars_time_typeface_name));

        starWarsTextPaint.setTypeface(starWarsTextTypeFace);
        starWarsTimeTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // setFlags replaces every flag on the paint, leaving only anti-aliasing set.
        starWarsTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        starWarsTimeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        initOptions();
    }

    private void initOptions() {
        // A single colour is applied to both paints at the start of every draw.
        timeColor = defaultTextColor;

        isTimeTextParamsInitialized = false;
    }


    private String buildPhraseString() {


        long currentTimeInMilliseconds = System.currentTimeMillis();

        // lastUpdateTime starts at -1, so the first call is always due and advances the index.
        // With >= each redraw at UPDATE_INTERVAL moves one phrase on.
        if (currentTimeInMilliseconds - lastUpdateTime >= UPDATE_INTERVAL) {
            // Wraps around: at index 14, the last of 15, the next step goes back to 0.
            if (phraseIndex < phrases.size() - 1) {
                phraseIndex++;
            } else {
                phraseIndex = 0;
            }
            // Set to the actual call time rather than advanced by a fixed step, so a late redraw
            // restarts the 30 s window from that moment.
            lastUpdateTime = currentTimeInMilliseconds;
        }

        return phrases.get(phraseIndex);
    }

    /**
     * Compares lengths in chars and keeps the first phrase on ties; returns null only when the
     * list is empty.
     */
    private String getTheLongestPhrase() {
        int phraseLength = 0;
        String longestPhrase = null;
        for (String phrase : phrases) {
            if (phrase.length() > phraseLength) {
                phraseLength = phrase.length();
                longestPhrase = phrase;
            }
        }

        return longestPhrase;
    }

    @Override
    public void draw(Canvas canvas) {
        starWarsTextPaint.setColor(timeColor);
        starWarsTimeTextPaint.setColor(timeColor);

        String starWarsText = title;
        String timeForstarWarsText = buildPhraseString();


        if (!isTimeTextParamsInitialized) {

            // For example, a 1080 px wide canvas gives 1080 - 108 = 972 px of usable width; the
            // division is integer division.
            float textBlockMaxWidth = canvas.getWidth() - canvas.getWidth() / 10;//set block max size not a 100%
            float textBlockMaxHeight = canvas.getHeight() / 4;
            float marginBetweenTextBlocks = textBlockMaxHeight / 10;//add also margin between blocks
            // With a 1920 px high canvas: 480 / 4 gives a margin of 48, and each block gets 480 /
            // 2 - 48 = 192 px.
            textBlockMaxHeight = textBlockMaxHeight / 2 - marginBetweenTextBlocks;//set block max size not a 100%


            // With the numbers above, the padding is min(194.4, 38.4) = 38.4, so text is fitted
            // into 933.6 px of width.
            textPadding = Math.min(textBlockMaxWidth / 5, textBlockMaxHeight / 5);//calculate padding for text
            //make text blocks smaller

            setTextSizeForWidth(starWarsTextPaint, textBlockMaxWidth - textPadding, textBlockMaxHeight, starWarsText);
            // The phrase paint is sized against the longest phrase, not the current one, so
            // shorter phrases drawn later keep the same size.
            setTextSizeForWidth(starWarsTimeTextPaint, textBlockMaxWidth - textPadding, textBlockMaxHeight, getTheLongestPhrase());


            int titleTextHeight = getTextHeight(starWarsText, starWarsTextPaint);
            // Measured on the phrase showing at sizing time, as one line of ink bounds; later
            // phrases reuse these positions.
            int timeTextHeight = getTextHeight(timeForstarWarsText, starWarsTimeTextPaint);

            //calculate top and bottom of text block on the screen
            titleTextBlockBaselineY = phraseTextBlockBaselineY = canvas.getHeight() / 2;
            // Both positions start at the vertical centre, shift by half the height difference,
            // and are pushed apart by one margin in total.
            titleTextBlockBaselineY += (titleTextHeight - timeTextHeight) / 2f - marginBetweenTextBlocks / 2;
            phraseTextBlockBaselineY += (titleTextHeight - timeTextHeight) / 2f + marginBetweenTextBlocks / 2;


            isTimeTextParamsInitialized = true;
        }
        //draw title

        canvas.drawText(starWarsText, (canvas.getWidth() - getTextWidth(starWarsText, starWarsTextPaint)) / 2, titleTextBlockBaselineY, starWarsTextPaint);
        //draw phrase

        canvas.translate(0, phraseTextBlockBaselineY);
        // A StaticLayout draws its first line with its top at the translated origin, so
        // phraseTextBlockBaselineY acts as the top of the phrase block, and phrases wider than the
        // canvas wrap onto centred lines.
        StaticLayout staticLayout = new StaticLayout(timeForstarWarsText, starWarsTimeTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
        staticLayout.draw(canvas);

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Any surface size change forces the sizes and positions to be recomputed on the next
        // draw.
        isTimeTextParamsInitialized = false;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public int getDrawInterval() {
        // The fixed 30 s interval keeps redraws in step with phrase rotation.
        return UPDATE_INTERVAL;
    }


    //helper methods to draw textBlocks
    private int getTextWidth(String text, Paint paint) {
        // Returns the width of the ink bounds, which can differ from the advance width that
        // measureText gives.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }

    private int getTextHeight(String text, Paint paint) {
        // The height depends on the actual characters, such as descenders, not just on the font
        // size.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Measures at 48 and scales linearly: if measureText gives 400 and the desired width is 933.6,
     * the size is 48 * 2.334 ≈ 112; if the bounds height is 36 and the desired height is 192, the
     * size is 256; the smaller value, 112, wins. The bounds it returns are those measured at the
     * test size.
     */
    private Rect setTextSizeForWidth(Paint paint, float desiredWidth, float desiredHeight, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSize = testTextSize * (desiredWidth / paint.measureText(text));
        desiredTextSize = Math.min(desiredTextSize, testTextSize * (desiredHeight / bounds.height()));
        paint.setTextSize(desiredTextSize);
        return bounds;
    }

    /**
     * Lays the text out at 24 with wrapping at desiredWidth, then scales by height: a layout 60 px
     * high with a desired height of 192 gives 24 * 3.2 = 76.8.
     */
    private void setTextSizeForWidthMultiline(TextPaint paint, float desiredWidth, float desiredHeight, String text) {
        final float testTextSize = 24f;
        paint.setTextSize(testTextSize);
        StaticLayout staticLayout = new StaticLayout(text, paint, (int) desiredWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
        float desiredTextSize = testTextSize * (desiredHeight / staticLayout.getHeight());
        paint.setTextSize(desiredTextSize);

    }


}
