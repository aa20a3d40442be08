/*
 * Returning true marks every page console message as handled, so none reach the log.
 */
package sdk.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class QuietWebChromeClient extends WebChromeClient {

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
