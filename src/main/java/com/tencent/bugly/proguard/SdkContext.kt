/*
 * Holds the SDK's process-wide state in a companion object: the Application, the preferences store
 * and its editor wrapper, report info, server config, extra JSON and start flags. init() opens the
 * "RMonitor_SP" preferences at most once under a lock and passes them, along with a common
 * preferences store, to reportInfo. buildConfigUrl joins serverConfig's domain with reportInfo's
 * appId, and getBaseInfo builds an AppInfo from application and reportInfo.
 */
package com.tencent.bugly.proguard

import android.app.Application
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class SdkContext {
    companion object {
        private var TAG = "RMonitor_BaseInfo"
        @JvmField
        var appConfig = AppConfig()
        @JvmField
        var application: Application? = null

        @JvmField
        var sharedPrefs: SharedPreferences? = null

        @JvmField
        val reportInfo = ReportInfo()
        @JvmField
        val serverConfig = UrlMeta()

        /**
         * Built while sharedPrefs is still null, so this wraps a null editor until initPreferences
         * replaces it.
         */
        @JvmField
        var prefsEditor = PrefsEditor(sharedPrefs?.edit())
        @JvmField
        var extraJson = JSONObject()
        @JvmField
        var initialized: Boolean? = true
        @JvmField
        var started = AtomicBoolean(false)

        /// ========================================================
        /// 小工具
        /// ========================================================
        @JvmStatic
        fun getTag(): String {
            return TAG
        }

        @JvmStatic
        fun getBaseInfo(): AppInfo {
            return buildBaseInfo()
        }

        /// ========================================================
        /// 配置
        /// ========================================================
        @JvmStatic
        fun buildConfigUrl(version: String): String {
            // 只有 "v7" 使用v7格式，其余均使用v5格式
            val url: String
            // The match is exact and case-sensitive: "v7" gives domain + "/appconfig/v7/config/" +
            // appId + "/", while "V7", "v6" or "" all fall through to the v5 path.
            if ("v7".contentEquals(version)) {
                url =
                    serverConfig.rmonitorDomain + "/appconfig/v7/config/" + reportInfo.appId + "/"
            } else {
                url =
                    serverConfig.rmonitorDomain + "/appconfig/v5/config/" + reportInfo.appId + "/"
            }
            return url
        }

        /// ========================================================
        /// 生命周期
        /// ========================================================
        @JvmStatic
        fun init() {
            initPreferences()
        }

        /**
         * Each call creates a new AppInfo and reads application and reportInfo at that moment, so
         * later changes to them show up only in later calls.
         */
        private fun buildBaseInfo(): AppInfo {
            val baseInfo = AppInfo()
            baseInfo.processName = ProcessInfo.getProcessName(application)
            baseInfo.packageName = reportInfo.appId
            baseInfo.appVersion = reportInfo.appVersion
            baseInfo.deviceModel = reportInfo.deviceModel
            baseInfo.platform = DeviceUtils.getPlatform(application)
            baseInfo.sdkVersion = DeviceUtils.getSdkVersion()
            return baseInfo
        }

        /// ========================================================
        /// 内部初始化
        /// ========================================================
        private fun initPreferences() {
            // The outer check skips the lock once preferences exist. The inner check stops a
            // thread that was waiting on the lock from opening them a second time.
            if (sharedPrefs == null) {
                synchronized(SdkContext.javaClass) {
                    if (sharedPrefs == null) {
                        try {
                            sharedPrefs =
                                SharedPreferencesProvider.getInstance()
                                    .getSharedPreferences(application, "RMonitor_SP", false)
                            // Rebuilt here because the field initializer ran before any
                            // preferences existed.
                            prefsEditor = PrefsEditor(
                                sharedPrefs
                                    ?.edit()
                            )
                            reportInfo.sharedPrefs = sharedPrefs
                            reportInfo.commonSharedPrefs = SharedPreferencesProvider.getInstance()
                                .getSharedPreferences(application, "BUGLY_COMMON_VALUES", false)
                        } catch (e: Throwable) {
                            //fallback
                            MonitorLog.instance.exception(getTag(), e)
                            // Resetting to null lets a later init() try again. Fields assigned
                            // before the throw keep their new values.
                            sharedPrefs = null
                        }
                    }
                }
            }
        }
    }
}
