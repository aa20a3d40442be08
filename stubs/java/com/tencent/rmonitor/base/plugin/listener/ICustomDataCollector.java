/* Plain declaration of the monitor's companion interface (not served by Maven Central); no members are used here. */
package com.tencent.rmonitor.base.plugin.listener;

public interface ICustomDataCollector extends com.tencent.bugly.proguard.Registrable {
}
