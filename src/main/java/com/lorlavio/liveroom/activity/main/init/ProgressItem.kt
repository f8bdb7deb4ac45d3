package com.lorlavio.liveroom.activity.main.init

/**
 * One row of the init progress list. state: 0 in progress, 1 success, -1 failure. A data class, so
 * a row repeated with the same text and state is kept once.
 */
data class ProgressItem(val msg: String, val state: Int = 0)
