/*
 * Moves plain text between a Unity game and the Android system clipboard through static methods,
 * and reports outcomes to a Unity object by UnitySendMessage when callback mode is on. The setters
 * choose the target object and method names, and each message reads them at the moment it is sent.
 * Copy posts its work to the UI thread and returns at once. Paste posts a clipboard read to the UI
 * thread, then spins on the caller's thread until the shared result field turns non-empty or its
 * time limit passes.
 */
package com.dorvitra.pasteboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

public class PasteBoard {
    /**
     * When false, every success and failure message is skipped, so a failed Paste shows only as an
     * empty return.
     */
    private static boolean isCallBack = false;
    /**
     * Name of the Unity game object that receives each message; the five strings below name the
     * methods called on it.
     */
    private static String listener = "NativeListener";
    private static String copySuccessCallback = "OnCopySuccess";
    private static String copyFailCallback = "OnCopyFail";

    private static String pasteSuccessCallback = "OnPasteSuccess";
    private static String pasteFailCallback = "OnPasteFail";

    /**
     * Shared between the Unity caller thread, which spins on it, and the UI thread, which writes
     * it; volatile, so the spinning thread sees the write. Only one Paste should run at a time.
     */
    private static volatile String result = "";

    public static void IsCallBackMode(boolean set) {
        isCallBack = set;
    }

    public static void SetListener(String listenerName) {
        listener = listenerName;
    }

    public static void SetCopySuccessCallback(String callback) {
        copySuccessCallback = callback;
    }

    public static void SetCopyFailCallback(String callback) {
        copyFailCallback = callback;
    }

    public static void SetPasteSuccessCallback(String callback) {
        pasteSuccessCallback = callback;
    }

    public static void SetPasteFailCallback(String callback) {
        pasteFailCallback = callback;
    }

    /**
     * The clipboard holds the new text only once the posted task has run on the UI thread, which
     * is after this method has returned.
     */
    public static void Copy(String text) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The package name serves only as the clip's label; Paste reads just the text.
                    ClipData clip = ClipData.newPlainText(UnityPlayer.currentActivity.getPackageName(), text);
                    clipboard.setPrimaryClip(clip);
                    if (isCallBack)
                        UnityPlayer.UnitySendMessage(listener, copySuccessCallback, "Copy success");

                } else {
                    if (isCallBack)
                        UnityPlayer.UnitySendMessage(listener, copyFailCallback, "ClipboardManager is null");
                }

            }
        });

    }


    /**
     * Waits at most 1000 milliseconds of elapsedRealtime.
     */
    public static String Paste() {
        return Paste(1000);
    }

    public static String Paste(long delayTime) {
        // Cleared first so a value left by an earlier Paste cannot end the wait below before this
        // read has run.
        result = "";
        // elapsedRealtime is monotonic, so a wall-clock change does not shorten or stretch the
        // wait; e.g. with delayTime 1000 and a start at 50000 ms, the loop gives up once the clock
        // passes 51000.
        long endTime = SystemClock.elapsedRealtime() + delayTime;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager  clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Each failure path leaves result empty, so the calling thread still waits the
                // full delay and then sends the overtime failure as well.
                if (clipboard == null) {
                    if (isCallBack)
                        UnityPlayer.UnitySendMessage(listener, pasteFailCallback, "ClipboardManager is null");
                } else if (!clipboard.hasPrimaryClip()) {
                    if (isCallBack)
                        UnityPlayer.UnitySendMessage(listener, pasteFailCallback, "ClipboardManager has no clip");
                } else {
                    if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        if (isCallBack)
                            UnityPlayer.UnitySendMessage(listener, pasteFailCallback, "ClipboardManager has no text clip");
                    } else {
                        // Takes the first item only, as text even when it carries a URI or an
                        // intent. A clip whose text is empty leaves result at "", so the loop below
                        // runs until the timeout and reports overtime after the success message.
                        result = clipboard.getPrimaryClip().getItemAt(0).coerceToText(UnityPlayer.currentActivity).toString();
                        if (isCallBack)
                            UnityPlayer.UnitySendMessage(listener, pasteSuccessCallback, "Paste Success");
                    }
                }
            }
        });

        // Spins without sleeping, keeping the calling thread busy for up to delayTime when no text
        // arrives.
        while (result.isEmpty()) {
            if (SystemClock.elapsedRealtime() > endTime) {
                if (isCallBack)
                    UnityPlayer.UnitySendMessage(listener, pasteFailCallback, "Paste overtime,try to set delayTime bigger");
                break;
            }
        }

        // Returns the clip text, or "" on failure or timeout; a read that finishes after the
        // timeout still writes result, but this call has already returned "".
        return result;
    }


}
