/*
 * Runs under Robolectric as one JUnit test. It sets up a plain activity with a player view as its
 * content, then calls in turn the clipboard plug-in, a permission request fragment, the video
 * playback manager and the asset pack manager, printing each result and callback. A call made on
 * the engine's thread goes through onEngineThread, which keeps the main looper turning while it
 * waits. The other steps drain the main looper with idle after their calls, so posted callbacks
 * print before the next step. The test ends by printing the static UnityPlayer.sentMessages.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dorvitra.pasteboard.PasteBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Plays the game engine: calls the clipboard plug-in and the player helpers, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine calls from its own thread while the UI thread keeps running. */
    private static void onEngineThread(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        // Joins in 10 ms slices and drains the main looper between them, so a call that posts to
        // the UI thread and waits for the answer can finish; a plain join would block the very
        // thread that has to run that work. The last idle runs whatever the call posted just
        // before it ended.
        while (engine.isAlive()) {
            idle();
            engine.join(10);
        }
        idle();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static currentActivity is set before the player is built and before any helper below
        // is called.
        UnityPlayer.currentActivity = activity;
        UnityPlayer player = new UnityPlayer(activity);
        activity.setContentView(player);

        PasteBoard.IsCallBackMode(true);
        PasteBoard.Copy("gift code 1234");
        System.out.println("Paste() -> " + PasteBoard.Paste());

        IPermissionRequestCallbacks answers = new IPermissionRequestCallbacks() {
            @Override
            public void onPermissionGranted(String permission) {
                System.out.println("onPermissionGranted " + permission);
            }

            @Override
            public void onPermissionDenied(String permission) {
                System.out.println("onPermissionDenied " + permission);
            }

            @Override
            public void onPermissionDeniedAndDontAskAgain(String permission) {
                System.out.println("onPermissionDeniedAndDontAskAgain " + permission);
            }
        };
        PermissionRequestFragment fragment = new PermissionRequestFragment(activity, answers);
        Bundle args = new Bundle();
        args.putStringArray("PermissionNames", new String[]{Manifest.permission.CAMERA});
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, "permissions").commit();
        // executePendingTransactions applies the commit at once, so the fragment is attached to
        // the activity before its result callback is called by hand below.
        activity.getFragmentManager().executePendingTransactions();
        // The user allows the camera.
        fragment.onRequestPermissionsResult(96489, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        idle();

        VideoPlaybackManager video = new VideoPlaybackManager(player);
        // A one-element array lets the lambda, which runs on another thread, hand back playVideo's
        // boolean; the join in onEngineThread makes that write visible on the test thread.
        boolean[] played = new boolean[1];
        onEngineThread(() -> played[0] = video.playVideo(activity, "intro.mp4", 0xFF000000, 0, 0, false, 0, 2000,
                () -> System.out.println("video onRelease")));
        System.out.println("playVideo -> " + played[0] + ", views over the player: " + player.getChildCount());
        // Advances the main looper's clock by 2 seconds so delayed main-thread tasks run, then the
        // player's child count and paused flag are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("after the video: views over the player: " + player.getChildCount() + ", player paused: " + player.paused);

        File assets = new File(activity.getFilesDir(), "assetpacks/levels/assets");
        // Only the "levels" pack gets a folder, holding one 2048-byte file under the app's files
        // directory; "music" is queried with nothing on disk.
        assets.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(assets, "level1.bin"))) {
            out.write(new byte[2048]);
        }
        AssetPackManagerApi packs = AssetPackManagerWrapper.getInstance(activity);
        packs.queryPackStatuses(new String[]{"levels", "music"}, (total, names, statuses, errors) ->
                System.out.println("onStatusResult " + total + " " + Arrays.toString(names) + " " + Arrays.toString(statuses) + " " + Arrays.toString(errors)));
        packs.queryDownloadStates(new String[]{"levels", "music"}, (name, status, total, done, progress, error) ->
                System.out.println("onStatusUpdate " + name + " status=" + status + " bytes=" + done + "/" + total + " error=" + error));
        // Runs any callbacks the two queries posted to the main looper before getPackPath is
        // printed.
        idle();
        System.out.println("getPackPath(levels) -> " + packs.getPackPath("levels"));
        System.out.println("messages sent to the engine: " + UnityPlayer.sentMessages);
    }
}
