/*
 * Scans a page's view tree for bitmaps once its layout settles. Each global layout event restarts
 * a one-second delay on a handler. When the delay ends, the handler walks the root view
 * depth-first, asks every BitmapDetector provider for background and image bitmap details, lets
 * the detector collect exceeded entries and passes any results to the BitmapDumper.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final Long LAYOUT_DELAY_MS = 1000L;
    /**
     * Runs on the looper from MainLooperProvider; message 0 is the only message used, both for
     * posting the delayed scan and for cancelling it.
     */
    private final Handler handler = new Handler(MainLooperProvider.getLooper()) {
        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            try {
                // The root is held weakly, so nothing is scanned once the view has been collected
                // or if the root is not a ViewGroup.
                if (LayoutListener.this.rootView != null && LayoutListener.this.rootView.get() != null && (LayoutListener.this.rootView.get() instanceof ViewGroup)) {
                    ArrayList arrayList = new ArrayList();
                    // The root's path comes from describeView with a null index; children add
                    // their own indexed descriptions.
                    LayoutListener.this.collectBitmaps(arrayList, LayoutListener.this.pageName, ViewUtils.describeView(LayoutListener.this.rootView.get(), null), LayoutListener.this.rootView.get());
                    if (arrayList.size() > 0) {
                        LayoutListener.this.reporter.report(arrayList);
                        // the registered listeners are walked but not notified
                        for (Object listener : ListenerRegistry.startupListeners.copyItems()) {
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure during the scan is logged under this tag and swallowed, so it does
                // not escape handleMessage.
                MonitorLog.instance.exception("RMonitor_BigBitmap_RootViewDetectListener", th);
            }
        }
    };
    private final String pageName;
    private final WeakReference<View> rootView;
    private final BitmapDetector rules;
    private final BitmapDumper reporter;

    public LayoutListener(String pageName, View view, BitmapDetector bitmapDetector, BitmapDumper bitmapDumper) {
        this.pageName = pageName;
        this.rootView = new WeakReference<>(view);
        this.rules = bitmapDetector;
        this.reporter = bitmapDumper;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // A burst of layouts within one second yields a single scan, run one second after the last
        // layout.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, LAYOUT_DELAY_MS.longValue());
    }

    private void collectBitmaps(List<ExceedBitmapInfo> list, String page, String viewPath, View view) {
        ImageView imageView;
        // Gone views, unmeasured views, zero-sized views and their whole subtrees are skipped.
        if (view == null || view.getVisibility() == View.GONE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Drawable background = view.getBackground();
        if (view instanceof ImageView) {
            imageView = (ImageView) view;
        } else {
            imageView = null;
        }
        Drawable drawable = imageView != null ? imageView.getDrawable() : null;
        // Each provider sees both the background and the ImageView drawable (null for other
        // views), and each result, possibly null, goes to collectExceeded.
        Iterator<BitmapInfoProvider> it = this.rules.providers.values().iterator();
        while (it.hasNext()) {
            BitmapInfoProvider next = it.next();
            this.rules.collectExceeded(list, page, viewPath, view, next.extractFromBackground(background));
            this.rules.collectExceeded(list, page, viewPath, view, next.extractFromSource(drawable));
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (childAt != null) {
                        // A child's path extends its parent's with a space, a newline, a space and
                        // the child's indexed description, so the path names every level from the
                        // root.
                        collectBitmaps(list, page, viewPath + " \n " + ViewUtils.describeView(childAt, i), childAt);
                    }
                }
            }
        }
    }
}
