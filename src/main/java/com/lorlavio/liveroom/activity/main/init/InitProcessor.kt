/*
 * Drives entry into a live classroom: a login request, then a room-info request that decides which
 * later steps are required, then socket, two RTM services, the stream and the courseware, all set
 * up side by side. Each step reports to markProcess, which records it in finish or failure sets,
 * ends the attempt on a fatal failure and pushes progress items to the Callback. When the counted
 * steps reach TOTAL_PROGRESS, or the timeout fires with the required steps done, the step states
 * are posted to the server and onFinish follows. Every attempt gets a fresh initId, and most async
 * replies carrying an older id are dropped.
 */
package com.lorlavio.liveroom.activity.main.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.SignalHelper
import com.lorlavio.liveroom.bean.CoursewareInfo
import com.lorlavio.liveroom.bean.RoomInfo
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.bean.PPInitStateResponse
import com.lorlavio.liveroom.http.bean.PPSocketApiResponse
import com.lorlavio.liveroom.http.bean.PPStringResponse
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.rtm.RTMService
import com.lorlavio.liveroom.rtm.TencentRTMService
import com.lorlavio.liveroom.service.LiveRoomService
import com.lorlavio.liveroom.socket.SocketService
import com.lorlavio.liveroom.socket.entity.SocketEndpoint
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.fenlarix.component.http.http.RetrofitClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

/**
 * The callback is nulled by destroy, so every call through it is null-safe and goes silent
 * afterwards.
 */
