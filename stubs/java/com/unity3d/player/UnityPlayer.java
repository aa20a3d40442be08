/*
 * Plain stand-in for the game engine's player view, which is not here. It keeps what the engine
 * helpers need: the current activity, a record of the messages sent to script objects, and the
 * view calls the video manager makes. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every UnitySendMessage call, as "object|method|message". */
    public static final List<String> sentMessages = new ArrayList<>();

    public boolean paused;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "|" + method + "|" + message);
    }

    public void addViewToPlayer(View view, boolean bringToFront) {
        if (view.getParent() != this) {
            addView(view);
        }
        if (bringToFront) {
            view.bringToFront();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    /**
     * Only sets the flag, while Unity's player pauses the engine here.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
