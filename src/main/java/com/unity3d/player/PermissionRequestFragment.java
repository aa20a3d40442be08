/*
 * Requests runtime permissions from a headless fragment and delivers each result to
 * IPermissionRequestCallbacks. The creator supplies the permission names in the arguments bundle
 * under "PermissionNames"; onCreate requests them, and onRequestPermissionsResult maps each result
 * to granted, denied or denied-and-don't-ask-again before removing the fragment.
 * ModalWaitForPermissionResponse callbacks are called directly on the result thread; other
 * callbacks are posted to the looper of the thread that built the fragment.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class PermissionRequestFragment extends Fragment {
    private final IPermissionRequestCallbacks callbacks;
    private final Activity activity;
    private final Looper looper;

    /**
     * Leaves every field null, so the result handler skips all callbacks for such an instance but
     * still removes it.
     */
    public PermissionRequestFragment() {
        this.callbacks = null;
        this.activity = null;
        this.looper = null;
    }

    public PermissionRequestFragment(Activity activity, IPermissionRequestCallbacks callback) {
        this.callbacks = callback;
        this.activity = activity;
        // Captured so that callbacks other than the modal kind run on the thread that created the
        // fragment.
        this.looper = Looper.myLooper();
    }

    private void notifyPermissionsDenied(String[] permissions) {
        for (String permission : permissions) {
            this.callbacks.onPermissionDenied(permission);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = this.getArguments().getStringArray("PermissionNames");
        // The request code 96489 lets the result handler ignore results of other requests.
        this.requestPermissions(permissions, 96489);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 96489) {
            return;
        }
        // An empty permissions array reports every name from the arguments as denied.
        if (permissions.length == 0) {
            if (this.callbacks != null && this.activity != null && this.looper != null) {
                final String[] permissionNames = this.getArguments().getStringArray("PermissionNames");
                if (!(this.callbacks instanceof UnityPermissions.ModalWaitForPermissionResponse)) {
                    new Handler(this.looper).post(new Runnable() {
                        @Override
                        public final void run() {
                            PermissionRequestFragment.this.notifyPermissionsDenied(permissionNames) ;
                        }
                    });
                } else {
                    this.notifyPermissionsDenied(permissionNames);
                }
            }
        } else {
            // Stops at the shorter array, so a name without a matching result is skipped.
            for (int permIndex = 0; permIndex < permissions.length && permIndex < grantResults.length; ++permIndex) {
                if (this.callbacks != null && this.activity != null && this.looper != null) {
                    if (this.callbacks instanceof UnityPermissions.ModalWaitForPermissionResponse) {
                        // The modal path calls onPermissionGranted for each name without reading
                        // its grant result.
                        this.callbacks.onPermissionGranted(permissions[permIndex]);
                    } else {
                        String permission = permissions[permIndex];
                        if (permission == null) {
                            // Substitutes "<null>" so a null name still gets a callback and the
                            // rationale query below receives a string.
                            permission = "<null>";
                        }
                        // The rationale flag is read now, on the result thread, and carried into
                        // the posted runnable.
                        new Handler(looper).post(new PermissionResultRunnable(this.callbacks, permission, grantResults[permIndex], activity.shouldShowRequestPermissionRationale(permission)));
                    }
                }
            }

        }

        // Removes the fragment after every result carrying this request code, including when the
        // callbacks were skipped.
        FragmentTransaction transaction = this.getActivity().getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    final class PermissionResultRunnable implements Runnable {
        private IPermissionRequestCallbacks callbacks;
        private String permission;
        private int grantResult;
        private boolean shouldShowRationale;

        PermissionResultRunnable(IPermissionRequestCallbacks callbacks, String permission, int grantResult, boolean showRationale) {
            this.callbacks = callbacks;
            this.permission = permission;
            this.grantResult = grantResult;
            this.shouldShowRationale = showRationale;
        }

        @Override
        public final void run() {
            // Results other than granted or denied trigger no callback.
            if (this.grantResult == PackageManager.PERMISSION_DENIED) {
                // From SDK 30, or when a rationale should be shown, this is a
                // plain denial. Before SDK 30 without a rationale, it is treated as "don't ask
                // again".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || this.shouldShowRationale) {
                    this.callbacks.onPermissionDenied(this.permission);
                    return;
                }

                this.callbacks.onPermissionDeniedAndDontAskAgain(this.permission);
            } else if (this.grantResult == PackageManager.PERMISSION_GRANTED) {
                this.callbacks.onPermissionGranted(this.permission);
            }

        }
    }
}
