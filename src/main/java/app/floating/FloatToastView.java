package app.floating;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiaomi.billingclient.R;

/**
 * Toast view showing a clickable image with a close button.
 */
public final class FloatToastView extends FrameLayout {
    // UI Components
    public final ImageView image;
    public final ImageView closeButton;

    /**
     * Constructs toast view with UI
     * components and touch handling.
     *
     * @param context Context for view creation
     */
    public FloatToastView(final Context context) {
        super(context);
        inflate(context, R.layout.iap_float_toast_view, this);

        image = findViewById(R.id.image);
        closeButton = findViewById(R.id.close);
    }

    /**
     * Handles back key events to dismiss the toast.
     *
     * @param event The key event to handle
     * @return True if back key was handled, otherwise the default handling result
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down dismisses the singleton toast and consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FloatToastPopup.FloatToastHolder.instance.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the image from the specified URL.
     *
     * @param url The URL of the image to load
     */
    public void setImageUrl(final String url) {
        // The image load is bound to this view's lifecycle, so it is dropped when the view is
        // detached.
        Glide.with(this).load(url).into(image);
    }

    /**
     * Sets click listener for the close button.
     *
     * @param listener The click listener to handle close actions
     */
    public void setOnCloseClickListener(final OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * Sets click listener for the float image.
     *
     * @param listener The click listener to handle open actions
     */
    public void setOnImageClickListener(final OnClickListener listener) {
        image.setOnClickListener(listener);
    }
}
