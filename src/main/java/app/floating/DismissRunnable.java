/*
 * Auto-dismiss timer task: CouponPopupManager posts it after a show and removes it in dismiss.
 */
package app.floating;

public final class DismissRunnable implements Runnable {
    public final CouponPopupManager popup;

    public DismissRunnable(CouponPopupManager it) {
        popup = it;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
