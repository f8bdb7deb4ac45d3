package com.lorlavio.android.datatrack.config

import com.lorlavio.android.datatrack.http.response.ConfigResponse

/**
 * Tracking settings: the defaults until the server's config arrives. Rates and intervals are in
 * milliseconds.
 */
class Config(
    val reportRate: Long = 10_000,
    val maxBatchSize: Int = 50,
    val retry: Int = 3,
    val retryInterval: Long = 3_000,
    /** Signal cmds that are always tracked. */
    val coreCommandList: List<Int> = emptyList(),
    /** Events that are not tracked. */
    val blacklist: List<String> = emptyList()
) {
    companion object {
        /** The server's values, each missing one taken from the defaults. */
        fun from(data: ConfigResponse.Data): Config {
            val default = Config()
            return Config(
                data.reportRate ?: default.reportRate,
                data.maxBatchSize ?: default.maxBatchSize,
                data.retry ?: default.retry,
                data.retryInterval ?: default.retryInterval,
                data.coreCmds?.let { cmds -> Regex("\\d+").findAll(cmds).map { it.value.toInt() }.toList() }
                    ?: default.coreCommandList,
                data.blacklists?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
                    ?: default.blacklist
            )
        }
    }
}
