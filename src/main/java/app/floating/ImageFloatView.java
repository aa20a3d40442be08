/*
 * Frame with an image and a close button, whose layout is picked once in the constructor by the
 * current orientation, so a later rotation keeps the first layout. Glide loads the image from a
 * URL into the image view, and callers attach tap handlers to both images. A Back key-down goes to
 * the dismiss of the shared FloatImagePopup instance and is consumed.
 */
package app.floating;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiaomi.billingclient.R;

import sdk.util.ScreenUtils;

public final class ImageFloatView extends FrameLayout {

    public final ImageView imageView;
    public final ImageView closeView;

    public ImageFloatView(Context context) {
        super(context);
        if (ScreenUtils.isLandscape(context)) {
            inflate(context, R.layout.iap_float_image_view_land, this);
        } else {
            inflate(context, R.layout.iap_float_image_view_port, this);
        }
        imageView = findViewById(R.id.img);
        closeView = findViewById(R.id.close);
    }

    public void setImageUrl(String url) {
        // Glide.with(this) ties the request to this view, so the load follows the view's
        // lifecycle.
        Glide.with(this).load(url).into(imageView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FloatImagePopup.FloatImageHolder.instance.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnCloseClickListener(OnClickListener clickListener) {
        closeView.setOnClickListener(clickListener);
    }

    public void setOnImageClickListener(OnClickListener clickListener) {
        imageView.setOnClickListener(clickListener);
    }

}
