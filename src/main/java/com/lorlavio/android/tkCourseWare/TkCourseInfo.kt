/*
 * Mutable holder of course file data whose fields all start null. Its nested size and interval
 * classes are inner, so creating one needs a TkCourseInfo instance.
 */
package com.lorlavio.android.tkCourseWare

class TkCourseInfo {
    var time: Long? = null
    var fileid: String? = null
    var swfpath: String? = null
    var successCdn: String? = null
    var extend: extendBean? = null
    var extension: extensionBean? = null
    var doccdnList: List<String>? = null

    inner class extendBean {
        var width = 0
        var height = 0
    }


    inner class extensionBean {
        var interval = 0
    }


}
