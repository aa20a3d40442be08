/*
 * Static, non-final endpoint strings, so other code can change them at runtime.
 */
package endpoints;

public final class ApiUrls {
    public static String messageUrl = "https://pay.example/message";

    public static String couponPopUrl = "https://pay.example/iappop/couponpop";

    public static String loadConfigPath = "sdk/v1/loadConfig";
}
