/*
 * Receives live-room signals from three sources, filters out stale or repeated ones, and sends
 * each survivor to the matching presenter.handleCmd overload. A Timer polls the server. The
 * request carries, for each cmd, the newest createTime this class has accepted. The reply's course
 * state can update the presenter, and each signal in it is passed to presenter.socketService.
 * Tencent IM messages are rebuilt into CmdMessage classes by reflection and go through
 * handleSignalMsg. RTM metadata is handled as cmd 9 and shares that cmd's signalId cache.
 */
package com.lorlavio.liveroom.activity.main

import android.util.Log
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.init.SignalSource
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.bean.PPLatestSignalResponse
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.lorlavio.liveroom.socket.receive.CmdMessage1
import com.lorlavio.liveroom.socket.receive.CmdMessage10
import com.lorlavio.liveroom.socket.receive.CmdMessage11
import com.lorlavio.liveroom.socket.receive.CmdMessage12
import com.lorlavio.liveroom.socket.receive.CmdMessage13
import com.lorlavio.liveroom.socket.receive.CmdMessage14
import com.lorlavio.liveroom.socket.receive.CmdMessage16
import com.lorlavio.liveroom.socket.receive.CmdMessage17
import com.lorlavio.liveroom.socket.receive.CmdMessage18
import com.lorlavio.liveroom.socket.receive.CmdMessage2
import com.lorlavio.liveroom.socket.receive.CmdMessage20
import com.lorlavio.liveroom.socket.receive.CmdMessage24
import com.lorlavio.liveroom.socket.receive.CmdMessage25
import com.lorlavio.liveroom.socket.receive.CmdMessage27
import com.lorlavio.liveroom.socket.receive.CmdMessage29
import com.lorlavio.liveroom.socket.receive.CmdMessage3
import com.lorlavio.liveroom.socket.receive.CmdMessage32
import com.lorlavio.liveroom.socket.receive.CmdMessage33
import com.lorlavio.liveroom.socket.receive.CmdMessage34
import com.lorlavio.liveroom.socket.receive.CmdMessage35
import com.lorlavio.liveroom.socket.receive.CmdMessage4
import com.lorlavio.liveroom.socket.receive.CmdMessage8
import com.lorlavio.liveroom.socket.receive.CmdMessage9
import com.lorlavio.liveroom.utils.XLogger
import com.fenlarix.component.http.http.RetrofitClient
import io.agora.rtm.MetadataItem
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 信令处理器，负责处理轮询获取的信令消息和路由分发
 */
class SignalHelper(private val presenter: LiveRoomPresenter) {

    private val TAG = "SignalHelper"
    private val timer = Timer()
    /**
     * Written by handleSignalMsg and read on the Timer thread by getLatestSignal to build the poll
     * request, so it must be a concurrent map.
     */
    private val signalTimeCache = ConcurrentHashMap<Int, Long>() // cmd -> 最新执行时间缓存
    /**
     * Holds only the last signalId per cmd, so a repeat is dropped only when it matches the most
     * recent id for that cmd, not any older one.
     */
    private val signalIdCache = ConcurrentHashMap<Int, String>() // cmd -> 最新的signalId缓存
    private var signalLoopTask: TimerTask? = null

    /**
     * 启动信令轮询
     */
    fun startSignalLoop(interval: Long) {
        // 防重复启动
        if (signalLoopTask != null) {
            // A second call while a task is scheduled is ignored, even if it passes a different
            // interval.
            return
        }

        XLogger.d(TAG, "启动信令轮询，间隔: ${interval}ms")

        // runCatching keeps an exception out of run(); an exception escaping a TimerTask ends the
        // Timer thread, which would stop every later poll.
        val task = object : TimerTask() {
            override fun run() {
                runCatching {
                    getLatestSignal()
                }
            }
        }
        signalLoopTask = task
        // A delay of 0 polls at once, then repeats every interval ms.
        timer.schedule(task, 0, interval)
    }

    /**
     * 轮询获取最新信令
     */
    fun getLatestSignal() {
        // Turns the cache into request entries, for example {9: 1000} becomes [{"cmd": 9,
        // "timestamp": 1000}]; an empty cache sends an empty list.
        val map = signalTimeCache.map {
            mapOf(
                "cmd" to it.key,
                "timestamp" to it.value
            )
        }

        XLogger.d(TAG, "轮询获取最新信令，roomId: ${LiveRoom.getInstance().roomId}, 请求cmd数量: ${map.size}")

        presenter.liveRoomService.getLatestSignal(LiveRoom.getInstance().roomId, map)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(
                object : PPHttpObserver<PPLatestSignalResponse>("/eduroom/live/latest/signal/${LiveRoom.getInstance().roomId}") {
                    // Only a successful reply is handled here; any other outcome is left to
                    // PPHttpObserver.
                    override fun onSuccess(t: PPCommonBean<PPLatestSignalResponse>) {
                        handleLoopSignal(t.data)
                    }
                }
            )
    }

