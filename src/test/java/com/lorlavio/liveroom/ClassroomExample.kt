/*
 * Drives classroom components directly from a JSON parts file named by the system property
 * "parts.file", printing what each one gives back. run() first enters the LiveRoom singleton with
 * the file's "enter" room and user, because the rtm steps read roomId and userId back from it. It
 * then runs each optional section that is present, in a fixed order: rating, unity, domains, rtm
 * (Agora, then Tencent on the same object) and whiteboard. Each step builds its component under
 * Robolectric, calls it as a caller would, and prints return values and listener callbacks, so the
 * printed output is the result.
 */
package com.lorlavio.liveroom

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.lorlavio.android.courseware.CoursewareView
import com.lorlavio.android.courseware.config.CoursewareType
import com.lorlavio.liveroom.bean.AppraiseOption
import com.lorlavio.liveroom.bean.Annotations
import com.lorlavio.liveroom.bean.LittleBoardBean
import com.lorlavio.liveroom.bean.VideoUser
import com.lorlavio.liveroom.courseware.CoursewareHelper
import com.lorlavio.liveroom.dialog.ClassRatingDialog
import com.lorlavio.liveroom.http.DomainUtils
import com.lorlavio.liveroom.http.bean.PPAppraiseConfigResponse
import com.lorlavio.liveroom.rtm.RTMService
import com.lorlavio.liveroom.rtm.TencentRTMListener
import com.lorlavio.liveroom.rtm.TencentRTMService
import com.lorlavio.liveroom.view.DrawView
import com.lorlavio.liveroom.view.DrawViewLayout
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.agora.rtm.MetadataItem
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Example of the classroom parts the screen does not call: {@code ./run parts <parts.json>}. The file's
 * "enter" is the room and user; each part it names (rating, unity, domains, rtm, whiteboard) is
 * called with its input as a caller would, and what the part gives back is printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassroomExample {
    /**
     * Serialises the whiteboard annotations for printing and turns the file's grant and
     * little-board objects into beans.
     */
    private val gson = Gson()
    /**
     * Runs the tasks queued on the main looper, so callbacks posted there print before the next
     * call; the Tencent step needs this after each group of asynchronous calls.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each step gets a new set-up Activity with the room theme, so views inflated from it resolve
     * the room's styles and attributes.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_PPLiveRoom) }

    @Test
    fun run() {
        // The property must be set and the file must hold an "enter" object with roomId, userId,
        // userName and role; every other section is optional.
        val json = JSONObject(File(System.getProperty("parts.file")).readText())
        val enter = json.getJSONObject("enter")
        // This must run before the other steps, because the agora and tencent steps use the
        // entered roomId as their channel or group and the userId as their user.
        LiveRoom.getInstance().enter(enter.getString("roomId"), enter.getLong("userId"), enter.getString("userName"), enter.getInt("role"), "token", null)
        json.optJSONObject("rating")?.let { rating(it) }
        json.optJSONObject("unity")?.let { unity(it) }
        // "domains" is an array of [url, domain] pairs; each pair is rewritten and printed on its
        // own line.
        json.optJSONArray("domains")?.let { for (i in 0 until it.length()) domain(it.getJSONArray(i).getString(0), it.getJSONArray(i).getString(1)) }
        // One "rtm" object feeds both steps: Agora reads appId, token and items, and Tencent reads
        // sdkAppId, userSig, text, custom and peer.
        json.optJSONObject("rtm")?.let { agora(it); tencent(it) }
        json.optJSONObject("whiteboard")?.let { whiteboard(it) }
    }

    /** The appraise config as the server sends it; the dialog in the given language, skipped once and submitted once. */
    private fun rating(rating: JSONObject) {
        // The response's config field is itself a JSON string, so it is parsed a second time into
        // options. Its files map is keyed by fileId as a string; an option whose id is not in it,
        // or any option when files is null, gets a null imageUrl.
        val response = JSON.parseObject(rating.getJSONObject("response").toString(), PPAppraiseConfigResponse::class.java)
        val options = JSON.parseArray(response.config, AppraiseOption::class.java)
        options.forEach { it.imageUrl = response.files?.get(it.fileId.toString()) }
        // The language qualifier is set before the activity is built, so the dialog's resources
        // resolve in that language.
        RuntimeEnvironment.setQualifiers(rating.getString("language"))
        val activity = activity()
        // Runs two rounds. -1 is the skip round, closed with iv_close; the second round clicks the
        // file's "choose" index. For example, with choose 2 the second dialog has option 2 clicked
        // and is then submitted.
        for (choice in listOf(-1, rating.getInt("choose"))) {
            val dialog = ClassRatingDialog(activity, options, object : ClassRatingDialog.OnRatingSubmitListener {
                override fun onSubmit(score: Int) = println("  listener: submit $score")
                override fun onSkip() = println("  listener: skip")
            })
            dialog.show()
            // The views are looked up in the dialog that was just shown.
            val shown = ShadowDialog.getLatestDialog()
            val container = shown.findViewById<ViewGroup>(R.id.ll_options_container)
            // Prints each option's label in the order the container holds them, and that order is
            // the one the choose index refers to.
            println("rating (${rating.getString("language")}): " + (0 until container.childCount).map {
                container.getChildAt(it).findViewById<TextView>(R.id.tv_option_label).text })
            println("  submit before a choice")
            // Submitting with nothing chosen shows what the dialog does in that state; whether the
            // listener prints anything is the answer.
            shown.findViewById<View>(R.id.btn_submit_rating).performClick()
            if (choice < 0) {
                println("  skip")
                shown.findViewById<View>(R.id.iv_close).performClick()
            } else {
                println("  choose option $choice, submit")
                container.getChildAt(choice).performClick()
                shown.findViewById<View>(R.id.btn_submit_rating).performClick()
            }
            // Shows whether the skip or the submit left the dialog open.
            println("  showing: ${dialog.isShowing}")
        }
    }

    private fun unity(unity: JSONObject) {
        // Wraps the courseware view so every execute call the helper makes is printed with its
        // type and payload before the normal handling runs.
        val view = object : CoursewareView(activity(), null) {
            override fun execute(json: String, type: CoursewareType) = println("  execute $type: $json").also { super.execute(json, type) }
        }
        println("unity: preloadUnity(${unity.getString("preload")})")
        // preloadUnity takes the raw preload string; updateUnityPage then takes the question id
        // and page number, and both go through the wrapped execute above.
        CoursewareHelper.preloadUnity(view, unity.getString("preload"))
        println("unity: updateUnityPage(${unity.getString("questionId")}, ${unity.getInt("page")})")
        CoursewareHelper.updateUnityPage(view, unity.getString("questionId"), unity.getInt("page"))
    }

    /**
     * Prints the URL and domain together with the rewritten URL from DomainUtils.
     */
    private fun domain(url: String, domain: String) = println("domain: $url on $domain -> " + DomainUtils.replaceDomainInUrl(url, domain))

    /**
     * ok builds a success callback and failed builds an error callback that prints the error
     * string, each labelled with the call's name.
     */
    private fun ok(name: String): () -> Unit = { println("  $name: ok") }
    private fun failed(name: String): (String) -> Unit = { println("  $name failed: $it") }

    /** Agora RTM on the room's channel; a second member subscribed to it prints what it receives. */
    private fun agora(rtm: JSONObject) {
        val channel = LiveRoom.getInstance().roomId
        // Every key of "items" becomes one MetadataItem holding that key and its value as a
        // string.
        val items = rtm.getJSONObject("items").let { o -> o.keys().asSequence().map { MetadataItem(it, o.getString(it)) }.toList() }
        // A second member logs in as "second" and subscribes to the channel before the main
        // service writes, so its listener prints any metadata that reaches a subscriber.
        val member = RTMService()
        member.listener = object : RTMService.PPRtmManagerListener {
            override fun onMetadataReceived(items: List<MetadataItem>) = println("  second member receives: " + items.map { "${it.key}=${it.value}" })
            override fun onTokenPrivilegeWillExpire(channelName: String) {}
        }
        member.initWithAppId(rtm.getString("appId"), "second")
        member.loginRtmWithToken(rtm.getString("token"), {}, failed("second member login"))
        member.subscribeChannel(channel, {}, failed("second member subscribe"))
        val service = RTMService()
        service.initWithAppId(rtm.getString("appId"), LiveRoom.getInstance().userId.toString())
        println("agora rtm, channel $channel: setChannelMetadata before login")
        // Called before login, so the printout shows what the service reports for a write without
        // a session.
        service.setChannelMetadata(channel, items, ok("setChannelMetadata"), failed("setChannelMetadata"))
        // From here the order is login, subscribe, set, remove, unsubscribe and logout, and each
        // result is printed under its call's name.
        service.loginRtmWithToken(rtm.getString("token"), ok("loginRtmWithToken"), failed("loginRtmWithToken"))
        service.subscribeChannel(channel, ok("subscribeChannel"), failed("subscribeChannel"))
        service.setChannelMetadata(channel, items, ok("setChannelMetadata"), failed("setChannelMetadata"))
        service.removeChannelMetadata(channel, ok("removeChannelMetadata"), failed("removeChannelMetadata"))
        service.unsubscribeChannel(channel, ok("unsubscribeChannel"), failed("unsubscribeChannel"))
        service.logoutRtm()
        println("  logoutRtm, then getChannelMetadata")
        // Reading after logout shows whether the call still answers or reports an error.
        service.getChannelMetadata(channel, { println("  getChannelMetadata: $it") }, failed("getChannelMetadata"))
        service.deInit()
    }

    /** Tencent IM in the room's group: the service's connection listener, and what each call passes on. */
    private fun tencent(rtm: JSONObject) {
        // The Tencent group id is the room id entered in run().
        val group = LiveRoom.getInstance().roomId
        val service = TencentRTMService()
        service.listener = object : TencentRTMListener {
            override fun onConnecting() = println("  listener: connecting")
            override fun onConnectSuccess() = println("  listener: connect success")
            override fun onConnectFailed(code: Int, error: String) = println("  listener: connect failed $code $error")
            override fun onUserSigExpired() = println("  listener: userSig expired")
            override fun onKickedOffline() = println("  listener: kicked offline")
            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo) = println("  listener: self info updated")
        }
        service.initWithAppId(RuntimeEnvironment.getApplication(), rtm.getInt("sdkAppId"), LiveRoom.getInstance().userId.toString())
        val messages = service.messageManager
        val text = rtm.getString("text")
        // The custom payload is the "custom" string's UTF-8 bytes.
        val custom = rtm.getString("custom").toByteArray()
        val peer = rtm.getString("peer")
        // sent prints the message id a successful send returns; refused prints the error code and
        // description.
        fun sent(name: String): (String) -> Unit = { println("  $name: sent, message id $it") }
        fun refused(name: String): (Int, String) -> Unit = { code, desc -> println("  $name: error $code ($desc)") }
        println("tencent im, group $group: sendGroupTextMessage before login")
        // Sent before login, so the refusal, if any, prints; the idle() that follows lets its
        // callback print before login starts.
        messages.sendGroupTextMessage(text, sent("sendGroupTextMessage"), refused("sendGroupTextMessage"))
        idle()
        // Logs in with the group, the entered user id and the file's userSig, and idles so the
        // result and the listener's connection events print before the sends.
        service.loginWithUserSig(group, LiveRoom.getInstance().userId.toString(), rtm.getString("userSig"), ok("loginWithUserSig"), refused("loginWithUserSig"))
        idle()
        messages.sendGroupTextMessage(text, sent("sendGroupTextMessage"), refused("sendGroupTextMessage"))
        messages.sendGroupCustomMessage(custom, sent("sendGroupCustomMessage"), refused("sendGroupCustomMessage"))
        // The C2C sends go to the file's "peer" user rather than to the group.
        messages.sendC2CTextMessage(peer, text, sent("sendC2CTextMessage $peer"), refused("sendC2CTextMessage $peer"))
        messages.sendC2CCustomMessage(peer, custom, sent("sendC2CCustomMessage $peer"), refused("sendC2CCustomMessage $peer"))
        // The group is dismissed and then sent to again, to show what a send to a dismissed group
        // reports.
        service.groupManager.dismissGroup(group, ok("dismissGroup"), refused("dismissGroup"))
        messages.sendGroupTextMessage(text, sent("sendGroupTextMessage"), refused("sendGroupTextMessage"))
        idle()
        // The idle() calls around unInit let pending callbacks and listener events from the
        // teardown print.
        service.unInit()
        idle()
    }

    /** A 400x300 board: the grant, a tool and colour by its buttons, a touch stroke ([x, y, ms]...), then the little board. */
    private fun whiteboard(board: JSONObject) {
        val layout = DrawViewLayout(activity())
        // Measures and lays out the board at exactly 400x300 so the child views have sizes and the
        // stroke's x and y land inside the board.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 400, 300)
        // The listener prints each annotation the board emits as JSON: sendCMD18Message,
        // sendCMD8Message, and the annotation on touch up with its remove flag.
        layout.setDrawViewLayoutLisener(object : DrawViewLayout.DrawViewLayoutInterface {
            override fun sendCMD18Message(round: Annotations) = println("  sendCMD18Message: " + gson.toJson(round))
            override fun sendCMD8Message(text: Annotations) = println("  sendCMD8Message: " + gson.toJson(text))
            override fun onDrawViewTouchUp(annotations: Annotations, isRemove: Boolean) = println("  onDrawViewTouchUp (remove $isRemove): " + gson.toJson(annotations))
        })
        // Reports whether a view with the given id is VISIBLE ("shown") or in any other state
        // ("hidden").
        fun shown(id: Int) = if (layout.findViewById<View>(id).visibility == View.VISIBLE) "shown" else "hidden"
        val drawView = layout.findViewById<DrawView>(R.id.drawView)
        // The grant becomes a VideoUser; the printout after it shows which tools it makes visible
        // and the draw view's type.
        layout.setWhiteboardToolState(gson.fromJson(board.getJSONObject("grant").toString(), VideoUser::class.java))
        println("whiteboard, grant ${board.getJSONObject("grant")}: tools ${shown(R.id.whiteboardToolView)}, mouse ${shown(R.id.btnMouse)}, type ${drawView.type}")
        // "tool" names a field of R.id that is read by reflection, so "btnMouse" clicks the view
        // with R.id.btnMouse; an unknown name throws NoSuchFieldException.
        layout.findViewById<View>(R.id::class.java.getField(board.getString("tool")).getInt(null)).performClick()
        val grid = layout.findViewById<GridView>(R.id.gvColor)
        val colour = board.getInt("colour")
        // "colour" is a position in the gvColor adapter, used both as the item position and as its
        // id for the click.
        grid.performItemClick(grid.adapter.getView(colour, null, grid), colour, colour.toLong())
        val stroke = board.getJSONArray("stroke")
        println("  ${board.getString("tool")}, colour $colour: type ${drawView.type}; touch stroke $stroke")
        for (i in 0 until stroke.length()) {
            val point = stroke.getJSONArray(i)
            // The first point is ACTION_DOWN, the last is ACTION_UP and the points between are
            // ACTION_MOVE; three points give DOWN, MOVE, UP. A single point gives only DOWN,
            // because index 0 is checked first.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == stroke.length() - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // The event time is each point's third value, the down time is 0 and the meta state is
            // 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, point.getLong(2), action, point.getDouble(0).toFloat(), point.getDouble(1).toFloat(), 0))
        }
        val little = board.getJSONObject("littleBoard")
        // The little board is switched on twice: once from the whole object, then by command with
        // its owner and its "users" array turned into beans.
        layout.switchLittleWhiteBoard(gson.fromJson(little.toString(), LittleBoardBean::class.java))
        layout.switchLittleWhiteBoardByCmd(little.getLong("owner"), gson.fromJson(little.getJSONArray("users").toString(), Array<LittleBoardBean.LittleBoardUsersBean>::class.java).toList())
        layout.setLittleWhiteBoardViewState(1)
        // Shows the file's "seconds" on the board's timer; the printout then reads the name and
        // time text views.
        layout.showLittleBoardTime(little.getInt("seconds"), true)
        println("  little board $little: background ${shown(R.id.drawViewImgBg)}, top bar ${shown(R.id.drawViewTopLayout)}, name '" +
            layout.findViewById<TextView>(R.id.tvWhiteBoardName).text + "', time ${layout.findViewById<TextView>(R.id.tvWhiteBoardTime).text}")
        // Setting state 0 after state 1 shows which of the background and top bar the state
        // controls.
        layout.setLittleWhiteBoardViewState(0)
        println("  setLittleWhiteBoardViewState(0): background ${shown(R.id.drawViewImgBg)}, top bar ${shown(R.id.drawViewTopLayout)}")
    }
}
