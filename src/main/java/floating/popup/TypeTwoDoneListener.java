/*
 * Dismiss callback for type 2 coupon popups: clears that type's showing flag, then asks the
 * manager to show the next queued coupon.
 */
package floating.popup;

import app.floating.DismissListener;

public final class TypeTwoDoneListener implements DismissListener {
    public final FloatingManager floatingManager;

    public TypeTwoDoneListener(FloatingManager floatingManager) {
        this.floatingManager = floatingManager;
    }

    @Override
    public final void onDismiss() {
        floatingManager.typeTwoShowing = false;
        floatingManager.showNext();
    }
}
