/*
 * Dispatcher is a single shared instance whose dispatch logs an event and appends it to a file.
 * The line is the event name followed by each parameter, all joined by "|": name "start" with
 * params "a" and "b" gives "start|a|b", and with no params just "start".
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Analytics {

    /**
     * Hands events on. The analytics backend is not here: each event is written as a line
     * "name|param|..." to analytics/events.txt under the monitor's folder.
     */
    public static final class Dispatcher {

        private static final Dispatcher instance = new Dispatcher();

        public static Dispatcher getInstance() {
            return instance;
        }

        /**
         * synchronized keeps lines from concurrent callers whole. An empty root folder means the
         * line is only logged, and a write error is logged, not thrown.
         */
        public synchronized void dispatch(EventBuilder event) {
            String line = event.name + (event.params.isEmpty() ? "" : "|" + TextUtils.join("|", event.params));
            MonitorLog.instance.i("RMonitor_analytics", line);
            String root = StorageDirs.getRootDir();
            if (root.isEmpty()) {
                return;
            }
            File file = new File(root, "analytics/events.txt");
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                MonitorLog.instance.exception("RMonitor_analytics", e);
            }
        }
    }
}
