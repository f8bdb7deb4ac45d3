/*
 * Drives the Agora RTM service and the Tencent IM service through their public calls and checks
 * each outcome by the order of entries in a shared log. Success and failure callbacks append named
 * strings, and idle advances the main looper so callbacks posted there run. The Agora test also
 * creates a second client that writes metadata, to show remote changes reaching the service's
 * listener.
 */
package com.lorlavio.liveroom.rtm

import android.app.Application
import android.os.Looper
import com.lorlavio.liveroom.LiveRoom
import com.tencent.imsdk.v2.V2TIMManager
import io.agora.rtm.MetadataItem
import io.agora.rtm.ResultCallback
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.SubscribeOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The RTM services' direct calls, against the Agora RTM and Tencent IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RtmServicesTest {
    /**
     * Outcomes are collected in call order and the list is never cleared, so later assertions in a
     * test still include earlier entries.
     */
    private val log = mutableListOf<String>()
    private fun ok(name: String): () -> Unit = { log.add(name) }
    private fun fail(name: String): (String) -> Unit = { log.add("$name failed: $it") }
    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; the
     * default of 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Releases the RTM client after each test so the next test creates its own.
     */
    @After
    fun release() = RtmClient.release()

    @Test
    fun agoraMetadataCalls() {
        val service = RTMService()
        val received = mutableListOf<List<String>>()
        service.listener = object : RTMService.PPRtmManagerListener {
            override fun onMetadataReceived(items: List<MetadataItem>) { received.add(items.map { "${it.key}=${it.value}" }) }
            override fun onTokenPrivilegeWillExpire(channelName: String) {}
        }
        service.initWithAppId("app", "200")
        // Setting metadata before login is refused with "not logged in", which becomes the first
        // log entry.
        service.setChannelMetadata("r1", listOf(MetadataItem("a", "1")), ok("set"), fail("set"))
        service.loginRtmWithToken("token", ok("login"), fail("login"))
        service.subscribeChannel("r1", ok("subscribe"), fail("subscribe"))
        service.setChannelMetadata("r1", listOf(MetadataItem("a", "1")), ok("set"), fail("set"))
        service.updateChannelMetadata("r1", listOf(MetadataItem("b", "2")), ok("update"), fail("update"))
        service.getChannelMetadata("r1", { items -> log.add("get " + items.map { it.key }) }, fail("get"))
        // The remote side changes the metadata: the listener hears it on the main thread.
        val remote = RtmClient.create(RtmConfig.Builder("app", "100").build())
        // The second client logs in as user 100 with its results ignored, then adds PPCmdPage to
        // r1.
        remote.login("t", callback())
        remote.storage.updateChannelMetadata("r1", io.agora.rtm.RtmConstants.RtmChannelType.MESSAGE,
            io.agora.rtm.Metadata().apply { items = arrayListOf(MetadataItem("PPCmdPage", "{}")) }, io.agora.rtm.MetadataOptions(), "", callback())
        idle()
        // The first delivery holds only a=1 from the service's own set; the last holds both local
        // items plus the remote one.
        assertEquals(listOf("a=1"), received[0])
        assertEquals(listOf("a=1", "b=2", "PPCmdPage={}"), received.last())
        service.removeChannelMetadata("r1", ok("remove"), fail("remove"))
        service.getChannelMetadata("r1", { items -> log.add("get " + items.map { it.key }) }, fail("get"))
        // An empty token is refused as invalid, while a non-empty one is accepted.
        service.renewToken("", ok("renew"), fail("renew"))
        service.renewToken("new", ok("renew"), fail("renew"))
        service.unsubscribeChannel("r1", ok("unsubscribe"), fail("unsubscribe"))
        // The second unsubscribe fails because r1 is no longer subscribed.
        service.unsubscribeChannel("r1", ok("unsubscribe"), fail("unsubscribe"))
        service.logoutRtm()
        // The two subscribe calls, after logout and after deInit, leave only one entry between
        // them: the final "not logged in" failure.
        service.subscribeChannel("r1", ok("subscribe"), fail("subscribe"))
        service.deInit()
        service.subscribeChannel("r1", ok("subscribe"), fail("subscribe"))
        assertEquals(listOf("set failed: not logged in", "login", "subscribe", "set", "update", "get [a, b]", "remove", "get []",
            "renew failed: invalid token", "renew", "unsubscribe", "unsubscribe failed: not subscribed to r1",
            "subscribe failed: not logged in"), log)
    }

    @Test
    fun tencentCallsAndLoginRetries() {
        val context = RuntimeEnvironment.getApplication()
        LiveRoom.getInstance().enter("g1", 200, "Mia", 1, "s", null)
        val service = TencentRTMService()
        // The state reads -1 before init, and unInit at the end brings it back to -1.
        assertEquals(-1, service.getConnectionState())
        assertTrue(service.initWithAppId(context = context, sdkAppId = 1400, userId = "200"))
        // A refused login is tried again three times, 3 s apart, before it fails.
        service.loginWithUserSig(groupId = "g1", userId = "200", userSig = "", onSuccess = ok("login"), onError = { code, _ -> log.add("login failed $code") })
        // Attempts run at 0, 3000, 6000 and 9000 ms. So at 8999 ms nothing is logged, and the
        // failure with code 6017 lands one millisecond later.
        idle(8_999)
        assertEquals(listOf<String>(), log)
        idle(1)
        assertEquals(listOf("login failed 6017"), log)
        // A non-empty user sig logs in, and state 1 follows once idle runs the callback.
        service.loginWithUserSig(groupId = "g1", userId = "200", userSig = "sig", onSuccess = ok("login"), onError = { code, _ -> log.add("login failed $code") })
        idle()
        assertEquals(1, service.getConnectionState())
        val messages = service.messageManager
        val sent: (String) -> Unit = { log.add("sent") }
        val refused: (Int, String) -> Unit = { code, _ -> log.add("refused $code") }
        messages.sendGroupTextMessage("hi", sent, refused)
        messages.sendGroupCustomMessage("{}".toByteArray(), sent, refused)
        messages.sendC2CTextMessage("100", "hi", sent, refused)
        // Sending to an empty user id is refused with 6017. The dismiss of a group other than g1
        // is then refused with 10007, and its success callback adds nothing.
        messages.sendC2CCustomMessage("", "{}".toByteArray(), sent, refused)
        service.groupManager.dismissGroup("other", ok("dismiss"), refused)
        service.groupManager.quitGroup("g1", ok("quit"), refused)
        // After quitting g1, group messages are refused with 10007 as well.
        messages.sendGroupTextMessage("hi", sent, refused)
        idle()
        assertEquals(listOf("login failed 6017", "login", "sent", "sent", "sent", "refused 6017", "refused 10007", "quit", "refused 10007"), log)
        service.logout()
        idle()
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, service.getConnectionState())
        service.unInit()
        assertEquals(-1, service.getConnectionState())
    }

    /**
     * A ResultCallback that drops both outcomes, for the second client whose results are not
     * checked.
     */
    private fun <T> callback() = object : ResultCallback<T> {
        override fun onSuccess(responseInfo: T) {}
        override fun onFailure(errorInfo: ErrorInfo) {}
    }
}
