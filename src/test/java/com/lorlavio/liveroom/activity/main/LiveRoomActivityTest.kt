/*
 * Robolectric tests of the classroom activity entering against stub servers configured from a
 * room.json resource. classroom() parses that resource, lets the test edit it, writes it to a temp
 * file and hands it to Classroom; the @After method closes the last classroom created and releases
 * RTM clients. Tests push signals through the socket stub, an RTM client or the IM stub, move the
 * main looper with runUntil or idleFor, and read results back from several places: the init
 * dialog, the progress items, the stub servers' records and the upload snapshot. The asserted keys
 * show room 1001 and user 200 as what the resource enters with.
 */
package com.lorlavio.liveroom.activity.main

import android.app.Application
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.lorlavio.liveroom.Classroom
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.activity.main.init.InitProcessor
import com.lorlavio.liveroom.bean.Annotations
import com.lorlavio.liveroom.activity.main.init.ProgressItem
import com.lorlavio.liveroom.crash.CrashHandler
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import io.agora.rtm.Metadata
import io.agora.rtm.MetadataItem
import io.agora.rtm.MetadataOptions
import io.agora.rtm.ResultCallback
import io.agora.rtm.ErrorInfo
import io.agora.rtc.RtcEngine
import android.os.Looper
import java.time.Duration
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.RtmConstants
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The classroom screen against the stub servers: entering, signals, demote, teacher late, crash log, token renewal, video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRoomActivityTest {
    private var classroom: Classroom? = null

    /**
     * The edit runs on the parsed JSON before it is written, so each test changes only what it
     * needs. The temp file is removed when the JVM exits.
     */
    private fun classroom(stopSignalling: Boolean = false, edit: JSONObject.() -> Unit = {}): Classroom {
        val json = JSONObject(javaClass.getResource("/classroom/room.json")!!.readText()).apply(edit)
        val file = File.createTempFile("room", ".json").apply { writeText(json.toString()); deleteOnExit() }
        return Classroom(file, stopSignalling).also { classroom = it }
    }

    /**
     * The info object of the first room, where the line, rtm, tenRtm and room settings are edited.
     */
    private fun JSONObject.info() = getJSONArray("rooms").getJSONObject(0).getJSONObject("info")

    /**
     * With no init dialog this reads "null", since the safe call yields null and toString of null
     * gives that text. Tests use it both as an assertion message and for contains checks.
     */
    private fun Classroom.errorText() = activity.initDialog?.findViewById<TextView>(R.id.text)?.text.toString()

    /**
     * Reads what the stub recorded for room 1001 and user 200 as three numbers, in the order
     * signal, audioAndVideo, courseware. It throws if that user never reported an entry state. A
     * full entry reads [2, 2, 2] in these tests.
     */
    private fun Classroom.entryState() = servers.entryStates["1001/200"]!!.getAsJsonObject("state")
        .let { state -> listOf("signal", "audioAndVideo", "courseware").map { state[it].asInt } }

    /**
     * A getter, so every read takes the snapshot's current page.
     */
    private val page get() = UploadSnapshotManager.getInstance().snapShot.courseware.currentPage

    @After
    fun close() {
        classroom?.close()
        // RTM clients are created through static calls and looked up by user id, so they are
        // released after each test as well.
        RtmClient.release()
    }

    @Test
    fun knownUserEnters() {
        val c = classroom()
        val activity = c.enter()
        assertTrue(c.errorText(), c.entered())
        val items = activity.progressItems
        // The last progress item is the enter-success message with SUCCESS, and a stream-success
        // item appears somewhere before it.
        assertEquals(ProgressItem(activity.getString(R.string.init_process_enter_room_success), InitProcessor.SUCCESS), items.last())
        assertTrue(items.any { it.msg == activity.getString(R.string.init_process_get_stream_success) })
        // All three entry parts are reported as 2, the IM service is connected, and the courseware
        // id "7" comes from the room resource.
        assertEquals(listOf(2, 2, 2), c.entryState())
        assertTrue(activity.presenter.tencentRtmService.isNetworkConnected())
        assertEquals("7", UploadSnapshotManager.getInstance().snapShot.courseware.coursewareId)
    }

    @Test
    fun unknownUserGetsTheLoginError() {
        val c = classroom()
        // User 999 is not in the room file, and its error names 3101.
        c.enter(userId = 999)
        assertTrue(c.failed())
        assertTrue(c.errorText(), c.errorText().contains("3101"))
        // Retry enters again and fails again; exit leaves the classroom.
        c.activity.initDialog!!.findViewById<View>(R.id.refresh)!!.performClick()
        // Without a duration, runUntil waits until the check holds and returns true when it does.
        assertTrue(c.runUntil { c.failed() })
        c.activity.initDialog!!.findViewById<View>(R.id.exit)!!.performClick()
        assertTrue(c.activity.isFinishing)
    }

    @Test
    fun stoppedSignallingFailsWith3201() {
        // Stopping the signalling server before entry gives error 3201.
        val c = classroom(stopSignalling = true)
        c.enter()
        assertTrue(c.errorText(), c.errorText().contains("3201"))
    }

    @Test
    fun checkListComesFromTheUsersConfig() {
        // Courseware missing: checked, it fails the entry with 3400.
        var c = classroom { getJSONArray("rooms").getJSONObject(0).remove("courseware") }
        c.enter()
        assertTrue(c.errorText(), c.errorText().contains("3400"))
        c.close()
        // Unchecked, it counts as done at once.
        c = classroom {
            getJSONArray("rooms").getJSONObject(0).remove("courseware")
            info().getJSONObject("room").getJSONArray("coVideoUsers").getJSONObject(1)
                .getJSONObject("initRoomStateConfig").put("coursewareEnabled", false)
        }
        c.enter()
        assertTrue(c.errorText(), c.entered())
        assertEquals(listOf(2, 2, 2), c.entryState())
    }

    @Test
    fun streamThatCannotStartFailsWith3300() {
        // An empty appId on the line keeps the stream from starting, which gives 3300.
        val c = classroom { info().getJSONObject("line").put("appId", "") }
        c.enter()
        assertTrue(c.errorText(), c.errorText().contains("3300"))
    }

    @Test
    fun disabledRtmAndImAreSkipped() {
        val c = classroom {
            info().getJSONObject("rtm").put("rtmEnable", false)
            info().getJSONObject("tenRtm").put("rtmEnable", false)
        }
        val presenter = c.enter().presenter
        assertTrue(c.entered())
        // When disabled, IM is not even initialized.
        assertFalse(presenter.tencentRtmService.isInitialized)
        // Not subscribed: another client's page metadata does not reach the classroom.
        remotePage(7)
        c.runUntil(500) { false }
        // The page stays at 1, the value it had after entry.
        assertEquals(1, page)
    }

    @Test
    fun unfinishedStreamTimesOutAfterTheStoredTimeout() {
        // No line: the checked stream never starts. A non-numeric IM app id fails IM (3601, not checked).
        val c = classroom {
            info().remove("line")
            info().getJSONObject("tenRtm").put("rtmAppId", "not a number")
            info().getJSONObject("room").getJSONObject("config").put("enterRoomTimeout", 3)
        }
        // This is Robolectric's clock, which moves only as runUntil advances the looper, so
        // elapsed times are simulated.
        var start = SystemClock.uptimeMillis()
        c.enter()
        assertEquals(c.activity.getString(R.string.init_process_timeout_error_msg), c.errorText())
        // The first attempt runs at least 15 s before timing out, longer than the 3 s the room
        // config holds.
        assertTrue(SystemClock.uptimeMillis() - start >= 15_000)
        assertFalse(c.activity.presenter.tencentRtmService.isInitialized)
        // The room's config stored 3 s for the retry.
        c.activity.initDialog!!.dismiss()
        start = SystemClock.uptimeMillis()
        // restart() enters again after the dialog is dismissed, and this time the timeout lands
        // between 3 s and 15 s.
        c.activity.presenter.restart()
        assertTrue(c.runUntil { c.failed() })
        assertTrue(SystemClock.uptimeMillis() - start in 3_000 until 15_000)
    }

    @Test
    fun signalsFromEveryChannelPassTheFilters() {
        // latestSignal with a one-second pollingInterval turns on the polling that the end of the
        // test relies on.
        val c = classroom { info().getJSONObject("room").getJSONObject("config").put("latestSignal", true).put("pollingInterval", 1) }
        val presenter = c.enter().presenter
        // Each signal is pushed through the stub socket and given a second to apply.
        fun send(signal: String) {
            c.servers.signal("1001", JsonParser.parseString(signal).asJsonObject)
            c.runUntil(1_000) { false }
        }
        // Socket: a page change, then the time filter (older) and the signalId filter (repeat).
        send("{fromId: 100, cmd: 9, signalId: 'a', createTime: 2000, content: {pageIndex: 3}}")
        assertEquals(3, page)
        assertEquals(3, presenter.courseware!!.currentPage)
        send("{fromId: 100, cmd: 9, signalId: 'b', createTime: 1000, content: {pageIndex: 4}}")
        send("{fromId: 100, cmd: 9, signalId: 'a', createTime: 3000, content: {pageIndex: 4}}")
        assertEquals(3, page)
        send("{fromId: 100, cmd: 9, signalId: 'b', createTime: 4000, content: {pageIndex: 5}}")
        send("{fromId: 100, cmd: 9, signalId: 'a', createTime: 5000, content: {pageIndex: 6}}")
        assertEquals(6, page)
        // Agora RTM: another client changes the channel's page metadata.
        remotePage(7)
        c.runUntil(500) { false }
        assertEquals(7, page)
        // Tencent IM: a custom group message.
        val im = "{\"fromId\": 100, \"cmd\": 9, \"signalId\": \"t\", \"content\": {\"pageIndex\": 8}}"
        // The IM message carries no createTime and still applies, moving to page 8.
        V2TIMManager.getInstance().deliver(V2TIMMessage("1001", null, "100", null, im.toByteArray()))
        c.runUntil(500) { false }
        assertEquals(8, page)
        // Cmd 4 mutes the teacher's audio; cmd 13 opens media, then closes it.
        send("{fromId: 100, cmd: 4, createTime: 6000, content: {userId: 100, audioEnabled: 0}}")
        // Muting the teacher's audio leaves video playing, so the snapshot reads audio_play false
        // and video_play true.
        val teacher = UploadSnapshotManager.getInstance().snapShot.av.remoteUsers.first { it.uid == "100" }
        assertEquals(listOf(false, true), listOf(teacher.audio_play, teacher.video_play))
        send("{fromId: 100, cmd: 13, createTime: 6000, content: {type: 'open', url: 'u', seek: 12}}")
        assertEquals(View.VISIBLE, c.activity.binding.mediaToolsView.visibility)
        // Opening media shows the media tools and moves the seek bar to 12; closing it clears the
        // presenter's media.
        assertEquals(12, c.activity.binding.mediaSeekBar.progress)
        send("{fromId: 100, cmd: 13, createTime: 7000, content: {type: 'close'}}")
        assertNull(presenter.media)
        // The whiteboard's rounds go out over the socket.
        presenter.sendCMD18Message(Annotations().apply { id = "round-1" })
        c.runUntil(500) { false }
        // Reads back what the stub now holds as the latest cmd 18 signal; its content is a JSON
        // string carrying the round's id.
        val sent = presenter.liveRoomService.getLatestSignal("1001", listOf()).blockingFirst().data.latestSignalState["18"]!!
        assertEquals("round-1", JSONObject(sent["content"] as String).getString("id"))
        // Polling: with the socket gone, the course state and the latest signal still arrive.
        c.servers.stopSignalling()
        // The server reports 1 while the local room and snapshot are forced to 0, so only a poll
        // can bring the snapshot back to 1.
        c.servers.setCourseState("1001", 1)
        LiveRoom.getInstance().roomInfo.room.courseState = 0
        UploadSnapshotManager.getInstance().setCourseState(0)
        c.servers.signal("1001", JsonParser.parseString("{cmd: 9, signalId: 'p', fromId: 100, content: {pageIndex: 9}}").asJsonObject)
        // Page 9 goes out only to the stub, with the socket stopped, so it has to arrive by
        // polling within five seconds.
        assertTrue(c.runUntil(5_000) { page == 9 })
        assertEquals(1, UploadSnapshotManager.getInstance().snapShot.courseState)
    }

    @Test
    fun videoTilesFollowTheStream() {
        val c = classroom()
        val presenter = c.enter().presenter
        val engine = RtcEngine.getInstance()!!
        // Remote uid 100 joins, and the tiles become the own tile 200 followed by 100.
        engine.remoteJoin(100)
        assertTrue(c.runUntil { presenter.videoTiles.size == 2 })
        assertEquals(listOf(200, 100), presenter.videoTiles.keys.toList())
        // Each engine view is placed inside the bgVideo of its own tile.
        assertTrue(engine.localView!!.parent === presenter.videoTiles[200]!!.bgVideo)
        assertTrue(engine.remoteViews[100]!!.parent === presenter.videoTiles[100]!!.bgVideo)
        engine.remoteLeave(100, 0)
        assertTrue(c.runUntil { presenter.videoTiles.size == 1 })
        // After uid 100 leaves, its tile is gone and the tile's root is detached.
        assertEquals(null, presenter.videoTiles[100]?.root?.parent)
    }

    @Test
    fun imSignalAfterASocketSignalOfTheSameCmdApplies() {
        val c = classroom()
        c.enter()
        // Socket signal 's' moves to page 3; IM signal 't' with the same cmd still applies
        // afterwards and reaches page 4 within a second.
        c.servers.signal("1001", JsonParser.parseString("{fromId: 100, cmd: 9, signalId: 's', content: {pageIndex: 3}}").asJsonObject)
        c.runUntil(1_000) { false }
        val im = "{\"fromId\": 100, \"cmd\": 9, \"signalId\": \"t\", \"content\": {\"pageIndex\": 4}}"
        V2TIMManager.getInstance().deliver(V2TIMMessage("1001", null, "100", null, im.toByteArray()))
        assertTrue(c.runUntil(1_000) { page == 4 })
    }

    @Test
    fun teacherLateReminderWhileTheTeacherIsAway() {
        val c = classroom {
            // The course starts unstarted, with teacher late enabled, reminders at 1 and 3 minutes
            // and the compensation 'a lesson'.
            info().getJSONObject("room").put("courseState", 0).getJSONObject("config").put("latestSignal", true).put("pollingInterval", 1)
                .put("teacherLate", JSONObject("{enable: true, firstMinutes: 1, secondMinutes: 3, compensate: 'a lesson'}"))
        }
        val presenter = c.enter().presenter
        val engine = RtcEngine.getInstance()!!
        // Forces the local state back to 0 and the server to 1, then waits for the poll, so each
        // phase starts the course anew.
        fun begin() {
            LiveRoom.getInstance().roomInfo.room.courseState = 0
            c.servers.setCourseState("1001", 1)
            assertTrue(c.runUntil { LiveRoom.getInstance().roomInfo.room.courseState == 1 })
        }
        // Moves the main looper's clock forward by whole seconds.
        fun after(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // Returns the view with the given id on the teacher-late dialog, or null when that dialog
        // is not showing.
        fun shown(id: Int) = presenter.teacherLateDialog?.takeIf { it.isShowing }?.findViewById<TextView>(id)
        // The teacher in the room: no reminder.
        engine.remoteJoin(100)
        c.runUntil(500) { false }
        begin()
        // 240 s passes both reminder times with the teacher present, and no dialog shows.
        after(240)
        assertNull(shown(R.id.text))
        // The teacher away: form 0 at one minute; the teacher joining closes it and cancels form 1.
        engine.remoteLeave(100, 0)
        begin()
        // 55 s is still before the one-minute reminder; at 65 s, form 0 shows with the
        // compensation text.
        after(55)
        assertNull(shown(R.id.text))
        after(10)
        assertTrue(shown(R.id.text)!!.text.contains("a lesson"))
        engine.remoteJoin(100)
        c.runUntil(500) { false }
        // 180 s more passes the three-minute mark counted from begin(), and no dialog is showing
        // then.
        after(180)
        assertNull(shown(R.id.text))
        // Form 1 at three minutes: ending the class asks to confirm, which leaves the classroom.
        engine.remoteLeave(100, 0)
        begin()
        // After the first sure press, presenter.teacherLateDialog shows the content_three text, so
        // the confirmation is reached through the same shown() lookup.
        after(185)
        shown(R.id.sure)!!.performClick()
        assertEquals(c.activity.getString(R.string.teacher_late_content_three), shown(R.id.text)!!.text)
        shown(R.id.sure)!!.performClick()
        assertTrue(c.activity.isFinishing)
    }

    @Test
    fun rtmTokenIsRenewedFromTheRoomInfo() {
        val c = classroom()
        c.enter()
        // The stub serves a new token, and after the expiry callback the client of user 200 holds
        // it within three seconds.
        c.servers.roomInfo("1001").getAsJsonObject("rtm").addProperty("rtmToken", "rtm-token-2")
        RtmClient.tokenWillExpire("1001")
        assertTrue(c.runUntil(3_000) { RtmClient.client("200")!!.token == "rtm-token-2" })
    }

    @Test
    fun weakNetworkOffersDemote() {
        val c = classroom { info().getJSONObject("room").getJSONObject("config").getJSONObject("demote").put("continueTime", 1) }
        val presenter = c.enter().presenter
        // demoteHelper is fed qualities directly instead of through the engine.
        val demote = presenter.demoteHelper
        // Reports one quality, then lets afterMs pass.
        fun network(quality: Int, afterMs: Long) {
            demote.onNetwork(quality)
            c.runUntil(afterMs) { false }
        }
        // Config: 1 s of bad quality, at most two prompts, five minutes apart. Cmd 4 mutes the teacher's audio first.
        c.servers.signal("1001", JsonParser.parseString("{fromId: 100, cmd: 4, content: {userId: 100, audioEnabled: 0}}").asJsonObject)
        // 1.1 s of quality 5 outlasts the one-second limit, and the report of 4 that follows is
        // where the prompt appears.
        network(5, 1_100)
        network(4, 0)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button enters demote mode, and the stub records true for room 1001 and user
        // 200.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        c.runUntil(1_000) { false }
        assertTrue(LiveRoom.getInstance().isDemoteMode)
        assertEquals(true, c.servers.demoteStates["1001/200"])
        demote.stopDemote()
        assertFalse(LiveRoom.getInstance().isDemoteMode)
        // Leaving demote plays again what cmd 4 left on: the teacher's video, not the audio.
        val engine = RtcEngine.getInstance()!!
        // Checked on the engine's muted sets and the snapshot: uid 100 is in remoteAudioMuted
        // only, and its audio_publish is false.
        assertEquals(listOf(true, false), listOf(100 in engine.remoteAudioMuted, 100 in engine.remoteVideoMuted))
        assertFalse(UploadSnapshotManager.getInstance().snapShot.av.remoteUsers.first { it.uid == "100" }.audio_publish)
        // After stopDemote the count is cleared; cancel closes, and the next prompt waits the interval.
        network(5, 1_100)
        network(5, 0)
        val second = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(second !== dialog && second.isShowing)
        second.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        network(5, 1_100)
        network(5, 0)
        assertTrue(ShadowDialog.getLatestDialog() === second)
        // Calling showPromptDialog directly shows a new dialog even within the interval.
        demote.showPromptDialog()
        assertTrue(ShadowDialog.getLatestDialog() !== second)
    }

    @Test
    fun crashIsLoggedAndPassedOn() {
        val passed = mutableListOf<Throwable>()
        // initialized is reset so the crash handler sets itself up again during this test's entry.
        CrashHandler::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // Set before entering, so it is the handler the crash is expected to be passed on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passed.add(e) }
        val activity = classroom().enter()
        val crash = IllegalStateException("boom")
        // The crash goes to whichever handler is now the default, as an uncaught exception would.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        val log = File(activity.filesDir, "liveroom-crash-log/waiting_upload.txt").readText()
        // The log file names the room and the exception. The prefs hold room "1001" and user 200,
        // and the test handler received the same exception object exactly once.
        assertTrue(log.contains("RoomId=1001") && log.contains("IllegalStateException: boom"))
        val prefs = activity.getSharedPreferences("crash_log", 0)
        assertEquals("1001" to 200L, prefs.getString("crash_room_id", null) to prefs.getLong("crash_user_id", 0))
        assertEquals(listOf<Throwable>(crash), passed)
    }

    /** Another Agora RTM client sets the room's page metadata. */
    private fun remotePage(pageIndex: Int) {
        // A second client logs in as user 100 with any token and writes PPCmdPage; the signalId
        // 'r' is the same on every call.
        val remote = RtmClient.create(RtmConfig.Builder("app", "100").build())
        remote.login("t", callback())
        remote.storage.setChannelMetadata("1001", RtmConstants.RtmChannelType.MESSAGE,
            Metadata().apply { items = arrayListOf(MetadataItem("PPCmdPage", "{\"pageIndex\": $pageIndex, \"signalId\": \"r\"}")) },
            MetadataOptions(), "", callback())
    }

    /**
     * Both outcomes are ignored, so a failed write shows only as an unchanged page.
     */
    private fun <T> callback() = object : ResultCallback<T> {
        override fun onSuccess(responseInfo: T) {}
        override fun onFailure(errorInfo: ErrorInfo) {}
    }
}
