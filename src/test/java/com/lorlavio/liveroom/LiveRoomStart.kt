package com.lorlavio.liveroom

import android.app.Application
import android.widget.TextView
import com.google.gson.JsonParser
import com.lorlavio.liveroom.activity.main.LiveRoomActivity
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.utils.JSONUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The classroom start: serves the room file (-Dclassroom.room) from the stub servers, enters the
 * classroom as its "enter" user (or -Dclassroom.user), prints the progress and the outcome, then
 * sends the file's signals and prints the state each one leaves. -Dclassroom.signalling=off stops
 * the signalling server first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRoomStart {

    @Test
    fun start() {
        val classroom = Classroom(File(System.getProperty("classroom.room")), System.getProperty("classroom.signalling") == "off")
        val activity = classroom.enter(System.getProperty("classroom.user")?.takeIf { it.isNotEmpty() }?.toLong())
        println("progress:")
        activity.progressItems.forEach { println("  " + LiveRoomActivity.describe(it)) }
        if (classroom.failed()) {
            println("failed: " + activity.initDialog!!.findViewById<TextView>(R.id.text)!!.text)
            classroom.close()
            return
        }
        println("finished: ${classroom.entered()}")
        var state = state(activity)
        println("state: $state")
        val signals = classroom.json.optJSONArray("signals")
        for (i in 0 until (signals?.length() ?: 0)) {
            val signal = JsonParser.parseString(signals!!.getJSONObject(i).toString()).asJsonObject
            classroom.servers.signal(classroom.json.getJSONObject("enter").getString("roomId"), signal)
            classroom.runUntil(1_000) { false }
            val now = state(activity)
            println("signal cmd ${signal["cmd"]} ${signal["signalId"]}: " + if (now == state) "no change" else now)
            state = now
        }
        classroom.close()
    }

    private fun state(activity: LiveRoomActivity): String {
        val snapshot = UploadSnapshotManager.getInstance().snapShot
        return "page=${snapshot.courseware.currentPage}/${snapshot.courseware.totalPage}" +
            " media=${activity.presenter.media?.let { "${it.type} ${it.url} at ${it.seek}s" } ?: "none"}" +
            " remoteUsers=${JSONUtils.toJson(snapshot.av.remoteUsers)}"
    }
}
