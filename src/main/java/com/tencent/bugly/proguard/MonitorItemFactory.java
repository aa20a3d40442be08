/*
 * Plug-in point that turns a monitor identifier into an item or task config.
 */
package com.tencent.bugly.proguard;

public interface MonitorItemFactory {
    MonitorItem createItem(String identifier);

    JsonConfigItem createTask(String identifier);
}
