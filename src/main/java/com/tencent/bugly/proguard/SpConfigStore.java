/*
 * Implements ConfigStore on SdkContext.sharedPrefs, writing each value with a synchronous
 * commit(). Load time, next time and last user id are also kept in fields, which the getters use
 * as defaults when the preferences are null or lack the key, while the MD5 code and the config
 * JSON live only in the preferences. When the preferences are unavailable, writes to them are
 * skipped, saveConfig and readConfig report failure with false and null, and getLatestMd5Code
 * returns an empty string.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class SpConfigStore implements ConfigStore {
    /**
     * In-memory copy of the last markLoadConfig time; 0 until that method runs on this instance.
     */
    private long lastLoadTime = 0;
    /**
     * Last value accepted by setNextTime, used by getNextTime only when the preferences are null
     * or lack config_next_time.
     */
    private long nextTime = 0;
    /**
     * Last id passed to setLastUserId, returned by getLastUserId only when the preferences are
     * null or lack config_last_user_id.
     */
    private String lastUserId = "";

    /**
     * Returns null when SdkContext.sharedPrefs is null, so callers must check before writing.
     */
    private static SharedPreferences.Editor getEditor() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.edit() : null;
    }

    private static SharedPreferences getSharedPreferences() {
        return SdkContext.sharedPrefs;
    }

    @Override
    public final void setLatestMd5Code(String md5Code) {
        // Null is stored as an empty string, matching what getLatestMd5Code returns when nothing
        // is saved.
        if (md5Code == null) {
            md5Code = "";
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("config_latest_md5_code", md5Code).commit();
        }
    }

    @Override
    public final void setLastUserId(String userId) {
        // The field is set even when the preferences are missing, so getLastUserId can still
        // return the id in that case.
        this.lastUserId = userId;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("config_last_user_id", userId).commit();
        }
        MonitorLog.instance.i("RMonitor_config", "save last user id [" + userId + "]");
    }

    @Override
    public final boolean saveConfig(JSONObject config) {
        // A null config is rejected and nothing is written, leaving any stored config in place.
        String content = config != null ? config.toString() : null;
        if (content != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putString("rmonitor_config_data", content);
                // commit() writes synchronously, but its boolean result is ignored, so true is
                // returned whenever an editor exists.
                editor.commit();
                MonitorLog.instance.i("RMonitor_config", "saveConfig in ".concat(String.valueOf(System.currentTimeMillis())));
                return true;
            }
            MonitorLog.instance.i("RMonitor_config", "saveConfig fail for editor is null.");
        } else {
            MonitorLog.instance.i("RMonitor_config", "saveConfig fail for content is null.");
        }
        return false;
    }

    @Override
    public final void markLoadConfig() {
        // The field is set before persisting, so the time is kept in memory even if the
        // preferences are unavailable.
        this.lastLoadTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong("config_latest_update_time", this.lastLoadTime);
            editor.commit();
        }
        MonitorLog.instance.i("RMonitor_config", "markLoadConfig in " + this.lastLoadTime);
    }

    @Override
    public final JSONObject readConfig() {
        String string;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            string = sharedPreferences.getString("rmonitor_config_data", null);
        } else {
            string = null;
        }
        // Returns null when the preferences are missing, the key is absent or the stored text is
        // not valid JSON; the last case is logged with the raw content.
        if (string != null) {
            try {
                return new JSONObject(string);
            } catch (JSONException e) {
                MonitorLog.instance.e("RMonitor_config", "readConfig, content: ".concat(String.valueOf(string)), e.getMessage());
            }
        }
        return null;
    }

    @Override
    public final long getLastLoadConfigTime() {
        // The stored time defaults to the field when the key is absent or the preferences are
        // null.
        long latestUpdateTime = this.lastLoadTime;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            latestUpdateTime = sharedPreferences.getLong("config_latest_update_time", latestUpdateTime);
        }
        // Returns the larger of the stored and in-memory times: after a restart the field is 0 and
        // a stored 5000 wins, and after markLoadConfig both are equal.
        long result = this.lastLoadTime;
        if (latestUpdateTime >= result) {
            result = latestUpdateTime;
        }
        MonitorLog.instance.d("RMonitor_config", "getLastLoadConfigTime, latestUpdateTime: " + result + ", lastLoadConfigTime: " + this.lastLoadTime);
        return result;
    }

    @Override
    public final String getLatestMd5Code() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String md5 = null;
        if (sharedPreferences != null) {
            md5 = sharedPreferences.getString("config_latest_md5_code", null);
        }
        // Never returns null: a missing key or missing preferences yields an empty string.
        return md5 == null ? "" : md5;
    }

    @Override
    public final long getNextTime() {
        long time = this.nextTime;
        SharedPreferences sharedPreferences = getSharedPreferences();
        // The stored value wins when present; the field is only a fallback.
        return sharedPreferences != null ? sharedPreferences.getLong("config_next_time", time) : time;
    }

    @Override
    public final String getLastUserId() {
        String userId = this.lastUserId;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            // The stored id wins over the field, which is returned only without preferences or
            // when the key has never been written.
            userId = sharedPreferences.getString("config_last_user_id", userId);
        }
        MonitorLog.instance.i("RMonitor_config", "get last user id [" + userId + "]");
        return userId;
    }

    @Override
    public final void setNextTime(long nextTime) {
        // accepted range: 0 to 7 days in milliseconds
        if (nextTime >= 0 && nextTime <= 604800000) {
            // Out-of-range values are ignored without logging: -1 or 604800001 leaves both the
            // field and the stored value unchanged.
            this.nextTime = nextTime;
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("config_next_time", nextTime).commit();
            }
        }
    }
}
