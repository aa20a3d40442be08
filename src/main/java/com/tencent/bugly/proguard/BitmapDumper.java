package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Reports oversized bitmaps. The report server is not here: each report is a file
 * dumpfile/big_bitmap/big_bitmap_<time>.txt under the monitor's folder, one bitmap a line.
 */
public final class BitmapDumper {

    public void report(List<ExceedBitmapInfo> list) {
        StringBuilder text = new StringBuilder();
        // Entries are joined with no separator of their own.
        for (ExceedBitmapInfo info : list) {
            text.append(info);
        }
        MonitorLog.instance.w("RMonitor_BigBitmap_Dumper", text.toString());
        // Each call writes a new file named by System.nanoTime(), so one report doesn't overwrite
        // another.
        File dir = new File(StorageDirs.getDumpRoot(), "dumpfile" + File.separator + "big_bitmap");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "big_bitmap_" + System.nanoTime() + ".txt"))) {
            writer.write(text.toString());
        } catch (IOException e) {
            MonitorLog.instance.exception("RMonitor_BigBitmap_Dumper", e);
        }
    }
}
