/*
 * Robolectric tests that send "share" and "openPlatform" calls on the laShare/plugin channel of
 * MainActivity's engine. Each test checks the answer string ("success true" or "error 101: ...")
 * together with the activity that the call started. share builds the argument map from a platform,
 * a type and name/value pairs, and WeChatApp.install in setUp lets a WeChat session share reach
 * its package. The openPlatform test runs with the AppStart.Device shadow and marks apps installed
 * through AppStart.setUpDevice, so the same call first fails and then succeeds. The failure cases
 * also assert that no activity was started.
 */
package com.fenlarix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fenlarix.connect.AppStart;
import com.fenlarix.connect.MainActivity;
import com.fenlarix.connect.WeChatApp;
import com.fenlarix.share.constants.PlatformConst;
import com.fenlarix.share.constants.ShareTypeConst;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Shares reach their app, a missing file fails before the jump, openPlatform opens an installed app. */
@RunWith(RobolectricTestRunner.class)
public class LaSharePluginTest {
    private DartExecutor dart;
    private ShadowApplication app;

    /**
     * Activities started while building MainActivity are cleared, so each test reads only its own.
     */
    @Before
    public void setUp() throws Exception {
        WeChatApp.install();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
    }

    /**
     * fields alternate name and value: share(p, t, "url", "u", "title", "x") adds url=u and
     * title=x. An odd count reads fields[length] and throws ArrayIndexOutOfBoundsException.
     */
    private String share(int platform, int type, Object... fields) {
        Map<String, Object> args = new HashMap<>(Map.of("platform", platform, "type", type));
        for (int i = 0; i < fields.length; i += 2) args.put((String) fields[i], fields[i + 1]);
        return dart.invokeMethod("laShare/plugin", "share", args).toString();
    }

    @Test
    public void eachShareReachesItsApp() throws Exception {
        // A system text share opens a chooser that wraps the send intent.
        assertEquals("success true", share(PlatformConst.SYSTEM_SHARE, ShareTypeConst.TEXT, "text", "hello"));
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // The file has to exist, and one written byte is enough. Its path under the cache dir
        // comes back as a content URI under share_cache from the share file provider.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        Files.write(image.toPath(), new byte[]{1});
        assertEquals("success true", share(PlatformConst.NATIVE, ShareTypeConst.IMAGE, "path", image.getPath()));
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.fenlarix.connect.share.fileprovider/share_cache/class.png",
                send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A web page shared to a WeChat session goes to the installed WeChat package.
        assertEquals("success true", share(PlatformConst.WECHAT_SESSION, ShareTypeConst.WEB_PAGE,
                "url", "https://example.com/c/1", "title", "Class", "content", "Join"));
        assertEquals(WeChatApp.PACKAGE, app.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void packageTargetedSharesAimAtThatApp() {
        // The text sent to WhatsApp is the title, a newline, then the URL.
        assertEquals("success true", share(PlatformConst.WHATS_APP, ShareTypeConst.WEB_PAGE, "url", "https://example.com", "title", "Class"));
        Intent send = app.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Class\nhttps://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = AppStart.Device.class)
    public void openPlatformOpensTheUrlInAnInstalledApp() throws Exception {
        Map<String, Object> args = Map.of("platform", PlatformConst.WHATS_APP, "url", "https://example.com/c/1");
        Map<String, Object> business = Map.of("platform", PlatformConst.WHATS_APP, "packageName", "com.whatsapp.w4b");
        // Before any app is marked installed, openPlatform and share both fail and name the
        // missing package. A packageName argument replaces the default com.whatsapp.
        assertEquals("error 101: com.whatsapp not installed", dart.invokeMethod("laShare/plugin", "openPlatform", args).toString());
        assertEquals("error 101: com.whatsapp.w4b not installed", dart.invokeMethod("laShare/plugin", "openPlatform", business).toString());
        assertEquals("error 101: com.whatsapp not installed", share(PlatformConst.WHATS_APP, ShareTypeConst.TEXT, "text", "x"));
        // Marks both packages installed on the shadowed device, after which the same calls
        // succeed.
        AppStart.setUpDevice(RuntimeEnvironment.getApplication(), new JSONObject("{\"installed\": [\"com.whatsapp\", \"com.whatsapp.w4b\"]}"));
        assertEquals("success true", dart.invokeMethod("laShare/plugin", "openPlatform", args).toString());
        Intent open = app.getNextStartedActivity();
        // The view intent is aimed at the package and carries the URL as data; the business
        // variant starts a component in its own package.
        assertEquals("com.whatsapp", open.getPackage());
        assertEquals("https://example.com/c/1", open.getDataString());
        assertEquals("success true", dart.invokeMethod("laShare/plugin", "openPlatform", business).toString());
        assertEquals("com.whatsapp.w4b", app.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aMissingFileOrAnUnsupportedCallFailsBeforeTheJump() {
        // Missing files fail for LINE and WeChat timeline alike, a text share to a mini program is
        // not supported, and openPlatform refuses system share.
        assertEquals("error 101: file not found", share(PlatformConst.LINE, ShareTypeConst.FILE, "path", "/nowhere.pdf"));
        assertEquals("error 101: file not found", share(PlatformConst.WECHAT_TIMELINE, ShareTypeConst.IMAGE, "path", "/nowhere.png"));
        assertEquals("error 101: platform not support", share(PlatformConst.WECHAT_MIN_PROGRAM, ShareTypeConst.TEXT, "text", "x"));
        assertEquals("error 101: not support", dart.invokeMethod("laShare/plugin", "openPlatform",
                Map.of("platform", PlatformConst.SYSTEM_SHARE)).toString());
        assertNull(app.getNextStartedActivity());
    }
}
