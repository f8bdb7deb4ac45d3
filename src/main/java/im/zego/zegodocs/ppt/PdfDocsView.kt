/*
 * Shows a document's pages in a PageRecyclerView whose page bitmaps come from a PageBitmapLoader.
 * loadFile must run first: it creates the loader and the recycler view and lays out sub-file 0
 * through switchSubFile. loadSubFile, reloadFile, setScale and the scroll methods then work on
 * those objects, and they do nothing or report failure while the objects are null. Each
 * switchSubFile call rebuilds the view size, layout manager and adapter from the base class's
 * sub-file layout, and the adapter pulls bitmaps from the loader. Position is kept both as a pixel
 * offset in the recycler view and as a fraction of content height in scrollPercent, which
 * reloadFile uses to restore it.
 */
package im.zego.zegodocs.ppt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import im.zego.zegodocs.IZegoDocsViewListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.layout.LayoutMemory
import im.zego.zegodocs.layout.PageAdapter
import im.zego.zegodocs.layout.PageBitmapLoader
import im.zego.zegodocs.layout.PageRecyclerView
import im.zego.zegodocs.layout.VPLayoutManager
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.log.DocsLog
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage
import im.zego.zegodocs.utils.MemoryMonitor

class PdfDocsView(
    context: Context,
    fileID: String,
    docType: Int,
    fileName: String?,
    docsSubFileArray: Array<ZegoDocsSubFile>
) : BaseDocsFile(context, fileID, docType, fileName, docsSubFileArray) {

    // 布局
    private var recyclerView: PageRecyclerView? = null

    // 资源加载
    private var pageLoader: PageBitmapLoader? = null

    // 资源加载<->GSL
    private var callback: BaseDocsFile.DocsViewCallback? = null

    // 布局<->SDK
    private var viewListener: IZegoDocsViewListener? = null

    // 最近一次刷新时间
    private var lastRefreshTime = 0L

    // 是否允许滚动
    private var scrollEnabled = true

    // 最后一次滚动百分比
    private var scrollPercent: Float = 0f

    private val fileType = "PDFFile"

    // PDF视图是否有效
    private var valid = true

    /**
     * True only after loadFile has created the view and switchSubFile has attached a layout
     * manager.
     */
    override fun canScrollVertically(): Boolean {
        return recyclerView?.layoutManager?.canScrollVertically() ?: false
    }

    private fun getHorizontalScrollOffset(): Float {
        return recyclerView?.mHorizontalScrollOffset ?: 0f
    }

    private fun getVerticalScrollOffset(): Float {
        return recyclerView?.mVerticalScrollOffset ?: 0f
    }

    /**
     * loadSubFile ignores requests unless the base class reports type 4.
     */
    private fun isFileLoaded() = getFileType() == 4

    /**
     * The loader's cache, listener and callback are cleared before it is released and dropped;
     * recyclerView is kept, so getView still returns it while setScale and clearCache no longer
     * reach a loader.
     */
    override fun release() {
        pageLoader?.clearCache()
        pageLoader?.setLoadListener(null)
        pageLoader?.setCallback(null)
        pageLoader?.release()
        pageLoader = null
        callback = null
    }

    /**
     * 是否有效
     *
     * @return true:有效 false:无效
     */

    fun isValid(): Boolean {
        return this.valid
    }

    // 清除缓存
    override fun clearCache() {
        pageLoader?.clearCache()
    }

    /**
     * 到指定百分比处滚动
     *
     * @param verticalPercent 百分比
     * @param scrollListener  滚动完成回调
     */
    override fun scrollToPercent(
        verticalPercent: Float,
        scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        // The pixel target is the fraction times content height, e.g. 0.25 of a 4000-high document
        // gives 1000; the fraction is kept for reloadFile.
        val scrollY = getContentSize().height * verticalPercent
        scrollPercent = verticalPercent
        recyclerView?.scrollToOffset(scrollY, false, scrollListener)
    }

    /**
     * 到指定页处滚动
     *
     * @param targetPage   页号
     * @param targetStep   页面步数
     * @param flipListener 滚动完成回调
     */
    override fun flipToPage(targetPage: Int, targetStep: Int, flipListener: IZegoDocsViewScrollCompleteListener?) {
        scrollToPage(targetPage, flipListener)
    }

    /**
     * 到指定页处滚动
     *
     * @param targetPage   页号
     * @param flipListener 滚动完成回调
     */
    override fun scrollToPage(
        targetPage: Int,
        flipListener: IZegoDocsViewScrollCompleteListener?
    ) {
        // With no recycler view the listener is never called; with no layout or an invalid page it
        // gets false.
        val recyclerView = recyclerView ?: return
        if (getSubFileLayout() != null && recyclerView.isPageValid(targetPage)) {
            val scrollY = recyclerView.getPageOffset(targetPage)
            // Guards against a zero content height; e.g. a page offset of 1500 in 6000-high
            // content stores 0.25.
            scrollPercent = if (getContentSize().height != 0) (scrollY / getContentSize().height) else 0f
            recyclerView.scrollToOffset(scrollY, false, flipListener)
        } else {
            flipListener?.onScrollComplete(false)
        }
    }

    /**
     * 加载子文件
     *
     * @param sheetIndex   子文档索引
     * @param outerSize    可见区域的 updateSize
     * @param loadListener 子文档加载的监听
     */
    override fun loadSubFile(
        sheetIndex: Int,
        outerSize: ZegoSize,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        if (isFileLoaded()) {
            switchSubFile(sheetIndex, outerSize, loadListener)
        }
    }

    /**
     * Rebuilds everything for one sub-file: the base class prepares its layout, the view is sized
     * to the layout's show size, then a new layout manager and adapter are installed and handed to
     * the loader. The listener gets 0 on success, 2030004 (logged as an invalid size) when the
     * show width is 0, and 2000001 when preparation fails. After a success the visible-size
     * listener learns the old and new show sizes.
     */
    private fun switchSubFile(
        subFileIndex: Int,
        size: ZegoSize,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        DocsLog.info("KEY_DOCSVIEW","switchSubFile()",60,getFileName(),"subFileIndex = $subFileIndex, outerSize = $size, mRecyclerView = $recyclerView, loadListener = $loadListener")
        // 切换前的显示尺寸
        val oldShowSize = getSubFileLayout()?.getShowSize()
        // 布局
        if (prepareSubFileLayout(subFileIndex, size)) {
            val showSize = getSubFileLayout()!!.getShowSize()
            if (showSize.width == 0) {
                DocsLog.error("KEY_ERROR","switchSubFile()",76,getFileID(),"subFileLayout.getShowSize().width is 0, ZegoDocsViewErrorSizeInvalid")
                loadListener?.onLoadFile(2030004)
                return
            }

            // Before loadFile there is no view, and the method returns without telling the
            // listener.
            val recyclerView = recyclerView ?: return
            // The view takes the exact show size, centred in its parent frame.
            val params = FrameLayout.LayoutParams(showSize.width, showSize.height)
            params.gravity = Gravity.CENTER
            recyclerView.layoutParams = params

            recyclerView.layoutSubFile = getSubFileLayout()
            // 线性布局
            val layoutManager = VPLayoutManager(
                recyclerView.context,
                showSize.width, getSubFileLayout()!!.getPageList(), getSubFileLayout()!!.getLayoutOrientation()
            )
            layoutManager.setScrollEnabled(scrollEnabled)
            layoutManager.setRecycleChildrenOnDetach(true)
            recyclerView.layoutManager = layoutManager
            // The new layout starts at the top, which is why reloadFile samples the percent before
            // calling here.
            recyclerView.mVerticalScrollOffset = 0f
            // 标记是否是垂直视图
            val verticalView = layoutManager.orientation == RecyclerView.VERTICAL && (getFileType() == 2 || getFileType() == 4 || getFileType() == 8 || getFileType() == 32)
            val adapter = PageAdapter(getSubFileLayout()!!.getPageList(), isValid() && verticalView)
            val layoutRecord = getSubFileLayout()!!.getLayoutRecord()
            // 内容
            pageLoader?.let {
                // 1.更新layoutRecord
                it.updateLayoutRecord(layoutRecord, getFileType())
                // 2.更新pageList
                it.setAdapter(adapter)
            }
            // 3.更新adapter
            recyclerView.adapter = adapter
            // pageLoader is read at call time, so after release() the adapter gets null bitmaps.
            adapter.setBitmapProvider(object : PageAdapter.BitmapProvider {
                override fun getBitmap(position: Int, vPageNumber: Int, rate: Float): Bitmap? {
                    return pageLoader?.getBitmap(position, vPageNumber, rate)
                }

                override fun onRelease() {
                }
            })
            loadListener?.onLoadFile(0)
            // When there was no previous layout, the change is reported as coming from 0×0.
            val fromDocsViewSize = Size(oldShowSize?.width ?: 0,
                    oldShowSize?.height ?: 0
            )
            val toDocsViewSize = Size(showSize.width, showSize.height)
            getVisibleSizeChangedListener()?.onVisibleSizeChanged(fromDocsViewSize, toDocsViewSize)
            DocsLog.info(
                "KEY_MEMORY",
                "CommonLayoutLine()",
                150,
                "",
                "glMax:${LayoutMemory.getGlMax()},bitmapMax:${LayoutMemory.getBitmapMax()}"
            )
        } else {
            DocsLog.error("KEY_ERROR","switchSubFile()",68,getFileName(),"pageInfo.isNullOrEmpty() ")
            loadListener?.onLoadFile(2000001)
        }
    }

    /**
     * A touch clears the stored target, so after a drag reloadFile falls back to the live offset
     * instead of the last programmatic scroll.
     */
    override fun onTouchEvent(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scrollPercent = 0f
            }
        }
    }

    /**
     * 设置缩放
     *
     * @param scale 缩放比例
     */
    override fun setScale(scale: Float) {
        // The loader takes the new scale, then the visible pages are redrawn, at most once per
        // second.
        pageLoader?.setScale(scale)
        refreshVisibleItems()
    }

    /**
     * 设置文档视图监听
     *
     * @param listener
     */
    override fun setViewListener(listener: IZegoDocsViewListener?) {
        this.viewListener = listener
    }

    override fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener) {
    }

    /**
     * Only used if set before loadFile, which reads it once when it creates the loader.
     */
    fun setCallback(callback: BaseDocsFile.DocsViewCallback) {
        this.callback = callback
    }

    /**
     * 配置滑动事件回调
     *
     * @param callback
     */
    fun setScrollDefaultCallback(callback: PageRecyclerView.ScrollCallback?) {
        // Replaces the default callback that loadFile installs to forward scrolls to viewListener;
        // before loadFile there is no view and this has no effect.
        DocsLog.info("KEY_DOCSVIEW","setScrollDefaultCallback()",131,getFileName(),"callback = $callback")
        recyclerView?.docScrollDefaultCallback = callback
    }

    /**
     * 重新加载文件
     *
     * @param outerSize    可见区域的 updateSize
     * @param loadListener 加载监听
     */
    override fun reloadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        DocsLog.info("KEY_DOCSVIEW","reloadFile",230,getFileName(),"outerSize = $outerSize, loadListener = $loadListener, mRecyclerView = $recyclerView")
        // Sampled before posting. The posted block samples again (oldValue2) before switchSubFile
        // resets the offset to 0. Priority is: a non-zero scrollPercent, then a non-zero
        // oldValue2, then oldValue. A result of 0 keeps the view at the top.
        val oldValue = getScrollPercent()
        // Runs on the view's message queue; with no recycler view nothing runs and the listener is
        // never called.
        recyclerView?.post {
            val oldValue2 = getScrollPercent()
            switchSubFile(currentSubFileIndex, outerSize, loadListener)
            // E.g. after a drag scrollPercent is 0; if oldValue2 is 0.4, the view returns to 0.4
            // of the new height.
            val value = if (scrollPercent == 0f) {
                if (oldValue2 == 0f) {
                    oldValue
                } else {
                    oldValue2
                }
            } else {
                scrollPercent
            }
            DocsLog.info(
                "KEY_DOCSVIEW",
                "reloadFile postDelay",
                261,
                getFileName(),
                "oldPercent:$oldValue,scrollTargetPercent:$scrollPercent,oldPercent2：$oldValue2,"
            )
            if (value == 0f) {
                return@post
            }
            // Scaling by the new content height keeps the relative position when the size changes,
            // e.g. 0.5 of 3000 gives 1500.
            recyclerView?.scrollToOffset(value * getContentSize().height, false, null)
        }
    }

    /**
     * 文件加载
     *
     * @param outerSize     可见区域的 updateSize
     * @param authToken     鉴权 token
     * @param maxBufferSize 最大缓存大小
     * @param loadListener  子文档加载的监听
     */
    override fun loadFile(
        outerSize: ZegoSize,
        authToken: String,
        maxBufferSize: Long,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        pageLoader = PageBitmapLoader(getFileID(), authToken, maxBufferSize)
        // 1.缓存
        callback?.let {
            pageLoader?.setCallback(it)
        } ?: kotlin.run {
            pageLoader?.setContext(getContext().applicationContext)
        }

        // 加载失败重试与内存不足回调
        pageLoader!!.setLoadListener(object : PageBitmapLoader.LoadListener {
            // Retries are posted to the view's thread and throttled by retryFailedPosition.
            override fun onLoadFailed(position: Int) {
                recyclerView?.post {
                    retryFailedPosition(position)
                }
            }
            override fun onAvoidOOM() {
                DocsLog.info("KEY_MEMORY","onAvoidOOM()",147,"","getFreeMemory: ${MemoryMonitor.getFreeMemory()}")
                // When memory runs low, the loader's whole cache is cleared.
                pageLoader!!.clearCache()
            }
        })

        // 2.布局
        recyclerView = PageRecyclerView(getContext())
        recyclerView?.initView()
        // viewListener is read on every scroll, so setViewListener may be called before or after
        // this.
        recyclerView?.docScrollDefaultCallback = object : PageRecyclerView.ScrollCallback {
            override fun onScroll(isScrollFinish: Boolean) {
                viewListener?.onScroll(isScrollFinish)
            }
        }

        // Loading always starts with sub-file 0.
        switchSubFile(0, outerSize, loadListener)
    }

    /**
     * The flag is stored so that layout managers built later by switchSubFile start with it.
     */
    override fun setScrollEnabled(enable: Boolean) {
        scrollEnabled = enable
        // The cast holds because switchSubFile only ever sets a VPLayoutManager.
        recyclerView?.layoutManager?.let {
            (it as VPLayoutManager).setScrollEnabled(scrollEnabled)
        }
    }

    fun setAdapterValid(valid: Boolean) {
        // Before any adapter exists this does nothing; otherwise it sets the flag and rebinds
        // every item.
        val adapter = recyclerView?.adapter as? PageAdapter ?: return
        adapter.setValid(valid)
        adapter.notifyDataSetChanged()

    }

    /**
     * Affects only adapters built by later switchSubFile calls; setAdapterValid changes the
     * current one.
     */
    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    override fun getView(): View? {
        return recyclerView
    }

    // 获取当前页码
    override fun getCurrentPage(): Int {
        // The page under the middle of the visible area, e.g. offset 1000 with visible height 800
        // looks up 1400; a sub-file layout must exist here.
        return getPageByOffset((getVerticalScrollOffset() + getSubFileLayout()!!.getVisibleSize().height / 2f).toInt())
    }

    // 获取最上方的页码
    override fun getTopPage(): Int {
        // The page at the top edge of the current scroll offset.
        return getPageByOffset(getVerticalScrollOffset().toInt())
    }

    /**
     * 获取当前页信息
     *
     * @return ZegoDocsViewPage
     */
    override fun getCurrentPageInfo(): ZegoDocsViewPage {
        // The rectangle spans the full visible width, from the page's top to top plus page height.
        val page = getCurrentPage()
        val pageInfo = ZegoDocsViewPage()
        val top: Float = getSubFileLayout()!!.getPageTop(page)
        pageInfo.setRect(
            RectF(
                0f,
                top, getSubFileLayout()!!.getVisibleSize().width + 0f, getSubFileLayout()!!.getPageHeight(page) + top
            )
        )
        return pageInfo
    }

    // 位置加载失败
    private fun retryFailedPosition(position: Int) {
        DocsLog.info("KEY_DOCSVIEW","retryFailedPosition()",206,getFileName(),"position = $position")
        // retryFailedPosition and refreshVisibleItems share lastRefreshTime, so together they
        // notify at most once per second; a call 300 ms after the last refresh is tried again in
        // 1000 ms.
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastRefreshTime > 1000) {
            // Notifies with payload 1 and records the time for the throttle.
            recyclerView?.adapter?.notifyItemChanged(position, 1)
            lastRefreshTime = currentTime
        } else {
            recyclerView?.postDelayed({
                retryFailedPosition(position)
            }, 1000)
        }
    }

    // 刷新可见区域
    private fun refreshVisibleItems() {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastRefreshTime > 1000) {
            recyclerView?.let {
                // Every page from the first to the last visible position gets the same payload-1
                // notification.
                val start = (it.layoutManager as VPLayoutManager).findFirstVisibleItemPosition()
                val end = (it.layoutManager as VPLayoutManager).findLastVisibleItemPosition()
                for (i in start..end) {
                    it.adapter?.notifyItemChanged(i, 1)
                }
            }
            lastRefreshTime = currentTime
        } else {
            recyclerView?.postDelayed({
                refreshVisibleItems()
            }, 1000)
        }
    }

    // 当前scroll 百分比
    override fun getScrollPercent(): Float {
        // Offset divided by content height, e.g. 1000 / 4000 gives 0.25; a zero height gives 0.
        val height = getContentSize().height
        if (height == 0) {
            return 0f
        } else {
            return getVerticalScrollOffset() / height
        }
    }

    /**
     * False until loadFile has created the view.
     */
    override fun isReady(): Boolean {
        return recyclerView?.isReady() ?: false
    }

    /**
     * Depends on the base class's current sub-file layout; false when there is none.
     */
    override fun isLayoutReady(): Boolean {
        return getSubFileLayout()?.isReady() ?: false
    }
}
