// Stand-in for the Zego Docs SDK's sub file (a document renderer, not served): its pages' URLs,
// separated by ';', and the size of a page.
package im.zego.zegodocs.sdk.model

import im.zego.zegodocs.sdk.ZegoSize

class ZegoDocsSubFile(private val urls: String?, private val pageSize: ZegoSize) {
    fun getUrls(): String? = urls

    fun getPageSize(): ZegoSize = pageSize
}
