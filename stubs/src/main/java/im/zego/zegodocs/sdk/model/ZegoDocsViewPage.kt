// Stand-in for the Zego Docs SDK's page info (a document renderer, not served): a page's rect in
// the laid-out document.
package im.zego.zegodocs.sdk.model

import android.graphics.RectF

class ZegoDocsViewPage {
    private var rect = RectF()

    fun setRect(rect: RectF) {
        this.rect = rect
    }

    fun getRect(): RectF = rect
}
