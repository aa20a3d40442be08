/*
 * Forwards configuration-change broadcasts to the FloatingManager that registered it: when the
 * manager holds no activity it tears down all floating views, including this receiver's
 * registration; otherwise the manager reacts to the change.
 */
package floating.popup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class ScreenChangeReceiver extends BroadcastReceiver {
    public final FloatingManager floatingManager;

    public ScreenChangeReceiver(FloatingManager floatingManager) {
        this.floatingManager = floatingManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(floatingManager.tag, "ChangeReceiver = ");
        Activity activity = floatingManager.getActivity();
        if (activity == null) {
            floatingManager.hideAll();
            return;
        }
        floatingManager.onScreenChanged(activity);
    }
}
