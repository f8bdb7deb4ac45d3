// Stand-in for the Zego Docs SDK's memory limits (a document renderer, not served); there is no GL
// here, so the texture limit is the smallest that OpenGL ES 2 guarantees.
package im.zego.zegodocs.layout

object LayoutMemory {
    fun getGlMax(): Int = 2048

    /** Bytes of bitmaps the heap allows: a quarter of it. */
    fun getBitmapMax(): Long = Runtime.getRuntime().maxMemory() / 4
}
