/*
 * Lists the background packs from BackgroundsManager in a recycler view with a grid layout
 * manager, and opens BackgroundMarketActivity for the pack the user previews. onCreate fetches the
 * packs, configures the view through initLayout and then attaches the adapter, which reports taps
 * back through onItemPreviewClick. onDestroy releases the adapter's cache and its other resources.
 */
package com.alretor.timeforstarwars;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

import com.alretor.timeforstarwars.adapter.BackgroundsPacksAdapter;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;
import com.alretor.timeforstarwars.ui.AlreTorRecicleView;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

import java.util.List;

public class BackgroundsPacksActivity extends AppBaseActivity implements BackgroundsPacksAdapter.Callback {

    private static final String TAG = BackgroundsPacksActivity.class.getSimpleName();
    private static final String TITLE = "Background Packs";

    private AlreTorRecicleView mRecyclerView;
    private BackgroundsPacksAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private List<BackgroundsPack> backgroundsPacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_background_packs);
        mRecyclerView = (AlreTorRecicleView) findViewById(R.id.bg_market_view);
        backgroundsPacks = BackgroundsManager.getBackgroundsPacks();
        // Must run after mRecyclerView is found, since this override configures it; the base part
        // also creates the progress dialog.
        initLayout();
        loadMarketData();
    }

    @Override
    protected String getActionBarTitle() {
        return TITLE;
    }

    @Override
    protected void initLayout(){
        super.initLayout();
        // The span width comes from a dimension resource in pixels; the grid manager starts with a
        // single column.
        mRecyclerView.setSpanWidthInPx(getResources().getDimensionPixelSize(R.dimen.bg_packs_span_width));
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void loadMarketData() {
        initRecicleView();
    }

    private void initRecicleView() {
        mAdapter = new BackgroundsPacksAdapter(this, backgroundsPacks, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemPreviewClick(BackgroundsPack item, int itemPosition) {
        // Each preview is logged first; the pack name is the only extra the market screen
        // receives.
        getDBNotifier().sendActionToDB("Background pack preview: " + item.getName());
        Intent backgroundsMarketIntent = new Intent(BackgroundsPacksActivity.this, BackgroundMarketActivity.class);
        backgroundsMarketIntent.putExtra("INPUT_PARAM_BACKGROUND_PACK_NAME", item.getName());
        BackgroundsPacksActivity.this.startActivity(backgroundsMarketIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release adapter resources
        if (mAdapter != null) {
            Log.d(toString(), "***********onDestroy");
            mAdapter.clearCache();
            mAdapter.destroy();
        }
    }
}
