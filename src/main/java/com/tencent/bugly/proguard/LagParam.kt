package com.tencent.bugly.proguard

/** The lag monitor's parameters: threshold and sampling interval in ms, and whether to sample repeatedly. */
class LagParam {
    var threshold: Long = 200L
    var samplingInterval: Long = 52L
    var samplingEnabled: Boolean = false

    /**
     * Back to the same values as the field defaults, so a reused instance starts clean.
     */
    fun reset() {
        threshold = 200L
        samplingInterval = 52L
        samplingEnabled = false
    }

    /**
     * Copies the values, so later changes to other don't reach this instance.
     */
    fun copyFrom(other: LagParam) {
        threshold = other.threshold
        samplingInterval = other.samplingInterval
        samplingEnabled = other.samplingEnabled
    }

    override fun toString(): String =
        "LagParam(threshold=$threshold, samplingInterval=$samplingInterval, samplingEnabled=$samplingEnabled)"
}
