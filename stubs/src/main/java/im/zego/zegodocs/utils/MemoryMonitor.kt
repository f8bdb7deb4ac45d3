// Stand-in for the Zego Docs SDK's memory monitor (a document renderer, not served).
package im.zego.zegodocs.utils

object MemoryMonitor {
    /** Bytes the heap can still grow by. */
    fun getFreeMemory(): Long = Runtime.getRuntime().let { it.maxMemory() - it.totalMemory() + it.freeMemory() }
}
