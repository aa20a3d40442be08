/*
 * Checks that JsonParser returns empty, partial or null results on malformed input instead of
 * throwing, and that parseResponse sends a success to onResponse and a failure code and message to
 * onResult.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import callback.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void malformedInputGivesEmptyOrPartialResults() {
        // A top-level array and a skus field that is not an array both give no SKUs.
        assertTrue(JsonParser.parseSkuDetails("[1]").isEmpty());
        assertTrue(JsonParser.parseSkuDetails("{\"skus\":3}").isEmpty());
        // A SKU parsed before a broken one is kept.
        assertEquals(1, JsonParser.parseSkuDetails("{\"skus\":[{\"sku\":\"a\"},{\"sku\":\"b\",\"planDetails\":[1]}]}").size());
        assertTrue(JsonParser.parseQueryPurchases("{}").isEmpty());
        // A purchase without skus keeps the fields read before them.
        assertEquals("t", JsonParser.parsePurchase("{\"purchaseToken\":\"t\"}").getPurchaseToken());
        // An empty popup array gives null rather than an empty list.
        assertNull(JsonParser.parsePopupInfos(new org.json.JSONArray()));
    }

    @Test
    public void responseCodesSplitSuccessFromFailure() throws Exception {
        List<String> seen = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                seen.add("ok " + response);
            }

            @Override
            public void onResult(int error, String msg) {
                seen.add(error + " " + msg);
            }
        };
        // Code 0 passes an empty object to onResponse; a body without code reports error 6 with
        // its desc; an empty body reports 6 with a fixed message.
        JsonParser.parseResponse("{\"code\":0}", callback);
        JsonParser.parseResponse("{\"desc\":\"x\"}", callback);
        JsonParser.parseResponse("", callback);
        assertEquals(List.of("ok {}", "6 x", "6 response data format illegal"), seen);
    }
}
