// Stand-in for the Zego Docs SDK's log (a document renderer, not served): writes to android.util.Log.
package im.zego.zegodocs.sdk.log

import android.util.Log

object DocsLog {
    fun info(key: String, func: String, line: Int, fileId: String?, msg: String) {
        Log.i(key, "$func:$line [$fileId] $msg")
    }

    fun error(key: String, func: String, line: Int, fileId: String?, msg: String) {
        Log.e(key, "$func:$line [$fileId] $msg")
    }

    fun report(key: String, func: String, line: Int, fileId: String?, msg: String) = info(key, func, line, fileId, msg)

    fun reportError(key: String, func: String, line: Int, fileId: String?, msg: String) =
        error(key, func, line, fileId, msg)

    fun print(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
