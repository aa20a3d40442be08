/*
 * Checks the billing client's connection lifecycle against the fake store that BillingTestSupport
 * builds. Before connecting, a call is answered with -1 at once. After connecting, there is one
 * setup result with code 0, and the last payload sent to the store carries "process":30.
 * endConnection clears the ready state.
 */
package com.xiaomi.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {

    @Test
    public void notConnectedAnswersServiceDisconnected() {
        BillingTestSupport t = new BillingTestSupport().build();
        List<Integer> codes = new ArrayList<>();
        t.client.acknowledgePurchase("token", result -> codes.add(result.getResponseCode()));
        // Answered synchronously with -1: no looper idle is needed before the check.
        assertEquals(List.of(-1), codes);
    }

    @Test
    public void connectsToTheStoreAndEnds() {
        BillingTestSupport t = new BillingTestSupport().build().connect();
        assertEquals(1, t.setups.size());
        assertEquals(0, t.setups.get(0).getResponseCode());
        assertTrue(t.client.isReady());
        // Only the most recently sent payload is checked for "process":30.
        assertTrue(t.store.sentData.get(t.store.sentData.size() - 1).contains("\"process\":30"));
        t.client.endConnection();
        assertFalse(t.client.isReady());
    }
}
