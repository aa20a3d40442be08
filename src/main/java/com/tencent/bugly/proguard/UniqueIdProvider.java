package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Util class for handling unique id.
 * 用于处理UniqueId的辅助类。
 */
public final class UniqueIdProvider {

    private String uniqueId = null;

    public UniqueIdProvider() {
    }

    /**
     * Get Unique ID by the following order.
     * input id / cached id / shared id / last saved id / generated new id.
     * 按以下顺序获取Unique Id，输入参数的ID --> 缓存的ID --> 共享的ID --> 上次保存过的ID --> 新生成的ID
     *
     * @param inputId Input unique id / 输入参数的ID
     * @param spLast The shared preference for saving the latest id / 保存最近一次的ID的SharedPrefenrence
     * @param spShared The shared preference for the shared id / 保存共享ID的SharedPrefenrence
     * @return Final result unique id / 最后返回的Unique Id
     */
    public final String getUniqueId(final String inputId, final SharedPreferences spLast, final SharedPreferences spShared) {
        //get input id / 获取最终传入的Unique Id
        if (!TextUtils.isEmpty(inputId)) {
            return inputId;
        }
        //get cached id / 获取缓存的Unique Id
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        //get shared id / 获取共享的ID
        String currentId = spShared == null ? null : spShared.getString("deviceId", "");
        if (TextUtils.isEmpty(currentId)) {
            currentId = spShared == null ? null : spShared.getString("androidid", "");
        }
        if (!TextUtils.isEmpty(currentId)) {
            return currentId;
        }
        //get last id / 读取上次保存的默认Unique Id
        currentId = spLast == null ? null : spLast.getString("last_save_unique_id", "");
        if (!TextUtils.isEmpty(currentId)) {
            return currentId;
        }
        //generate new / 生成新的Unique Id
        currentId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(currentId)) {
            // Removing the dashes turns the 36-character UUID text into 32 hex characters.
            currentId = currentId.replaceAll("-", "");
        }
        return currentId;
    }

    /**
     * Save as cache and save into two shared preferences.
     * 输入当前的Unique Id作为缓存，并尝试两个SharedPreference
     *
     * @param currentId Save current id / 当前ID
     * @param spLast The shared preference for saving the latest id / 保存最近一次的ID的SharedPrefenrence
     * @param spShared The shared preference for the shared id / 保存共享ID的SharedPrefenrence
     */
    public final void saveUniqueId(final String currentId, final SharedPreferences spLast, final SharedPreferences spShared) {
        // An empty id is never saved, so it cannot overwrite a stored id.
        if (TextUtils.isEmpty(currentId)) {
            return;
        }
        // Skips the preference writes when the id is already cached; this means an id is written
        // to the preferences only when it differs from the cached one.
        if (TextUtils.equals(uniqueId, currentId)) {
            return;
        }
        uniqueId = currentId;
        if (spLast != null) {
            // apply() writes to disk asynchronously; the in-memory value is visible at once.
            spLast.edit().putString("last_save_unique_id", uniqueId).apply();
        }
        if (spShared != null) {
            spShared.edit().putString("deviceId", uniqueId).apply();
        }
        return;
    }
}
