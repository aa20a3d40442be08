/*
 * Runs under Robolectric as a single JUnit test. It points SdkContext at the test application and
 * initialises it, then drives two monitors one after the other. For the lag monitor it blocks the
 * main looper inside one dispatched message. For the big-bitmap monitor it shows an activity whose
 * image view holds a bitmap far larger than the view. After each monitor is stopped, printReports
 * prints every file in that monitor's report folder under StorageDirs.getRootDir().
 */
package com.tencent.bugly.proguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/** Plays the app: starts the lag and big-bitmap monitors, makes them find something, prints their reports. */
@RunWith(RobolectricTestRunner.class)
public class MonitorExample {

    public static class PosterActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ImageView poster = new ImageView(this);
            // The bitmap is 2000x1500 ARGB_8888, 12,000,000 bytes, in a 120x90 view, so each side
            // is about 16.7 times the view's. If it passes the threshold in
            // BitmapDetector.collectExceeded, sizeIndex comes out 16 and sizeLimit 120*90*4 =
            // 43200.
            poster.setImageBitmap(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888));
            android.widget.FrameLayout root = new android.widget.FrameLayout(this);
            root.addView(poster, new android.widget.FrameLayout.LayoutParams(120, 90));
            setContentView(root);
        }
    }

    private static void printReports(String folder) throws Exception {
        File[] files = new File(StorageDirs.getRootDir(), folder).listFiles();
        // listFiles gives null when the folder does not exist, as when a monitor wrote nothing, so
        // that case prints no lines instead of throwing.
        for (File file : files == null ? new File[0] : files) {
            System.out.println(folder + " report: " + new String(Files.readAllBytes(file.toPath())).trim());
        }
    }

    @Test
    public void run() throws Exception {
        // This must be set before anything registers through ActivityLifecycleRegistry, whose
        // register only hooks the application's callbacks when this field is non-null.
        SdkContext.application = RuntimeEnvironment.getApplication();
        SdkContext.init();
        System.out.println("base info: process " + SdkContext.getBaseInfo().processName + ", platform " + SdkContext.getBaseInfo().platform);

        // getItem creates the item for id 102 on first use, and every later getItem(102) returns
        // that same item, so the flag set here is the one the next caller sees.
        ConfigRegistry.getInstance().getItem(102).config.enabled = true;
        LooperMonitor lag = new LooperMonitor();
        lag.start();
        // The main looper runs a message that blocks it for 400 ms, printed around as Looper.loop does.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Thread.sleep(400);
            } catch (InterruptedException ignored) {
                // the block ends early
            }
        });
        // Looper's private static loopOnce, reached by reflection, dispatches one pending message
        // of the given looper, so the 400 ms block runs inside the looper's own dispatch of a
        // single message.
        Method loopOnce = Looper.class.getDeclaredMethod("loopOnce", Looper.class, long.class, int.class);
        loopOnce.setAccessible(true);
        loopOnce.invoke(null, Looper.getMainLooper(), 0L, 0);
        Thread.sleep(300);
        lag.stop();
        printReports("looper_stack");

        BigBitmapMonitor.getInstance().start();
        Robolectric.buildActivity(PosterActivity.class).setup();
        // idleFor advances the main looper's clock by 2 seconds and runs every task that falls due
        // meanwhile, so delayed work posted after the activity is set up runs before the monitor
        // stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BigBitmapMonitor.getInstance().stop();
        printReports("dumpfile/big_bitmap");
    }
}
