/*
 * Draws a two-line countdown, a title and the time left until a release date, each centered on the
 * canvas. The stored time format decides two things: the redraw interval returned by
 * getDrawInterval and how buildTimeString prints the remaining period. The first draw computes the
 * text sizes and baselines and caches them. A surface change or a change of the format setting
 * clears isTimeTextParamsInitialized, which makes the next draw compute them again. Subclasses
 * supply the title, colors, release date and the sample string used to size the time text.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.render.RenderComponent;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Allows to implement countdown view
 */
public class CountdownView extends RenderComponent {
    private static final String TAG = "CountdownView";

    /**
     * Redraw intervals in milliseconds for each time format. For example, 5 * 60 * 1000 = 300000
     * ms for the day and hour formats. The formats that show seconds redraw every 1000 ms so the
     * last field changes each time.
     */
    protected static final int TIME_FORMAT_DAYS_ONLY_DRAW_INTERVAL = 5 * 60 * 1000;
    protected static final int TIME_FORMAT_HOURS_ONLY_DRAW_INTERVAL = 5 * 60 * 1000;
    protected static final int TIME_FORMAT_MINUTES_ONLY_DRAW_INTERVAL = 1 * 60 * 1000;
    protected static final int TIME_FORMAT_SECONDS_ONLY_DRAW_INTERVAL = 1 * 1000;
    protected static final int TIME_FORMAT_CLASSIC_DRAW_INTERVAL = 1 * 1000;

    /**
     * Preference key read by initOptions and matched in onSettingsChanged. The five values below
     * are compared with equals, so a stored value must match one of them exactly, case included.
     */
    protected static final String SETTING_NAME_TIME_FORMAT = "time_format";
    protected static final String TIME_FORMAT_CLASSIC = "Classic";
    protected static final String TIME_FORMAT_DAYS_ONLY = "Days_Only";
    protected static final String TIME_FORMAT_HOURS_ONLY = "Hours_Only";
    protected static final String TIME_FORMAT_MINUTES_ONLY = "Minutes_Only";
    protected static final String TIME_FORMAT_SECONDS_ONLY = "Seconds_Only";

    protected static final String SETTING_TIME_FORMAT_DEFAULT_VALUE = TIME_FORMAT_DAYS_ONLY;

    /**
     * Title and time paints. The constructor sets their typefaces and anti-aliasing, and
     * setTextSizeForWidth refits their sizes on each layout pass.
     */
    protected Paint starWarsTextPaint = new Paint();
    protected Paint starWarsTimeTextPaint = new Paint();
    /**
     * When false, the next draw recomputes textPadding, both text sizes and both baselines.
     */
    protected boolean isTimeTextParamsInitialized = false;
    protected float textPadding = 0;
    /**
     * Cached baseline y coordinates for the title and the time text, valid only while
     * isTimeTextParamsInitialized is true.
     */
    protected float centerForTextBlock;
    protected float centerForTimeTextBlock;
    /**
     * These initializers call overridable methods, so a subclass override runs before that
     * subclass's own instance fields are assigned. The overrides used here must rely only on
     * static constants.
     */
    protected String title = getCountdownTitle();
    protected int drawInterval;
    protected SharedPreferences sharedPreferences;
    protected String selectedTimeFormat;
    protected int titleTextColor = getTitleTextColor();
    protected int timeTextColor = getTimeTextColor();

    /**
     * Field initializers run after super(context) has stored context, so the asset manager and
     * string resources are reachable here.
     */
    protected Typeface starWarsTextTypeFace = Typeface.createFromAsset(context.getAssets(),
            context.getString(R.string.starwars_label_typeface_name));

    protected Typeface starWarsTimeTextTypeFace = Typeface.createFromAsset(context.getAssets(),
            context.getString(R.string.starwars_time_typeface_name));

