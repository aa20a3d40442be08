package com.tencent.bugly.proguard

/** Listener types that ListenerRegistry keeps lists of; nothing in this fragment implements them. */
interface StackRecord : Registrable

interface CrashListener : Registrable

interface ExceptionHandler : Registrable

/**
 * Unlike the three types above, this one has no Registrable supertype.
 */
interface MonitorPlugin
