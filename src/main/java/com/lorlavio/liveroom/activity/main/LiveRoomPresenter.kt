/*
 * Owns the services of one classroom session and wires them together. start sets up logging and
 * data tracking from the LiveRoom singleton, registers this presenter as the RTM and Tencent
 * message listener, and lets InitProcessor run the enter steps. Their callbacks (room info,
 * stream, courseware, socket) land back here, and each marks its step done. After that, RTM
 * metadata and Tencent text go to SignalHelper, handleCmd applies signals to the shared
 * videoViews, courseware and media state, and engine events manage the video tiles.
 * UploadSnapshotManager mirrors that state and is refreshed after each change.
 */
package com.lorlavio.liveroom.activity.main

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.fenlarix.component.http.http.RetrofitClient
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.listener.ILiveProviderListener
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.impl.AgoraLiveProvider
import com.lorlavio.android.livestream.provider.impl.ZegoLiveProvider
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.init.ErrorCode
import com.lorlavio.liveroom.activity.main.init.InitHelper
import com.lorlavio.liveroom.activity.main.init.InitProcessor
import com.lorlavio.liveroom.activity.main.init.ProgressItem
import com.lorlavio.liveroom.bean.Annotations
import com.lorlavio.liveroom.bean.Courseware
import com.lorlavio.liveroom.bean.CoursewareInfo
import com.lorlavio.liveroom.bean.RoomInfo
import com.lorlavio.liveroom.config.AppConfig
import com.lorlavio.liveroom.databinding.ItemReserveVideoViewBinding
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.rtm.RTMService
import com.lorlavio.liveroom.rtm.TencentRTMMessageListener
import com.lorlavio.liveroom.rtm.TencentRTMService
import com.lorlavio.liveroom.service.LiveRoomService
import com.lorlavio.liveroom.socket.SocketService
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.lorlavio.liveroom.socket.receive.CmdMessage13
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content
import com.lorlavio.liveroom.socket.receive.CmdMessage18
import com.lorlavio.liveroom.socket.receive.CmdMessage4
import com.lorlavio.liveroom.socket.receive.CmdMessage8
import com.lorlavio.liveroom.socket.receive.CmdMessage9
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.utils.XLogger
import com.lorlavio.liveroom.view.DrawViewLayout
import com.lorlavio.liveroom.view.VideoViewContext
import io.agora.rtm.MetadataItem
import org.json.JSONObject

/**
 * Runs a classroom for LiveRoomActivity: enters it through InitProcessor (HTTP, socket, RTM, IM,
 * stream, courseware), then applies the signals that arrive on any channel.
 */
