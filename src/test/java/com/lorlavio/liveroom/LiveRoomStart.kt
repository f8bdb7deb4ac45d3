/*
 * Runs a scripted classroom session as a Robolectric test: it builds a Classroom from system
 * properties, enters, then replays the room file's signals and steps, printing results instead of
 * asserting them. After each signal or step, state() condenses the snapshot, presenter and
 * whiteboard into one line, and a change is detected by comparing that line with the previous one.
 * Every wait goes through classroom.runUntil with dialogs() as its check. Because dialogs()
 * returns false, each wait runs its full time and prints each newly shown dialog once. Native
 * graphics mode lets the whiteboard really rasterize, so its painted pixels can be counted.
 */
package com.lorlavio.liveroom

import android.app.Application
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.lorlavio.liveroom.activity.main.LiveRoomActivity
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.view.DrawView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.Metadata
import io.agora.rtm.MetadataItem
import io.agora.rtm.MetadataOptions
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.RtmConstants
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The classroom start: serves the room file (-Dclassroom.room) from the stub servers, enters the
 * classroom as its "enter" user (or -Dclassroom.user), prints the progress and the outcome, then
 * sends the file's signals and runs its steps, printing the state each one leaves and each dialog
 * that shows. -Dclassroom.signalling=off stops the signalling server first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveRoomStart {
    /**
     * Assigned at the start of start() and read by send, step and press, so those must not run
     * before it is set.
     */
    private lateinit var classroom: Classroom
    /**
     * Dialogs already printed; a dialog is added only once, so showing the same dialog again
     * prints nothing.
     */
    private val printed = mutableSetOf<Dialog>()

    @Test
    fun start() {
        // Plays the runtime's last handler: a crash is printed and the process kept alive.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> println("crash passed on: $e") }
        // The room property must be set, since File rejects a null path. Signalling is stopped
        // only for the exact value "off".
        classroom = Classroom(File(System.getProperty("classroom.room")), System.getProperty("classroom.signalling") == "off")
        // A missing or empty user property passes null, which enters as the file's enter user; any
        // other value must parse as a Long.
        val activity = classroom.enter(System.getProperty("classroom.user")?.takeIf { it.isNotEmpty() }?.toLong())
        println("progress:")
        activity.progressItems.forEach { println("  " + LiveRoomActivity.describe(it)) }
        // A failed entry is reported from the text of the init dialog, which the failure is
        // expected to leave on screen; the signals and steps are then skipped.
        if (classroom.failed()) {
            println("failed: " + activity.initDialog!!.findViewById<TextView>(R.id.text)!!.text)
            classroom.close()
            return
        }
        println("finished: ${classroom.entered()}")
        // A fixed half second catches dialogs shown right after entry, before the first state is
        // taken.
        classroom.runUntil(500) { dialogs() }
        var state = state(activity)
        println("state: $state")
        val roomId = classroom.json.getJSONObject("enter").getString("roomId")
        val signals = classroom.json.optJSONArray("signals")
        // A missing signals array gives no iterations. Each signal gets one second to take effect
        // before the state is compared.
        for (i in 0 until (signals?.length() ?: 0)) {
            val signal = signals!!.getJSONObject(i)
            send(roomId, signal)
            classroom.runUntil(1_000) { dialogs() }
            val now = state(activity)
            println("signal cmd ${signal["cmd"]} ${signal.opt("signalId")} via ${signal.optString("via", "socket")}: " + if (now == state) "no change" else now)
            state = now
        }
        val steps = classroom.json.optJSONArray("steps")
        // A step that makes the activity finish ends the loop, and the remaining steps are not
        // run.
        for (i in 0 until (steps?.length() ?: 0)) {
            val step = steps!!.getJSONObject(i)
            println("step $step")
            step(roomId, step)
            classroom.runUntil(300) { dialogs() }
            if (activity.isFinishing) {
                println("left the classroom")
                break
            }
            val now = state(activity)
            if (now != state) println("state: $now")
            state = now
        }
        // With a dataConfig, the run waits one report period plus a second so a report can go out
        // before the batches are printed. A reportRate of 5000 waits 6000 ms; without reportRate
        // the period is 10000.
        classroom.json.optJSONObject("dataConfig")?.let { classroom.runUntil(it.optLong("reportRate", 10_000) + 1_000) { dialogs() } }
        val dataApi = classroom.servers.dataApi
        println("data batches: ${dataApi.batches.size}")
        // Each batch prints as its size followed by the event field of each of its entries.
        dataApi.batches.forEach { batch -> println("  ${batch.size}: ${batch.map { it["event"] }}") }
        if (dataApi.failures.isNotEmpty()) println("data failures: ${dataApi.failures}")
        classroom.close()
    }

    /** Sends a signal as another member does: over the socket (the default), Agora RTM metadata or Tencent IM. */
    private fun send(roomId: String, signal: JSONObject) {
        // Without fromId, the sender is "100".
        val fromId = signal.optString("fromId", "100")
        // rtm writes the content, tagged with the signal's signalId, as the channel's PPCmdPage
        // metadata from a newly logged-in client. im hands the whole signal to the IM stub as a
        // message body. Any other via goes through the stub socket server.
        when (signal.optString("via", "socket")) {
            "rtm" -> {
                val member = RtmClient.create(RtmConfig.Builder("app", fromId).build())
                member.login("member-token", callback())
                // put returns the same content object, now carrying signalId, which is "" when the
                // signal has none.
                val value = signal.getJSONObject("content").put("signalId", signal.optString("signalId"))
                member.storage.setChannelMetadata(roomId, RtmConstants.RtmChannelType.MESSAGE,
                    Metadata().apply { items = arrayListOf(MetadataItem("PPCmdPage", value.toString())) },
                    MetadataOptions(), "", callback())
            }
            "im" -> V2TIMManager.getInstance().deliver(V2TIMMessage(roomId, null, fromId, null, signal.toString().toByteArray()))
            else -> classroom.servers.signal(roomId, JsonParser.parseString(signal.toString()).asJsonObject)
        }
    }

    /**
     * One step: remoteJoin / remoteLeave (a uid, played by the room's stream engine), courseState
     * (with startedSecondsAgo, as the poll reports it), wait (seconds of the classroom's clock),
     * press ("confirm" or "cancel" on the dialog showing), network ({quality, seconds, press}),
     * tokenExpire (the RTM token the stub serves from then on) or crash (a message).
     */
    private fun step(roomId: String, step: JSONObject) {
        // Only the engine the room uses is expected to exist. Agora is tried first; Zego is used
        // when there is no Agora instance and is addressed by stream id roomId_uid, so room 1001
        // and uid 100 give "1001_100".
        val rtc = RtcEngine.getInstance()
        val zego = ZegoExpressEngine.getEngine()
        when {
            step.has("remoteJoin") -> step.getInt("remoteJoin").let { uid ->
                rtc?.remoteJoin(uid) ?: zego?.remoteJoin("$uid", "${roomId}_$uid")
            }
            step.has("remoteLeave") -> step.getInt("remoteLeave").let { uid ->
                rtc?.remoteLeave(uid, 0) ?: zego?.remoteLeave("$uid", "${roomId}_$uid")
            }
            step.has("courseState") -> {
                // startedSecondsAgo is turned into milliseconds to backdate the start time: 30
                // gives now minus 30000, and a missing value gives 0.
                val startedAgo = step.optLong("startedSecondsAgo") * 1000
                classroom.servers.setCourseState(roomId, step.getInt("courseState"), System.currentTimeMillis() - startedAgo)
                // Waits up to 15 s for the poll to bring the new course state into the snapshot,
                // printing dialogs meanwhile.
                classroom.runUntil(15_000) { dialogs(); UploadSnapshotManager.getInstance().snapShot.courseState == step.getInt("courseState") }
            }
            // The main looper moves one second at a time, so a dialog that appears mid-wait is
            // printed within its second.
            step.has("wait") -> repeat(step.getInt("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                dialogs()
            }
            step.has("press") -> press(step.getString("press"))
            step.has("network") -> {
                val network = step.getJSONObject("network")
                val quality = network.get("quality")
                // An integer quality goes to Agora; any other value must name a
                // ZegoStreamQualityLevel constant, since valueOf throws on unknown names.
                if (quality is Int) rtc?.networkQuality = quality else zego?.networkQuality = ZegoStreamQualityLevel.valueOf(quality.toString())
                // The quality is held for the given seconds, then an optional button is pressed.
                // One more second lets the demote handling settle before the reports and played
                // streams are printed.
                classroom.runUntil(network.getLong("seconds") * 1000) { dialogs() }
                network.optString("press").takeIf { it.isNotEmpty() }?.let { press(it) }
                classroom.runUntil(1_000) { false }
                println("demote reports: ${classroom.servers.demoteStates}, demote mode: ${LiveRoom.getInstance().isDemoteMode}")
                // The own tile is excluded. A remote user counts as played for audio or video when
                // it is absent from the engine's matching muted set.
                println("played: " + classroom.activity.presenter.videoViews.filter { it.uuid != LiveRoom.getInstance().userId.toInt() }.map {
                    val audio = rtc?.let { e -> it.uuid !in e.remoteAudioMuted } ?: ("${roomId}_${it.uuid}" !in zego!!.audioMutedStreams)
                    val video = rtc?.let { e -> it.uuid !in e.remoteVideoMuted } ?: ("${roomId}_${it.uuid}" !in zego!!.videoMutedStreams)
                    "${it.uuid} audio=$audio video=$video"
                })
            }
            step.has("tokenExpire") -> {
                // The stub serves the given token from now on, and the expiry is fired for the
                // room. The token then held by the room's RTM user shows whether the classroom
                // picked it up.
                classroom.servers.roomInfo(roomId).getAsJsonObject("rtm").addProperty("rtmToken", step.getString("tokenExpire"))
                RtmClient.tokenWillExpire(roomId)
                classroom.runUntil(1_000) { false }
                val rtmUser = classroom.servers.roomInfo(roomId).getAsJsonObject("rtm")["rtmUserId"].asString
                println("rtm token of $rtmUser: ${RtmClient.client(rtmUser)?.token}")
            }
            step.has("crash") -> {
                // The exception is thrown and caught on the main thread, then handed to the
                // default handler the way an uncaught crash would be. idle() runs the posted block
                // before the log is read.
                Handler(Looper.getMainLooper()).post {
                    try {
                        throw IllegalStateException(step.getString("crash"))
                    } catch (e: IllegalStateException) {
                        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), e)
                    }
                }
                shadowOf(Looper.getMainLooper()).idle()
                val activity = classroom.activity
                // Only the "=", userId=, RoomId= and java. lines of the log are kept, so the
                // printout shows the header and exception lines without the rest of the log.
                val entries = File(activity.filesDir, "liveroom-crash-log/waiting_upload.txt").readLines()
                    .filter { it.startsWith("=") || it.startsWith("userId=") || it.startsWith("RoomId=") || it.startsWith("java.") }
                println("crash log:\n" + entries.joinToString("\n").prependIndent("  "))
                println("crash prefs: ${activity.getSharedPreferences("crash_log", 0).all}")
            }
        }
    }

    /** Prints each dialog that has begun to show: its texts, the buttons named by how they are pressed. */
    private fun dialogs(): Boolean {
        // getShownDialogs lists every dialog ever shown. Closed ones are filtered out, and
        // printed.add limits each dialog to a single print.
        ShadowDialog.getShownDialogs().filter { it.isShowing && printed.add(it) }.forEach { dialog ->
            val texts = mutableListOf<String>()
            // Walks depth first from the decor view, skipping hidden subtrees and empty texts, so
            // only visible text is listed; buttons are tagged with the name press() accepts.
            fun walk(view: View) {
                if (view.visibility != View.VISIBLE) return
                if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
                if (view !is TextView || view.text.isEmpty()) return
                texts += when (view.id) {
                    R.id.sure, android.R.id.button1 -> "[confirm: ${view.text}]"
                    R.id.cancel, android.R.id.button2 -> "[cancel: ${view.text}]"
                    else -> view.text.toString()
                }
            }
            walk(dialog.window!!.decorView)
            println("dialog: " + texts.joinToString(" | "))
        }
        // Always false, so no runUntil ends early because of this check.
        return false
    }

    private fun press(name: String) {
        // Acts on the newest dialog still showing; when none is showing it only prints.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } ?: return println("no dialog to press $name on")
        // Any name other than "confirm" is treated as cancel.
        val ids = if (name == "confirm") listOf(R.id.sure, android.R.id.button1) else listOf(R.id.cancel, android.R.id.button2)
        // The app's own button id is tried before the platform AlertDialog id, and the first one
        // that exists and is visible is clicked; if neither qualifies, !! throws.
        ids.firstNotNullOfOrNull { dialog.findViewById<View>(it)?.takeIf { view -> view.visibility == View.VISIBLE } }!!.performClick()
        // Idling runs whatever the click posted, and any dialog it opened is then printed.
        shadowOf(Looper.getMainLooper()).idle()
        dialogs()
    }

    private fun state(activity: LiveRoomActivity): String {
        // The result is compared as a whole string to detect changes, so an unchanged classroom
        // must print exactly the same line.
        val snapshot = UploadSnapshotManager.getInstance().snapShot
        val ownUid = LiveRoom.getInstance().userId.toInt()
        return "page=${snapshot.courseware.currentPage}/${snapshot.courseware.totalPage}" +
            " media=${activity.presenter.media?.let { "${it.type} ${it.url} at ${it.seek}s" } ?: "none"}" +
            " video=own ${activity.presenter.videoTiles.keys.filter { it == ownUid }}, remote ${activity.presenter.videoTiles.keys.filter { it != ownUid }}" +
            " remoteUsers=${JSONUtils.toJson(snapshot.av.remoteUsers)}" + " whiteboard=${whiteboard(activity)}"
    }

    /** The drawings on the course whiteboard and how many of its pixels they paint. */
    private fun whiteboard(activity: LiveRoomActivity): String {
        val drawView = activity.binding.courseDrawView.findViewById<DrawView>(R.id.drawView)
        // Each side is at least 1 because a bitmap cannot be created with a zero side, which is
        // the case before the view is laid out.
        val bitmap = Bitmap.createBitmap(maxOf(drawView.width, 1), maxOf(drawView.height, 1), Bitmap.Config.ARGB_8888)
        drawView.draw(Canvas(bitmap))
        // Counts pixels with any alpha, which on the initially transparent bitmap are the pixels
        // the drawing touched.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return drawView.annotations.map { it.text ?: "type ${it.type}" }.toString() +
            " painting ${pixels.count { Color.alpha(it) != 0 }} of ${drawView.width}x${drawView.height} pixels"
    }

    /**
     * Success is ignored and a failure only prints its error code, so a failed RTM write shows up
     * as an unchanged state.
     */
    private fun <T> callback() = object : ResultCallback<T> {
        override fun onSuccess(responseInfo: T) {}
        override fun onFailure(errorInfo: ErrorInfo) = println("rtm: ${errorInfo.errorCode}")
    }
}
