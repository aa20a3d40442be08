/*
 * Holds one process-wide CallbackList for each kind of listener or collector, each typed to the
 * interface its entries must implement, so modules can register and read them from one place.
 */
package com.tencent.bugly.proguard

import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue

object ListenerRegistry {
    @JvmField
    val customCollectors: CallbackList<NameListCollector> = CallbackList()
    @JvmField
    val issueCollectors: CallbackList<ToggleableNameProvider> = CallbackList()
    @JvmField
    val sceneListeners: CallbackList<StoppableRegistrable> = CallbackList()
    @JvmField
    val ioListeners: CallbackList<ReportableRegistrable> = CallbackList()
    @JvmField
    val anrListeners: CallbackList<StackRecord> = CallbackList()
    @JvmField
    val memoryListeners: CallbackList<Registrable> = CallbackList()
    @JvmField
    val traceListeners: CallbackList<Registrable> = CallbackList()
    /**
     * Unlike the other lists this one is declared var, so the whole crash-listener list can be
     * swapped out.
     */
    @JvmField
    var callbacks: CallbackList<CrashListener> = CallbackList()
    @JvmField
    val startupListeners: CallbackList<Registrable> = CallbackList()
    @JvmField
    val threadListeners: CallbackList<StartableRegistrable> = CallbackList()
    @JvmField
    val frameListeners: CallbackList<ExceptionHandler> = CallbackList()
    @JvmField
    val strategyListeners: CallbackList<ConfigSpec> = CallbackList()
    /**
     * These two lists take collector interfaces from the rmonitor plugin listener package.
     */
    @JvmField
    val customDataCollectors: CallbackList<ICustomDataCollector> = CallbackList()
    @JvmField
    val issueDataCollectors: CallbackList<ICustomDataCollectorForIssue> = CallbackList()
}
