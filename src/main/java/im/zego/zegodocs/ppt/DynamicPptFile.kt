/*
 * Shows an animated slide document by wrapping one DocsLayoutView. loadFileWithAuth computes the
 * page layout and builds a new layout view. It routes that view's step-change and animation events
 * to the listeners held here, loads the sub-file's URLs, reports the visible-size change and only
 * then stores the view. loadFile only recomputes the layout and pushes it to the stored view, so
 * it depends on an earlier successful loadFileWithAuth. Navigation, animation, scroll-listener,
 * auth, reset and cache calls forward to the stored view, and without one they do nothing or
 * return defaults.
 */
package im.zego.zegodocs.ppt

import android.content.Context
import android.util.Size
import android.view.View
import im.zego.zegodocs.IZegoDocsViewAnimationListener
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.layout.DocsLayoutView
import im.zego.zegodocs.layout.PageLayout
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.log.DocsLog
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import org.json.JSONException
import kotlin.math.round

/**
 * 动画PPTFile
 */
class DynamicPptFile(
    context: Context,
    fileID: String,
    docType: Int,
    fileName: String?,
    docsSubFileArray: Array<ZegoDocsSubFile>
) : BaseDocsFile(context, fileID, docType, fileName, docsSubFileArray) {

    private val tag = "DynamicPPTFile"
    /**
     * Stays null until loadFileWithAuth gets past both its layout check and its URL check; every
     * forwarding method tests it first.
     */
    private var layoutView: DocsLayoutView? = null

    /**
     * The wrappers made in loadFileWithAuth read these fields on each event, so a listener set
     * after loading still receives events.
     */
    private var stepChangeListener: IZegoDocsViewCurrentStepChangeListener? = null
    private var animationListener: IZegoDocsViewAnimationListener? = null


    override fun loadFileWithAuth(
        outerSize: ZegoSize,
        authToken: String,
        maxBufferSize: Long,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        // Taken before computePageLayout changes the layout, to serve as the old size in the size
        // callback; on a first load it is null and becomes 0x0.
        val curSize: ZegoSize? = getPageLayout()?.getVisibleSize()
        if (!computePageLayout(
                0, outerSize
            )
        ) {
            // On a failed layout it reports the error code 2000001, and no view is built or
            // replaced.
            DocsLog.reportError(
                "KEY_ERROR",
                "loadFilesInner()",
                32,
                getFileID(),
                "pageInfo.isNullOrEmpty() "
            )
            loadListener?.onLoadFile(
                2000001
            )
            return
        }
        // Relies on computePageLayout having set a page layout whenever it returns true.
        val pageInfo: PageLayout = getPageLayout()!!
        val newPageSize: ZegoSize = pageInfo.getVisibleSize()
        val newLayout = DocsLayoutView(getContext())

        newLayout.setStepChangeListener(object : IZegoDocsViewCurrentStepChangeListener {
            override fun onChanged() {
                stepChangeListener?.onChanged()
            }

            override fun onStepChangeForClick() {
                stepChangeListener?.onStepChangeForClick()
            }

        })
        newLayout.setAnimationListener(IZegoDocsViewAnimationListener { animationInfo ->
            animationListener?.onPlayAnimation(
                animationInfo
            )
        })

        val curPageInfo: PageLayout = getPageLayout()!!
        newLayout.setLayoutSubFile(curPageInfo)

        // The URLs come from the sub-file at the current sub-file index.
        val urls = getDocsSubFileArray()[getSubFileIndex()].getUrls()
        DocsLog.report(
            "KEY_DOCSVIEW",
            "loadFilesInner()",
            70,
            getFileID(),
            "urls=$urls"
        )

        // Null or empty URLs give error 2010001; the previous layoutView is kept and no size
        // change is reported.
        if (urls.isNullOrEmpty()) {
            loadListener?.onLoadFile(
                2010001
            )
            return
        }

        // Video playback is enabled only when the document type is 512.
        val enableVideoPlayBack: Boolean = getDocType() == 512

        // 加载 urls（以 ';' 分隔）
        val imageUrls =
            urls.split(';').toTypedArray()
        // For example "a;b" gives two URLs, while "a;" gives "a" and an empty last entry, because
        // split keeps empty parts.
        newLayout.loadUrls(imageUrls, enableVideoPlayBack, loadListener)

        // 更新尺寸
        getVisibleSizeChangedListener()?.onVisibleSizeChanged(
            Size(curSize?.width ?: 0, curSize?.height ?: 0),
            Size(newPageSize.width, newPageSize.height)
        )
        // The new view is stored only after loading starts, so calls made during the earlier steps
        // still see the old view.
        layoutView = newLayout
    }

    override fun loadFile(
        outerSize: ZegoSize,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        val curSize: ZegoSize? = getPageLayout()?.getVisibleSize()
        if (!computePageLayout(
                0, outerSize
            )
        ) {
            DocsLog.reportError(
                "KEY_ERROR",
                "loadFilesInner()",
                82,
                getFileID(),
                "pageInfo.isNullOrEmpty() "
            )
            loadListener?.onLoadFile(
                2000001
            )
            return
        }
        // Read after the recompute and used as the new size in the size callback.
        val nowSize: ZegoSize? = getPageLayout()?.getVisibleSize()
        val layout = layoutView
        // Without a view from loadFileWithAuth there is nothing to relayout, so it reports
        // 2000001.
        if (layout == null) {
            DocsLog.report(
                "KEY_ERROR",
                "reloadFile()",
                110,
                "",
                "mWebView is null"
            )
            loadListener?.onLoadFile(
                2000001
            )
            return
        }
        layout.setLayoutSubFile(getPageLayout()!!)

        // Reports success at once; the URLs are not loaded again, and only the layout is applied
        // to the existing view.
        loadListener?.onLoadFile(0)

        getVisibleSizeChangedListener()?.onVisibleSizeChanged(
            Size(curSize?.width ?: 0, curSize?.height ?: 0),
            Size(nowSize?.width ?: 0, nowSize?.height ?: 0)
        )
    }

    fun playAnimation(animationInfo: String?) {
        if (animationInfo.isNullOrEmpty()) {
            DocsLog.print(
                tag,
                "playAnimation() call failed, invalid parameter: animationInfo"
            )
            return
        }
        val layout = layoutView ?: return
        layout.playAnimation(animationInfo)
    }

    /**
     * Left empty; scroll listeners are attached through addScrollListener instead.
     */
    override fun setScrollCompleteListener(scrollListener: IZegoDocsViewScrollCompleteListener) {
    }

    fun addScrollListener(scrollListener: IZegoDocsViewScrollCompleteListener?) {
        val layout = layoutView ?: return
        layout.addScrollListener(scrollListener)
    }

    fun removeScrollListener(scrollListener: IZegoDocsViewScrollCompleteListener?) {
        val layout = layoutView ?: return
        layout.removeScrollListener(scrollListener)
    }

    fun setAnimationListener(animationListener: IZegoDocsViewAnimationListener?) {
        this.animationListener = animationListener
    }

    fun setStepChangeListener(listener: IZegoDocsViewCurrentStepChangeListener?) {
        stepChangeListener = listener
    }

    fun jumpToPage(page: Int) {
        val layout = layoutView ?: return
        layout.jumpToPage(page)
    }

    override fun scrollToPage(
        toPage: Int,
        scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        val layout = layoutView ?: return
        // A different page flips to step 1 of that page. The same page does not move and completes
        // with false at once.
        val needToScroll = toPage - layout.getCurrentPage()
        if (needToScroll != 0) {
            layout.flipToPageStep(toPage, 1, scrollListener)
        } else {
            scrollListener?.onScrollComplete(false)
        }
    }

    override fun scrollToPercent(
        percent: Float,
        scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        val pageInfo: PageLayout = getPageLayout() ?: return
        // Maps a fraction to a 1-based page. For example 0.5 with a page range of 4 gives
        // round(2.0) + 1 = page 3, and 0 gives page 1.
        val toPage: Int =
            round((percent * pageInfo.getPageRange()).toDouble())
                .toFloat()
                .toInt() + 1
        scrollToPage(toPage, scrollListener)
    }

    override fun flipToPageStep(
        pageNumber: Int,
        stepNumber: Int,
        scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        val layout = layoutView ?: return
        layout.flipToPageStep(pageNumber, stepNumber, scrollListener)
    }

    override fun getCurrentPage(): Int {
        // Without a view it returns page 1.
        val layout = layoutView ?: return 1
        return layout.getCurrentPage()
    }

    override fun getTotalPages(): Int {
        // Without a view it returns 0. Otherwise it calls the base-class getPageCount, not the
        // override below.
        layoutView ?: return 0
        // One page per URL of the loaded layout; getPageCount here is the current page.
        return super.getPageCount()
    }

    override fun isZoomable() = false

    override fun getScrollProgress(): Float {
        // Guards the division below against a zero range.
        if (getPageRange() == 0) {
            return 0f
        }
        // Uses the overridden getPageCount, which is the current page. For example current page 3
        // with range 4 gives 2 / 4 = 0.5.
        return (getPageCount() - 1).toFloat() / (getPageRange()).toFloat()
    }

    override fun getPageCount(): Int {
        // Returns the current page of the view, not a count, and 1 without a view.
        val layout = layoutView ?: return 1
        return layout.getCurrentPage()
    }

    override fun isPrintable() = false

    override fun isRotatable() = false

    /**
     * Declared to throw JSONException, so callers from Java must handle it.
     */
    @Throws(JSONException::class)
    fun setAuthInfo(authInfo: HashMap<String, Int>) {
        val layout = layoutView ?: return
        layout.setOperationAuth(authInfo)
    }

    override fun reset() {
        val layout = layoutView ?: return
        layout.reset()
    }

    override fun clearCache() {
        val layout = layoutView ?: return
        layout.clearCache(true)
    }

    /**
     * Null until a successful loadFileWithAuth.
     */
    override fun getView(): View? = layoutView
}