class LiveRoomPresenter(private val activity: LiveRoomActivity) : InitProcessor.Callback, ILiveProviderListener,
    RTMService.PPRtmManagerListener, TencentRTMMessageListener, DrawViewLayout.DrawViewLayoutInterface {

    private val TAG = "LiveRoomPresenter"

    /**
     * Built for API_HOST and shared with InitProcessor; it is also used here to fetch fresh room
     * info when the RTM token is renewed.
     */
    val liveRoomService: LiveRoomService = RetrofitClient.getInstance().create(AppConfig.API_HOST, LiveRoomService::class.java)
    val socketService = SocketService()
    val rtmService = RTMService()
    val tencentRtmService = TencentRTMService()
    val signalHelper = SignalHelper(this)
    val demoteHelper = DemoteHelper(activity, this)
    /**
     * InitProcessor receives the same socket, RTM and Tencent instances, so the enter steps and
     * the later signal handling use one connection each.
     */
    val initProcessor = InitProcessor(activity, liveRoomService, socketService, signalHelper, rtmService, tencentRtmService, this)

    /** The remote users' video tiles (the co-video users other than this one). */
    val videoViews = mutableListOf<VideoViewContext>()
    /** The tiles showing a stream, by uid: this user's own and each remote user's in the room. */
    val videoTiles = linkedMapOf<Int, ItemReserveVideoViewBinding>()
    /**
     * Stays null until onInitStream runs. Every use is null-guarded except in addVideoTile, which
     * only runs from engine callbacks, and those come after this is set.
     */
    var liveProvider: ILiveProvider? = null
        private set
    var courseware: Courseware? = null
        private set

    /** The media the last cmd 13 left open, or null. */
    var media: CmdMessage13Content? = null
        private set

    /** The teacher-late reminder that shows, or null. */
    var teacherLateDialog: AlertDialog? = null
        private set
    /**
     * Bound to the main looper, so the reminders run on the UI thread; cancelTeacherLate clears
     * all of its pending posts at once.
     */
    private val teacherLateHandler = Handler(Looper.getMainLooper())

    /**
     * Looks up the singleton on each access.
     */
    private val snapshot get() = UploadSnapshotManager.getInstance()

    fun start() {
        val liveRoom = LiveRoom.getInstance()
        XLogger.init(activity)
        // Reads LiveRoom, so LiveRoom.enter must already have run; these values go into the
        // tracker's common parameters.
        DataTracker.init(activity, AppConfig.DATA_HOST, mapOf(
            "app" to activity.packageName,
            "roomId" to liveRoom.roomId,
            "userId" to liveRoom.userId.toString(),
            "role" to liveRoom.role.toString(),
            "sdkVersion" to AppConfig.SDK_VERSION,
        ))
        // The listeners are registered before the enter steps start, so messages that arrive
        // during entry reach this presenter.
        rtmService.listener = this
        tencentRtmService.messageManager.addAdvancedMsgListener(this)
        initProcessor.start(false)
    }

    fun restart() {
        // Runs the enter steps again with the same services; the listeners added in start stay
        // registered.
        initProcessor.start(false)
    }

    fun destroy() {
        // Pending reminders are cancelled first, so that no dialog opens while the activity is
        // going away.
        cancelTeacherLate()
        initProcessor.destroy()
        signalHelper.destroy()
        socketService.disconnect()
        tencentRtmService.messageManager.removeAdvancedMsgListener()
        tencentRtmService.unInit()
        rtmService.deInit()
        // The channel is left before the engine is destroyed.
        liveProvider?.leaveChannel()
        liveProvider?.destroy()
    }

    override fun onStateUpdate(list: List<ProgressItem>, progress: Int) {
        activity.showProgress(list, progress)
    }

    override fun onFailure(process: Int, errorCode: Int) {
        activity.showInitError(process, errorCode)
    }

    override fun onFinish(withError: Boolean) {
        activity.onInitFinish(withError)
    }

    override fun onSocketConnected(reconnect: Boolean, initId: String?) {
        // Records the signal state for the snapshot and completes the SOCKET step.
        snapshot.setSignalState("connected")
        initProcessor.markProcess(InitProcessor.SOCKET, InitProcessor.SUCCESS)
    }

    /**
     * Keeps the room info and applies the room's config: signal polling, demote settings and the
     * enter timeout (seconds, stored in ms for the next start).
     */
    override fun onRoomInfo(roomInfo: RoomInfo) {
        val liveRoom = LiveRoom.getInstance()
        liveRoom.roomInfo = roomInfo
        roomInfo.room.config?.let { config ->
            if (config.latestSignal) signalHelper.startSignalLoop(config.pollingInterval * 1000)
            config.demote?.let { demoteHelper.updateConfig(it) }
            SPUtils.getInstance().put("enter_classroom_timeout", config.enterRoomTimeout * 1000)
        }
        // Rebuilt from scratch on each room info, so a restart does not add duplicate entries.
        videoViews.clear()
        roomInfo.room.coVideoUsers.orEmpty().forEach { user ->
            if (user.userId == liveRoom.userId) {
                snapshot.addUid(user.userId.toString())
                return@forEach
            }
            // Role 0 is the teacher.
            if (user.role == 0) snapshot.setTeacherUid(user.userId.toString())
            // The uid the engine uses is the user id narrowed to Int.
            videoViews.add(VideoViewContext(user.userId, user.role, user.userId.toInt(), user.platformState))
        }
        // A missing course state is recorded as 0.
        snapshot.setCourseState(roomInfo.room.courseState ?: 0)
        snapshot.setEnterRoomTime(System.currentTimeMillis())
        snapshot.setVideoViews(videoViews)
        snapshot.setAvRemoteUsersStatuses(snapshot.getRemoteUsersList())
    }

    /** Starts the stream of the provider the room selects: Zego when it has Zego settings, else Agora. */
    override fun onInitStream(initId: String?) {
        val liveRoom = LiveRoom.getInstance()
        val roomInfo = liveRoom.roomInfo
        val zego = roomInfo.zego
        // The room's Zego settings decide the vendor; without them, Agora is used with the line's
        // app id and token.
        val provider = if (zego != null) ZegoLiveProvider() else AgoraLiveProvider()
        provider.eventListener = this
        provider.providerContext = activity
        liveProvider = provider
        val options = InitializeOptions(
            apiKey = (zego?.appId ?: roomInfo.line.appId).orEmpty(),
            channelProfile = roomInfo.room.config?.agora?.channelProfile,
            enableLocal = true,
        )
        // Joins only if initialize returned 0; otherwise -1 is reported through onError. A 0 from
        // joinChannel does not end the STREAM step; only onJoinSuccess does.
        val result = if (provider.initialize(activity, options) == 0) {
            provider.joinChannel(JoinOptions(liveRoom.userId.toString(), zego?.token ?: roomInfo.line.token, liveRoom.roomId))
        } else {
            -1
        }
        // The snapshot records 2 for Zego and 1 for Agora.
        snapshot.setAvType(if (zego != null) 2 else 1)
        if (result != 0) onError(result)
    }

    override fun onCourseware(coursewareInfo: CoursewareInfo) {
        // Only the first courseware in the list is used; an empty or null list leaves this null.
        courseware = coursewareInfo.list?.firstOrNull()
        courseware?.let {
            snapshot.setCoursewareId(it.id)
            snapshot.setCoursewareName(it.name)
            snapshot.setCoursewareType(it.type)
            snapshot.setCoursewareTotalPage(it.totalPage)
            snapshot.setCoursewareCurrentPage(it.currentPage ?: 0)
        }
        // The COURSEWARE step is marked done even when there is no courseware.
        initProcessor.markProcess(InitProcessor.COURSEWARE, InitProcessor.SUCCESS)
    }

    /**
     * Applies one signal: 4 a user's audio and video, 8 and 18 whiteboard annotations, 9 a page
     * change, 13 a media change; other cmds are logged.
     */
    fun handleCmd(msg: BaseReceiveMessage) {
        val userId = LiveRoom.getInstance().userId.toString()
        when (msg) {
            is CmdMessage4 -> {
                val json = JSONObject(msg.content)
                // Signals for users outside videoViews are ignored.
                val user = videoViews.find { it.userId == json.optLong("userId") } ?: return
                // Only the fields present are applied. For example, {"userId":7,"audioEnabled":0}
                // sets user 7's audio to 0 and stops pulling it, and leaves video as it was.
                if (json.has("audioEnabled")) {
                    user.audioEnabled = json.optInt("audioEnabled")
                    // With enable equal to the new flag and forceMute false, the result depends
                    // only on that flag and on demote mode.
                    setAgoraEnableAudioByCMD4(user, user.audioEnabled == 1, false)
                }
                if (json.has("videoEnabled")) {
                    user.videoEnabled = json.optInt("videoEnabled")
                    setAgoraEnableVideoByCMD4(user, user.videoEnabled == 1, false)
                }
            }
            is CmdMessage8 -> activity.binding.courseDrawView.drawReceiveData(JSONUtils.parseJson(msg.content, Annotations::class.java), userId)
            is CmdMessage18 -> activity.binding.courseDrawView.drawReceiveTempData(JSONUtils.parseJson(msg.content, Annotations::class.java), userId)
            is CmdMessage9 -> {
                // Content that does not parse is dropped.
                val page = JSONUtils.parseJson(msg.content, CmdMessage9Content::class.java) ?: return
                courseware?.currentPage = page.pageIndex
                snapshot.setCoursewareCurrentPage(page.pageIndex)
                // The total is updated only when it is positive, so a page change without a total
                // keeps the old one.
                if (page.totalPage > 0) snapshot.setCoursewareTotalPage(page.totalPage)
            }
            is CmdMessage13 -> applyMedia(JSONUtils.parseJson(msg.content, CmdMessage13Content::class.java) ?: return)
            else -> XLogger.d(TAG, "cmd ${msg.cmd}: $msg")
        }
    }

    private fun applyMedia(change: CmdMessage13Content) {
        val binding = activity.binding
        // Close clears the media and open replaces it. Seek and pause only patch media that is
        // already open; with none open they change nothing, but the views are refreshed anyway.
        when (change.type) {
            CmdMessage13Content.TYPE_CLOSE -> media = null
            CmdMessage13Content.TYPE_OPEN -> media = change
            else -> media?.let {
                if (change.type == CmdMessage13Content.TYPE_SEEK) it.seek = change.seek
                if (change.type == CmdMessage13Content.TYPE_PAUSE) it.pause = change.pause
            }
        }
        val visibility = if (media != null) View.VISIBLE else View.GONE
        binding.mediaToolsView.visibility = visibility
        binding.mediaView.visibility = visibility
        // The seek bar shows the seek position truncated to Int, or 0 when no media is open.
        binding.mediaSeekBar.progress = media?.seek?.toInt() ?: 0
    }

    /**
     * Plays a remote user's audio while enabled and the user's own state (cmd 4) is on, unless
     * muted by force or in demote mode. The user's state in the snapshot stays as cmd 4 left it.
     */
    fun setAgoraEnableAudioByCMD4(videoViewContext: VideoViewContext, enable: Boolean, forceMute: Boolean?) {
        // Only forceMute true mutes; null counts as not muted. For example, enable true,
        // audioEnabled 1 and forceMute null starts the pull.
        pull(ILiveProvider.StreamType.Audio, videoViewContext, enable && videoViewContext.audioEnabled == 1 && forceMute != true)
    }

    fun setAgoraEnableVideoByCMD4(videoViewContext: VideoViewContext, enable: Boolean, forceMute: Boolean?) {
        pull(ILiveProvider.StreamType.Video, videoViewContext, enable && videoViewContext.videoEnabled == 1 && forceMute != true)
    }

    private fun pull(type: ILiveProvider.StreamType, videoViewContext: VideoViewContext, play: Boolean) {
        liveProvider?.let {
            // Demote mode turns a start into a stop. With no provider, only the snapshot is
            // refreshed.
            if (play && !LiveRoom.getInstance().isDemoteMode) it.startPullStream(type, videoViewContext.uuid)
            else it.stopPullStream(type, videoViewContext.uuid)
        }
        snapshot.setAvRemoteUsersStatuses(snapshot.getRemoteUsersList())
    }

    fun updateCourseState(courseState: Int, duration: Long) {
        XLogger.d(TAG, "course state $courseState, ${duration}ms since it began")
        LiveRoom.getInstance().roomInfo.room.courseState = courseState
        snapshot.setCourseState(courseState)
        snapshot.setAvRemoteUsersStatuses(snapshot.getRemoteUsersList())
        // Only course state 1 schedules the teacher-late reminders.
        if (courseState == 1) startTeacherLate(duration)
    }

    /**
     * The first co-video user with role 0, with the id narrowed to Int; null if there is none.
     */
    private fun teacherUid() = LiveRoom.getInstance().roomInfo.room.coVideoUsers?.find { it.role == 0 }?.userId?.toInt()

    /**
     * While the teacher is not in the room, shows the teacher-late reminder's form 0 at
     * firstMinutes and form 1 at secondMinutes, counted from the class's start (duration ms ago).
     */
    private fun startTeacherLate(duration: Long) {
        val teacherLate = LiveRoom.getInstance().roomInfo.room.config?.teacherLate ?: return
        // With no teacher, teacherUid() is null and no tile matches, so the reminders are still
        // scheduled.
        if (!teacherLate.enable || videoTiles.containsKey(teacherUid())) return
        // The delay is counted from the class's start. With firstMinutes 5 and duration 120000, it
        // is 300000 - 120000 = 180000 ms. A delay that is already past makes the post run at once.
        teacherLateHandler.postDelayed({ showTeacherLate(0) }, teacherLate.firstMinutes * 60_000L - duration)
        teacherLateHandler.postDelayed({ showTeacherLate(1) }, teacherLate.secondMinutes * 60_000L - duration)
    }

    /**
     * Form 1 leads on to form 2 (finish) or form 3 (close); form 2 confirmed leaves the classroom,
     * form 3 confirmed stops the reminders. Every other button only closes.
     */
    private fun showTeacherLate(form: Int) {
        // Does not open a dialog on an activity that is closing.
        if (activity.isFinishing) return
        teacherLateDialog?.dismiss()
        teacherLateDialog = InitHelper.createTeacherLateDialog(activity, form, { dialog, which ->
            dialog.dismiss()
            when (form) {
                // which == -1 is the positive button.
                1 -> showTeacherLate(if (which == -1) 2 else 3)
                2 -> if (which == -1) activity.finish()
                3 -> if (which == -1) cancelTeacherLate()
            }
        }, LiveRoom.getInstance().roomInfo.room.config.teacherLate).also { it.show() }
    }

    private fun cancelTeacherLate() {
        // A null token removes every pending callback of this handler.
        teacherLateHandler.removeCallbacksAndMessages(null)
        teacherLateDialog?.dismiss()
    }

    /** Adds a tile for the uid with the provider's video view in it, in the teacher's or the students' area. */
    private fun addVideoTile(uid: Int, role: Int, name: String?): View {
        val parent = if (role == 0) activity.binding.layoutTeacher else activity.binding.layoutStudent
        // Any old tile for the uid is removed first, so a user who enters again gets a single
        // tile.
        removeVideoTile(uid)
        val tile = ItemReserveVideoViewBinding.inflate(activity.layoutInflater, parent, true)
        val videoView = liveProvider!!.createVideoView(activity, uid)
        // The video view goes in at index 0, so the tile's other children draw over it.
        tile.bgVideo.addView(videoView, 0)
        tile.tvStudentName.text = name
        videoTiles[uid] = tile
        return videoView
    }

    private fun removeVideoTile(uid: Int) {
        // Removes the map entry and detaches the tile from whatever parent holds it.
        videoTiles.remove(uid)?.let { (it.root.parent as? ViewGroup)?.removeView(it.root) }
    }

    override fun sendCMD18Message(myOneRoundAnnotations: Annotations) {
        // A temporary stroke round goes out as cmd 18, and text annotations go out as cmd 8.
        socketService.send(18, JSONUtils.toJson(myOneRoundAnnotations))
    }

    override fun sendCMD8Message(myTextAnnotations: Annotations) {
        socketService.send(8, JSONUtils.toJson(myTextAnnotations))
    }

    override fun onDrawViewTouchUp(annotations: Annotations, isRemove: Boolean) {
        // A finished touch also goes out as cmd 8.
        socketService.send(8, JSONUtils.toJson(annotations))
    }

    override fun onMetadataReceived(items: List<MetadataItem>) {
        signalHelper.handleRtmMsg(items)
    }

    /** Renews the RTM token with the one the room info now gives. */
    override fun onTokenPrivilegeWillExpire(channelName: String) {
        val roomId = LiveRoom.getInstance().roomId
        // Fetches the room info again to get a new RTM token; the result of renewToken is ignored.
        liveRoomService.roomInfo(roomId)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<RoomInfo>("/eduroom/live/$roomId") {
                override fun onSuccess(t: PPCommonBean<RoomInfo>) {
                    rtmService.renewToken(t.data.rtm.rtmToken, {}, {})
                }
            })
    }

    override fun onRecvTextMessage(msgID: String?, groupID: String?, userID: String, text: JSONObject) {
        signalHelper.handleTencentRtmMsg(msgID, groupID, userID, text)
    }

    override fun onJoinSuccess(info: Map<String, Any>?) {
        // The engine callback is handled on the UI thread, where the init state and the snapshot
        // are updated.
        activity.runOnUiThread {
            snapshot.setAvConnectionState("connected")
            initProcessor.markProcess(InitProcessor.STREAM, InitProcessor.SUCCESS)
        }
    }

    override fun onError(err: Int) {
        XLogger.e(TAG, "stream error $err")
        // Any engine error, including the -1 from onInitStream, fails the STREAM step with
        // STREAM_ERROR.
        activity.runOnUiThread { initProcessor.markProcess(InitProcessor.STREAM, InitProcessor.FAILURE, ErrorCode.STREAM_ERROR) }
    }

    /** Feeds the stream's network quality (the worse direction) to the demote check. */
    override fun onAppStats(stats: AppStats) {
        // The larger of the two values is used; for example, up 1 and down 4 gives 4.
        demoteHelper.onNetwork(maxOf(stats.upQuality, stats.downQuality))
    }

    override fun onSetupLocalVideo() {
        activity.runOnUiThread {
            val liveRoom = LiveRoom.getInstance()
            // The user's own tile goes into the teacher's or the students' area according to the
            // user's role.
            liveProvider?.setupLocalVideo(addVideoTile(liveRoom.userId.toInt(), liveRoom.role, liveRoom.userName))
        }
    }

    /** A remote user's stream: a tile set up for it, and the user among videoViews; the teacher ends the teacher-late reminder. */
    override fun onUserEnter(uid: Int) {
        activity.runOnUiThread {
            val user = LiveRoom.getInstance().roomInfo.room.coVideoUsers?.find { it.userId.toInt() == uid }
            val videoViewContext = videoViews.find { it.uuid == uid }
                ?: VideoViewContext(uid.toLong(), user?.role ?: 1, uid, user?.platformState ?: 0).also { videoViews.add(it) }
            liveProvider?.setupRemoteVideo(addVideoTile(uid, videoViewContext.role, user?.userName), uid)
            snapshot.setVideoViews(videoViews)
            snapshot.setAvRemoteUsersStatuses(snapshot.getRemoteUsersList())
            // When the teacher's stream arrives, the teacher-late reminders stop.
            if (uid == teacherUid()) cancelTeacherLate()
        }
    }

    override fun onUserExit(uid: Int, reason: Int) {
        // Only the tile is removed; the user's entry in videoViews stays.
        activity.runOnUiThread { removeVideoTile(uid) }
    }

    /**
     * This event and the ones below are ignored here.
     */
    override fun onStartScreenShare() {}

    override fun onStopScreenShare() {}

    override fun onPauseStream(uid: Int, type: ILiveProvider.StreamType) {}

    override fun onResumeStream(uid: Int, type: ILiveProvider.StreamType) {}

    override fun onUserStats(stats: UserStats) {}

    override fun onUserVolume(volumes: List<UserVolume>) {}

    override fun onCustomCallback(callback: OptionCallback, vararg params: Any) {}

    override fun onWarning(warn: Int) {}
}
