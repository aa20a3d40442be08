/*
 * Parses packed text into StackInfo records: records are separated by '#', and fields within a
 * record by '%', in the order start time, end time, CPU time, thread id and stack text.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class StackInfoParser {
    public static ArrayList<StackInfo> parseStackInfos(String content) {
        if (content != null) {
            ArrayList<StackInfo> arrayList = new ArrayList<>();
            // Example: "100%250%30%7%at a.b" gives start 100, end 250, CPU 30, thread 7 and stack
            // "at a.b".
            for (String entry : content.split("#")) {
                String[] split = entry.split("%");
                // A record with any other field count is dropped without logging, so stack text
                // containing '%' loses the whole record.
                if (split != null && split.length == 5) {
                    try {
                        StackInfo stackInfo = new StackInfo();
                        stackInfo.startTime = Long.parseLong(split[0]);
                        stackInfo.endTime = Long.parseLong(split[1]);
                        stackInfo.cpuTime = Long.parseLong(split[2]);
                        stackInfo.threadId = Long.parseLong(split[3]);
                        stackInfo.stack = split[4];
                        arrayList.add(stackInfo);
                    } catch (Throwable e) {
                        MonitorLog.instance.exception("RMonitor_TStackInfoParser", e);
                    }
                }
            }
            return arrayList;
        }
        // Null input returns null, while an empty string yields an empty list.
        return null;
    }
}
