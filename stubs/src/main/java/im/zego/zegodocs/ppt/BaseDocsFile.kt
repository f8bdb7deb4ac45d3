// Stand-in for the Zego Docs SDK's document file base (a document renderer, not served): holds the
// file's identity and sub files, and the page layout of the current sub file.
package im.zego.zegodocs.ppt

import android.content.Context
import android.util.Size
import android.view.MotionEvent
import android.view.View
import im.zego.zegodocs.IZegoDocsViewListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.layout.PageLayout
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

abstract class BaseDocsFile(
    private val context: Context,
    private val fileID: String,
    private val docType: Int,
    private val fileName: String?,
    private val docsSubFileArray: Array<ZegoDocsSubFile>
) {
    /** The bridge a page loader reports to in place of a context. */
    interface DocsViewCallback

    fun interface VisibleSizeChangedListener {
        fun onVisibleSizeChanged(from: Size, to: Size)
    }

    protected var currentSubFileIndex = 0
    private var pageLayout: PageLayout? = null
    private var visibleSizeChangedListener: VisibleSizeChangedListener? = null

    fun getContext(): Context = context

    fun getFileID(): String = fileID

    fun getFileName(): String? = fileName

    fun getDocType(): Int = docType

    fun getFileType(): Int = docType

    fun getDocsSubFileArray(): Array<ZegoDocsSubFile> = docsSubFileArray

    fun getSubFileIndex(): Int = currentSubFileIndex

    fun getPageLayout(): PageLayout? = pageLayout

    fun getSubFileLayout(): PageLayout? = pageLayout

    /** Lays the sub file out in the outer size; fails for a missing sub file or an empty size. */
    fun computePageLayout(subFileIndex: Int, outerSize: ZegoSize): Boolean {
        val subFile = docsSubFileArray.getOrNull(subFileIndex) ?: return false
        if (outerSize.width <= 0 || outerSize.height <= 0) {
            return false
        }
        pageLayout = PageLayout(subFile, outerSize)
        currentSubFileIndex = subFileIndex
        return true
    }

    fun prepareSubFileLayout(subFileIndex: Int, outerSize: ZegoSize): Boolean = computePageLayout(subFileIndex, outerSize)

    fun getContentSize(): ZegoSize = pageLayout?.getContentSize() ?: ZegoSize(0, 0)

    fun getPageByOffset(offset: Int): Int = pageLayout?.getPageByOffset(offset) ?: 1

    fun getPageRange(): Int = pageLayout?.getPageRange() ?: 0

    fun getVisibleSizeChangedListener(): VisibleSizeChangedListener? = visibleSizeChangedListener

    fun setVisibleSizeChangedListener(listener: VisibleSizeChangedListener?) {
        visibleSizeChangedListener = listener
    }

    abstract fun getView(): View?

    abstract fun clearCache()

    abstract fun scrollToPercent(percent: Float, scrollListener: IZegoDocsViewScrollCompleteListener?)

    abstract fun scrollToPage(page: Int, scrollListener: IZegoDocsViewScrollCompleteListener?)

    abstract fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener)

    abstract fun getCurrentPage(): Int

    // Each pair below is one call under two names: the default hands on to the other name.
    open fun flipToPage(page: Int, step: Int, scrollListener: IZegoDocsViewScrollCompleteListener?) {
        flipToPageStep(page, step, scrollListener)
    }

    open fun flipToPageStep(page: Int, step: Int, scrollListener: IZegoDocsViewScrollCompleteListener?) {
        scrollToPage(page, scrollListener)
    }

    open fun loadFile(outerSize: ZegoSize, authToken: String, maxBufferSize: Long, loadListener: IZegoDocsViewLoadListener?) {
        loadFileWithAuth(outerSize, authToken, maxBufferSize, loadListener)
    }

    open fun loadFileWithAuth(outerSize: ZegoSize, authToken: String, maxBufferSize: Long, loadListener: IZegoDocsViewLoadListener?) {
    }

    open fun loadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
    }

    open fun reloadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        loadFile(outerSize, loadListener)
    }

    open fun loadSubFile(sheetIndex: Int, outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
    }

    open fun canScrollVertically(): Boolean = false

    open fun release() {
    }

    open fun reset() {
    }

    open fun getTopPage(): Int = getCurrentPage()

    open fun getScrollPercent(): Float = getScrollProgress()

    open fun getScrollProgress(): Float = 0f

    open fun getPageCount(): Int = pageLayout?.getPageList()?.size ?: 0

    open fun getTotalPages(): Int = getPageCount()

    open fun getCurrentPageInfo(): ZegoDocsViewPage? = null

    open fun isReady(): Boolean = false

    open fun isLayoutReady(): Boolean = false

    open fun isZoomable(): Boolean = true

    open fun isPrintable(): Boolean = false

    open fun isRotatable(): Boolean = false

    open fun onTouchEvent(ev: MotionEvent) {
    }

    open fun setScale(scale: Float) {
    }

    open fun setViewListener(listener: IZegoDocsViewListener?) {
    }

    open fun setScrollEnabled(enable: Boolean) {
    }
}
