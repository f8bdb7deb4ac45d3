// Stand-in for the Zego Docs SDK's size type (a document renderer, not served).
package im.zego.zegodocs.sdk

data class ZegoSize(val width: Int, val height: Int)
