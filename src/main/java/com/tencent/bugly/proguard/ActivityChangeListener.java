/*
 * Callback contract told a page name when a page is entered or exited.
 */
package com.tencent.bugly.proguard;

public interface ActivityChangeListener {
    void onPageEntered(String pageName);

    void onPageExited(String pageName);
}
