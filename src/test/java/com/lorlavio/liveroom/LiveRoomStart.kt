package com.lorlavio.liveroom

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.TextView
import com.google.gson.JsonParser
import com.lorlavio.liveroom.activity.main.LiveRoomActivity
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.view.DrawView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The classroom start: serves the room file (-Dclassroom.room) from the stub servers, enters the
 * classroom as its "enter" user (or -Dclassroom.user), prints the progress and the outcome, then
 * sends the file's signals and prints the state each one leaves. -Dclassroom.signalling=off stops
 * the signalling server first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            " remoteUsers=${JSONUtils.toJson(snapshot.av.remoteUsers)}" + " whiteboard=${whiteboard(activity)}"
    }

    /** The drawings on the course whiteboard and how many of its pixels they paint. */
    private fun whiteboard(activity: LiveRoomActivity): String {
        val drawView = activity.binding.courseDrawView.findViewById<DrawView>(R.id.drawView)
        val bitmap = Bitmap.createBitmap(maxOf(drawView.width, 1), maxOf(drawView.height, 1), Bitmap.Config.ARGB_8888)
        drawView.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return drawView.annotations.map { it.text ?: "type ${it.type}" }.toString() +
            " painting ${pixels.count { Color.alpha(it) != 0 }} of ${drawView.width}x${drawView.height} pixels"
    }
}
