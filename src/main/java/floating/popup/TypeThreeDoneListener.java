/*
 * Dismiss callback for type 3 coupon popups: clears that type's showing flag, then asks the
 * manager to show the next queued coupon.
 */
package floating.popup;

import app.floating.DismissListener;

public final class TypeThreeDoneListener implements DismissListener {
    public final FloatingManager floatingManager;

    public TypeThreeDoneListener(FloatingManager floatingManager) {
        this.floatingManager = floatingManager;
    }

    @Override
    public final void onDismiss() {
        floatingManager.typeThreeShowing = false;
        floatingManager.showNext();
    }
}
