/*
 * A document view with no content: it hands BaseDocsFile an empty file ID, type 0, an empty name
 * and no sub-files, and only answers requests. Scroll, flip and page requests report false to
 * their listener at once. reloadFile reports code 2000002. getView returns null and both readiness
 * checks return false, so callers that check readiness never treat it as loaded.
 */
package im.zego.zegodocs.ppt

import android.content.Context
import android.view.View
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.sdk.ZegoSize

class EmptyDocsView(context: Context) :
    BaseDocsFile(context, "", 0, "", emptyArray()) {

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun release() {
    }

    override fun clearCache() {
    }

    override fun scrollToPercent(
        verticalPercent: Float,
        scrollListener: IZegoDocsViewScrollCompleteListener?
    ) {
        // With no listener there is nothing to tell; otherwise the scroll is reported as not done.
        scrollListener ?: return
        scrollListener.onScrollComplete(false)
    }

    override fun flipToPage(targetPage: Int, targetStep: Int, flipListener: IZegoDocsViewScrollCompleteListener?) {
        flipListener ?: return
        flipListener.onScrollComplete(false)
    }

    override fun scrollToPage(
        targetPage: Int,
        flipListener: IZegoDocsViewScrollCompleteListener?
    ) {
        flipListener ?: return
        flipListener.onScrollComplete(false)
    }

    override fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener) {
    }

    override fun reloadFile(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        loadListener ?: return
        // No layout is built; a given listener always receives 2000002.
        loadListener.onLoadFile(2000002)
    }

    override fun loadFile(
        outerSize: ZegoSize,
        authToken: String,
        maxBufferSize: Long,
        loadListener: IZegoDocsViewLoadListener?
    ) {

    }

    override fun getView(): View? {
        return null
    }

    override fun getCurrentPage(): Int {
        // Page 1 is reported even though there are no pages.
        return 1
    }

    override fun getTopPage(): Int {
        return 1
    }

    override fun getScrollPercent(): Float {
        return 0f
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun isLayoutReady(): Boolean {
        return false
    }
}
