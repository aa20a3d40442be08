/*
 * Decides which URLs leave a WebView. http and https load in the view. intent: URIs launch an
 * activity when one resolves, or else follow their browser_fallback_url. Every other scheme goes
 * to the system through ACTION_VIEW. Both shouldOverrideUrlLoading overloads route through
 * handleUrl, and a true result stops the WebView from loading the URL itself.
 */
package sdk.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

public final class UrlOverrideClient extends WebViewClient {
    /**
     * The only schemes the WebView loads itself; any other scheme is sent out of the view.
     */
    public List<String> webSchemes;
    public Context context;

    public UrlOverrideClient(Context context) {
        this.webSchemes = Arrays.asList("http", "https");
        this.context = context;
    }

    /**
     * Returns false for an empty URL or an http/https one. Every intent: URI ends in true: when it
     * is unresolved with no fallback, or when parsing throws, it drops to the non-web branch below
     * and goes to openExternalUrl. Example: no handler plus an https fallback loads that fallback
     * in this view and returns true.
     */
    public final boolean handleUrl(WebView view, String url) {
        boolean hasDeal = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if ("intent".equals(uri.getScheme())) {
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, which parses the intent: syntax
                        // along with its extras such as browser_fallback_url.
                        Intent parseIntent = Intent.parseUri(uri.toString(), 1);
                        if (parseIntent != null) {
                            ResolveInfo resolveInfo = this.context.getPackageManager()
                                    .resolveActivity(parseIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveInfo == null) {
                                String backUrl = parseIntent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(backUrl)) {
                                    if (backUrl.startsWith("market://")) {
                                        openInStore(this.context, backUrl);
                                    } else if (this.webSchemes.contains(Uri.parse(backUrl).getScheme())) {
                                        view.loadUrl(backUrl);
                                    }
                                    hasDeal = true;
                                    return true;
                                }
                            } else {
                                // Re-parses the URI, adds BROWSABLE and clears component and
                                // selector so only browsable activities can match. If
                                // startActivity throws, control falls to the external-view path
                                // below.
                                Intent start_intent = Intent.parseUri(uri.toString(), 1);
                                start_intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                hasDeal = false;
                                start_intent.setComponent(null);
                                start_intent.setSelector(null);
                                this.context.startActivity(start_intent);
                                return true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                String scheme = uri.getScheme();
                // A null scheme also counts as non-web here, so such URLs are handed to
                // openExternalUrl too.
                if (!this.webSchemes.contains(scheme)) {
                    try {
                        openExternalUrl(this.context, url);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }
        }
        return hasDeal;
    }

    /**
     * Targets the preferred store package named below only if it is among the resolved handlers;
     * otherwise the system chooses. If starting fails, the URL is retried through openExternalUrl.
     */
    public static void openInStore(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean contains = false;

            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo.packageName.equals("com.android.vending")) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
            try {
                openExternalUrl(context, url);
            } catch (Exception ignored2) {
            }
        }
    }

    /**
     * Does nothing for a null context or an empty URL, and start failures are swallowed. NEW_TASK
     * allows the start from a non-Activity context.
     */
    public static void openExternalUrl(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A missing request or URL becomes "", which handleUrl reports as not handled, so default
        // loading applies.
        String url = "";
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            url = webResourceRequest.getUrl().toString();
        }
        if (this.handleUrl(webView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if (this.handleUrl(webView, s)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }
}
