package com.lorlavio.android.datatrack.http.response

/**
 * The data API's common envelope; code 0 means OK.
 */
open class BaseResponse(val code: Int, val message: String)
