package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public final class ViewUtils {

    /** The page name of an activity: its class name. */
    public static String findRootView(Activity activity, Object unused) {
        // The second argument is ignored; the full class name, package included, is returned.
        return activity.getClass().getName();
    }

    /** The view's class, its index in its parent when given, and its id name when it has one. */
    public static String describeView(View view, Integer index) {
        // For example, an ImageView at index 2 whose id name is icon gives "ImageView[2]#icon".
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (index != null) {
            text.append('[').append(index).append(']');
        }
        if (view.getId() != View.NO_ID) {
            try {
                text.append('#').append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code has no name
            }
        }
        return text.toString();
    }
}
