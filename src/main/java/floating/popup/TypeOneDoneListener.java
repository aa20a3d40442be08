/*
 * Dismiss callback for type 1 coupon popups: clears that type's showing flag, then asks the
 * manager to show the next queued coupon.
 */
package floating.popup;

import app.floating.DismissListener;

public final class TypeOneDoneListener implements DismissListener {
    public final FloatingManager floatingManager;

    public TypeOneDoneListener(FloatingManager floatingManager) {
        this.floatingManager = floatingManager;
    }

    @Override
    public final void onDismiss() {
        floatingManager.typeOneShowing = false;
        floatingManager.showNext();
    }
}
