// Stand-in for the Zego Docs SDK's dynamic PPT view (a web renderer, not served): it renders
// nothing and keeps the loaded page URLs, the current page and step. Flips within the pages succeed
// and tell the step and scroll listeners; a click moves to the next step; a played animation is
// handed to the animation listener.
package im.zego.zegodocs.layout

import android.content.Context
import android.widget.FrameLayout
import im.zego.zegodocs.IZegoDocsViewAnimationListener
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import org.json.JSONException
import org.json.JSONObject

class DocsLayoutView(context: Context) : FrameLayout(context) {
    private var stepChangeListener: IZegoDocsViewCurrentStepChangeListener? = null
    private var animationListener: IZegoDocsViewAnimationListener? = null
    private val scrollListeners = LinkedHashSet<IZegoDocsViewScrollCompleteListener>()
    private var layoutSubFile: PageLayout? = null
    private var urls: Array<String> = emptyArray()
    private var videoPlayBack = false
    private var operationAuth = JSONObject()
    private var page = 1
    private var step = 1

    init {
        setOnClickListener {
            step++
            stepChangeListener?.onStepChangeForClick()
        }
    }

    fun setStepChangeListener(listener: IZegoDocsViewCurrentStepChangeListener?) {
        stepChangeListener = listener
    }

    fun setAnimationListener(listener: IZegoDocsViewAnimationListener?) {
        animationListener = listener
    }

    fun setLayoutSubFile(layout: PageLayout) {
        layoutSubFile = layout
    }

    fun loadUrls(urls: Array<String>, enableVideoPlayBack: Boolean, listener: IZegoDocsViewLoadListener?) {
        this.urls = urls
        videoPlayBack = enableVideoPlayBack
        page = 1
        step = 1
        listener?.onLoadFile(0)
    }

    fun playAnimation(animationInfo: String) {
        animationListener?.onPlayAnimation(animationInfo)
    }

    fun addScrollListener(listener: IZegoDocsViewScrollCompleteListener?) {
        listener?.let { scrollListeners.add(it) }
    }

    fun removeScrollListener(listener: IZegoDocsViewScrollCompleteListener?) {
        scrollListeners.remove(listener)
    }

    fun jumpToPage(page: Int) {
        flipToPageStep(page, 1, null)
    }

    fun getCurrentPage(): Int = page

    fun getCurrentStep(): Int = step

    /** A page outside the loaded URLs or a step below 1 fails and leaves page and step as they are. */
    fun flipToPageStep(page: Int, step: Int, listener: IZegoDocsViewScrollCompleteListener?) {
        if (page !in 1..urls.size || step < 1) {
            listener?.onScrollComplete(false)
            return
        }
        this.page = page
        this.step = step
        stepChangeListener?.onChanged()
        scrollListeners.forEach { it.onScrollComplete(true) }
        listener?.onScrollComplete(true)
    }

    @Throws(JSONException::class)
    fun setOperationAuth(auth: HashMap<String, Int>) {
        operationAuth = JSONObject(auth as Map<*, *>)
    }

    fun reset() {
        page = 1
        step = 1
    }

    /** Nothing is cached: the stand-in renders nothing. */
    fun clearCache(all: Boolean) {
    }
}
