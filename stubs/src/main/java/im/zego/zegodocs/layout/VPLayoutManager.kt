// Stand-in for the Zego Docs SDK's page layout manager (a document renderer, not served): a
// LinearLayoutManager whose scrolling can be turned off.
package im.zego.zegodocs.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

class VPLayoutManager(context: Context, width: Int, pageList: List<ZegoDocsViewPage>, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {
    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
