/*
 * Persistence contract for config JSON and its bookkeeping: last load time, next time, last user
 * id and latest MD5 code.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

interface ConfigStore {
    long getLastLoadConfigTime();

    String getLastUserId();

    String getLatestMd5Code();

    long getNextTime();

    void markLoadConfig();

    JSONObject readConfig();

    boolean saveConfig(JSONObject config);

    void setLastUserId(String userId);

    void setLatestMd5Code(String md5Code);

    void setNextTime(long nextTime);
}
