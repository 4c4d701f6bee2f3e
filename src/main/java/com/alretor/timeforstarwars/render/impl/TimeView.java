/*
 * Draws "star wars" above the current clock time, with text sizes and positions computed once for
 * each surface. buildTimeString checks the device's 12/24-hour setting on every call and
 * lowercases the result. draw measures both strings on the first frame after construction or
 * onSurfaceChanged and stores the two baselines in fields. Later frames reuse those sizes and
 * baselines, and only recentre each string horizontally. The draw interval is fixed at one minute,
 * matching the minute precision of the time string.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.render.RenderComponent;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeView extends RenderComponent {
    private static final String TAG = "TimeView";

    /**
     * Milliseconds; public, and used here as the only draw interval this view returns.
     */
    public static final int TIME_FORMAT_MINUTES_ONLY_DRAW_INTERVAL = 60000;//one minute

    private Paint starWarsTextPaint = new Paint();
    private Paint starWarsTimeTextPaint = new Paint();

    private Typeface starWarsTextTypeFace;
    private Typeface starWarsTimeTextTypeFace;
    private boolean isTimeTextParamsInitialized = false;

    private float textPadding = 0;

    private String title = "star wars";
    private float centerForTextBlock;
    private float centerForTimeTextBlock;
    private int timeColor;
    private int defaultTextColor;
    private int drawInterval;

    public TimeView(Context context) {
        super(context);


        defaultTextColor =  context.getResources().getColor(R.color.ui_title_text_color);


        starWarsTextTypeFace = Typeface.createFromAsset(this.context.getAssets(),
                this.context.getString(R.string.starwars_label_typeface_name));
        starWarsTimeTextTypeFace = Typeface.createFromAsset(this.context.getAssets(),
                this.context.getString(R.string.starwars_time_typeface_name));

        starWarsTextPaint.setTypeface(starWarsTextTypeFace);
        starWarsTimeTextPaint.setTypeface(starWarsTimeTextTypeFace);

        // Starting sizes only; setTextSizeForWidth overwrites both on the first draw.
        starWarsTextPaint.setTextSize(48f);
        starWarsTimeTextPaint.setTextSize(48f);

        starWarsTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        starWarsTimeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        initOptions();
    }

    private void initOptions() {
        timeColor = defaultTextColor;
        // getDrawInterval returns this value, and nothing in this class changes it after
        // initOptions.
        drawInterval = TIME_FORMAT_MINUTES_ONLY_DRAW_INTERVAL;
    }


    private String buildTimeString() {
        DateTimeFormatter timeFormatter;
        // Checked on every call, so a change to the system setting shows at the next draw, though
        // the text size is not recomputed.
        if(DateFormat.is24HourFormat(context.getApplicationContext())) {
            timeFormatter = DateTimeFormat.forPattern("HH:mm");
        } else {
            // For example, 19:05 becomes "07:05 PM" and, after lowercasing, "07:05 pm"; the AM/PM
            // text follows the default locale.
            timeFormatter = DateTimeFormat.forPattern("hh:mm a");
        }
        return DateTime.now().toString(timeFormatter).toLowerCase();
    }

    @Override
    public void draw(Canvas canvas) {
        starWarsTextPaint.setColor(timeColor);
        starWarsTimeTextPaint.setColor(timeColor);

        String starWarsText = title;
        String timeForstarWarsText = buildTimeString();

        if (!isTimeTextParamsInitialized) {

            // Uses the full canvas width; only the padding below narrows it.
            float textBlockMaxWidth = canvas.getWidth();
            float textBlockMaxHeight = canvas.getHeight() / 4;
            float marginBetweenTextBlocks = textBlockMaxHeight / 10;//add also margin between blocks
            textBlockMaxHeight = textBlockMaxHeight / 2 - marginBetweenTextBlocks;//set block max size not a 100%
            // Integer division of the height happens before the conversion to float.
            float screenCenterHeight = canvas.getHeight() / 2;
            //split top bottom space

            textPadding = Math.min(textBlockMaxWidth / 5, textBlockMaxHeight / 5);//calculate padding for text


            //make text blocks smaller

            setTextSizeForWidth(starWarsTextPaint, textBlockMaxWidth - textPadding, textBlockMaxHeight - textPadding, starWarsText);
            // On a 1080x1920 canvas the padding is min(216, 38.4) = 38.4, so the title fits 1041.6
            // x 153.6 and the time, inset by twice the padding, fits 1003.2 x 115.2.
            setTextSizeForWidth(starWarsTimeTextPaint, textBlockMaxWidth - textPadding * 2, textBlockMaxHeight - textPadding * 2,
                    timeForstarWarsText);


            int titleTextHeight = getTextHeight(starWarsText, starWarsTextPaint);
            int timeTextHeight = getTextHeight(timeForstarWarsText, starWarsTimeTextPaint);

            //calculate top and bottom of text block on the screen
            centerForTextBlock = screenCenterHeight;
            // The time baseline starts one time-height below the centre. With a title height of
            // 100, a time height of 80, a margin of 48 and a centre of 960, the title baseline
            // becomes 960 + 10 - 24 = 946 and the time baseline 1040 + 10 + 24 = 1074.
            centerForTimeTextBlock = timeTextHeight + screenCenterHeight;
            centerForTextBlock += (titleTextHeight - timeTextHeight) / 2f - marginBetweenTextBlocks / 2;
            centerForTimeTextBlock += (titleTextHeight - timeTextHeight) / 2f + marginBetweenTextBlocks / 2;

            isTimeTextParamsInitialized = true;
        }

        canvas.drawText(starWarsText, (canvas.getWidth() - getTextWidth(starWarsText, starWarsTextPaint)) / 2, centerForTextBlock, starWarsTextPaint);
        // Horizontal centring is recomputed every frame because the time string, and so its ink
        // width, changes.
        canvas.drawText(timeForstarWarsText, (canvas.getWidth() - getTextWidth(timeForstarWarsText, starWarsTimeTextPaint)) / 2, centerForTimeTextBlock, starWarsTimeTextPaint);

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Forces sizes and baselines to be recomputed for the new surface size on the next draw.
        isTimeTextParamsInitialized = false;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public int getDrawInterval() {
        return drawInterval;
    }


    //helper methods to draw textBlocks
    private int getTextWidth(String text, Paint paint) {
        // Uses ink bounds, so leading and trailing side bearings are not counted in the width.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }

    private int getTextHeight(String text, Paint paint) {
        // The value depends on the glyphs present, for example whether any descend below the
        // baseline.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Uses the ink bounds for both axes. If "star wars" measures 300x35 at 48 and the target is
     * 1041.6x153.6, the width gives 166.7 and the height gives 210.7, so 166.7 is set.
     */
    private Rect setTextSizeForWidth(Paint paint, float desiredWidth, float desiredHeight, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSizeForWidth = testTextSize * (desiredWidth / bounds.width());
        float desiredTextSizeForHeight = testTextSize * (desiredHeight / bounds.height());
        float desiredTextSize = Math.min(desiredTextSizeForWidth, desiredTextSizeForHeight);
        paint.setTextSize(desiredTextSize);
        return bounds;
    }


}