    /**
     * 处理轮询获取的信令
     */
    private fun handleLoopSignal(responseBody: PPLatestSignalResponse) {
        val presentCourseState = LiveRoom.getInstance().roomInfo.room.courseState
        val serverCourseState = responseBody.courseState
        
        // Only a change into state 1 is pushed, and it is pushed whenever the local state is
        // anything other than 1, null included. Example: local 0, server 1, stateTime 1500 ms ago,
        // so updateCourseState(1, 1500).
        if (serverCourseState == 1 && (presentCourseState == null || presentCourseState != 1)) {
            val duration: Long = System.currentTimeMillis() - responseBody.stateTime
            XLogger.d(TAG, "课程状态变更: $presentCourseState -> $serverCourseState, 时间差: ${duration}ms")
            presenter.updateCourseState(responseBody.courseState, duration)
        }
        
        // 处理各信令的最新状态
        responseBody.latestSignalState.forEach { bean ->
            val msgBody = bean.value
            // 覆盖createTime
            msgBody["createTime"] = msgBody["timestamp"]
            // The map is serialised and re-parsed so socketService receives a JSONObject tagged
            // with the polling source. The createTime above is taken from timestamp, the value the
            // time filter compares.
            val msg = JSONObject(JSONUtils.toJson(msgBody))
            presenter.socketService.handleMessage(msg, SignalSource.SIGNAL_POLLING)
        }
    }

    /**
     * 统一的信令消息处理方法
     */
    fun handleSignalMsg(msg: BaseReceiveMessage) {
        msg.createTime?.let { createTime ->
            val executedTime = signalTimeCache[msg.cmd]
            // Only a strictly older createTime is dropped. An equal one passes and is then caught
            // by the signalId check if the id repeats.
            if (executedTime != null && createTime < executedTime) {
                XLogger.d(TAG, "时间戳过滤信令，cmd: ${msg.cmd}, createTime: $createTime < executed: $executedTime")
                return
            }
            // The time cache is updated before the signalId check, so a message later dropped as a
            // duplicate still advances the timestamp sent by the next poll.
            signalTimeCache[msg.cmd] = createTime
        }
        
        // signalId过滤
        msg.signalId?.let { signalId ->
            val lastSignalId = signalIdCache[msg.cmd]
            if (lastSignalId != null && signalId == lastSignalId) {
                XLogger.d(TAG, "重复信令过滤signalId: ${msg.signalId}")
                return
            }
            signalIdCache[msg.cmd] = signalId
          
        }

        // Tracing happens after both filters, so dropped signals are never reported.
        traceSignal("RECEIVE_SIGNAL", msg)
        XLogger.d(TAG, "处理信令cmd类型: ${msg.cmd}")
        
        // 直接在这里进行异常捕获
        runCatching {
            // A cmd not listed falls to the empty else and is ignored. If the object's class does
            // not match its cmd, the cast throws ClassCastException, which onFailure logs.
            when (msg.cmd) {
                1 -> presenter.handleCmd(msg as CmdMessage1)
                2 -> presenter.handleCmd(msg as CmdMessage2)
                3 -> presenter.handleCmd(msg as CmdMessage3)
                4 -> presenter.handleCmd(msg as CmdMessage4)
                8 -> presenter.handleCmd(msg as CmdMessage8)
                9 -> presenter.handleCmd(msg as CmdMessage9)
                10 -> presenter.handleCmd(msg as CmdMessage10)
                11 -> presenter.handleCmd(msg as CmdMessage11)
                12 -> presenter.handleCmd(msg as CmdMessage12)
                13 -> presenter.handleCmd(msg as CmdMessage13)
                14 -> presenter.handleCmd(msg as CmdMessage14)
                16 -> presenter.handleCmd(msg as CmdMessage16)
                17 -> presenter.handleCmd(msg as CmdMessage17)
                18 -> presenter.handleCmd(msg as CmdMessage18)
                20 -> presenter.handleCmd(msg as CmdMessage20)
                24 -> presenter.handleCmd(msg as CmdMessage24)
                25 -> presenter.handleCmd(msg as CmdMessage25)
                27 -> presenter.handleCmd(msg as CmdMessage27)
                29 -> presenter.handleCmd(msg as CmdMessage29)
                32 -> presenter.handleCmd(msg as CmdMessage32)
                33 -> presenter.handleCmd(msg as CmdMessage33)
                34 -> presenter.handleCmd(msg as CmdMessage34)
                35 -> presenter.handleCmd(msg as CmdMessage35)
                else -> {
                }
            }
        }.onFailure { error ->
            XLogger.e(TAG, "处理信令异常，cmd: ${msg.cmd}, signalId: ${msg.signalId}, 错误: ${error.message}")
        }
    }

