// Stand-in for the Zego Docs SDK's page bitmap loader (a document renderer, not served): it fetches
// and draws nothing, and gives each page a blank white bitmap of its size, cached until the cache
// would pass the buffer size, when the listener is told to avoid running out of memory.
package im.zego.zegodocs.layout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import im.zego.zegodocs.ppt.BaseDocsFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

class PageBitmapLoader(fileId: String, authToken: String, private val maxBufferSize: Long) {
    interface LoadListener {
        fun onLoadFailed(position: Int)

        fun onAvoidOOM()
    }

    private var loadListener: LoadListener? = null
    private var callback: BaseDocsFile.DocsViewCallback? = null
    private var context: Context? = null
    private var adapter: PageAdapter? = null
    private var pages: List<ZegoDocsViewPage> = emptyList()
    private var scale = 1f
    private val cache = HashMap<Int, Bitmap>()

    fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

    fun setCallback(callback: BaseDocsFile.DocsViewCallback?) {
        this.callback = callback
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun setAdapter(adapter: PageAdapter) {
        this.adapter = adapter
    }

    fun updateLayoutRecord(record: List<ZegoDocsViewPage>, fileType: Int) {
        pages = record
        clearCache()
    }

    fun setScale(scale: Float) {
        this.scale = scale
        clearCache()
    }

    /** A page that is not in the layout fails to load. */
    fun getBitmap(position: Int, vPageNumber: Int, rate: Float): Bitmap? {
        cache[position]?.let { return it }
        val rect = pages.getOrNull(position)?.getRect()
        val width = ((rect?.width() ?: 0f) * rate * scale).toInt()
        val height = ((rect?.height() ?: 0f) * rate * scale).toInt()
        if (width <= 0 || height <= 0) {
            loadListener?.onLoadFailed(position)
            return null
        }
        if (cache.values.sumOf { it.byteCount.toLong() } + width.toLong() * height * 4 > maxBufferSize) {
            loadListener?.onAvoidOOM()
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        cache[position] = bitmap
        return bitmap
    }

    fun clearCache() {
        cache.clear()
    }

    fun release() {
        clearCache()
        adapter = null
        context = null
    }
}
