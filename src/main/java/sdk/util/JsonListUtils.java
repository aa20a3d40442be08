/*
 * Converts between JSON array text and a list of strings.
 */
package sdk.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public final class JsonListUtils {

    public static ArrayList<String> fromJson(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            // optString turns each element into text, so [1] gives the list "1".
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            // Only the parse can throw here, so text that does not parse gives an empty list, not
            // null.
            e.printStackTrace();
        }
        return list;
    }

    public static String toJson(ArrayList<String> list) {
        return new JSONArray(list).toString();
    }
}
