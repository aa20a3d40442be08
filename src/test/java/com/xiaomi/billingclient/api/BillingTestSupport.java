/*
 * Test fixture that plays the game app's part. The constructor puts the shared billing singleton
 * and app state back to their start values and opens a fresh Activity. build() then creates a
 * client whose purchase listener records every update. connect() or connectWithoutStore() starts
 * the connection with a listener that records each setup result. Call build() before either
 * connect method, since both use client.
 */
package com.xiaomi.billingclient.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing.BillingClientImpl;
import app.billing.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import store.StoreBillingService;

/** Plays the game app's part: binds the store stand-in and builds the client on an Activity. */
final class BillingTestSupport {

    /**
     * The client binds with this action. connect() maps it, with the store package, to the
     * in-memory service, while connectWithoutStore() makes binding to it fail.
     */
    static final String BIND_ACTION = "com.xiaomi.global.payment.BIND_SERVICE";

    /**
     * updates and updatedPurchases grow in step, one entry per listener call, so the same index in
     * both belongs to the same update.
     */
    final List<BillingResult> updates = new ArrayList<>();
    final List<List<Purchase>> updatedPurchases = new ArrayList<>();
    final List<BillingResult> setups = new ArrayList<>();
    final StoreBillingService store = new StoreBillingService();
    Activity activity;
    BillingClient client;
    private final BillingClientStateListener setupRecorder = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            setups.add(result);
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    /** Resets the shared client, then builds a client on a new Activity. */
    BillingTestSupport() {
        // The client singleton outlives a single Robolectric test, so every field an earlier test
        // could have set is reset before a new client is built.
        BillingClientImpl shared = BillingClientImpl.SingletonHolder.instance;
        shared.usingFallback = false;
        shared.billingManager = null;
        shared.connectionState = 0;
        shared.pluginVersion = 0;
        shared.lastLaunchTime = 0;
        shared.supportedRegions = null;
        shared.activityRef = null;
        // The old receiver is also dropped from the local broadcast manager, which is held in a
        // static; otherwise it would still receive this test's broadcasts.
        if (shared.localReceiver != null) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(shared.localReceiver);
        }
        AppState.StateHolder.instance.targetPackage = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    BillingTestSupport build() {
        client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            updates.add(result);
            updatedPurchases.add(purchases);
        }).build();
        return this;
    }

    /** The store app is installed: bindService hands over the stand-in. */
    BillingTestSupport connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.xiaomi.discover"),
                new ComponentName("com.xiaomi.discover", "StoreBillingService"), store);
        client.startConnection(setupRecorder);
        idle();
        return this;
    }

    /** No store app: binding fails and the client falls back to its web pages. */
    BillingTestSupport connectWithoutStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding is refused, so setup takes the no-store path. The looper is not drained here,
        // which leaves the caller to choose how far to advance time.
        shadowOf(app).declareActionUnbindable(BIND_ACTION);
        client.startConnection(setupRecorder);
        return this;
    }

    /**
     * Runs every task now due on the main looper, where the client's callbacks and posted
     * broadcasts run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
