/*
 * Tests two engine helpers. PermissionRequestFragment passes each permission's answer to
 * IPermissionRequestCallbacks and then removes itself. VideoPlaybackManager.playVideo blocks an
 * engine thread while the main looper shows a VideoPlayerView inside UnityPlayer. The test drives
 * the main looper by hand, so work posted from an engine thread runs only when the test thread
 * idles the looper.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {

    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void engine() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // currentActivity is static; the video test later checks that playback leaves it set to
        // this activity.
        UnityPlayer.currentActivity = activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionRequestFragment request(IPermissionRequestCallbacks callbacks, String... names) {
        PermissionRequestFragment fragment = new PermissionRequestFragment(activity, callbacks);
        Bundle args = new Bundle();
        args.putStringArray("PermissionNames", names);
        fragment.setArguments(args);
        // Committed and then executed at once, so the fragment has made its permission request
        // before this helper returns.
        activity.getFragmentManager().beginTransaction().add(fragment, "permissions").commit();
        activity.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void permissionAnswersReachTheEngine() {
        IPermissionRequestCallbacks callbacks = new IPermissionRequestCallbacks() {
            @Override
            public void onPermissionGranted(String permission) {
                answers.add("granted " + permission);
            }

            @Override
            public void onPermissionDenied(String permission) {
                answers.add("denied " + permission);
            }

            @Override
            public void onPermissionDeniedAndDontAskAgain(String permission) {
                answers.add("never " + permission);
            }
        };
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionRequestFragment fragment = request(callbacks, names);
        // The fragment's request uses code 96489, and the same code is passed back in each result
        // below.
        assertEquals(96489, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        // 0 and -1 are PackageManager's granted and denied values, so CAMERA is granted and
        // RECORD_AUDIO is denied.
        fragment.onRequestPermissionsResult(96489, names, new int[]{0, -1});
        idle();
        assertEquals(List.of("granted android.permission.CAMERA", "denied android.permission.RECORD_AUDIO"), answers);
        // After answering, the fragment has removed itself from the FragmentManager.
        assertNull(activity.getFragmentManager().findFragmentByTag("permissions"));

        answers.clear();
        // Empty result arrays still give one answer per name taken from the fragment's arguments,
        // and every one is denied.
        request(callbacks, names).onRequestPermissionsResult(96489, new String[0], new int[0]);
        idle();
        assertEquals(List.of("denied android.permission.CAMERA", "denied android.permission.RECORD_AUDIO"), answers);

        UnityPermissions.ModalWaitForPermissionResponse modal = new UnityPermissions.ModalWaitForPermissionResponse();
        request(modal, names).onRequestPermissionsResult(96489, names, new int[]{-1, -1});
        // Answered at once, without the looper, so a thread waiting on it is released.
        assertTrue(waitsNoLonger(modal));
    }

    /**
     * Returns true when waitForResponse comes back, or false if the waiting thread is interrupted.
     */
    private static boolean waitsNoLonger(UnityPermissions.ModalWaitForPermissionResponse modal) {
        try {
            modal.waitForResponse();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Starts playVideo on an engine thread, as the engine calls it. */
    private Thread play(VideoPlaybackManager manager, boolean[] played, AtomicBoolean released) {
        // played[0] receives playVideo's result, and the last lambda records that the manager
        // released the engine.
        Thread engine = new Thread(() -> played[0] = manager.playVideo(activity, "intro.mp4", 0xFF000000, 0, 0, false, 0, 3000,
                () -> released.set(true)));
        engine.start();
        return engine;
    }

    /** Runs the main looper until playVideo has returned, then once more for what it posted last. */
    private static void finish(Thread engine) throws InterruptedException {
        // playVideo waits for work it posts to the main looper, so the test keeps idling the
        // looper and joining for 10 ms until the thread ends.
        while (engine.isAlive()) {
            idle();
            engine.join(10);
        }
        idle();
    }

    @Test
    public void videoPlaysUntilItEndsAndAPauseWhilePreparingCancelsIt() throws Exception {
        UnityPlayer player = new UnityPlayer(activity);
        activity.setContentView(player);
        VideoPlaybackManager manager = new VideoPlaybackManager(player);
        AtomicBoolean released = new AtomicBoolean();
        boolean[] played = new boolean[1];
        finish(play(manager, played, released));
        assertTrue(played[0]);
        // The video is shown as the player's only child while it plays.
        assertEquals(1, player.getChildCount());
        VideoPlayerView view = (VideoPlayerView) player.getChildAt(0);
        // The player stays paused while the video is on screen.
        assertTrue(player.paused);

        manager.pauseVideo();
        assertTrue(view.isPaused());
        manager.resumeVideo();
        assertFalse(view.isPaused());

        // Advancing looper time by 3 s lets the video end; then its view is gone, the release
        // callback has run and the player is unpaused.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        idle();
        assertEquals(0, player.getChildCount());
        assertTrue(released.get());
        assertFalse(player.paused);
        assertSame(activity, UnityPlayer.currentActivity);

        released.set(false);
        Thread second = play(manager, played, released);
        // Waits until the engine thread has posted its first task to the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // Only the view is made, so it is still preparing when the pause comes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.pauseVideo();
        finish(second);
        // A pause while preparing makes playVideo return false, yet it still removes the view and
        // calls the release callback.
        assertFalse(played[0]);
        assertEquals(0, player.getChildCount());
        assertTrue(released.get());

        // An engine thread interrupted in the wait gets false back and keeps its interrupt.
        boolean[] interrupted = new boolean[1];
        Thread third = new Thread(() -> {
            played[0] = manager.playVideo(activity, "intro.mp4", 0xFF000000, 0, 0, false, 0, 3000, () -> { });
            interrupted[0] = Thread.currentThread().isInterrupted();
        });
        third.start();
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // Interrupted while playVideo waits for the main looper.
        third.interrupt();
        finish(third);
        assertFalse(played[0]);
        assertTrue(interrupted[0]);
        assertEquals(0, player.getChildCount());

        // Without an Activity nothing can show the video: the call returns instead of waiting.
        Thread fourth = new Thread(() -> played[0] = manager.playVideo(activity.getApplicationContext(), "intro.mp4", 0xFF000000, 0, 0, false, 0, 3000, () -> { }));
        // A daemon thread cannot keep the JVM alive if the call blocks after all.
        fourth.setDaemon(true);
        // Set to true first, so a false afterwards proves that playVideo returned false.
        played[0] = true;
        fourth.start();
        // Waits at most 2 s; the next assertion fails if the thread is still blocked.
        fourth.join(2000);
        assertFalse(fourth.isAlive());
        assertFalse(played[0]);
    }
}
