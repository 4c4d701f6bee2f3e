/*
 * Shows one background texture full-screen, taken from the launching Intent, and lets the user
 * swipe sideways through the list passed with it. onCreate reads the extras, then binds the
 * buttons, draws the first item and sets the buttons; each horizontal swipe in onTouchEvent moves
 * itemPosition, draws the new item on the hidden child of a ViewSwitcher and animates it in.
 * Pressing buy or set returns the item and position currently shown as the result, while buy-all
 * returns only a flag. customizeActionBar has to run before any title is written, because it is
 * what assigns actionBarTitle.
 */
package com.alretor.timeforstarwars;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.ui.PreviewCanvasView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMarketItemPreviewActivity extends Activity {
    private static final String TAG = "WallpaperMarketItemPreviewActivity";


    /**
     * Item currently on screen; each swipe replaces it, and it is what the buy and set buttons
     * return.
     */
    private BackgroundTextureMarketItem backgroundTextureMarketItem;

    /**
     * The two canvases take turns inside the ViewSwitcher: one comes from the layout and the other
     * is built in onCreate, and getNextView hands back whichever one is hidden.
     */
    private PreviewCanvasView previewCanvasView1 = null;
    private PreviewCanvasView previewCanvasView2 = null;
    private ViewSwitcher viewSwitcher = null;
    /**
     * Swiping to the next item uses the next pair of animations and swiping back uses the prev
     * pair; each pair is set just before the switch.
     */
    private Animation nextIn;
    private Animation nextOut;
    private Animation prevIn;
    private Animation prevOut;
    private View setButton;
    private TextView buyButton;
    private TextView buyAllButton;
    private ViewGroup buyPanel;
    /**
     * Plain button titles, loaded once; renderUIControls puts the price on the line above them.
     */
    private String getItButtonTitle;
    private String unlockAllButtonTitle;
    /**
     * Index of backgroundTextureMarketItem within backgroundMarketData; every swipe keeps the two
     * in step, and the index is sent back in the result.
     */
    private int itemPosition;
    /**
     * Supplies the price shown on the buy-all button.
     */
    private BackgroundTextureMarketItem unlockAllItem;

    private List<BackgroundTextureMarketItem> backgroundMarketData = new ArrayList<BackgroundTextureMarketItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.preview_screen_layout);
        // Must come before the title is set below, since it assigns actionBarTitle.
        customizeActionBar();

        previewCanvasView1 = (PreviewCanvasView)findViewById(R.id.preview_canvas);
        // The second canvas is created in code and fills the switcher frame, the same as the one
        // from the layout.
        previewCanvasView2 = new PreviewCanvasView(this);
        previewCanvasView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        viewSwitcher = (ViewSwitcher) findViewById(R.id.preview_animator);
        // With its second child added, the switcher has a hidden view ready to flip to.
        viewSwitcher.addView(previewCanvasView2);

        nextIn = AnimationUtils.loadAnimation(this, R.anim.next_in);
        nextOut = AnimationUtils.loadAnimation(this, R.anim.next_out);
        prevIn = AnimationUtils.loadAnimation(this, R.anim.prev_in);
        prevOut = AnimationUtils.loadAnimation(this, R.anim.prev_out);

        setButton = findViewById(R.id.set_it);
        buyButton = (TextView) findViewById(R.id.get_it);
        buyAllButton = (TextView) findViewById(R.id.buy_all);
        buyPanel = (ViewGroup) findViewById(R.id.buy_panel);

        // Every extra is read with these keys, so the caller must put its values under the same
        // names.
        backgroundTextureMarketItem = (BackgroundTextureMarketItem) getIntent().getExtras().getSerializable("INPUT_PARAM_BACKGROUND_ITEM");
        backgroundMarketData = (List<BackgroundTextureMarketItem>) getIntent().getExtras().getSerializable("INPUT_PARAM_BACKGROUND_ITEMS_LIST");

        getItButtonTitle = getString(R.string.buy_button_text);
        unlockAllButtonTitle = getString(R.string.buy_all_button_text);

        itemPosition =  getIntent().getExtras().getInt("INPUT_PARAM_BACKGROUND_ITEM_POSITION");

        unlockAllItem = (BackgroundTextureMarketItem) getIntent().getExtras().getSerializable("INPUT_PARAM_BACKGROUND_UNLOCK_ALL_ITEM");

        // The lowercased item name replaces the "Preview" placeholder set in customizeActionBar.
        actionBarTitle.setText(backgroundTextureMarketItem.getName().toLowerCase());

        bindEventHandlers();

        initRender();

        renderUIControls();
    }

    private void bindEventHandlers() {
        // The handler is shared by the buy and set buttons. It reads the fields when clicked, so
        // after swipes it returns the item shown at that moment, not the one passed in.
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("INPUT_PARAM_BACKGROUND_ITEM", backgroundTextureMarketItem);
                resultIntent.putExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", itemPosition);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        };

        buyButton.setOnClickListener(handler);
        setButton.setOnClickListener(handler);

        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // Only the flag is returned here, with no item or position.
                resultIntent.putExtra("INPUT_PARAM_IS_UNLOCK_ALL_ITEMS_SELECTED", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        initRender();
    }

    /**
     * Paints only the canvas from the layout; items reached by swiping are drawn through
     * updateCanvasView.
     */
    private void initRender() {
        previewCanvasView1.setBackgroundResourceId(backgroundTextureMarketItem.getResourceID());
    }

    /**
     * Paid items show the buy panel and hide the set button; free items do the reverse. For a
     * price of 1.99 the buy button reads 1.99 on the first line and the title on the second. With
     * no price, the button keeps whatever text it had before. The buy-all text changes only when
     * both the item and unlockAllItem have a price.
     */
    private void renderUIControls() {
        actionBarTitle.setText(backgroundTextureMarketItem.getName().toLowerCase());

        if (backgroundTextureMarketItem.isPaid()) {
            buyPanel.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);

            String unlockButtonText = getItButtonTitle;
            if (backgroundTextureMarketItem.getPrice() != null) {

                unlockButtonText = backgroundTextureMarketItem.getPrice() + "\n" + unlockButtonText;
                buyButton.setText(unlockButtonText);

                String unlockAllButtonText = unlockAllButtonTitle;
                if (unlockAllItem.getPrice() != null) {
                    unlockAllButtonText = unlockAllItem.getPrice() + "\n" + unlockAllButtonText;
                    buyAllButton.setText(unlockAllButtonText);
                }
            }
        } else {
            setButton.setVisibility(View.VISIBLE);
            buyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the standard title for an inflated custom view whose home button acts like Back.
     */
    private void customizeActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.action_bar_layout, null);

        customActionBarView.findViewById(R.id.home_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        actionBarTitle = (TextView)customActionBarView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText("Preview");

        // The typeface file name comes from a string resource and is loaded from the app assets.
        final Typeface actionBarTitleFont = Typeface.createFromAsset(getAssets(), getString(R.string.title_main_typeface_name));
        actionBarTitle.setTypeface(actionBarTitleFont);

        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);

    }
    /**
     * Assigned only in customizeActionBar; it is read again on every renderUIControls call.
     */
    private TextView actionBarTitle;

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * Sets the resource on the hidden canvas and redraws it before showNext, so the animation
     * brings in the new image rather than the old one.
     */
    private void updateCanvasView() {
        PreviewCanvasView nextPreviewCanvasView = (PreviewCanvasView) viewSwitcher.getNextView();
        nextPreviewCanvasView.setBackgroundResourceId(backgroundTextureMarketItem.getResourceID());
        nextPreviewCanvasView.invalidate();
        viewSwitcher.showNext();
    }

    private void previousBackground() {
        // On the first item a backward swipe does nothing; the list does not wrap around.
        if (itemPosition!=0) {
            --itemPosition;
            backgroundTextureMarketItem = backgroundMarketData.get(itemPosition);
            viewSwitcher.setInAnimation(prevIn);
            viewSwitcher.setOutAnimation(prevOut);
            updateCanvasView();
            renderUIControls();
        }
    }

    private void nextBackground() {
        // Stops at the last index, size minus one.
        if (itemPosition != backgroundMarketData.size()-1) {
            ++itemPosition;
            backgroundTextureMarketItem = backgroundMarketData.get(itemPosition);
            viewSwitcher.setInAnimation(nextIn);
            viewSwitcher.setOutAnimation(nextOut);
            updateCanvasView();
            renderUIControls();
        }
    }

    /**
     * The touch-down coordinates are kept here until the matching touch-up arrives.
     */
    private float x1,x2,y1,y2, diffx, diffy;
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                x1 = touchevent.getX();
                y1 = touchevent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                x2 = touchevent.getX();
                y2 = touchevent.getY();

                diffx = x2 - x1;
                diffy = y2 - y1;

                // A finger moving right (x grows) goes to the previous item, and moving left goes
                // to the next, but only when the horizontal travel beats the vertical. For
                // example, down at (100,200) and up at (300,250) gives diffx 200 and diffy 50, so
                // previousBackground runs. A tap with x1 equal to x2 triggers neither.
                if (x1 < x2) {
                    if (Math.abs(diffy) < Math.abs(diffx)) {
                        previousBackground();
                    }
                }

                if (x2 < x1) {
                    if (Math.abs(diffy) < Math.abs(diffx)) {
                        nextBackground();
                    }
                }
                break;
            }
        }
        // The event is always reported as not consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
