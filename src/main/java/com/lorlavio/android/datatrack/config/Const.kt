package com.lorlavio.android.datatrack.config

object Const {
    /** The categories that records are stored and uploaded under, each with its modules. */
    val CATEGORIES_MODULES: Map<String, List<String>> = mapOf("room_event" to listOf("极速模式"))
}
