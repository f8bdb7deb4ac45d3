/*
 * Tags room_event events with a traceId that is kept across calls, so the events of one class
 * session share an ID; other categories are returned untouched. Because the instance holds this
 * state, the order in which events arrive decides which ID each one gets.
 */
package com.lorlavio.android.datatrack.pipeline

import java.util.UUID

class ClassRoomPipeline : IPipeline {

    private var traceId = ""

    override fun process(params: MutableMap<String, Any>): MutableMap<String, Any>? {
        val event = params["event"]
        if (params["category"] != "room_event") return params

        when (event) {
            "REFLESH_CLASS" -> {
                traceId = UUID.randomUUID().toString()
                params["traceId"] = traceId
            }

            "EXIT_CLASS" -> {
                // EXIT_CLASS still carries the current ID, and clearing it afterwards makes the
                // next ROOM_ENTER start a new trace.
                params["traceId"] = traceId
                //上报后清空
                traceId = ""
            }

            "ROOM_ENTER" -> {
                val extra = (params["extra"] as? MutableMap<String, Any>) ?: mutableMapOf()
                // Trigger is "1" when this enter created the ID and "2" when it joined one that a
                // refresh or an earlier enter had already set.
                if (traceId.isEmpty()) {
                    traceId = UUID.randomUUID().toString()
                    extra["trigger"] = "1"
                } else {
                    extra["trigger"] = "2"
                }
                params["extra"] = extra
                params["traceId"] = traceId
            }

            else -> params["traceId"] = traceId
        }

        return params
    }
}
