package com.tencent.bugly.proguard;

/**
 * Notified with a page name on entering and leaving a page.
 */
public interface ActivityChangeListener {
    void onPageEntered(String str);

    void onPageExited(String str);
}
