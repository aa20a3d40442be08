/*
 * Exercises PasteBoard on Robolectric's clipboard and checks the messages it sends through
 * UnityPlayer, recorded as listener|method|text. Setup gives each test an activity, callback mode
 * and named callbacks; the tests cover copy and paste on the main thread and from another thread,
 * a link clip, and a paste that finds no text and runs past its delay.
 */
package com.dorvitra.pasteboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasteBoardTest {

    @Before
    public void engine() {
        // Each test gets a new activity and an empty message list, so messages from earlier tests
        // don't reach the assertions.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.sentMessages.clear();
        PasteBoard.IsCallBackMode(true);
        PasteBoard.SetListener("NativeListener");
        PasteBoard.SetCopySuccessCallback("OnCopySuccess");
        PasteBoard.SetPasteSuccessCallback("OnPasteSuccess");
        PasteBoard.SetPasteFailCallback("OnPasteFail");
    }

    @Test
    public void copyThenPasteReturnsTheText() throws Exception {
        // Names set here replace those from setup, which is why the expected messages use
        // Clipboard and Pasted.
        PasteBoard.SetListener("Clipboard");
        PasteBoard.SetPasteSuccessCallback("Pasted");
        PasteBoard.Copy("hello");
        assertEquals("hello", PasteBoard.Paste());
        assertEquals(List.of("Clipboard|OnCopySuccess|Copy success", "Clipboard|Pasted|Paste Success"), UnityPlayer.sentMessages);

        // The engine calls from its own thread: the paste waits for the UI thread.
        PasteBoard.Copy("world");
        String[] pasted = new String[1];
        // Robolectric runs main-thread work only when the main looper is idled, so the loop idles
        // it until the pasting thread ends; join(10) keeps each wait short.
        Thread engine = new Thread(() -> pasted[0] = PasteBoard.Paste(5000));
        engine.start();
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        assertEquals("world", pasted[0]);

        // A text clip whose item carries a link instead of text pastes the link.
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is typed text/plain, but its item holds only a URI.
        clipboard.setPrimaryClip(new ClipData("link", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                new ClipData.Item(Uri.parse("https://pay.example/offer"))));
        assertEquals("https://pay.example/offer", PasteBoard.Paste());
    }

    @Test
    public void pasteWithoutTextWaitsOutTheDelay() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding only a URI gives two failures: first no text clip, then overtime once the
        // clock passes the delay.
        clipboard.setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://pictures/1")));
        // Under Robolectric the clock stands still: another thread moves it past the delay.
        Thread clock = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
                return;
            }
            // After a short real sleep, moving the clock two seconds ahead lets the waiting Paste
            // find its time used up.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        });
        clock.start();
        assertEquals("", PasteBoard.Paste());
        clock.join();
        assertEquals(List.of("NativeListener|OnPasteFail|ClipboardManager has no text clip",
                "NativeListener|OnPasteFail|Paste overtime,try to set delayTime bigger"), UnityPlayer.sentMessages);
    }
}
