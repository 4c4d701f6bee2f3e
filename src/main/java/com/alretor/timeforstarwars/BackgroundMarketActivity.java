/*
 * Shows one background pack as a grid and sells its paid items through in-app billing. The pack
 * name comes from the launching intent. The pack's items are merged into one list, and their paid
 * flags are first set from purchases cached in default shared preferences. A billing helper is
 * started only while some paid item is still locked. Its inventory query then checks purchases
 * again, stores the results back in preferences and fills in prices before the grid is built or
 * refreshed. Purchases begin from the grid, the preview screen or the buy-all button. They end in
 * one listener, which unlocks a single item or the whole pack.
 */
package com.alretor.timeforstarwars;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alretor.timeforstarwars.adapter.BackgroundMarketAdapter;
import com.alretor.timeforstarwars.billing.IabBroadcastReceiver;
import com.alretor.timeforstarwars.billing.IabHelper;
import com.alretor.timeforstarwars.billing.IabResult;
import com.alretor.timeforstarwars.billing.Inventory;
import com.alretor.timeforstarwars.billing.Purchase;
import com.alretor.timeforstarwars.billing.PurchaseUtils;
import com.alretor.timeforstarwars.billing.SkuDetails;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;
import com.alretor.timeforstarwars.statistic.AppPurchaseNotifier;
import com.alretor.timeforstarwars.ui.AlreTorRecicleView;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class BackgroundMarketActivity extends AppBaseActivity implements BackgroundMarketAdapter.MarketCallback {

    private static final String TAG = "BackgroundMarketActivity";

    private static final String TITLE = "Backgrounds";

    /**
     * Custom RecyclerView that takes a span width in pixels, set in initLayout.
     */
    private AlreTorRecicleView mRecyclerView;

    private BackgroundMarketAdapter mAdapter;

    private GridLayoutManager mLayoutManager;

    /**
     * Single list shared by the adapter, the preview intent and the inventory listener: free items
     * first, then paid ones. Positions in it are the positions sent to and returned from the
     * preview screen.
     */
    private List<BackgroundTextureMarketItem> backgroundMarketData = new ArrayList<BackgroundTextureMarketItem>();

    private TextView buyAllButton;

    private AlreTorApplication alreTorApplication;

    private BackgroundsPack backgroundsPack;

    /**
     * Static, so every live instance of this activity shares one helper; onDestroy disposes it
     * only when the instance counter drops to zero.
     */
    protected static IabHelper mHelper;

    private IabBroadcastReceiver iabBroadcastReceiver;

    /**
     * True once the pack's own buy-all SKU is known to be owned, from preferences or from the
     * inventory query.
     */
    private boolean hasBuyAll = false;

    private boolean hasOldBuyAll = false;

    /**
     * Set by the billing broadcast receiver; onResume consumes it and queries the inventory again.
     */
    private boolean isInventoryUpdateNeeded = false;

    /**
     * The item whose purchase flow was launched last; the purchase listener reads it, so it must
     * be set before startItemPurchase. Its position is -1 for the buy-all item.
     */
    private BackgroundTextureMarketItem lastItemForPurchase;

    private int lastItemForPurchasePosition;

    private SharedPreferences preferences;

    /**
     * Request code handed to the billing helper, so the helper can recognise its own result in
     * onActivityResult.
     */
    static final int PURCHASE_REQUEST = 241010;
    /**
     * Request code that lets onActivityResult tell preview results apart from billing results.
     */
    static final int PREVIEW_ACTIVITY_REQUEST = 2454645;

    public static final String APP_PUBLIC_KEY_ENCODED = "";

    /**
     * Counts live instances of this activity, so the shared static helper is disposed only by the
     * last one destroyed.
     */
    private static int instances = 0;

    /**
     * Lookup table of 36 characters: indexes 0-9 hold '0'-'9' and indexes 10-35 hold 'a'-'z'.
     */
    private static final char[] symbols = new char[36];

    static {
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    /**
     * XORs every char with the low 16 bits of key. Applying it twice with the same key gives back
     * the input, and an empty string gives an empty string.
     */
    static String stringTransform(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= key;
        return String.valueOf(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, this.toString() + "***********onCreate");

        // Incremented before anything else, matched by the decrement in onDestroy.
        instances++;

        super.onCreate(savedInstanceState);

        customizeActionBar();

        setContentView(R.layout.background_market);

        alreTorApplication = ((AlreTorApplication) getApplication());

        mRecyclerView = (AlreTorRecicleView) findViewById(R.id.bg_market_view);

        buyAllButton = (TextView) findViewById(R.id.buy_all);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // initLayout needs the views looked up above, and loadMarketData may hide or resize them,
        // so this order must stay.
        initLayout();

        loadMarketData();


    }

    @Override
    protected String getActionBarTitle() {
        return TITLE;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, this.toString() + "***********onResume");
        super.onResume();

        // The flag is cleared before reloading, so a broadcast that arrives during the reload
        // marks a fresh reload for the next resume.
        if (isInventoryUpdateNeeded) {
            isInventoryUpdateNeeded = false;
            loadInventory();
        }
    }

    @Override
    protected void initLayout() {
        Log.d(TAG, this.toString() + "***********initLayout");

        super.initLayout();

        mRecyclerView.setSpanWidthInPx(getResources().getDimensionPixelSize(
                R.dimen.bg_market_span_width));

        mRecyclerView.setHasFixedSize(true);

        // One column is only the start value; the custom view is given a span width just above.
        mLayoutManager = new GridLayoutManager(this, 1);

        mRecyclerView.setLayoutManager(mLayoutManager);

        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyAllButtonClick();
            }
        });
    }

    private void loadMarketData() {

        // Requires the extra to be present; getExtras() on an intent without extras would make
        // this line throw.
        String packName = getIntent().getExtras().getString("INPUT_PARAM_BACKGROUND_PACK_NAME");

        backgroundsPack = BackgroundsManager.getBackgroundPackByName(packName);

        List<BackgroundTextureMarketItem> freeBackgrounds = backgroundsPack.getFreeBackgroundsList();

        List<BackgroundTextureMarketItem> paidBackgrounds = backgroundsPack.getPaidBackgroundsList();

        // Shuffles only the paid list, so the paid items appear in a new order on each create,
        // while free items keep their pack order.
        Collections.shuffle(paidBackgrounds);

        backgroundMarketData.addAll(freeBackgrounds);

        backgroundMarketData.addAll(paidBackgrounds);

        initializeInAppBillingsHelperIfNeeded();

    }

    //Если хотя бы для одного бпокоя обой скрыт от пользователя, то активируем InAppBillingsHelper
    private void initializeInAppBillingsHelperIfNeeded() {
        boolean ifNeedToActivateInAppBillingsHelper = false;

        // Reads only the cached flag from an older all-backgrounds purchase; the inventory
        // listener checks that purchase against the billing service later.
        boolean hasOldBuyAll = preferences.getBoolean("app_bg_all", false);

        if (hasOldBuyAll) {
            // Sets each item's paid flag to whether it is missing from the older buy-all set, so
            // the items in that set become free.
            sellAllOldBackgroundsToFree();
        }

        hasBuyAll = preferences.getBoolean(backgroundsPack.getProductSKU(), false);

        if (hasBuyAll) {

            setAllFree();

        } else {

            // An item whose SKU is cached as bought is unlocked here. Any paid item with a SKU
            // that is not yet bought forces billing setup. Paid items without a SKU stay locked
            // and never trigger setup.
            for (BackgroundTextureMarketItem item : backgroundMarketData) {

                if (item.isPaid()) {

                    if (item.getProductSKU() != null) {
                        boolean isItemPurchased = preferences.getBoolean(item.getProductSKU(), false);

                        if (!isItemPurchased) {
                            ifNeedToActivateInAppBillingsHelper = true;
                        } else {
                            item.setPaid(false);
                        }
                    }
                }
            }

        }

        // Without billing, the grid is built at once. Otherwise it is built in
        // onInAppBillingsInitialized or in the error path once the inventory query ends, and the
        // buy-all button is shown only in this case.
        if (!ifNeedToActivateInAppBillingsHelper) {
            initRecicleView();
        } else {
            buyAllButton.setVisibility(View.VISIBLE);
            initializeInAppBillingsHelper();
        }
    }

    private void sellAllOldBackgroundsToFree() {
        Set<BackgroundTextureMarketItem> oldBuyAllBackgroundsList = BackgroundsManager.getOldBuyAllBackgroundsList();

        for (BackgroundTextureMarketItem item : backgroundMarketData) {
            item.setPaid(!oldBuyAllBackgroundsList.contains(item));
        }
    }

    private void setAllFree() {
        // Stretches the grid to fill its parent RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(layoutParams);


        for (BackgroundTextureMarketItem item : backgroundMarketData) {
            item.setPaid(false);
        }

        // Before the adapter exists there is nothing to refresh; initRecicleView later reads the
        // flags cleared above.
        if (isRecicleViewInitialized()) {
            updateRecicleView();
        }
    }

    private boolean isRecicleViewInitialized() {
        return mRecyclerView.getAdapter() != null;
    }

    private void initRecicleView() {
        Log.d(TAG, this.toString() + "***********initRecicleView");

        // Boolean.compareTo puts false before true, so free items come before paid ones.
        // Collections.sort is stable, so the shuffled order of paid items is kept.
        Collections.sort(backgroundMarketData, new Comparator<BackgroundTextureMarketItem>() {
            @Override
            public int compare(BackgroundTextureMarketItem bg1, BackgroundTextureMarketItem bg2) {
                return bg1.isPaid().compareTo(bg2.isPaid());
            }
        });

        mAdapter = new BackgroundMarketAdapter(this, backgroundMarketData, this);

        mRecyclerView.setAdapter(mAdapter);

    }

    private void updateRecicleView() {
        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemSetButtonClick(BackgroundTextureMarketItem item, int itemPosition) {
        getDBNotifier().sendActionToDB("Background selected: " + item.getName());
        // commit() writes the chosen entry name synchronously, before onBackPressed closes this
        // screen.
        preferences.edit().putString("BACKGROUND_ENTRY_NAME", item.getResourceEntryName()).commit();
        onBackPressed();
    }

    @Override
    public void onItemGetItButtonClick(BackgroundTextureMarketItem item, int itemPosition) {
        lastItemForPurchase = item;
        lastItemForPurchasePosition = itemPosition;
        startItemPurchase(item);
    }

    @Override
    public void onItemPreviewClick(BackgroundTextureMarketItem item, int itemPosition) {
        getDBNotifier().sendActionToDB("Background preview: " + item.getName());

        Intent backgroundPreviewIntent = new Intent(this, WallpaperMarketItemPreviewActivity.class);

        backgroundPreviewIntent.putExtra("INPUT_PARAM_BACKGROUND_ITEM", item);

        // The whole list goes to the preview screen, so the position sent back later is an index
        // into this same list.
        backgroundPreviewIntent.putExtra("INPUT_PARAM_BACKGROUND_ITEMS_LIST", (Serializable) backgroundMarketData);

        backgroundPreviewIntent.putExtra("INPUT_PARAM_BACKGROUND_UNLOCK_ALL_ITEM", backgroundsPack.getBuyAllPackMarketItem());

        backgroundPreviewIntent.putExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", itemPosition);

        startActivityForResult(backgroundPreviewIntent, PREVIEW_ACTIVITY_REQUEST);

    }

    private void onBuyAllButtonClick() {
        lastItemForPurchase = backgroundsPack.getBuyAllPackMarketItem();
        // -1 marks the buy-all purchase. onItemPurchaseSuccess never passes it to
        // notifyItemChanged, because that SKU matches the pack SKU and goes to setAllFree.
        lastItemForPurchasePosition = -1;
        startItemPurchase(lastItemForPurchase);
    }

    private void onItemPurchaseSuccess() {
        lastItemForPurchase.setPaid(false);
        // The purchase is cached under the item's SKU, the key that
        // initializeInAppBillingsHelperIfNeeded reads on the next create.
        preferences.edit().putBoolean(lastItemForPurchase.getProductSKU(), true).commit();

        // Example: buying the pack's buy-all item matches the pack SKU, so the whole grid is
        // unlocked; buying the item at position 3 refreshes only row 3.
        if (lastItemForPurchase.getProductSKU().equals(backgroundsPack.getProductSKU())) {
            setAllFree();
        } else {
            mRecyclerView.getAdapter().notifyItemChanged(lastItemForPurchasePosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PREVIEW_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                boolean isUnlockAllSelected = data.getExtras().getBoolean("INPUT_PARAM_IS_UNLOCK_ALL_ITEMS_SELECTED", false);

                // The preview screen either asks for the buy-all purchase or returns a position.
                // The item at that position is bought if still locked, or applied as the
                // background if already free.
                if (isUnlockAllSelected) {
                    onBuyAllButtonClick();
                } else {
                    int itemPosition = data.getExtras().getInt("INPUT_PARAM_BACKGROUND_ITEM_POSITION");
                    BackgroundTextureMarketItem item = backgroundMarketData.get(itemPosition);

                    if (item.isPaid()) {
                        onItemGetItButtonClick(item, itemPosition);
                    } else {
                        onItemSetButtonClick(item, itemPosition);
                    }
                }
            }

        } else if (mHelper != null && !mHelper.handleActivityResult(
                requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void initializeInAppBillingsHelper() {
        // Starts the progress indicator that onInAppBillingsInitialized or
        // onInAppBillingsInitializeError hides.
        show();

        // Same XOR routine and key as stringTransform; the result is the key handed to IabHelper.
        String appPublicKey = stringTransform(APP_PUBLIC_KEY_ENCODED, 2410);

        mHelper = new IabHelper(this, appPublicKey);

        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        // Clearing the helper makes later purchase attempts show the unavailable
                        // message, and makes loadInventory do nothing.
                        mHelper = null;

                        getDBNotifier().sendActionToDB("[ERROR]Problem setting up in-app billing: " + result.getMessage());
                        onInAppBillingsInitializeError("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Purchase-update broadcasts only raise a flag here; the reload itself waits
                    // for onResume.
                    iabBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                        @Override
                        public void receivedBroadcast() {
                            isInventoryUpdateNeeded = true;
                        }
                    });

                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                    registerReceiver(iabBroadcastReceiver, broadcastFilter);

                    loadInventory();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            getDBNotifier().sendActionToDB("[ERROR]initializeInAppBillingsHelper: " + ex.getMessage());
            onInAppBillingsInitializeError(ex.getMessage());
        }

    }

    private void loadInventory() {
        // Does nothing while billing is not set up, so a resume after a failed setup does not
        // query.
        if (mHelper != null) {
            show();
            List<String> skusList = new ArrayList<String>();

            // The buy-all SKU is always queried first, then the SKU of every item still locked.
            // Items unlocked from preferences are left out.
            skusList.add(backgroundsPack.getBuyAllPackMarketItem().getProductSKU());

            for (BackgroundTextureMarketItem bgItem : backgroundMarketData) {
                if (bgItem.isPaid() && bgItem.getProductSKU() != null) {
                    skusList.add(bgItem.getProductSKU());
                }
            }

            mHelper.queryInventoryAsync(true, skusList, mGotInventoryListener);
        }
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // On failure, nothing is written to preferences and the grid shows the flags already
            // set from the cache.
            if (result.isFailure()) {
                getDBNotifier().sendActionToDB("[ERROR]Failed to query inventory: " + result.getMessage());
                onInAppBillingsInitializeError("Failed to query inventory: " + result);
                return;
            } else {
                // All purchase results go into one editor, committed once after both branches.
                SharedPreferences.Editor editor = preferences.edit();

                // The older buy-all purchase is checked on every query. When valid, it is cached
                // and its items are unlocked before the pack's own purchase is checked.
                Purchase oldBuyAllItemPurchase = inventory.getPurchase("app_bg_all");
                hasOldBuyAll = PurchaseUtils.isPurchaseValid(oldBuyAllItemPurchase,
                        BackgroundsManager.getoldBuyAllMarketItem(), BackgroundMarketActivity.this);

                if (hasOldBuyAll) {
                    editor.putBoolean("app_bg_all", hasOldBuyAll);
                    sellAllOldBackgroundsToFree();
                }

                Purchase buyAllItemPurchase = inventory.getPurchase(backgroundsPack.getBuyAllPackMarketItem().getProductSKU());

                hasBuyAll = PurchaseUtils.isPurchaseValid(buyAllItemPurchase,
                        backgroundsPack.getBuyAllPackMarketItem(), BackgroundMarketActivity.this);

                // Owning the pack makes every item free, so per-item purchases and prices are not
                // looked up.
                if (hasBuyAll) {
                    editor.putBoolean(backgroundsPack.getBuyAllPackMarketItem().getProductSKU(), true);
                    setAllFree();
                } else {
                    for (BackgroundTextureMarketItem bgMarketItem : backgroundMarketData) {
                        if (bgMarketItem.isPaid() && bgMarketItem.getProductSKU() != null) {
                            // Items covered by a valid older buy-all are unlocked without a
                            // lookup. Every other locked item gets its paid flag, and its cached
                            // value, from its own purchase, so a purchase the service no longer
                            // reports is cached as false.
                            if (!hasOldBuyAll || !BackgroundsManager.getOldBuyAllBackgroundsList().contains(bgMarketItem)) {
                                Purchase itemPurchase = inventory.getPurchase(bgMarketItem.getProductSKU());
                                Boolean isPurchaseValid = PurchaseUtils.isPurchaseValid(itemPurchase,
                                        bgMarketItem, BackgroundMarketActivity.this);

                                bgMarketItem.setPaid(!isPurchaseValid);

                                editor.putBoolean(bgMarketItem.getProductSKU(), isPurchaseValid);

                                SkuDetails productDetails = inventory.getSkuDetails(bgMarketItem.getProductSKU());

                                // The price is kept when the service returns no details for the
                                // SKU.
                                if (productDetails != null) {
                                    bgMarketItem.setPrice(productDetails.getPrice());
                                }

                            } else {
                                bgMarketItem.setPaid(false);
                            }
                        }
                    }

                    SkuDetails productDetails = inventory.getSkuDetails(backgroundsPack.getBuyAllPackMarketItem().getProductSKU());

                    if (productDetails != null) {
                        backgroundsPack.getBuyAllPackMarketItem().setPrice(productDetails.getPrice());
                    }
                }

                editor.commit();

                // Builds or refreshes the grid now that flags and prices are final.
                onInAppBillingsInitialized();
            }
        }
    };

    /**
     * Called after each successful inventory query: on the first query it builds the grid, and on
     * a reload triggered by a broadcast it only refreshes it.
     */
    protected void onInAppBillingsInitialized() {

        if (!isRecicleViewInitialized()) {
            initRecicleView();
        } else {
            updateRecicleView();
        }

        hide();
    }

    /**
     * Mirrors onInAppBillingsInitialized, so the user still sees the grid with cached flags when
     * billing fails, and then logs the message.
     */
    protected void onInAppBillingsInitializeError(String error) {
        if (!isRecicleViewInitialized()) {
            initRecicleView();
        } else {
            updateRecicleView();
        }

        hide();

        if (error != null) {
            Log.e(TAG, error);
        }
    }

    private void startItemPurchase(BackgroundTextureMarketItem bgItem) {
        getDBNotifier().sendActionToDB("Background '" + bgItem.getName() + "' buy start");

        // Billing setup may have failed and cleared the helper
        if (mHelper == null) {
            Toast.makeText(this,
                    "Service is unavailable at this time, please try again later.", Toast.LENGTH_SHORT).show();
            getDBNotifier().sendActionToDB("[ERROR] Background '" + bgItem.getName() + "' buy: billing is not available");
            return;
        }

        // The payload is built from the item and passed to the flow with the request code that
        // onActivityResult forwards.
        String payload = PurchaseUtils.generateDeveloperPayload(bgItem, this);

        try {
            mHelper.launchPurchaseFlow(this, bgItem.getProductSKU(), PURCHASE_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Toast.makeText(this,
                    "Service is unavailable at this time, please try again later.", Toast.LENGTH_SHORT).show();
            getDBNotifier().sendActionToDB("[ERROR] Background '" + bgItem.getName() + "' buy: " + ex.getMessage());
        }

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {

            // Every failure returns before anything is unlocked. Only responses other than a user
            // cancel show the unavailable message.
            if (result.isFailure()) {
                // -1005: purchase cancelled by the user
                if (result.getResponse() != -1005) {
                    getDBNotifier().sendActionToDB("[ERROR] Background '" + lastItemForPurchase.getName() + "' buy: " + result.getMessage());
                    Toast.makeText(BackgroundMarketActivity.this,
                            "Service is unavailable at this time, please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    getDBNotifier().sendActionToDB("Background '" + lastItemForPurchase.getName() + "' buy cancelled");
                }
                return;
            } else if (!PurchaseUtils.isPurchaseValid(purchase, lastItemForPurchase, BackgroundMarketActivity.this)) {
                getDBNotifier().sendActionToDB("[ERROR] Purchasing. Authenticity verification failed.");
                Toast.makeText(BackgroundMarketActivity.this,
                        "Purchase verification error, please contact support help@appsupport.example .", Toast.LENGTH_LONG).show();
                return;
            }


            // The purchase is reported and logged before the local unlock in
            // onItemPurchaseSuccess.
            new AppPurchaseNotifier(getApplicationContext()).sendPurchaseToDB(purchase, lastItemForPurchase.getName(), true);

            getDBNotifier().sendActionToDB("Background '" + lastItemForPurchase.getName() + "' buy success orderId: " + purchase.getOrderId());

            onItemPurchaseSuccess();
        }
    };

    @Override
    protected void onDestroy() {
        instances--;
        super.onDestroy();
        hide();

        // The receiver exists only when billing setup succeeded, so it is unregistered only in
        // that case.
        if (iabBroadcastReceiver != null) {
            unregisterReceiver(iabBroadcastReceiver);
        }

        Log.d(this.toString(), "***********onDestroy instances: " + instances);

        // The helper is shared by every instance, so only the last destroyed one disposes it.
        // Dispose errors are printed, and the field is cleared anyway.
        if (instances == 0) {
            Log.d(this.toString(), "***********onDestroy shutdown mHelper");

            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mHelper = null;
            }
        }

        // The adapter exists only if the grid was built, which may never happen while setup is
        // still running.
        if (mAdapter != null) {

            Log.d(this.toString(), "***********onDestroy");

            mAdapter.clearCache();

            mAdapter.destroy();
        }
    }

}