class InitProcessor(
    private val context: Context,
    private val liveRoomService: LiveRoomService,
    private val socketService: SocketService,
    private val signalHelper: SignalHelper,
    private val rtmService: RTMService,
    private val tencentRtmService: TencentRTMService,
    private var callback: Callback?,
) {
    /**
     * Main-looper handler that runs both the timeout and the report retries.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Elapsed-realtime stamp taken in start, used by callOnFinish to log how long entry took.
     */
    var startTime = 0L

    /**
     * Set on a fatal failure; on first entry it makes markProcess ignore every later result of the
     * attempt.
     */
    var error = false
    /**
     * Starts true, so reportInitState does nothing until start has run, and again after destroy.
     */
    private var destroyed = true
    private var isReInit = false
    /**
     * Error code of the last fatal failure, logged by callOnFinish when it finishes with an error.
     */
    private var lastErrorCode = 0
    /**
     * finishList and failureList hold process ids, so a step marked twice counts once. checkList
     * holds the required steps chosen from room info; only SOCKET, COURSEWARE and STREAM are ever
     * added to it.
     */
    private val finishList = hashSetOf<Int>()
    private val failureList = hashSetOf<Int>()
    private val checkList = hashSetOf<Int>()
    /**
     * Insertion-ordered progress messages, handed to onStateUpdate as a list.
     */
    private val itemList = linkedSetOf<ProgressItem>()
    /**
     * Id of the running attempt; null before the first start and after callOnFinish, which is what
     * isFinish tests.
     */
    var initId: String? = null
    /**
     * On first entry, if login and every required step succeeded, the state is reported and the
     * report reply decides onFinish; otherwise the attempt fails. In re-init only login matters:
     * the report is sent, but callOnFinish(true) clears initId at once, so the report's reply is
     * ignored and the finish always carries the error flag.
     */
    private val timeout = Runnable {
        if (!isReInit) {
            if (finishList.contains(API) && finishList.containsAll(checkList)) {
                reportInitState(initId, 0)
            } else {
                // A fatal error, as in markProcess: later results of this attempt are ignored.
                error = true
                callback?.onFailure(TIMEOUT, ErrorCode.INIT_TIMEOUT)
            }
        } else {
            if (finishList.contains(API)) {
                reportInitState(initId, 0)
                callOnFinish(true)
            } else {
                callback?.onFailure(TIMEOUT, ErrorCode.INIT_TIMEOUT)
            }
        }
    }

    /**
     * reInit selects the lenient rules: failures of required steps are counted instead of ending
     * the attempt, and only a login failure is fatal.
     */
    fun start(reInit: Boolean) {
        destroyed = false
        startTime = SystemClock.elapsedRealtime()
        error = false
        lastErrorCode = 0
        // A new id makes every reply still in flight from an earlier attempt fail its initId
        // comparison.
        initId = UUID.randomUUID().toString()
        isReInit = reInit

        finishList.clear()
        itemList.clear()
        failureList.clear()
        checkList.clear()

        // Clears a timer left by an earlier start so only one timeout is pending.
        handler.removeCallbacks(timeout)
        // With no stored value the limit is 15 000 ms.
        val timeoutMillis = SPUtils.getInstance().getLong(
            "enter_classroom_timeout",
            15 * 1000L,
        )
        handler.postDelayed(timeout, timeoutMillis)

        // The first progress item; both outcome sets were just cleared, so it reports step 0.
        updateProcess(ProgressItem(InitHelper.getEnterClassroomMsg(context)))

        login(initId)
    }

    /**
     * initId is left as it is; retries already posted on the handler still run but return at the
     * destroyed check in reportInitState.
     */
    fun destroy() {
        destroyed = true
        callback = null
        handler.removeCallbacks(timeout)
    }

    /**
     * Also true before the first start, since initId starts null.
     */
    fun isFinish() = initId == null

    /**
     * Records one step: state 0 means started, SUCCESS or FAILURE is its outcome. errorCode only
     * matters for fatal failures. Example: on first entry with SOCKET required,
     * markProcess(SOCKET, FAILURE, e) sets error, cancels the timeout and calls onFailure(SOCKET,
     * e) without adding a progress item.
     */
    fun markProcess(process: Int, state: Int = 0, errorCode: Int = 0) {
        // The snapshot flag is set before the guards, so it changes even after the attempt has
        // ended; a start mark (state 0) sets it to false.
        if (COURSEWARE == process) {
            UploadSnapshotManager.getInstance().setCoursewareLoaded(SUCCESS == state)
        }
        // Kotlin reads this as isFinish() || (error && !isReInit), so after a fatal error, re-init
        // still accepts results.
        if (isFinish() || error && !isReInit) return

        when (process) {
            // A failure of an optional step is dropped entirely: it enters no set and shows no
            // message. Because RTM and TENCENT_RTM are never required, their failures always stop
            // here.
            SOCKET, STREAM, COURSEWARE, RTM, TENCENT_RTM -> {
                if (!checkList.contains(process) && state == FAILURE) return
            }

            else -> {}
        }

        if (state == SUCCESS) {
            finishList.add(process)
        }
        if (state == FAILURE) {
            failureList.add(process)
            // && binds before ||: the failure is fatal when a required step fails on first entry,
            // or when login fails in either mode. In re-init, a required step's failure falls
            // through and counts toward the step total.
            if (checkList.contains(process) && !isReInit || process == API) {
                error = true
                lastErrorCode = errorCode

                handler.removeCallbacks(timeout)
                callback?.onFailure(process, errorCode)
                return
            }
        }
        // Start marks use the in-progress text, and both outcomes share one lookup, with state
        // carried by ProgressItem. A null message skips the progress update and its report check.
        val msg = if (state == FAILURE || state == SUCCESS) {
            InitHelper.getSuccessMsg(context, process)
        } else {
            InitHelper.getMsg(context, process)
        }
        msg?.let {
            updateProcess(ProgressItem(it, state))
        }
    }

    fun markProcess(process: Int) {
        markProcess(process, 0, 0)
    }

    fun markProcess(process: Int, state: Int) {
        markProcess(process, state, 0)
    }

    /**
     * The step count adds successes to failures; on first entry only failures of optional steps
     * are counted. Example: API, SOCKET, STREAM, COURSEWARE, RTM and TENCENT_RTM all succeed, so
     * step is 6 = TOTAL_PROGRESS and the state report is sent.
     */
    private fun updateProcess(item: ProgressItem, report: Boolean = true) {
        itemList.add(item)
        val step = finishList.size +
                if (isReInit) failureList.size
                else failureList.filter { !checkList.contains(it) }.size
        if (step == TOTAL_PROGRESS && report) {
            reportInitState(initId, 0)
        }
        callback?.onStateUpdate(itemList.toList(), step)
    }

    private fun login(initId: String?) {
        val liveRoom = LiveRoom.getInstance()
        DataTracker.log("ROOM_ENTER")
        val extras = hashMapOf<String, Any?>()
        extras["api"] = "LOGIN_API"
        DataTracker.log("ROOM_ENTER_REQ")
        markProcess(API)
        liveRoomService.eduRoom(false, liveRoom.params)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<PPStringResponse>(
                "/eduroom/live/enter",
            ) {
                override fun onSuccess(t: PPCommonBean<PPStringResponse>) {
                    // A reply for an older attempt is dropped, so it cannot start a second
                    // room-info chain.
                    if (this@InitProcessor.initId != initId) return
                    initRoomInfo(initId)
                }

                // The failure is logged before the staleness check, so replies from old attempts
                // are still tracked.
                override fun onFailure(t: PPCommonBean<PPStringResponse>) {
                    extras["reason"] = t
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", null, extras)
                    if (this@InitProcessor.initId != initId) return

                    // Code 3006 passes LOGIN_FAIL_ERROR_CODE unchanged, and every other code goes
                    // through InitHelper.getInitErrorCode. Either way an API failure is fatal in
                    // markProcess.
                    if (t.code == 3006) {
                        markProcess(
                            API,
                            FAILURE,
                            InitHelper.LOGIN_FAIL_ERROR_CODE,
                        )
                    } else {
                        markProcess(
                            API,
                            FAILURE,
                            InitHelper.getInitErrorCode(
                                API,
                                InitHelper.LOGIN_FAIL_ERROR_CODE,
                            ),
                        )
                    }
                }
            })
    }

    /**
     * Runs only after login succeeded; it fills checkList and then starts every remaining step.
     */
    internal fun initRoomInfo(initId: String?) {
        val extras = hashMapOf<String, Any?>()

        extras["api"] = "CLASS_INFO_API"
        val liveRoom = LiveRoom.getInstance()
        liveRoomService.roomInfo(liveRoom.roomId)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<RoomInfo>(
                "/eduroom/live/${liveRoom.roomId}",
            ) {
                override fun onSuccess(t: PPCommonBean<RoomInfo>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_OK", null, extras)

                    if (this@InitProcessor.initId != initId) return
                    callback?.onRoomInfo(t.data)
                    // A null check state leaves checkList empty, which makes every later step
                    // optional.
                    InitHelper.getCheckState(t.data, liveRoom.userId)?.let {
                        if (it.signalEnabled) checkList.add(SOCKET)
                        if (it.coursewareEnabled) checkList.add(COURSEWARE)
                        if (it.audioAndVideoEnabled) checkList.add(STREAM)
                    }

                    // checkList is filled before this call, because markProcess and the timeout
                    // read it to decide which failures are fatal.
                    markProcess(API, SUCCESS)

                    // Each step is started and, when it is not required, marked successful at
                    // once, so it counts toward TOTAL_PROGRESS without waiting for its outcome.
                    initSocket(initId)
                    if (!checkList.contains(SOCKET)) markProcess(SOCKET, SUCCESS)

                    initRTM(initId)
                    // RTM is never put in checkList, so this always marks RTM successful right
                    // after initRTM starts; TENCENT_RTM below is handled the same way.
                    if (!checkList.contains(RTM)) markProcess(RTM, SUCCESS)

                    initTencentRTM(initId)
                    if (!checkList.contains(TENCENT_RTM)) markProcess(TENCENT_RTM, SUCCESS)

                    // If the room has no line, initLiveStream returns without any mark, so a
                    // required STREAM stays unmarked here.
                    initLiveStream(t.data)
                    if (!checkList.contains(STREAM)) markProcess(STREAM, SUCCESS)

                    initCourseware(initId)
                    if (!checkList.contains(COURSEWARE)) markProcess(COURSEWARE, SUCCESS)
                }

                override fun onFailure(t: PPCommonBean<RoomInfo>) {
                    extras["reason"] = t
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", null, extras)
                    if (this@InitProcessor.initId != initId) return

                    markProcess(
                        API,
                        FAILURE,
                        ErrorCode.API_CLASSROOM_ERROR,
                    )
                }
            })
    }

    /**
     * lineType 1 runs the callback on the computation scheduler, and any other value runs it on
     * the main thread. The Maybe never emits; it only hosts the onInitStream call, which passes
     * the current initId field rather than a captured one.
     */
    internal fun initLiveStream(roomInfo: RoomInfo) {
        roomInfo.line ?: return

        val thread: Scheduler = if (roomInfo.line.lineType == 1) {
            Schedulers.computation()
        } else {
            AndroidSchedulers.mainThread()
        }

        markProcess(STREAM)
        Maybe.create<Any> { _ ->
            callback?.onInitStream(initId)
        }.subscribeOn(thread)
            .subscribe()
    }

    /**
     * A successful reply only hands the endpoints to setupSocket. This method marks no socket
     * success; the url failure and socket event 2 are what mark SOCKET as failed.
     */
    internal fun initSocket(initId: String?) {
        val extras = hashMapOf<String, Any?>()

        extras["api"] = "SOCKET_API"
        markProcess(SOCKET)
        liveRoomService.getSocketUrl(false, LiveRoom.getInstance().ticketAddress)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<PPSocketApiResponse>(
                "",
            ) {
                override fun onSuccess(t: PPCommonBean<PPSocketApiResponse>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_OK", null, extras)
                    if (this@InitProcessor.initId != initId) return

                    setupSocket(t.data)
                }

                override fun onFailure(t: PPCommonBean<PPSocketApiResponse>) {
                    extras["reason"] = t
                    extras["signalSource"] = SignalSource.WEBSOCKET
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", null, extras)
                    if (this@InitProcessor.initId != initId) return

                    markProcess(
                        SOCKET,
                        FAILURE,
                        ErrorCode.SOCKET_API_ERROR,
                    )
                }
            })
    }

    /**
     * An explicit rtmEnable false counts as done, while null goes on to connect.
     */
    internal fun initRTM(initId: String?) {
        if (LiveRoom.getInstance().roomInfo.rtm.rtmEnable == false) {
            markProcess(RTM, SUCCESS)
            return
        }
        val extras = hashMapOf<String, Any?>()
        extras["api"] = "RTM_API"
        markProcess(RTM)
        this.rtmService.initWithAppId(
            LiveRoom.getInstance().roomInfo.rtm.rtmAppId,
            LiveRoom.getInstance().roomInfo.rtm.rtmUserId
        )
        // The channel subscribe starts only after the token login succeeds, and only the subscribe
        // success marks RTM done. That success path has no initId check.
        this.rtmService.loginRtmWithToken(LiveRoom.getInstance().roomInfo.rtm.rtmToken, {
            this.rtmService.subscribeChannel(LiveRoom.getInstance().roomId.toString(), {
                markProcess(RTM, SUCCESS)
            }, {
                extras["reason"] = it
                extras["signalSource"] = SignalSource.AGORA_RTM
                DataTracker.log("ROOM_ENTER_REQ_FAIL", null, extras)
                if (this.initId != initId) return@subscribeChannel

                markProcess(
                    RTM,
                    FAILURE,
                    ErrorCode.AGORA_RTM2_ERROR,
                )
            })
        }, { reason ->
            extras["reason"] = reason
            extras["signalSource"] = SignalSource.AGORA_RTM
            DataTracker.log("ROOM_ENTER_REQ_FAIL", null, extras)
            if (this.initId != initId) return@loginRtmWithToken

            markProcess(
                RTM,
                FAILURE,
                ErrorCode.AGORA_RTM2_ERROR,
            )
        })
    }

    /**
     * Two early exits count TENCENT_RTM as done: an explicit rtmEnable false, or no tenRtm section
     * at all.
     */
    internal fun initTencentRTM(initId: String?) {
        val liveRoom = LiveRoom.getInstance()
        val tencentRtm = liveRoom.roomInfo.tenRtm
        if (tencentRtm?.rtmEnable == false) {
            markProcess(TENCENT_RTM, SUCCESS)
            return
        }

        val roomInfo = LiveRoom.getInstance().roomInfo
        val tenRtm = roomInfo.tenRtm

        tenRtm ?: run {
            markProcess(TENCENT_RTM, SUCCESS)
            return
        }

        val extras = hashMapOf<String, Any?>()
        extras["api"] = "TENCENT_RTM_API"
        markProcess(TENCENT_RTM)

        try {
            // A non-numeric app id throws NumberFormatException here, and the catch turns it into
            // a TENCENT_RTM failure.
            val appId = tenRtm.rtmAppId.toInt()

            val initSuccess = tencentRtmService.initWithAppId(
                context = context,
                sdkAppId = appId,
                userId = tenRtm.rtmUserId,
            )

            if (initSuccess) {
                // This local map shadows the outer extras, which the else and catch branches use.
                val extras = hashMapOf<String, Any?>()
                extras["signalSource"] = SignalSource.TENCENT_IM
                DataTracker.log("SIGNAL_CON", null, extras)
                // 使用 UserSig 登录
                tencentRtmService.loginWithUserSig(
                    groupId = tenRtm.rtmGroupId,
                    userId = tenRtm.rtmUserId,
                    userSig = tenRtm.rtmToken,
                    onSuccess = {
                        markProcess(TENCENT_RTM, SUCCESS)
                    },
                    onError = { errorCode, errorMsg ->
                        if (this.initId != initId) return@loginWithUserSig
                        markProcess(
                            TENCENT_RTM,
                            FAILURE,
                            ErrorCode.TENCENT_RTM_ERROR,
                        )
                    }
                )
            } else {
                extras["reason"] = "SDK initialization failed"
                extras["signalSource"] = SignalSource.TENCENT_IM
                if (this.initId != initId) return

                markProcess(
                    TENCENT_RTM,
                    FAILURE,
                    ErrorCode.TENCENT_RTM_ERROR,
                )
            }
        } catch (e: Exception) {
            extras["reason"] = e.message ?: "Unknown error"
            extras["signalSource"] = SignalSource.TENCENT_IM
            if (this.initId != initId) return

            markProcess(
                TENCENT_RTM,
                FAILURE,
                ErrorCode.TENCENT_RTM_ERROR,
            )
        }
    }

    /**
     * On success the list goes to onCourseware and COURSEWARE is not marked here; only the failure
     * path marks it.
     */
    internal fun initCourseware(initId: String?) {
        DataTracker.log("COURSEWARE_REQ")
        markProcess(COURSEWARE)

        val extras = hashMapOf<String, Any?>()
        val liveRoom = LiveRoom.getInstance()
        liveRoomService.getCoursewareList(liveRoom.roomId)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<CoursewareInfo>(
                "/eduroom/live/${liveRoom.roomId}/courseware/list",
            ) {
                override fun onSuccess(t: PPCommonBean<CoursewareInfo>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("COURSEWARE_REQ_OK", null, extras)
                    if (this@InitProcessor.initId != initId) return
                    callback?.onCourseware(t.data)
                }

                override fun onFailure(t: PPCommonBean<CoursewareInfo>) {
                    extras["reason"] = t
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("COURSEWARE_REQ_FAIL", null, extras)
                    if (this@InitProcessor.initId != initId) return

                    markProcess(
                        COURSEWARE,
                        FAILURE,
                        ErrorCode.COURSEWARE_ERROR,
                    )
                }
            })
    }

    /**
     * Events 1 and 4 become onSocketConnected with reconnect false and true, event 2 becomes a
     * SOCKET failure, and other values are ignored. Incoming messages go straight to signalHelper.
     */
    private val socketListener = object : SocketService.Listener {
        override fun onEvent(event: Int, msg: Any?) {
            when (event) {
                2 -> {
                    markProcess(SOCKET, FAILURE, ErrorCode.SOCKET_CONNECT_ERROR)
                }

                1 -> {
                    callback?.onSocketConnected(false, initId)
                }

                4 -> {
                    callback?.onSocketConnected(true, initId)
                }
            }
        }

        override fun onReceive(msg: BaseReceiveMessage) {
            signalHelper.handleSignalMsg(msg)
        }
    }

    /**
     * Codes sent to the server: 2 for succeeded, 3 for failed, 1 for anything else. Success wins
     * if a process is in both sets.
     */
    private fun getInitState(process: Int): Int {
        if (finishList.contains(process)) {
            return 2
        } else if (failureList.contains(process)) {
            return 3
        }
        return 1
    }

    /**
     * Posts the three step states, with onceInitSuccess true on first entry. fail is true unless
     * all three are 2; for example signal 2, audioAndVideo 3 and courseware 2 give fail, and then
     * onFinish(true).
     */
    private fun reportInitState(initId: String?, retryCount: Int = 0) {
        if (destroyed) return
        val body = hashMapOf<String, Any?>()
        body["roomId"] = LiveRoom.getInstance().roomId
        body["userId"] = LiveRoom.getInstance().userId
        body["onceInitSuccess"] = !isReInit
        val state = hashMapOf<String, Any>()
        val signal = getInitState(SOCKET)
        state["signal"] = signal
        val audioAndVideo = getInitState(STREAM)
        state["audioAndVideo"] = audioAndVideo
        val courseware = getInitState(COURSEWARE)
        state["courseware"] = courseware
        body["state"] = state

        val fail = signal != 2 || audioAndVideo != 2 || courseware != 2
        liveRoomService.setInitState(body)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<PPInitStateResponse>(
                "/eduroom/live/entry/state",
            ) {
                override fun onSuccess(t: PPCommonBean<PPInitStateResponse>) {
                    if (this@InitProcessor.initId != initId) return
                    if (!fail) {
                        // report=false keeps this last item from triggering another report.
                        updateProcess(ProgressItem(InitHelper.getEnterClassroomSuccessMsg(context), SUCCESS), false)
                    }
                    callOnFinish(fail)
                }

                override fun onFailure(t: PPCommonBean<PPInitStateResponse>) {
                    // Only re-init retries, every RETRY_DELAY up to MAX_RETRY times: 60 tries at 5
                    // s, about five minutes. The retry is posted before the staleness check, so it
                    // goes on after this attempt has finished, and its replies then fail the
                    // initId check.
                    if (isReInit) {
                        if (retryCount < MAX_RETRY && !destroyed) {
                            handler.postDelayed({
                                reportInitState(initId, retryCount + 1)
                            }, RETRY_DELAY)
                        }
                    }

                    if (this@InitProcessor.initId != initId) return

                    // A failed report still finishes a re-init, with the error flag set; on first
                    // entry it is fatal.
                    if (isReInit) {
                        callOnFinish(true)
                    } else {
                        error = true
                        handler.removeCallbacks(timeout)
                        callback?.onFailure(REPORT, ErrorCode.REPORT_ERROR)
                    }
                }
            })
    }

    /**
     * Runs once per attempt because of the isFinish guard. Clearing initId makes every pending
     * reply and markProcess call of this attempt return early.
     */
    private fun callOnFinish(error: Boolean) {
        if (isFinish()) return
        initId = null
        handler.removeCallbacks(timeout)
        callback?.onFinish(error)
        val extras = hashMapOf<String, Any>()
        extras["duration"] = SystemClock.elapsedRealtime() - startTime
        if (error) {
            extras["errorCode"] = lastErrorCode
            DataTracker.log("ROOM_ENTER_FINAL_FAIL", null, extras)
        } else {
            DataTracker.log("ROOM_ENTER_FINAL_SUCCESS", null, extras)
        }
    }

    /**
     * With no endPoints the socket is never connected, and SOCKET stays in progress. The main
     * address comes first when it is non-empty, followed by the backup nodes in their listed
     * order.
     */
    internal fun setupSocket(data: PPSocketApiResponse) {
        data.endPoints ?: return
        val endpointList = mutableListOf<SocketEndpoint>()
        if (!TextUtils.isEmpty(data.endPoints.address)) {
            SocketEndpoint(
                name = "main",
                endpoint = data.endPoints.address,
            ).let {
                endpointList.add(it)
            }
        }

        data.endPoints.backupNodes.forEach { endpoint ->
            endpointList.add(
                SocketEndpoint(
                    name = endpoint.name,
                    endpoint = endpoint.addr,
                ),
            )
        }

        if (LiveRoom.getInstance().roomInfo.room.webSocketProtocol) {
            socketService.setTransport("websocket")
        }

        // The listener is set before connect so the first connection events reach markProcess and
        // the callback.
        socketService.setListener(socketListener)
        socketService.connect(endpointList)
    }

    /**
     * onStateUpdate follows each progress item, onFailure comes on a fatal failure or timeout, and
     * onFinish comes once, through callOnFinish.
     */
    interface Callback {
        fun onStateUpdate(list: List<ProgressItem>, progress: Int)

        fun onFailure(process: Int, errorCode: Int)

        fun onFinish(withError: Boolean)

        fun onSocketConnected(reconnect: Boolean, initId: String?)

        fun onInitStream(initId: String?)

        fun onRoomInfo(roomInfo: RoomInfo)

        fun onCourseware(coursewareInfo: CoursewareInfo)
    }

    /**
     * State 0, the default in markProcess, means started. Process ids are also the first argument
     * of onFailure, which additionally receives REPORT and TIMEOUT. TOTAL_PROGRESS 6 matches the
     * six step processes: API, SOCKET, STREAM, COURSEWARE, RTM and TENCENT_RTM.
     */
    companion object {
        const val SUCCESS = 1
        const val FAILURE = -1

        const val API = 1
        const val SOCKET = 2
        const val STREAM = 3
        const val COURSEWARE = 4
        const val REPORT = 5
        const val TIMEOUT = 6
        const val FINAL = 7
        const val RTM = 11
        const val TENCENT_RTM = 12

        const val TOTAL_PROGRESS = 6
        const val MAX_RETRY = 60
        const val RETRY_DELAY = 5 * 1000L
    }
}
