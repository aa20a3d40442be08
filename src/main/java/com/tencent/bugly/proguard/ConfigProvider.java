/*
 * Supplies parsed config and version, takes a report callback, and names local and service config
 * sources.
 */
package com.tencent.bugly.proguard;

interface ConfigProvider {

    enum ConfigSource {
        FROM_LOCAL,
        FROM_SERVICE
    }

    ParseState getConfig();

    int getVersion();

    void setCallback(ReportConfig reportConfig);
}
