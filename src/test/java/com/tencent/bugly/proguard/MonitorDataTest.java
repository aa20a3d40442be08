/*
 * Robolectric tests over the monitor's shared state: SdkContext and BuglyInitState checks, config
 * registries and stores, and helpers for device info, events, stacks, user data, ids and the
 * current activity. Setup points SdkContext at the test application and initialises it before each
 * test. The tests change static objects such as SdkContext.reportInfo and appConfig in place, so
 * later assertions in a test depend on its earlier steps.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorDataTest {

    @Before
    public void app() {
        // The application must be set before init, because StorageDirs.getRootDir returns empty
        // while it is null.
        SdkContext.application = RuntimeEnvironment.getApplication();
        SdkContext.init();
    }

    @Test
    public void sdkContextAndInitChecks() {
        assertTrue(SdkContext.getBaseInfo().processName.length() > 0);
        assertEquals("Android", SdkContext.getBaseInfo().platform);
        SdkContext.reportInfo.appId = "app-1";
        // A v6 request gives a v5 URL, so buildConfigUrl does not always pass the version through.
        assertEquals("https://rmonitor.example/appconfig/v7/config/app-1/", SdkContext.buildConfigUrl("v7"));
        assertEquals("https://rmonitor.example/appconfig/v5/config/app-1/", SdkContext.buildConfigUrl("v6"));

        SdkContext.appConfig.appId = "";
        assertFalse(BuglyInitState.isConfigValid());
        // The messages for each missing setting are joined, here one for the app id and one for
        // the app version.
        assertEquals("you should set PROPERTY_KEY_APP_ID. we can not get your app version, you should set PROPERTY_KEY_APP_VERSION ",
                BuglyInitState.getConfigError());
        SdkContext.appConfig.appId = "app-1";
        SdkContext.appConfig.appKey = "key";
        SdkContext.appConfig.appVersion = "2.0";
        assertTrue(BuglyInitState.isConfigValid());
        assertEquals("", BuglyInitState.getConfigError());

        boolean[] ran = new boolean[1];
        // post runs the task on the main looper later rather than at once, so it runs only once
        // the looper is idled.
        BuglyInitState.post(() -> ran[0] = Looper.myLooper() == Looper.getMainLooper());
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }

    @Test
    public void configRegistriesAndStores() throws Exception {
        RuleRegistry registry = new RuleRegistry();
        assertTrue(registry.getRule("looper_stack") instanceof LooperStackItem);
        assertSame(registry.getRule("big_bitmap"), registry.getConfig("big_bitmap"));
        assertNull(registry.getRule(""));
        assertEquals("unknown", MonitorItemRegistry.getOrCreateItem("unknown").name);
        // The value follows item 152's threshold: 1.5 with the default config, and 3.0 once that
        // threshold is 300.
        assertEquals(1.5f, ThresholdConfig.getThreshold(), 0f);
        ConfigRegistry.getInstance().getItem(152).config.threshold = 300;
        assertEquals(3.0f, ThresholdConfig.getThreshold(), 0f);

        FdLeakItem fd = FdLeakHelper.getFdConfig();
        fd.enableFlags = 1;
        assertTrue(FdLeakHelper.isFdLeakEnabled());
        // FdLeakHelper reads the same config object, so setting enableFlags on it turns detection
        // on.
        assertEquals(fd.maxFdCount, FdLeakHelper.getFdLimit());
        assertTrue(FdLeakHelper.getFdLeakDir().getPath().endsWith("rmonitor/fd_leak"));

        SdkContext.reportInfo.sdkVersion = "4.0";
        FeatureConfigItem features = new FeatureConfigItem();
        // Only the entry whose sdk_version matches reportInfo's 4.0 is used, and its empty name is
        // dropped.
        features.parseJson(new JSONObject("{\"crash_protect\":[{\"sdk_version\":\"3.0\",\"feature_names\":[\"a\"]},"
                + "{\"sdk_version\":\"4.0\",\"feature_names\":[\"b\",\"\"]}]}"));
        assertEquals(List.of("b"), features.featureNames);

        SpConfigStore store = new SpConfigStore();
        store.saveConfig(new JSONObject().put("k", 1));
        store.setLastUserId("user");
        assertEquals(1, store.readConfig().getInt("k"));
        // setLastUserId writes config_last_user_id into SdkContext.sharedPrefs.
        assertEquals("user", SdkContext.sharedPrefs.getString("config_last_user_id", ""));

        ReportConfig report = new ReportConfig();
        report.reportInfo = SdkContext.reportInfo;
        SdkContext.reportInfo.uin = "u1";
        JSONObject json = report.toJsonObject();
        assertEquals(SdkContext.reportInfo.appId, json.getString("pid"));
        // ReportConfig's JSON uses pid rather than ReportInfo's p_id and omits api_ver and
        // plugin_ver.
        assertFalse(json.has("p_id") || json.has("api_ver") || json.has("plugin_ver"));
        assertEquals("u1", json.getString("uin"));
    }

    @Test
    public void dataHelpers() throws Exception {
        CachedDeviceInfo device = CachedDeviceInfo.getInstance();
        device.delegate = CachedDeviceInfo.create(RuntimeEnvironment.getApplication());
        assertEquals(android.os.Build.MODEL, device.getModel());
        // Two calls agree, so the RAM size stays the same across reads.
        assertEquals(device.getRamSize(), device.getRamSize());

        NatMemEventReporter.reportNatMemFail("no memory");
        QuantileErrorReporter.reportQuantileError("pss", "12");
        String events = new String(Files.readAllBytes(new File(StorageDirs.getRootDir(), "analytics/events.txt").toPath()));
        // Both events land in analytics/events.txt under the monitor's folder, one line each, with
        // fields split by |.
        assertTrue(events.contains("NatMemFailEvent|no memory\nQuantileErrorEvent|pss|12\n"));

        // From this mixed input only one StackInfo, with stack main.run, is built; null input
        // gives null rather than an empty list.
        List<StackInfo> stacks = StackInfoParser.parseStackInfos("1%2%3%4%main.run#bad%entry#5%6%7%x%y");
        assertEquals(1, stacks.size());
        assertEquals("main.run", stacks.get(0).stack);
        assertNull(StackInfoParser.parseStackInfos(null));

        UserDataMap data = new UserDataMap();
        assertTrue(data.putUserData("level", "3"));
        // An empty key is refused, and putUserData returns false.
        assertFalse(data.putUserData("", "x"));
        assertEquals("3", data.toJson().getString("level"));

        SharedPreferences last = RuntimeEnvironment.getApplication().getSharedPreferences("last", Context.MODE_PRIVATE);
        SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
        UniqueIdProvider ids = new UniqueIdProvider();
        String id = ids.getUniqueId(null, last, shared);
        ids.saveUniqueId(id, last, shared);
        // A fresh provider reads back the saved id from the same two preference files.
        assertEquals(id, new UniqueIdProvider().getUniqueId(null, last, shared));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance().onActivityChanged(activity);
        assertSame(activity, ActivityTracker.getCurrentActivity());
        // The simple name is the activity's class name without its package.
        assertEquals("Activity", ActivityTracker.getCurrentSimpleName());
    }
}
