/*
 * Small working replacement for the image-loading library's entry point. The library is on Maven
 * Central, but it needs androidx libraries that are not, so it cannot load here. Only the chain
 * this project calls: Glide.with(View).load(String).into(ImageView). The URL (http, https or file)
 * is read off the main thread, decoded with BitmapFactory and set on the view on the main thread;
 * a failed load leaves the view as it was.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private Glide() {
    }

    public static Glide with(View view) {
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /**
         * Unlike Glide, a later load into this view does not cancel an earlier one; nothing is
         * cached.
         */
        public void into(final ImageView view) {
            if (url == null || url.isEmpty()) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            LOADER.execute(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // the view keeps what it showed
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    main.post(() -> view.setImageBitmap(result));
                }
            });
        }
    }
}
