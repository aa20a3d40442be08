package app.floating;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.web.SdkWebView;

import sdk.util.ScreenUtils;

/**
 * Container for the web panel; the layout file is chosen by orientation at construction.
 */
public final class FloatWebView extends FrameLayout {
    // UI Components
    public final SdkWebView webView;
    public final ViewGroup closeButton;

    /**
     * Initializes the float panel view with web content and controls.
     *
     * @param context Context for view creation
     */
    public FloatWebView(final Context context) {
        super(context);

        if (ScreenUtils.isLandscape(context)) {
            inflate(context, R.layout.iap_float_panel_view_land, this);
        } else {
            inflate(context, R.layout.iap_float_panel_view_port, this);
        }

        webView = (SdkWebView) findViewById(R.id.panel_web_view);
        closeButton = findViewById(R.id.close);
    }

    /**
     * Handles back key events to dismiss the panel.
     *
     * @param event The key event to handle
     * @return True if back key was handled, otherwise the default handling result
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down closes the panel but keeps its WebView, then docks the float button.
        // Returning true stops the key from reaching the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FloatWebPopup.FloatWebHolder.instance.dismiss(false);
            FloatBallManager.Holder.INSTANCE.dockToEdge();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets click listener for the close button.
     *
     * @param listener The click listener to handle close actions
     */
    public void setOnCloseClickListener(final View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
