/*
 * Holds a file path with flags for deleting the file after success or failure; equality and
 * hashing use all three fields.
 */
package com.tencent.bugly.proguard

class FileInfo(val filePath: String, val delWhenFail: Boolean) {
    /**
     * Always true for every instance, so in practice two instances differ only by filePath or
     * delWhenFail.
     */
    val delWhenSuccess = true
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileInfo) return false
        return filePath == other.filePath &&
            delWhenSuccess == other.delWhenSuccess &&
            delWhenFail == other.delWhenFail
    }

    override fun hashCode(): Int {
        var result = filePath.hashCode()
        // Each boolean adds 1 or 0 after multiplying by 31; for example, path hash h with both
        // flags true gives (31h+1)*31+1.
        result = 31 * result + (if (delWhenSuccess) 1 else 0)
        result = 31 * result + (if (delWhenFail) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FileInfo(filePath=$filePath, delWhenSuccess=$delWhenSuccess, delWhenFail=$delWhenFail)"
    }
}
