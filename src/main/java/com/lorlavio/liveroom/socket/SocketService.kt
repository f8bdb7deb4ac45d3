package com.lorlavio.liveroom.socket

import android.os.Handler
import android.os.Looper
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.socket.entity.SocketEndpoint
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.utils.XLogger
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import java.util.UUID

/**
 * The classroom's Socket.IO signalling: connects to the main endpoint, then to each backup in turn,
 * and turns each received message into the CmdMessage of its cmd. Listener calls arrive on the
 * main thread.
 */
class SocketService {

    interface Listener {
        /** 1 connected, 2 every endpoint failed, 4 reconnected */
        fun onEvent(event: Int, msg: Any?)

        fun onReceive(msg: BaseReceiveMessage)
    }

    private val TAG = "SocketService"
    private val handler = Handler(Looper.getMainLooper())
    private var transport: String? = null
    private var listener: Listener? = null
    private var socket: Socket? = null
    private var address: String? = null

    fun setTransport(transport: String) {
        this.transport = transport
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun connect(endpoints: List<SocketEndpoint>) {
        disconnect()
        connect(endpoints, 0)
    }

    private fun connect(endpoints: List<SocketEndpoint>, index: Int) {
        val endpoint = endpoints.getOrNull(index) ?: run {
            post { listener?.onEvent(2, "no endpoint could be reached") }
            return
        }
        XLogger.d(TAG, "connect ${endpoint.name}: ${endpoint.endpoint}")
        val options = IO.Options().apply {
            forceNew = true
            transport?.let { transports = arrayOf(it) }
        }
        val socket = IO.socket(endpoint.endpoint, options)
        var connected = false
        this.socket = socket
        this.address = endpoint.endpoint
        socket.on(Socket.EVENT_CONNECT) {
            connected = true
            post { listener?.onEvent(1, endpoint.name) }
        }.on(Socket.EVENT_RECONNECT) {
            post { listener?.onEvent(4, endpoint.name) }
        }.on(Socket.EVENT_CONNECT_ERROR) {
            // Before the first connect an error moves on to the next endpoint; afterwards the
            // client keeps reconnecting to this one.
            if (!connected && this.socket === socket) {
                XLogger.w(TAG, "connect ${endpoint.name} failed: ${it.firstOrNull()}")
                socket.close()
                connect(endpoints, index + 1)
            }
        }.on("message") {
            val msg = it.firstOrNull()
            val json = if (msg is JSONObject) msg else JSONObject(msg.toString())
            post { handleMessage(json, 1) }
        }
        socket.connect()
    }

    /**
     * Turns a signal into the CmdMessage of its cmd, with its content as a string, and hands it
     * to the listener; a cmd with no message class is dropped.
     */
    fun handleMessage(msg: JSONObject, signalSource: Int) {
        val cmd = msg.optInt("cmd")
        val content = msg.optString("content")
        msg.put("content", content)
        val clazz = try {
            Class.forName("com.lorlavio.liveroom.socket.receive.CmdMessage$cmd")
        } catch (e: ClassNotFoundException) {
            XLogger.w(TAG, "unknown cmd: $cmd")
            return
        }
        val message = JSONUtils.parseJson(msg.toString(), clazz) as? BaseReceiveMessage ?: return
        message.signalSource = signalSource
        message.contentLength = content.length
        message.address = address
        message.socketId = socket?.id()
        listener?.onReceive(message)
    }

    /**
     * Sends a signal of this user to the room.
     */
    fun send(cmd: Int, content: String) {
        val msg = JSONObject()
            .put("cmd", cmd)
            .put("content", content)
            .put("signalId", UUID.randomUUID().toString())
            .put("fromId", LiveRoom.getInstance().userId)
            .put("createTime", System.currentTimeMillis())
        socket?.emit("message", msg)
    }

    fun disconnect() {
        socket?.let {
            socket = null
            it.off()
            it.close()
        }
    }

    private fun post(block: () -> Unit) {
        handler.post(block)
    }
}
