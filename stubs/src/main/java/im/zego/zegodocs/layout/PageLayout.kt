// Stand-in for the Zego Docs SDK's page layout (a document renderer, not served): the sub file's
// pages, one per URL, scaled to the outer width and stacked from top to bottom. Pages are numbered
// from 1; the shown size is the outer width (0 with no pages) by at most the outer height.
package im.zego.zegodocs.layout

import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

class PageLayout(subFile: ZegoDocsSubFile, outerSize: ZegoSize) {
    private val pageHeight: Int
    private val pageList: List<ZegoDocsViewPage>
    private val contentSize: ZegoSize
    private val showSize: ZegoSize

    init {
        val urls = subFile.getUrls().orEmpty().split(';').filter { it.isNotBlank() }
        val page = subFile.getPageSize()
        pageHeight = if (page.width > 0) (outerSize.width.toLong() * page.height / page.width).toInt() else 0
        pageList = urls.indices.map { i ->
            ZegoDocsViewPage().apply {
                setRect(RectF(0f, (i * pageHeight).toFloat(), outerSize.width.toFloat(), ((i + 1) * pageHeight).toFloat()))
            }
        }
        contentSize = ZegoSize(outerSize.width, pageHeight * pageList.size)
        showSize = ZegoSize(if (pageList.isEmpty()) 0 else outerSize.width, minOf(outerSize.height, contentSize.height))
    }

    fun getVisibleSize(): ZegoSize = showSize

    fun getShowSize(): ZegoSize = showSize

    fun getContentSize(): ZegoSize = contentSize

    /** Page steps from the first page to the last. */
    fun getPageRange(): Int = maxOf(pageList.size - 1, 0)

    fun getPageList(): List<ZegoDocsViewPage> = pageList

    fun getLayoutOrientation(): Int = RecyclerView.VERTICAL

    /** What the bitmap loader draws from: each page's rect. */
    fun getLayoutRecord(): List<ZegoDocsViewPage> = pageList

    fun getPageTop(page: Int): Float = pageList[page - 1].getRect().top

    fun getPageHeight(page: Int): Float = pageList[page - 1].getRect().height()

    /** The page holding a vertical offset, within the first and the last page. */
    fun getPageByOffset(offset: Int): Int =
        if (pageHeight == 0) 1 else (offset / pageHeight + 1).coerceIn(1, maxOf(pageList.size, 1))

    fun isReady(): Boolean = pageList.isNotEmpty()
}
