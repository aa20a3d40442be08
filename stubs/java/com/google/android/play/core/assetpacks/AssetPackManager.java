/*
 * Small working replacement for Play asset delivery (not on Maven Central), with only what the
 * engine's asset-pack wrapper calls. Packs live on this device only, under
 * <files dir>/assetpacks/<name>/assets: a pack whose folder exists is installed (status 4, its size
 * on disk, that folder as its location); any other pack is not installed (8). There is nothing to
 * download from, so fetching a missing pack ends in a failed state (5, error -2). Updates go out
 * synchronously on the calling thread, to a snapshot of the listeners.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AssetPackManager {

    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_NOT_INSTALLED = 8;
    public static final int ERROR_PACK_UNAVAILABLE = -2;
    public static final int ERROR_INVALID_REQUEST = -3;

    private final File root;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

    AssetPackManager(Context context) {
        root = new File(context.getFilesDir(), "assetpacks");
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        long total = 0;
        for (String name : packNames) {
            if (name == null || name.isEmpty()) {
                return Task.forException(new AssetPackException(ERROR_INVALID_REQUEST, "invalid pack name \"" + name + "\""));
            }
            AssetPackState state = stateOf(name);
            states.put(name, state);
            total += state.totalBytesToDownload();
        }
        return Task.forResult(new AssetPackStates(total, states));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        long total = 0;
        for (String name : packNames) {
            AssetPackState state = stateOf(name);
            if (state.status() != STATUS_COMPLETED) {
                state = new AssetPackState(name, STATUS_FAILED, ERROR_PACK_UNAVAILABLE, 0, 0);
            }
            states.put(name, state);
            total += state.totalBytesToDownload();
            notifyListeners(state);
        }
        return Task.forResult(new AssetPackStates(total, states));
    }

    /**
     * The public manager stops downloads here; this one has none to stop and only reports each
     * pack's state.
     */
    public AssetPackStates cancel(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        long total = 0;
        for (String name : packNames) {
            AssetPackState state = stateOf(name);
            states.put(name, state);
            total += state.totalBytesToDownload();
        }
        return new AssetPackStates(total, states);
    }

    public Task<Void> removePack(String packName) {
        deleteTree(packDir(packName));
        return Task.forResult(null);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File assets = new File(packDir(packName), "assets");
        return assets.isDirectory() ? new AssetPackLocation(assets.getAbsolutePath()) : null;
    }

    /** Nothing is downloaded over a cellular network here, so the user's answer is always yes. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // No dialog is shown and the activity is ignored, where the public manager asks the user.
        return Task.forResult(Activity.RESULT_OK);
    }

    private AssetPackState stateOf(String name) {
        File assets = new File(packDir(name), "assets");
        if (!assets.isDirectory()) {
            return new AssetPackState(name, STATUS_NOT_INSTALLED, 0, 0, 0);
        }
        long size = sizeOf(assets);
        return new AssetPackState(name, STATUS_COMPLETED, 0, size, size);
    }

    private void notifyListeners(AssetPackState state) {
        List<AssetPackStateUpdateListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (AssetPackStateUpdateListener listener : snapshot) {
            listener.onStateUpdate(state);
        }
    }

    private File packDir(String name) {
        return new File(root, name);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