    /**
     * 处理RTM信令消息
     */
    fun handleRtmMsg(items: List<MetadataItem>) {
        XLogger.d(TAG, "收到RTM信令消息，items数量: ${items.size}")
        
        // Only the item keyed "PPCmdPage" is used, and its value is always handled as cmd 9.
        val item = items.find {
            it.key == "PPCmdPage"
        }
        item?.let {
            // This parse is outside runCatching, so a value that is not JSON throws to the caller.
            val msgJson = JSONObject(it.value)

            // 对RTM的signalId进行重复过滤
            val signalId = msgJson.optString("signalId")
            // Shares signalIdCache[9] with handleSignalMsg, so the same cmd-9 signalId arriving
            // via RTM and via another path is handled once. This path skips the time filter and
            // traceSignal.
            val lastSignalId = signalIdCache[9]
            if (lastSignalId != null && signalId == lastSignalId) {
                XLogger.d(TAG, "RTM消息重复过滤signalId: $signalId")
                return
            }
            signalIdCache[9] = signalId

            XLogger.d(TAG, "处理RTM信令消息，cmd: 9, signalId: ${msgJson.optString("signalId")}")

            // 直接在这里进行异常捕获
            runCatching {
                val rtmMsg = CmdMessage9().apply {
                    // The whole raw value is kept as content; only signalId is copied out
                    // separately.
                    this.content = item.value
                    this.signalId = msgJson.optString("signalId")
                }
                presenter.handleCmd(rtmMsg)
            }.onFailure { error ->
                XLogger.e(TAG, "处理RTM信令异常，cmd: 9, signalId: $signalId, 错误: ${error.message}")
            }
        }
    }

    /**
     * 处理腾讯RTM消息
     */
    fun handleTencentRtmMsg(msgID: String?, groupID: String?, userID: String, data: JSONObject) {
        try {
            val cmd = data.optInt("cmd")
            XLogger.d(TAG, "收到腾讯RTM消息，msgID: $msgID, groupID: $groupID, userID: $userID, cmd: $cmd")
            
            // Adds these fields before parsing so the resulting message carries the size and
            // source that traceSignal reports.
            data.put("contentLength", data.optString("content").length)
            data.put("signalSource", SignalSource.TENCENT_IM)
            
            // 使用反射动态加载CmdMessageXXX类
            val className = "com.lorlavio.liveroom.socket.receive.CmdMessage$cmd"
            // The class name is built from the numeric cmd, so a cmd with no matching class throws
            // ClassNotFoundException, which is logged as a warning below.
            val clazz = javaClass.classLoader?.loadClass(className)
            clazz?.let {
                val cmdMessage = JSONUtils.parseJson(data.toString(), it)
                // A parsed object that is not a BaseReceiveMessage is dropped without logging.
                if (cmdMessage is BaseReceiveMessage) {
                    XLogger.d(TAG, "腾讯RTM消息解析成功，cmd: $cmd")
                    handleSignalMsg(cmdMessage)
                }
            }
        } catch (e: ClassNotFoundException) {
            XLogger.w(TAG, "不能识别的message cmd: ${data.optInt("cmd")}")
        } catch (e: Exception) {
            XLogger.e(TAG, "解析腾讯RTM消息失败: ${e.message}")
        }
    }

    // 确保毫秒时间戳
    private fun toTimestamp(timestamp: Long): Long {
        // Treats a 10-digit value as seconds. For example 1234567890 becomes 1234567890000, while
        // a 13-digit millisecond value is returned unchanged.
        if (timestamp.toString().length != 10) {
            // 不是秒时间戳,返回原
            return timestamp;
        } else {
            return timestamp * 1000;
        }
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        XLogger.d(TAG, "销毁SignalHelper，清理缓存和定时任务")
        // Only the time cache is cleared here; signalIdCache keeps its entries.
        signalTimeCache.clear()
        signalLoopTask?.cancel()
        signalLoopTask = null
        // A cancelled java.util.Timer cannot schedule again, so calling startSignalLoop after
        // destroy makes schedule throw IllegalStateException.
        timer.cancel()
    }

    private fun traceSignal(event: String, msg: BaseReceiveMessage) {
        // Reports only cmds in the tracker's core command list, plus cmd 4 always.
        if (!DataTracker.getConfig().coreCommandList.contains(msg.cmd) && msg.cmd != 4) return
        val mt = msg.mt
        val signalId = msg.signalId
        val prop = mutableMapOf<String, Any>().apply {
            put("eventFlag", 3)
        }
        val extras = mutableMapOf<String, Any>().apply {
            put("mt", mt)
            put("cmd", msg.cmd)
            put("signalId", signalId)
            put("signalSource",msg.signalSource)
            put("size", msg.contentLength)
            msg.address?.let {
                put("url",it)
            }
            msg.socketId?.let {
                put("sid",it)
            }
            put("fromId", msg.fromId)
            // Falls back to the current time when the message has no createTime; that value is
            // already in milliseconds, so toTimestamp leaves it unchanged.
            put("ct", msg.createTime ?: toTimestamp(System.currentTimeMillis()))
        }
        Log.d("extrasLog",extras.toString())
        DataTracker.log(event, prop, extras)

    }
}
