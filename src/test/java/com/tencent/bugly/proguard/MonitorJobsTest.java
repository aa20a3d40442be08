/*
 * Tests two monitors under Robolectric. The first is a main-looper lag monitor that wraps the
 * looper's message Printer and writes a JSON report into the storage root's "looper_stack" folder
 * when a message runs past its threshold. The second is a big-bitmap monitor that watches activity
 * views and writes a text report into "dumpfile/big_bitmap". The helpers use reflection to read
 * which Printer Looper holds and to dispatch a single main-looper message with the logging
 * Looper.loop does. Reports can appear after the call that caused them, so the test polls the
 * folder for them.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Printer;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest {

    @Before
    public void app() {
        // Set before each test so any code that reads SdkContext.application finds the test
        // application.
        SdkContext.application = RuntimeEnvironment.getApplication();
    }

    private static File[] reports(String folder) {
        File[] files = new File(StorageDirs.getRootDir(), folder).listFiles();
        // listFiles gives null when the folder does not exist yet, so this returns an empty array
        // and callers can always take length.
        return files == null ? new File[0] : files;
    }

    private static Printer printerOf(Looper looper) throws Exception {
        // mLogging is the private field that Looper.setMessageLogging writes, so reading it shows
        // which Printer is installed right now.
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        return (Printer) logging.get(looper);
    }

    /** Runs one pending main-looper message the way Looper.loop does, printing around it. */
    private static void loopOnce() throws Exception {
        Method loopOnce = Looper.class.getDeclaredMethod("loopOnce", Looper.class, long.class, int.class);
        loopOnce.setAccessible(true);
        loopOnce.invoke(null, Looper.getMainLooper(), 0L, 0);
    }

    private static void waitForReports(int count) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, which is about 2 s, then returns either way and
        // leaves the caller's assertion to decide.
        for (int i = 0; i < 100 && reports("looper_stack").length < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void lagMonitorReportsLongMainLooperMessages() throws Exception {
        // Config item 102 is cast to LooperStackItem; it is disabled first to show that start()
        // then leaves the app's own printer in place.
        LooperStackItem item = (LooperStackItem) ConfigRegistry.getInstance().getItem(102).config;
        item.enabled = false;
        List<String> appLines = new ArrayList<>();
        Printer appPrinter = appLines::add;
        Looper.getMainLooper().setMessageLogging(appPrinter);
        LooperMonitor monitor = new LooperMonitor();
        monitor.start();
        assertSame(appPrinter, printerOf(Looper.getMainLooper()));

        item.enabled = true;
        item.threshold = 100;
        // After enabling with a 100 ms threshold, a second start() puts a LooperMonitorPrinter in
        // front of the app's printer.
        monitor.start();
        assertTrue(printerOf(Looper.getMainLooper()) instanceof LooperMonitorPrinter);
        assertTrue(monitor.isEnabled());
        Handler main = new Handler(Looper.getMainLooper());
        // 300 ms is well past the 100 ms threshold, while the later 10 ms message stays under it,
        // so exactly one report is expected.
        main.post(() -> sleep(300));
        loopOnce();
        main.post(() -> sleep(10));
        // Two dispatched messages, each with a begin line and an end line, make the four lines the
        // app printer must receive.
        loopOnce();
        // The app's own printer still gets every line.
        assertEquals(4, appLines.size());
        waitForReports(1);
        // Once one report exists, an extra 100 ms gives a wrongly written second report time to
        // show up, so the count of one is checked rather than only reached.
        Thread.sleep(100);
        File[] found = reports("looper_stack");
        assertEquals(1, found.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(found[0].toPath())));
        assertEquals(String.valueOf(Looper.getMainLooper().getThread().getId()), report.getString("thread_id"));
        assertEquals(Looper.getMainLooper().getThread().getName(), report.getString("thread_name"));
        assertTrue(report.getLong("duration") >= 300);
        // The captured stack was taken while the main thread was inside the sleep helper, so its
        // frame appears in the extras.
        assertTrue(report.getJSONObject("extras").toString().contains("MonitorJobsTest.sleep"));

        monitor.stop();
        assertFalse(monitor.isEnabled());
        // stop() puts the app's printer back instead of clearing it; the next line clears it so
        // later tests start with no printer.
        assertSame(appPrinter, printerOf(Looper.getMainLooper()));
        Looper.getMainLooper().setMessageLogging(null);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the static bitmap in a 100×100 ImageView; each test sets bitmap before building an
     * instance.
     */
    public static class PictureActivity extends Activity {
        static Bitmap bitmap;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            root.addView(image, new FrameLayout.LayoutParams(100, 100));
            setContentView(root);
        }
    }

    @Test
    public void bigBitmapMonitorReportsOversizedBitmapsOnce() throws Exception {
        BigBitmapMonitor monitor = BigBitmapMonitor.getInstance();
        monitor.start();
        // start() records "memory-big_bitmap" in StringSetStore, and stop() removes it, as checked
        // at the end.
        assertTrue(StringSetStore.getInstance().contains("memory-big_bitmap"));

        // A 50×50 bitmap fits inside the 100×100 view, so no report is expected.
        PictureActivity.bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        ActivityController<PictureActivity> small = Robolectric.buildActivity(PictureActivity.class).setup();
        // Runs main-looper work due in the next 2 s of looper time, so any delayed check gets its
        // chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, reports("dumpfile/big_bitmap").length);
        // A destroyed activity's listener is dropped, not kept with its views.
        Field monitorField = BigBitmapMonitor.class.getDeclaredField("activityMonitor");
        monitorField.setAccessible(true);
        Object activityMonitor = monitorField.get(monitor);
        Field listeners = activityMonitor.getClass().getDeclaredField("viewMonitors");
        listeners.setAccessible(true);
        SparseArray<?> watched = (SparseArray<?>) listeners.get(activityMonitor);
        int count = watched.size();
        // destroy() must remove exactly one entry from the viewMonitors SparseArray, read through
        // reflection above.
        small.destroy();
        assertEquals(count - 1, watched.size());

        // 1000×800 is far larger than the 100×100 view that shows it.
        PictureActivity.bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        Activity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second layout pass gives the monitor another chance to see the same bitmap; the single
        // report file proves it reports once.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File[] found = reports("dumpfile/big_bitmap");
        assertEquals(1, found.length);
        String report = new String(Files.readAllBytes(found[0].toPath()));
        assertTrue(report.contains("PictureActivity") && report.contains("bitmap 1000x800 in view 100x100"));

        monitor.stop();
        assertFalse(StringSetStore.getInstance().contains("memory-big_bitmap"));
    }
}