    public CountdownView(Context context) {
        super(context);

        starWarsTextPaint.setTypeface(starWarsTextTypeFace);
        starWarsTimeTextPaint.setTypeface(starWarsTimeTextTypeFace);
        // The 48 size lasts only until the first draw, when setTextSizeForWidth replaces it.
        starWarsTextPaint.setTextSize(48);
        starWarsTimeTextPaint.setTextSize(48);
        starWarsTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        starWarsTimeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        initOptions();
    }

    /**
     * @return color of countdown text
     */
    protected int getTimeTextColor() {
        // By default both colors come from one resource; subclasses override either method to
        // change it.
        return context.getResources().getColor(R.color.ui_title_text_color);
    }

    /**
     * @return color of title text
     */
    protected int getTitleTextColor() {
        return context.getResources().getColor(R.color.ui_title_text_color);
    }

    /**
     * @return title of current countdown timer
     */
    protected String getCountdownTitle() {
        return "star wars vii";
    }

    /**
     * @return date of release
     */
    protected DateTime getCountdownReleaseDate() {
        return new DateTime(2015, 12, 18, 0, 0);
    }

    /**
     * Checkes if timer is not yet expired
     *
     * @return false if countdown time has come
     */
    protected boolean isTimerActual() {
        // Counts as not expired up to and including the exact release instant; only a current time
        // strictly after it ends the countdown.
        DateTime startDate = DateTime.now();
        DateTime endDate = getCountdownReleaseDate();

        return !startDate.isAfter(endDate);
    }

    private void initOptions() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset preference falls back to the days-only format.
        selectedTimeFormat = sharedPreferences.getString(SETTING_NAME_TIME_FORMAT, TIME_FORMAT_DAYS_ONLY);

        // A value matching none of the five formats leaves drawInterval unchanged, which is 0
        // before any match.
        if (selectedTimeFormat.equals(TIME_FORMAT_CLASSIC)) {
            drawInterval = TIME_FORMAT_CLASSIC_DRAW_INTERVAL;
        } else if (selectedTimeFormat.equals(TIME_FORMAT_DAYS_ONLY)) {
            drawInterval = TIME_FORMAT_DAYS_ONLY_DRAW_INTERVAL;
        } else if (selectedTimeFormat.equals(TIME_FORMAT_HOURS_ONLY)) {
            drawInterval = TIME_FORMAT_HOURS_ONLY_DRAW_INTERVAL;
        } else if (selectedTimeFormat.equals(TIME_FORMAT_MINUTES_ONLY)) {
            drawInterval = TIME_FORMAT_MINUTES_ONLY_DRAW_INTERVAL;
        } else if (selectedTimeFormat.equals(TIME_FORMAT_SECONDS_ONLY)) {
            drawInterval = TIME_FORMAT_SECONDS_ONLY_DRAW_INTERVAL;
        }

