package com.lorlavio.liveroom

import android.content.Intent
import android.os.Looper
import android.view.View
import com.lorlavio.liveroom.activity.main.LiveRoomActivity
import com.lorlavio.liveroom.config.AppConfig
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServers
import java.io.File
import java.time.Duration

/**
 * The caller's side of a classroom, for the start and the tests: the stub servers loaded from a
 * room file, and the classroom screen started against them with the file's "enter" user.
 */
class Classroom(file: File, stopSignalling: Boolean = false) {
    val json = JSONObject(file.readText())
    val servers: StubServers = StubServers(file.toPath()).start(0)
    lateinit var activity: LiveRoomActivity
    private var controller: ActivityController<LiveRoomActivity>? = null

    init {
        AppConfig.API_HOST = servers.apiHost()
        AppConfig.DATA_HOST = servers.apiHost()
        if (stopSignalling) servers.stopSignalling()
    }

    /** Starts the screen and waits until entering finishes or its error dialog shows. */
    fun enter(userId: Long? = null): LiveRoomActivity {
        val enter = json.getJSONObject("enter")
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity::class.java)
            .putExtra(LiveRoomActivity.EXTRA_ROOM_ID, enter.getString("roomId"))
            .putExtra(LiveRoomActivity.EXTRA_USER_ID, userId ?: enter.getLong("userId"))
            .putExtra(LiveRoomActivity.EXTRA_USER_NAME, enter.optString("userName"))
            .putExtra(LiveRoomActivity.EXTRA_ROLE, enter.optInt("role", 1))
            .putExtra(LiveRoomActivity.EXTRA_TOKEN, enter.optString("token"))
        controller = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup()
        activity = controller!!.get()
        runUntil { entered() || failed() }
        return activity
    }

    fun entered() = activity.binding.initLayout.visibility == View.GONE

    fun failed() = activity.initDialog?.isShowing == true

    /** Runs the main looper, its clock following real time, until done() or the timeout. */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    fun close() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        servers.stop()
    }
}
