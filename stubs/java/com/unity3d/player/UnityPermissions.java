/*
 * Plain stand-in for the game engine's permission helper. Only the modal waiter that the
 * permission fragment tells apart: the requesting thread blocks on it until every answer is in.
 */
package com.unity3d.player;

public final class UnityPermissions {

    public static class ModalWaitForPermissionResponse implements IPermissionRequestCallbacks {
        private boolean answered;

        @Override
        public synchronized void onPermissionGranted(String permission) {
            answered = true;
            notifyAll();
        }

        @Override
        public synchronized void onPermissionDenied(String permission) {
            answered = true;
            notifyAll();
        }

        @Override
        public synchronized void onPermissionDeniedAndDontAskAgain(String permission) {
            answered = true;
            notifyAll();
        }

        public synchronized void waitForResponse() throws InterruptedException {
            while (!answered) {
                wait();
            }
        }
    }
}
