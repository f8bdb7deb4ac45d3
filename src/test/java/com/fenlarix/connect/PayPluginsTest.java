/*
 * Robolectric tests that drive the payment plugins through method calls on the DartExecutor of the
 * Flutter engine that MainActivity builds. Each test then checks the call's answer, the activities
 * started through the shadow application and the values that arrive on the PayResultPlugin
 * channel. setUp sets the WeChat app id and partner id properties and installs the WeChat package
 * before MainActivity is built. A test invokes a channel method, waits with await where the answer
 * comes later, and reads results with getNextStartedActivity and events(). The stream tests build
 * WXPayEntryActivity and MyAlipayActivity directly, from the intents that WeChatApp and a deep
 * link supply.
 */
package com.fenlarix.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenlarix.connect.plugin.OpenBrowserActivity;
import com.fenlarix.connect.plugin.PayResultPlugin;
import com.fenlarix.connect.wxapi.WXPayEntryActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The payment plugins, the payment activities and the payment-result stream. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginsTest {
    /**
     * Executor of the engine built in setUp; tests call invokeMethod on it, and events() reads its
     * received messages.
     */
    private DartExecutor dart;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // The wxpay test expects this app id back as the pay request's appid extra.
        System.setProperty("stripe.wechat.appId", "wxd0a1b2c3d4e5f6a7");
        System.setProperty("stripe.wechat.partnerId", "1900000109");
        WeChatApp.install();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // Listens on the pay-result channel with a null handler; events() picks that channel's
        // values out of everything received.
        dart.listen(PayResultPlugin.CHANNEL, null);
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Building MainActivity may start activities; clearing them makes
        // assertNull(getNextStartedActivity()) mean that the test's own call started nothing.
        app.clearNextStartedActivities();
    }

    /**
     * Polls up to 100 rounds, each sleeping 20 ms and then running what was posted to the main
     * looper, so results delivered there become visible. It gives up after about 2 s and fails on
     * the final assertTrue. A condition already true on entry passes with no sleep at all.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Rebuilt from all received messages on every call, in arrival order, so a second call also
     * sees events posted after the first.
     */
    private List<Object> events() {
        List<Object> events = new ArrayList<>();
        for (DartExecutor.Message message : dart.received) {
            if (message.channel.equals(PayResultPlugin.CHANNEL)) events.add(message.value);
        }
        return events;
    }

    /**
     * The key name differs per channel: the wxpay calls pass "publishkey", and retrieveSource
     * passes "publishableKey".
     */
    private static Map<String, Object> source(String key, String sourceId) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, "pk_test_51Hx");
        args.put("sourceId", sourceId);
        args.put("clientSecret", "src_client_secret_Kq7");
        return args;
    }

    @Test
    public void wxpaySendsTheSourcesPayReqToWeChat() throws Exception {
        // The pay request is started later, so the started activity is awaited; source src_1Nf8 is
        // expected to yield prepay id wx1Nf8.
        dart.invokeMethod("wxPayPlugin/channel", "wxpay", source("publishkey", "src_1Nf8"));
        await(() -> app.peekNextStartedActivity() != null);
        Intent wechat = app.getNextStartedActivity();
        assertEquals(WeChatApp.PACKAGE, wechat.getComponent().getPackageName());
        assertEquals("wx1Nf8", wechat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("wxd0a1b2c3d4e5f6a7", wechat.getStringExtra("_wxapi_payreq_appid"));
    }

    @Test
    public void wxpayOfAnUnknownSourcePostsFailed() throws Exception {
        // Source "nope" is unknown: the stream gets "failed", and WeChat is never started.
        dart.invokeMethod("wxPayPlugin/channel", "wxpay", source("publishkey", "nope"));
        await(() -> events().contains("failed"));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void nativeShareOpensATextChooserUnlessEmpty() {
        // Empty content starts nothing; this call answers synchronously, so no await is needed
        // here or below.
        dart.invokeMethod("wxPayPlugin/channel", "nativeShare", Map.of("content", ""));
        assertNull(app.getNextStartedActivity());
        dart.invokeMethod("wxPayPlugin/channel", "nativeShare", Map.of("content", "join my class"));
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("join my class", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void airWallExSendsAPayReqAndAnswersCallResult() {
        Map<String, Object> args = new HashMap<>();
        // Each key maps to itself plus "1", e.g. prepayId becomes prepayId1, which comes back as
        // the prepayid extra.
        for (String key : new String[]{"appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp", "sign"}) {
            args.put(key, key + "1");
        }
        assertEquals("success {call_result=true}", dart.invokeMethod("airWallExWechatPayPlugin/channel", "airWallExWechatPay", args).toString());
        assertEquals("prepayId1", app.getNextStartedActivity().getStringExtra("_wxapi_payreq_prepayid"));
        // A call without arguments and an unknown method both answer call_result=false and start
        // nothing.
        assertEquals("success {call_result=false}", dart.invokeMethod("airWallExWechatPayPlugin/channel", "airWallExWechatPay", Map.of()).toString());
        assertEquals("success {call_result=false}", dart.invokeMethod("airWallExWechatPayPlugin/channel", "other", args).toString());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void retrieveSourceOpensTheRedirectInABrowserAndComingBackCancels() throws Exception {
        // The reply carries isSuccess=true once the source is fetched; the browser is then reached
        // through OpenBrowserActivity.
        DartExecutor.Reply reply = dart.invokeMethod("alipay/plugin", "retrieveSource", source("publishableKey", "src_9Ab"));
        await(() -> reply.getState() != null);
        assertEquals("success {isSuccess=true}", reply.toString());
        Intent open = app.getNextStartedActivity();
        assertEquals(OpenBrowserActivity.class.getName(), open.getComponent().getClassName());

        // Creating OpenBrowserActivity starts the ACTION_VIEW whose URL combines the source id and
        // the client secret.
        ActivityController<OpenBrowserActivity> browser = Robolectric.buildActivity(OpenBrowserActivity.class, open).setup();
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hooks.stripe.com/redirect/authenticate/src_9Ab?client_secret=src_client_secret_Kq7", view.getDataString());
        // Pausing and then resuming acts out leaving for the browser and coming back, which posts
        // "canceled" and finishes the activity.
        browser.pause().resume();
        assertEquals("canceled", events().get(events().size() - 1));
        assertTrue(browser.get().isFinishing());
    }

    @Test
    public void retrieveSourceOfAnUnknownSourceAnswersNoSuccess() throws Exception {
        // Source "src_" is unknown: the reply has isSuccess=false, exactly one "failed" reaches
        // the stream and no browser opens.
        DartExecutor.Reply reply = dart.invokeMethod("alipay/plugin", "retrieveSource", source("publishableKey", "src_"));
        await(() -> reply.getState() != null);
        assertEquals("success {isSuccess=false}", reply.toString());
        assertEquals(List.of("failed"), events());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void weChatResponsesAndTheReturnDeepLinkReachTheStream() {
        // errCodes 0, -1 and -2 post succeeded, failed and canceled in that order, and each entry
        // activity finishes at once.
        for (int errCode : new int[]{0, -1, -2}) {
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, WeChatApp.payResponse(errCode)).create().get().isFinishing());
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenlarix://alipay?redirect_status=succeeded"));
        // The manifest routes the return deep link to MyAlipayActivity; its
        // redirect_status=succeeded adds the fourth event.
        assertEquals(MyAlipayActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(MyAlipayActivity.class, link).create();
        assertEquals(List.of("succeeded", "failed", "canceled", "succeeded"), events());
    }

    @Test
    public void theReturnActivityWithoutDataToastsAFailure() {
        // Without intent data the activity finishes, shows the failure toast and posts nothing.
        assertTrue(Robolectric.buildActivity(MyAlipayActivity.class).create().get().isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), events());
    }
}
