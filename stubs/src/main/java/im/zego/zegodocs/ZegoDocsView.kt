// Stand-in for the Zego Docs SDK's host view (a document renderer, not served): a plain FrameLayout
// that layouts can inflate; the classroom layout binds it and nothing calls it.
package im.zego.zegodocs

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ZegoDocsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
