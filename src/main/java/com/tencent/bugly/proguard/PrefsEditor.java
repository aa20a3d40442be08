package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

/** Holds the editor of the monitor's preferences; null before they are opened. */
public final class PrefsEditor {

    /**
     * Final, so opening the preferences takes a new holder.
     */
    public final SharedPreferences.Editor editor;

    public PrefsEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }
}
