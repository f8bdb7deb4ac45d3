/*
 * Integer error codes grouped in blocks of one hundred, so a code's hundreds part (3100, 3200, …)
 * names the stage that failed.
 */
package com.lorlavio.liveroom.activity.main.init

object ErrorCode {
    const val INIT_TIMEOUT = 3000
    const val API_TIMEOUT = 3100

    const val API_LOGIN_ERROR = 3101
    const val API_CLASSROOM_ERROR = 3102

    const val SOCKET_API_ERROR = 3200
    const val SOCKET_CONNECT_ERROR = 3201

    const val STREAM_ERROR = 3300

    const val COURSEWARE_ERROR = 3400
    const val COURSEWARE_LOAD_ERROR = 3401

    const val REPORT_ERROR = 3500

    const val AGORA_RTM2_ERROR = 3600
    const val TENCENT_RTM_ERROR = 3601
}
