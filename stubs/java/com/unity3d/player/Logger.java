/* Plain stand-in for the game engine's logger: writes to the Android log. */
package com.unity3d.player;

import android.util.Log;

final class Logger {

    static void Log(int priority, String message) {
        Log.println(priority, "Unity", message);
    }
}
