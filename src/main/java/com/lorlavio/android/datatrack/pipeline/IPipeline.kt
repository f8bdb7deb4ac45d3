package com.lorlavio.android.datatrack.pipeline

/**
 * One step that every logged record passes through before it is stored. It may change the
 * record; a null result drops it.
 */
interface IPipeline {
    fun process(params: MutableMap<String, Any>): MutableMap<String, Any>?
}
