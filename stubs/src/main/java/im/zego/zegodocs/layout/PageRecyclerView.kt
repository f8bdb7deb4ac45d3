// Stand-in for the Zego Docs SDK's page list view (a document renderer, not served): a
// RecyclerView that tracks its scroll offsets and scrolls to an offset within the content.
package im.zego.zegodocs.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener

class PageRecyclerView(context: Context) : RecyclerView(context) {
    interface ScrollCallback {
        fun onScroll(isScrollFinish: Boolean)
    }

    var mHorizontalScrollOffset = 0f
    var mVerticalScrollOffset = 0f
    var docScrollDefaultCallback: ScrollCallback? = null
    var layoutSubFile: PageLayout? = null

    fun initView() {
        itemAnimator = null
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mHorizontalScrollOffset += dx
                mVerticalScrollOffset += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                docScrollDefaultCallback?.onScroll(newState == SCROLL_STATE_IDLE)
            }
        })
    }

    /** Scrolls so that the offset, held within the content, is at the top; smooth or not, it jumps. */
    fun scrollToOffset(offset: Float, smooth: Boolean, listener: IZegoDocsViewScrollCompleteListener?) {
        val layout = layoutSubFile
        val manager = layoutManager as? LinearLayoutManager
        if (layout == null || manager == null || !layout.isReady()) {
            listener?.onScrollComplete(false)
            return
        }
        val maxOffset = maxOf(layout.getContentSize().height - layout.getShowSize().height, 0)
        val target = offset.coerceIn(0f, maxOffset.toFloat())
        val page = layout.getPageByOffset(target.toInt())
        manager.scrollToPositionWithOffset(page - 1, (layout.getPageTop(page) - target).toInt())
        mVerticalScrollOffset = target
        docScrollDefaultCallback?.onScroll(true)
        listener?.onScrollComplete(true)
    }

    fun isPageValid(page: Int): Boolean = page in 1..(layoutSubFile?.getPageList()?.size ?: 0)

    fun getPageOffset(page: Int): Float = layoutSubFile?.getPageTop(page) ?: 0f

    fun isReady(): Boolean = adapter != null && layoutSubFile?.isReady() == true
}
