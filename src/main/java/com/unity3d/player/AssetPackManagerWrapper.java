/*
 * Wraps the Play Core asset pack manager for Unity, turning its Task results and state updates
 * into calls on Unity-side callback interfaces. Each listener captures the Looper of the thread
 * that created it and posts a Runnable to it, so callbacks run on that thread rather than on the
 * one the library reports on. getInstance creates the single instance, and the inner listeners
 * reach it through the static field. queryDownloadStates reads each pack's state once and hands
 * packs still in progress to fetchPack. fetchPack keeps one shared DownloadStatusListener
 * registered until the pending set it tracks is empty. queryPackStatuses reports a whole group in
 * one callback.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AssetPackManagerWrapper implements AssetPackManagerApi {
    /**
     * Names of packs passed to fetchPack that have not yet reported status 4, 5 or 0; it is
     * guarded by the instance lock, and emptying it unregisters the shared listener.
     */
    private HashSet pendingPacks;
    private AssetPackManager packManager;
    /**
     * The DownloadStatusListener shared by fetchPack calls, or null when none is registered; it is
     * typed Object to match the listener type used by registerListener and unregisterListener.
     */
    private Object listener;
    /**
     * Set by getInstance; inner listeners use it both as a lock and to reach fetchPack.
     */
    private static AssetPackManagerWrapper instance;

    /**
     * Receives each pack state update from the manager, updates the pending set, and forwards the
     * update to all of its callbacks on the stored looper.
     */
    private final class DownloadStatusListener implements AssetPackStateUpdateListener {
        private HashSet callbacks;
        private Looper looper;

        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback) {
            // Uses the looper of the constructing thread; registerListener builds listeners this
            // way.
            this(callback, Looper.myLooper());
        }

        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
            this.callbacks = new HashSet();
            this.callbacks.add(callback);
            this.looper = looper;
        }

        /**
         * Synchronized on this listener so addCallback cannot change the callback set while it is
         * being copied below.
         */
        private synchronized void handleStateChange(AssetPackState state) {
            if (state.status() == 4 || state.status() == 5 || state.status() == 0) {
                // Listeners created by registerListener run this too, so their updates also remove
                // names from pendingPacks and can unregister the shared listener.
                synchronized (AssetPackManagerWrapper.instance) {
                    AssetPackManagerWrapper.this.pendingPacks.remove(state.name());
                    if (AssetPackManagerWrapper.this.pendingPacks.isEmpty()) {
                        // Once nothing is pending, the shared listener is unregistered and
                        // cleared, so the next fetchPack registers a fresh one with a new callback
                        // set.
                        AssetPackManagerWrapper.this.unregisterListener(AssetPackManagerWrapper.this.listener);
                        AssetPackManagerWrapper.this.listener = null;
                    }
                }
            }

            if (this.callbacks.size() != 0) {
                // Posts a copy of the callback set, so a callback added later neither changes a
                // delivery already queued nor alters the set while run iterates it.
                new Handler(this.looper).post(new StatusUpdateRunnable(cloneCallbacks(this.callbacks), state.name(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.transferProgressPercentage(), state.errorCode()));
            }
        }

        /**
         * The clone is shallow: a new set holding the same callback objects.
         */
        private static Set cloneCallbacks(HashSet callbackSet) {
            return (Set) callbackSet.clone();
        }

        public synchronized void addCallback(IAssetPackManagerDownloadStatusCallback callback) {
            this.callbacks.add(callback);
        }

        public void onStateUpdate(AssetPackState update) {
            this.handleStateChange(update);
        }
    }

    private static final class StatusUpdateRunnable implements Runnable {
        private Set callbacks;
        private String packName;
        private int status;
        private long totalBytes;
        private long bytesDownloaded;
        private int transferProgress;
        private int errorCode;

        StatusUpdateRunnable(Set callbacks, String packName, int status, long totalBytes, long bytesDownloaded, int transferProgress, int errorCode) {
            this.callbacks = callbacks;
            this.packName = packName;
            this.status = status;
            this.totalBytes = totalBytes;
            this.bytesDownloaded = bytesDownloaded;
            this.transferProgress = transferProgress;
            this.errorCode = errorCode;
        }

        @Override
        public final void run() {
            // Gives every callback the same values, in the set's iteration order.
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                IAssetPackManagerDownloadStatusCallback callback = (IAssetPackManagerDownloadStatusCallback) iterator.next();
                callback.onStatusUpdate(this.packName, this.status, this.totalBytes, this.bytesDownloaded, this.transferProgress, this.errorCode);
            }
        }
    }


    /**
     * Turns one getPackStates result covering several packs into a single onStatusResult call on
     * the creating thread's looper.
     */
    private static final class StatusQueryListener implements OnCompleteListener {

        private IAssetPackManagerStatusQueryCallback callback;
        private Looper looper;
        private String[] packNames;

        public StatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packNames = packNames;
        }

        @Override
        public final void onComplete(Task task) {
            if (this.callback != null) {
                int i;
                AssetPackStates states;
                try {
                    // getResult throws RuntimeExecutionException when the task failed, which sends
                    // control to the error branch.
                    states = (AssetPackStates) task.getResult();
                } catch (RuntimeExecutionException e) {
                    String msg = e.getMessage();
                    for (String packName : this.packNames) {
                        // Reports only the first requested pack whose name appears in the
                        // exception message, with status 0 and total bytes 0; e.g. for names
                        // {"level1","level2"} and a message naming "level2", the callback gets
                        // just "level2".
                        if (msg.contains(packName)) {
                            new Handler(this.looper).post(new StatusQueryRunnable(this.callback, 0L, new String[]{packName}, new int[]{0}, new int[]{getAssetPackErrorCode(e)}));
                            return;
                        }
                    }

                    // error not tied to a single pack: report it for all packs
                    String[] allPacks = this.packNames;
                    // When no name matches, every requested pack gets status 0 and the same error
                    // code taken from the exception chain.
                    int[] statuses = new int[allPacks.length];
                    int[] errorCodes = new int[allPacks.length];
                    for (i = 0; i < this.packNames.length; ++i) {
                        statuses[i] = 0;
                        errorCodes[i] = getAssetPackErrorCode(e);
                    }
                    new Handler(this.looper).post(new StatusQueryRunnable(this.callback, 0L, this.packNames, statuses, errorCodes));
                    return;
                }
                // call success, pass all the status.
                Map statesMap = states.packStates();
                // The arrays follow the map's value order, so the returned names can differ in
                // order and count from the names requested.
                int count = statesMap.size();
                String[] returnedPackNames = new String[count];
                int[] downloadStates = new int[count];
                int[] errors = new int[count];
                i = 0;
                for (Object o : statesMap.values()) {
                    AssetPackState state = (AssetPackState) o;
                    returnedPackNames[i] = state.name();
                    downloadStates[i] = state.status();
                    errors[i] = state.errorCode();
                    ++i;
                }
                new Handler(this.looper).post(new StatusQueryRunnable(this.callback, states.totalBytes(), returnedPackNames, downloadStates, errors));
            }
        }

        private static final class StatusQueryRunnable implements Runnable {
            private IAssetPackManagerStatusQueryCallback callback;
            private long totalBytes;
            private String[] packNames;
            private int[] statuses;
            private int[] errorCodes;

            StatusQueryRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] packNames, int[] statuses, int[] errorCodes) {
                this.callback = callback;
                this.totalBytes = totalBytes;
                this.packNames = packNames;
                this.statuses = statuses;
                this.errorCodes = errorCodes;
            }

            @Override
            public final void run() {
                this.callback.onStatusResult(this.totalBytes, this.packNames, this.statuses, this.errorCodes);
            }
        }
    }

    /**
     * Handles the one-time state read for a single pack from queryDownloadStates: packs with
     * status 4, 5 or 0, or with an error, are reported directly, and the rest are handed to
     * fetchPack for live updates.
     */
    private static final class DownloadCompleteListener implements OnCompleteListener {
        private IAssetPackManagerDownloadStatusCallback callback;
        private Looper looper;
        private String packName;

        public DownloadCompleteListener(IAssetPackManagerDownloadStatusCallback callback, String packName) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packName = packName;
        }

        @Override
        public final void onComplete(Task task) {
            AssetPackStates states;
            try {
                states = (AssetPackStates) task.getResult();
            } catch (RuntimeExecutionException e) {
                // A failed read reports status 0, total bytes 0 and the error code found in the
                // exception chain.
                this.dispatchStatus(this.packName, 0, getAssetPackErrorCode(e), 0L);
                return;
            }
            Map statesMap = states.packStates();
            // An empty state map sends nothing to the callback.
            if (statesMap.size() != 0) {
                Iterator iterator = statesMap.values().iterator();

                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    AssetPackState state = (AssetPackState) o;
                    // pack still in progress without error: keep tracking it via the fetch listener
                    if (state.errorCode() == 0 && state.status() != 4 && state.status() != 5 && state.status() != 0) {
                        // Passes this listener's looper so the live updates target the same thread
                        // a direct report would.
                        AssetPackManagerWrapper.instance.fetchPack(state.name(), this.callback, this.looper);
                    } else {
                        this.dispatchStatus(state.name(), state.status(), state.errorCode(), states.totalBytes());
                    }
                }

            }
        }

        private void dispatchStatus(String packName, int status, int errorCode, long totalBytes) {
            Handler handler = new Handler(this.looper);
            long downloadedBytes = 0L;
            // if DOWNLOAD_COMPLETED, bytesDownloaded = totalBytesToDownload;
            if (status == 4) {
                // Any other status reports zero downloaded bytes, and transfer progress is sent as
                // 0 in every case.
                downloadedBytes = totalBytes;
            }
            handler.post(new StatusUpdateRunnable(Collections.singleton(this.callback), packName, status, totalBytes, downloadedBytes, 0, errorCode));
        }
    }

    /**
     * Forwards the outcome of the cellular-data confirmation; only a success listener is attached,
     * so a failed task produces no callback.
     */
    private static final class MobileDataConfirmationListener implements OnSuccessListener {
        private IAssetPackManagerMobileDataConfirmationCallback callback;
        private Looper looper;

        public MobileDataConfirmationListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
            this.callback = callback;
            this.looper = Looper.myLooper();
        }

        private void notifyConfirmationResult(Integer confirmation) {
            if (this.callback != null) {
                // allowed is true only when the returned value equals -1; any other value reports
                // false.
                new Handler(this.looper).post(new MobileDataConfirmationRunnable(this.callback, confirmation == -1));
            }

        }

        @Override
        public final void onSuccess(Object result) {
            Integer confirmation = (Integer) result;
            this.notifyConfirmationResult(confirmation);
        }

        private static final class MobileDataConfirmationRunnable implements Runnable {
            private IAssetPackManagerMobileDataConfirmationCallback callback;
            private boolean allowed;

            MobileDataConfirmationRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean allowed) {
                this.callback = callback;
                this.allowed = allowed;
            }

            @Override
            public final void run() {
                this.callback.onMobileDataConfirmationResult(this.allowed);
            }
        }
    }

    private AssetPackManagerWrapper(Context context) {

        // Guards the singleton against a second construction. getInstance has no lock, so it
        // should be called from a single thread.
        if (AssetPackManagerWrapper.instance != null) {
            throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        } else {
            // The Play Core factory supplies the manager that every method below delegates to.
            this.packManager = AssetPackManagerFactory.getInstance(context);
            this.pendingPacks = new HashSet();
        }
    }

    /**
     * Creates the instance on the first call; the context passed on later calls is ignored.
     */
    public static AssetPackManagerApi getInstance(Context context) {
        if (AssetPackManagerWrapper.instance == null) {
            AssetPackManagerWrapper.instance = new AssetPackManagerWrapper(context);
        }

        return AssetPackManagerWrapper.instance;
    }

    /**
     * Walks the cause chain and returns the first AssetPackException's code; -100 is returned when
     * no such cause exists, e.g. for a plain RuntimeException.
     */
    private static int getAssetPackErrorCode(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof AssetPackException) {
                return ((AssetPackException) cause).getErrorCode();
            }
        }
        return -100;
    }

    private void fetchPack(String packName, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
        // Holding the instance lock makes registering, recording the name and starting the fetch
        // one step relative to the removal in handleStateChange.
        synchronized (AssetPackManagerWrapper.instance) {
            if (this.listener == null) {
                DownloadStatusListener statusListener = new DownloadStatusListener(callback, looper);
                this.packManager.registerListener(statusListener);
                this.listener = statusListener;
            } else {
                ((DownloadStatusListener) this.listener).addCallback(callback);
            }

            this.pendingPacks.add(packName);
            // Fetches one pack per call; a name already pending is stored once, as the set ignores
            // duplicates.
            this.packManager.fetch(Collections.singletonList(packName));
        }
    }

    @Override
    public final Object registerListener(IAssetPackManagerDownloadStatusCallback callback) {
        // Independent of the shared fetch listener; the caller keeps the returned object and
        // passes it to unregisterListener to stop updates.
        DownloadStatusListener listener = new DownloadStatusListener(callback);
        this.packManager.registerListener(listener);
        return listener;
    }

    @Override
    public final String getPackPath(String packName) {
        AssetPackLocation location = this.packManager.getPackLocation(packName);
        // Returns "" when the manager gives no location for the pack.
        return location == null ? "" : location.assetsPath();
    }

    @Override
    public final void showMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.packManager.showCellularDataConfirmation(activity).addOnSuccessListener(new MobileDataConfirmationListener(callback));
    }

    @Override
    public final void unregisterListener(Object listener) {
        // Objects of any other type are ignored.
        if (listener instanceof DownloadStatusListener) {
            this.packManager.unregisterListener((DownloadStatusListener) listener);
        }
    }

    @Override
    public final void cancelPacks(String[] names) {
        this.packManager.cancel(Arrays.asList(names));
    }

    @Override
    public final void queryDownloadStates(String[] names, IAssetPackManagerDownloadStatusCallback callback) {
        // Issues one getPackStates call per name so each result pairs with its own
        // DownloadCompleteListener, whose error path reports that name.
        for (String name : names) {
            this.packManager.getPackStates(Collections.singletonList(name)).addOnCompleteListener(new DownloadCompleteListener(callback, name));
        }
    }

    @Override
    public final void queryPackStatuses(String[] names, IAssetPackManagerStatusQueryCallback callback) {
        // One call covers all names; the listener keeps the names only to attribute errors.
        this.packManager.getPackStates(Arrays.asList(names)).addOnCompleteListener(new StatusQueryListener(callback, names));
    }

    @Override
    public final void removePack(String packName) {
        this.packManager.removePack(packName);
    }
}