        // The sizing sample depends on the format, so the layout must be recomputed on the next
        // draw.
        isTimeTextParamsInitialized = false;
    }

    private String buildTimeString() {
        Log.d(TAG, "timeFormat: " + selectedTimeFormat);

        String timeString = null;
        DateTime startDate = DateTime.now();
        DateTime endDate = getCountdownReleaseDate();

        if (isTimerActual()) {
            // PeriodType.dayTime() splits the span into days, hours, minutes, seconds and millis
            // with no months or years, so a span of 40 days stays 40 days.
            Period period = new Period(startDate, endDate, PeriodType.dayTime());
            PeriodFormatterBuilder periodFormatterBuilder = new PeriodFormatterBuilder();

            // For example, 2 days 3 hours 5 minutes 9 seconds prints as "2 days 3 hours 5 minutes
            // 9 seconds ", ending with the last suffix's trailing space.
            if (selectedTimeFormat.equals(TIME_FORMAT_CLASSIC)) {
                periodFormatterBuilder.appendDays().appendSuffix(" day ", " days ");
                periodFormatterBuilder.appendHours().appendSuffix(" hour ", " hours ");
                periodFormatterBuilder.appendMinutes().appendSuffix(" minute ", " minutes ");
                periodFormatterBuilder.appendSeconds().appendSuffix(" second ", " seconds ");

                timeString = periodFormatterBuilder.toFormatter().print(period);
            }

            if (selectedTimeFormat.equals(TIME_FORMAT_DAYS_ONLY)) {
                periodFormatterBuilder.appendDays().appendSuffix(" day", " days");

                // standardDaysIn turns the whole period into whole 24-hour days and drops the
                // remainder, so 6 days 11 hours prints "6 days". The hour, minute and second
                // branches below do the same in their unit, so the same span gives "155 hours".
                timeString = periodFormatterBuilder.toFormatter().print(Days.standardDaysIn(period).toPeriod());
            }

            if (selectedTimeFormat.equals(TIME_FORMAT_HOURS_ONLY)) {
                periodFormatterBuilder.appendHours().appendSuffix(" hour", " hours");

                timeString = periodFormatterBuilder.toFormatter().print(Hours.standardHoursIn(period).toPeriod());
            }

            if (selectedTimeFormat.equals(TIME_FORMAT_MINUTES_ONLY)) {
                periodFormatterBuilder.appendMinutes().appendSuffix(" minute", " minutes");

                timeString = periodFormatterBuilder.toFormatter().print(Minutes.standardMinutesIn(period).toPeriod());
            }

            if (selectedTimeFormat.equals(TIME_FORMAT_SECONDS_ONLY)) {
                periodFormatterBuilder.appendSeconds().appendSuffix(" second", " seconds");

                timeString = periodFormatterBuilder.toFormatter().print(Seconds.standardSecondsIn(period).toPeriod());
            }
        } else {
            // After the release instant this text replaces the countdown.
            timeString = "The time has come";
        }

        return timeString;
    }

    /**
     * @return the longest possible time string (it is used to compute text size)
     */
    protected String getLongestTimeString(String timeFormat) {
        // Sizing uses this fixed sample rather than the live string, so the time text keeps one
        // font size as the remaining digits shrink.
        String longestTimeString = "";

        if (isTimerActual()) {
            if (timeFormat.equals(TIME_FORMAT_CLASSIC)) {
                longestTimeString = "6 days 11 hours 37 minutes 59 seconds";
            }
            if (timeFormat.equals(TIME_FORMAT_DAYS_ONLY)) {
                longestTimeString = "6 days";
            }
            if (timeFormat.equals(TIME_FORMAT_HOURS_ONLY)) {
                longestTimeString = "155 hours";
            }
            if (timeFormat.equals(TIME_FORMAT_MINUTES_ONLY)) {
                longestTimeString = "9336 minutes";
            }
            if (timeFormat.equals(TIME_FORMAT_SECONDS_ONLY)) {
                longestTimeString = "560154 seconds";
            }
        } else {
            // Same text as the expired case in buildTimeString, so the sizing sample equals what
            // is drawn.
            longestTimeString = "The time has come";
        }

        return longestTimeString;
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are applied on every draw; sizes are set only during layout.
        starWarsTextPaint.setColor(titleTextColor);
        starWarsTimeTextPaint.setColor(timeTextColor);

        String starWarsText = title;
        String timeForstarWarsText = buildTimeString();

        if (!isTimeTextParamsInitialized) {
            // Worked example for a 1080x1920 canvas. height / 4 is integer division and gives 480,
            // the margin is 48, and each text block is 240 - 48 = 192 high. The center is 960 and
            // the padding is min(216, 38.4) = 38.4.
            float textBlockWidth = canvas.getWidth();
            float paintBlockHeight = canvas.getHeight() / 4;
            float marginBetweenTextBlocks = paintBlockHeight / 10;
            float textBlockHeight = paintBlockHeight / 2 - marginBetweenTextBlocks;
            float screenCenterCoords = canvas.getHeight() / 2;

            textPadding = Math.min(textBlockWidth / 5, textBlockHeight / 5);

            // In that example the title is fitted into a 1041.6 by 153.6 box.
            setTextSizeForWidth(starWarsTextPaint,
                    textBlockWidth - textPadding,
                    textBlockHeight - textPadding, starWarsText, null);

            // The time text gets twice the padding, which gives 1003.2 by 115.2 in the example. It
            // is sized against the format's sample and capped at the title's size so it never
            // outgrows the title.
            setTextSizeForWidth(starWarsTimeTextPaint,
                    textBlockWidth - 2 * textPadding,
                    textBlockHeight - 2 * textPadding,
                    getLongestTimeString(selectedTimeFormat),
                    starWarsTextPaint.getTextSize());

            int titleTextHeight = getTextHeight(starWarsText, starWarsTextPaint);
            // This height is measured on the live string, unlike the width fit above.
            int timeTextHeight = getTextHeight(timeForstarWarsText, starWarsTimeTextPaint);

            // Both baselines start at the vertical center, the time line one time-text height
            // lower. Both then shift by half the height difference, and the margin is split
            // between them. For title 100 and time 60 high with margin 48, the title lands at 960
            // + 20 - 24 = 956 and the time at 960 + 60 + 20 + 24 = 1064.
            centerForTextBlock = screenCenterCoords;
            centerForTimeTextBlock = screenCenterCoords + timeTextHeight;

            float offset = titleTextHeight - timeTextHeight;

            centerForTextBlock += offset / 2 - marginBetweenTextBlocks / 2;
            centerForTimeTextBlock += offset / 2 + marginBetweenTextBlocks / 2;
            isTimeTextParamsInitialized = true;
        }

        // The x position is recomputed on every draw from the current string's measured width,
        // since the countdown text changes length between frames.
        canvas.drawText(starWarsText,
                (canvas.getWidth() - getTextWidth(starWarsText, starWarsTextPaint)) / 2,
                centerForTextBlock,
                starWarsTextPaint);

        canvas.drawText(timeForstarWarsText,
                (canvas.getWidth() - getTextWidth(timeForstarWarsText, starWarsTimeTextPaint)) / 2,
                centerForTimeTextBlock, starWarsTimeTextPaint);
    }

    /**
     * Uses the glyph bounding box from getTextBounds, so centering follows the drawn ink rather
     * than the advance width.
     */
    private int getTextWidth(String text, Paint paint) {
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        return textRect.width();
    }

    private int getTextHeight(String text, Paint paint) {
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        return textRect.height();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Dimensions are read from the canvas on the next draw, so clearing the flag is enough.
        isTimeTextParamsInitialized = false;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        // Only the time format key reaches initOptions; other keys are left to subclasses.
        if (key.equals(SETTING_NAME_TIME_FORMAT)) {
            initOptions();
        }
    }

    @Override
    public int getDrawInterval() {
        // Replaces the ten-minute base default with the interval chosen in initOptions.
        return drawInterval;
    }

    private Rect setTextSizeForWidth(Paint paint, float desiredWidth, float desiredHeight,
                                     String text, Float maxFontSize) {
        // Measures the text at a fixed 48 and scales linearly, because glyph bounds grow in
        // proportion to size. Bounds 400 wide and 40 high fitted into 1000 by 153.6 give min(120,
        // 184.32) = 120.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSizeForWidth = testTextSize * (desiredWidth / bounds.width());
        float desiredTextSizeForHeight = testTextSize * (desiredHeight / bounds.height());
        float desiredTextSize = Math.min(desiredTextSizeForWidth, desiredTextSizeForHeight);

        // The optional cap keeps the result no larger than the given size, which draw passes as
        // the title's size.
        if (maxFontSize != null) {
            desiredTextSize = Math.min(desiredTextSize, maxFontSize);
        }

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);

        // The returned bounds are the ones measured at the test size, not at the final size.
        return bounds;
    }
}
