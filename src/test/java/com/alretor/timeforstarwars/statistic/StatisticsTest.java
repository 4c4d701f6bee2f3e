/*
 * Checks that the action and purchase notifiers post records to a local StatisticsServer, then
 * searches its collections for the posted JSON. AsyncTask background work is routed onto a paused
 * executor, so posts run only when finishPosts runs that executor and then idles the main looper.
 * Every record is tagged with a random UUID so records left on the server by other tests cannot
 * match. The email comes from the shadow AccountManager's accounts and is cached in preferences
 * under "USER_EMAL".
 */
package com.alretor.timeforstarwars.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.billing.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.UUID;

import statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final AlreTorApplication application = (AlreTorApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    private final ShadowAccountManager accounts = shadowOf(AccountManager.get(application));
    /**
     * Holds background tasks until runAll is called, so tests decide when posts happen.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * JUnit builds a new instance per test, so each test gets its own tag.
     */
    private final String unique = UUID.randomUUID().toString();
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = StatisticsServer.start();
        // Sends AsyncTask background work to the paused executor instead of running it on its own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void actionIsPostedWithTheDeviceAndTheAccountEmail() throws Exception {
        accounts.addAccount(new Account("user@example.com", "com.google"));

        new AppActionNotifier(application).sendActionToDB("Opened " + unique);
        finishPosts();

        JSONObject action = find("actions", "action", "Opened " + unique);
        // No registration_id is stored, so the device id takes this placeholder value.
        assertEquals("NOT_REGISTERED_YET", action.getString("device_id"));
        assertEquals("user@example.com", action.getString("user_email"));
        // Sending an action also caches the found email.
        assertEquals("user@example.com", preferences.getString("USER_EMAL", null));
    }

    @Test
    public void emailIsLookedUpUntilFoundThenCached() throws Exception {
        // With no account and no cache the result is null and nothing is cached, so the lookup is
        // tried again next time.
        assertNull(application.getUserEmail());
        assertFalse(preferences.contains("USER_EMAL"));

        accounts.addAccount(new Account("user@example.com", "com.google"));
        assertEquals("user@example.com", application.getUserEmail());

        // All accounts are removed, yet the action below still carries the email, so it must come
        // from the cache. The stored registration_id now becomes the device id.
        accounts.removeAllAccounts();
        preferences.edit().putString("registration_id", "token-" + unique).commit();
        new AppActionNotifier(application).sendActionToDB("Later " + unique);
        finishPosts();

        JSONObject action = find("actions", "action", "Later " + unique);
        assertEquals("token-" + unique, action.getString("device_id"));
        assertEquals("user@example.com", action.getString("user_email"));
    }

    @Test
    public void purchaseGoesToPurchasesOrInvalidPurchases() throws Exception {
        accounts.addAccount(new Account("user@example.com", "com.google"));

        // The boolean decides the collection: true goes to purchases, false to invalid_purchases.
        new AppPurchaseNotifier(application).sendPurchaseToDB(new Purchase("app_bg_pack_1", "GPA." + unique, ""), "Pack one", true);
        new AppPurchaseNotifier(application).sendPurchaseToDB(new Purchase("app_bg_pack_2", "GPA.bad." + unique, ""), "Pack two", false);
        finishPosts();

        JSONObject valid = find("purchases", "purchase_id", "GPA." + unique);
        assertEquals("Pack one", valid.getString("product_name"));
        assertEquals("user@example.com", valid.getString("user_email"));
        assertEquals("app_bg_pack_1", valid.getString("product_sku"));
        JSONObject invalid = find("invalid_purchases", "purchase_id", "GPA.bad." + unique);
        assertEquals("app_bg_pack_2", invalid.getString("product_sku"));
        // An invalid purchase must not also appear among valid ones.
        assertNull(findOrNull("purchases", "purchase_id", "GPA.bad." + unique));
    }

    private void finishPosts() {
        // The order matters: runAll performs the queued posts, then idle runs the main-thread
        // callbacks they post.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject find(String collection, String key, String value) throws Exception {
        JSONObject found = findOrNull(collection, key, value);
        assertNotNull(collection + " holds no " + value, found);
        return found;
    }

    private JSONObject findOrNull(String collection, String key, String value) throws Exception {
        List<JSONObject> objects = server.collection(collection);
        // The list is locked while iterated so a concurrent append cannot disturb the loop.
        synchronized (objects) {
            for (JSONObject object : objects) {
                // optString gives an empty string for a missing key, so such records never match
                // the non-empty tagged values used here.
                if (value.equals(object.optString(key))) {
                    return object;
                }
            }
        }
        // find turns this null into a failure naming the collection and value.
        return null;
    }
}
