/*
 * Tests the asset-pack wrapper against a pack laid out on disk. Setup nulls both singletons,
 * builds an activity and writes one 5000-byte file into files/assetpacks/packA/assets before
 * calling getInstance. The test then queries, fetches and removes packs. Callbacks arrive through
 * the main looper, so nothing is heard until idle() runs it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {

    private Activity activity;
    private AssetPackManagerApi packs;
    private final List<String> heard = new ArrayList<>();

    /**
     * Uses f.set(null, …), so this works only on static fields.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void installPackA() throws Exception {
        // Both static instances are nulled so this test builds its wrapper fresh for this
        // activity.
        reset(AssetPackManagerWrapper.class, "instance");
        reset(AssetPackManagerFactory.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File assets = new File(activity.getFilesDir(), "assetpacks/packA/assets");
        assets.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(assets, "level1.bin"))) {
            // These 5000 bytes are the total that the status query reports for packA.
            out.write(new byte[5000]);
        }
        packs = AssetPackManagerWrapper.getInstance(activity);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packsAreQueriedFetchedAndRemoved() {
        IAssetPackManagerDownloadStatusCallback downloads = (name, status, total, done, progress, error) ->
                heard.add(name + " " + status + " " + total + " " + done + " " + error);
        Object token = packs.registerListener(downloads);
        packs.queryPackStatuses(new String[]{"packA", "packB"}, (total, names, statuses, errors) ->
                heard.add(total + " " + Arrays.toString(names) + " " + Arrays.toString(statuses) + " " + Arrays.toString(errors)));
        // Queries answer asynchronously; the list stays empty until the looper runs.
        assertTrue(heard.isEmpty());
        idle();
        // Total 5000 comes from packA's single file; packB is unknown and gets status 8, and both
        // error codes are 0.
        assertEquals(List.of("5000 [packA, packB] [4, 8] [0, 0]"), heard);

        heard.clear();
        packs.queryDownloadStates(new String[]{"packA", "packB"}, downloads);
        idle();
        // packB is fetched; nothing can be downloaded here, so it fails (the registered listener hears it too).
        assertEquals(List.of("packA 4 5000 5000 0", "packB 5 0 0 -2", "packB 5 0 0 -2"), heard);
        // Unregistered here so later events do not add to heard through this listener.
        packs.unregisterListener(token);

        assertTrue(packs.getPackPath("packA").endsWith("files/assetpacks/packA/assets"));
        // A pack that was never installed gives an empty path, not null.
        assertEquals("", packs.getPackPath("packB"));
        boolean[] allowed = new boolean[1];
        packs.showMobileDataConfirmation(activity, answer -> allowed[0] = answer);
        idle();
        assertTrue(allowed[0]);

        heard.clear();
        // The single empty name prints as [] in Arrays.toString; its status 0 and error -3 still
        // fill one entry each.
        packs.queryPackStatuses(new String[]{""}, (total, names, statuses, errors) ->
                heard.add(total + " " + Arrays.toString(names) + " " + Arrays.toString(statuses) + " " + Arrays.toString(errors)));
        packs.cancelPacks(new String[]{"packA"});
        packs.removePack("packA");
        idle();
        assertEquals(List.of("0 [] [0] [-3]"), heard);
        // After removePack and idle(), packA has no path any more.
        assertEquals("", packs.getPackPath("packA"));
    }
}
