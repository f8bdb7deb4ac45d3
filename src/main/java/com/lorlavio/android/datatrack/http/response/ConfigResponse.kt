/*
 * Holds a config reply: the status code and message passed up to BaseResponse, plus a Data payload
 * of reporting, sampling and retry settings.
 */
package com.lorlavio.android.datatrack.http.response

class ConfigResponse(code: Int, message: String, val data: Data) :
    BaseResponse(code, message) {

    /**
     * Each field is nullable with a null default, so anything reading it must supply its own
     * fallback.
     */
    data class Data(
        val servTime: Long? = null,          // 服务器时间
        val reportRate: Long? = null,        // 上报频率
        val gatherRate: Long? = null,        // 采样频率
        val maxBatchSize: Int? = null,       // 最大上报批量条数
        val retry: Int? = null,              // 重试次数
        val retryInterval: Long? = null,     // 重试间隔
        val coreCmds: String? = null,        // 一定要采集的 cmd
        val blacklists: String? = null       // 黑名单
    )
}
