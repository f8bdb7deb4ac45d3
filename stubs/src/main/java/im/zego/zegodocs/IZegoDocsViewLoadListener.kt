// Stand-in for the Zego Docs SDK's listener (a document renderer, not served).
package im.zego.zegodocs

fun interface IZegoDocsViewLoadListener {
    fun onLoadFile(errorCode: Int)
}
