/*
 * JUnit tests under Robolectric that fix the rules of the classroom helpers: how ExceptionEngine
 * turns each failure into an ApiException code and message, and how PPHttpObserver passes the same
 * result to onFailure. Other tests cover DomainUtils host rewriting, the LiveRoomUtils averages
 * and lookups, the MapUtils readers and URL parameter parsing, JSON parsing with label language
 * fallback, and XLogger writing only after init. setUp runs before each test and gives it the
 * Robolectric application, which is also registered with the utilcode Utils, because the resource
 * messages and log files come from that application.
 */
package com.lorlavio.liveroom;

import static org.junit.Assert.*;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.liveroom.bean.AppraiseOption;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.RoomLine;
import com.lorlavio.liveroom.http.DomainUtils;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.exception.ApiException;
import com.lorlavio.liveroom.http.exception.ExceptionEngine;
import com.lorlavio.liveroom.http.exception.ServerException;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.utils.XLogger;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;
import retrofit2.Response;

/** Error mapping, domain replacement and the classroom utilities' rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassroomRulesTest {
    /**
     * The application whose strings give the expected error messages and whose files directory
     * holds the logs.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    /**
     * Maps the error and checks its code, its message, and that the original error is kept as the
     * cause. The error's toString labels any failed assertion with the input that caused it.
     */
    private static void assertApi(int code, String message, Throwable error) {
        ApiException api = ExceptionEngine.handleException(error);
        assertEquals(error.toString(), code, api.code);
        assertEquals(error.toString(), message, api.message);
        assertSame(error, api.getCause());
    }

    @Test
    public void exceptionEngineMapsEachKindOfFailureForTheHttpObserver() {
        // Pairs of HTTP status and expected message resource. 0 means a null message: status 418
        // is not listed in the mapping, so it keeps its own code with no message.
        int[][] statuses = {{401, R.string.zh_co_unauthorized_msg}, {404, R.string.zh_co_not_found},
                {408, R.string.zh_co_chuck_request_time}, {500, R.string.zh_co_internal_server_error},
                {502, R.string.zh_co_bad_gateway}, {503, R.string.zh_co_service_unavailable},
                {504, R.string.zh_co_gateway_timeout}, {418, 0}};
        for (int[] status : statuses) {
            // An empty error body is enough, because only the status is mapped.
            assertApi(status[0], status[1] == 0 ? null : app.getString(status[1]),
                    new HttpException(Response.error(status[0], ResponseBody.create(null, ""))));
        }
        // A ServerException keeps its own code and message unchanged.
        assertApi(3006, "login refused", new ServerException(3006, "login refused"));
        // JSON and parse failures of all three kinds map to 1001 with no message.
        for (Throwable parse : new Throwable[]{new JsonParseException("x"), new JSONException("x"), new ParseException("x", 0)}) {
            assertApi(1001, null, parse);
        }
        String connection = app.getString(R.string.zh_co_connection_error);
        // Connection and unknown-host failures map to 1002 with the connection-error text. A
        // socket timeout has the same code but no message, and any other IOException or exception
        // maps to 1000.
        assertApi(1002, connection, new ConnectException());
        assertApi(1002, connection, new UnknownHostException());
        assertApi(1002, null, new SocketTimeoutException());
        assertApi(1000, null, new IOException());
        assertApi(1000, null, new IllegalStateException());

        List<PPCommonBean<String>> failures = new ArrayList<>();
        // The observer for the enter path fails the test on success and collects every failure it
        // receives.
        PPHttpObserver<String> observer = new PPHttpObserver<String>("/eduroom/live/enter") {
            public void onSuccess(PPCommonBean<String> t) { fail(); }
            public void onFailure(PPCommonBean<String> t) { failures.add(t); }
        };
        // Subscribes first, because an Rx observer receives onSubscribe before any onError.
        observer.onSubscribe(Disposable.empty());
        observer.onError(new UnknownHostException());
        assertEquals(1002, failures.get(0).getCode());
        // An error that reaches onError comes out in onFailure with the same code and message that
        // ExceptionEngine gives it.
        assertEquals(connection, failures.get(0).getMsg());
    }

    @Test
    public void domainReplacementKeepsTheSubdomainAndDropsDefaultPorts() {
        // Only the last two labels of the host are replaced, so "api" stays. The https default
        // port 443 is dropped, and the path and query are kept.
        assertEquals("https://api.new.com/v1/a?b=1", DomainUtils.replaceDomainInUrl("https://api.old.com:443/v1/a?b=1", "new.com"));
        // a.b.old.co becomes a.b.new.com, and the non-default port 8080 stays.
        assertEquals("http://a.b.new.com:8080/p", DomainUtils.replaceDomainInUrl("http://a.b.old.co:8080/p", "new.com"));
        // A two-label host is replaced whole, and :80 on http is dropped.
        assertEquals("http://new.com/p", DomainUtils.replaceDomainInUrl("http://old.com:80/p", "new.com"));
        // A fragment after the query is kept as it was.
        assertEquals("https://web.new.com/app/?id=7#/lesson/3", DomainUtils.replaceDomainInUrl("https://web.old.com/app/?id=7#/lesson/3", "new.com"));
        assertEquals("https://api.new.com/p", DomainUtils.replaceDomainInUrl("https://api.new.com/p", "api.new.com"));
        // A host that already ends in the new domain comes back unchanged, so its :443 stays.
        assertEquals("https://api.new.com:443/p", DomainUtils.replaceDomainInUrl("https://api.new.com:443/p", "new.com"));
        // Text that is not a URL is returned as it is, and null returns null.
        assertEquals("not a url", DomainUtils.replaceDomainInUrl("not a url", "new.com"));
        assertNull(DomainUtils.replaceDomainInUrl(null, "new.com"));
    }

    private static UserStats stats(int delay, int transport, int audioFrozen, int videoFrozen) {
        UserStats stats = new UserStats(1);
        stats.jitterBufferDelay = delay;
        stats.networkTransportDelay = transport;
        stats.audioFrozenRate = audioFrozen;
        stats.videoFrozenRate = videoFrozen;
        return stats;
    }

    @Test
    public void liveRoomUtilsRules() {
        List<UserStats> list = Arrays.asList(stats(10, 1, 4, 0), stats(30, 2, 0, 5));
        // Each value is averaged over the list: jitter (10+30)/2=20, transport (1+2)/2=1.5 as a
        // float, audio frozen (4+0)/2=2 and video frozen (0+5)/2=2.5.
        assertEquals(20f, LiveRoomUtils.avgJitterBufferDelayValue(list), 0);
        assertEquals(1.5f, LiveRoomUtils.avgNetworkTransportDelayValue(list), 0);
        assertEquals(2f, LiveRoomUtils.avgAudiofrozenRateValue(list), 0);
        assertEquals(2.5f, LiveRoomUtils.avgVideofrozenRateValue(list), 0);
        // An empty list and a null list both average to 0.
        assertEquals(0f, LiveRoomUtils.avgJitterBufferDelayValue(Collections.emptyList()), 0);
        assertEquals(0f, LiveRoomUtils.avgVideofrozenRateValue(null), 0);

        // Pairs of room role and expected cocos role: 1 gives 2, 0 gives 0, 7 and 3 give 4, 2
        // gives 1, and 9 gives 2.
        int[][] roles = {{1, 2}, {0, 0}, {7, 4}, {3, 4}, {2, 1}, {9, 2}};
        for (int[] role : roles) {
            assertEquals(role[1], LiveRoomUtils.getCocosRole(role[0]));
        }
        // 12345 is shown as "1.2万" and 1500 as "1.5千", one decimal each; values below 1000 are
        // shown as plain digits.
        assertEquals("1.2万", LiveRoomUtils.formatStar(12345));
        assertEquals("1.5千", LiveRoomUtils.formatStar(1500));
        assertEquals("999", LiveRoomUtils.formatStar(999));
        // Four letters, four letters and six letters joined by dashes.
        assertTrue(LiveRoomUtils.genUUID().matches("[A-Za-z]{4}-[A-Za-z]{4}-[A-Za-z]{6}"));

        // The remark is keyed by page number as a string; current page 3 gives "cocos-3", while a
        // page with no remark and a null courseware both give "".
        Courseware ppt = JSONUtils.parseJson("{\"currentPage\":3,\"remark\":{\"3\":\"cocos-3\",\"4\":\"cocos-4\"}}", Courseware.class);
        assertEquals("cocos-3", LiveRoomUtils.getPPtCocosRemark(ppt));
        ppt.setCurrentPage(5);
        assertEquals("", LiveRoomUtils.getPPtCocosRemark(ppt));
        assertEquals("", LiveRoomUtils.getPPtCocosRemark(null));

        LiveRoom room = LiveRoom.getInstance();
        // Enters as user 7 so the mirror and isMySelf checks below have a room and a user.
        room.enter("r1", 7L, "Ann", 1, "token", null);
        // The mirror is off both without room info and with room info that has no line.
        assertFalse(LiveRoomUtils.isShowMirror());
        RoomInfo info = new RoomInfo();
        room.setRoomInfo(info);
        assertFalse(LiveRoomUtils.isShowMirror());
        info.line = new RoomLine();
        // For line types 0 to 4 the mirror is shown except for types 2 and 3.
        for (int type = 0; type <= 4; type++) {
            info.line.lineType = type;
            assertEquals(type != 2 && type != 3, LiveRoomUtils.isShowMirror());
        }
        // The first argument is the user id: 7000/1000 = 7 matches the entered user. A different
        // id, a null id and a null context are all false.
        assertTrue(LiveRoomUtils.isMySelf(new VideoViewContext(7000L / 1000, 1, 11, 0)));
        assertFalse(LiveRoomUtils.isMySelf(new VideoViewContext(8L, 1, 12, 0)));
        assertFalse(LiveRoomUtils.isMySelf(new VideoViewContext(null, 1, 13, 0)));
        assertFalse(LiveRoomUtils.isMySelf(null));
    }

    @Test
    public void mapUtilsReadersAndUrlParameters() {
        Map<String, Object> map = new HashMap<>();
        map.put("s", "text");
        map.put("n", null);
        map.put("i", "12");
        map.put("f", "2.5");
        map.put("bad", "abc");
        assertEquals("text", MapUtils.getStringValue(map, "s"));
        // A key that holds null reads as "null", while a missing key reads as "".
        assertEquals("null", MapUtils.getStringValue(map, "n"));
        assertEquals("", MapUtils.getStringValue(map, "missing"));
        // Strings are parsed to numbers; a null map gives 0 and unparsable text gives 0f.
        assertEquals(12, MapUtils.getIntValue(map, "i"));
        assertEquals(0, MapUtils.getIntValue(null, "i"));
        assertEquals(2.5f, MapUtils.getFloatValue(map, "f"), 0);
        assertEquals(0f, MapUtils.getFloatValue(map, "bad"), 0);
        Map<Integer, Long> uids = new HashMap<>();
        uids.put(5, 70L);
        uids.put(6, 80L);
        // Finds the key whose value is the user id: 80 gives key 6, and an id that no entry holds
        // gives 0.
        assertEquals(Integer.valueOf(6), MapUtils.getUUidUserIdKey(uids, 80L));
        assertEquals(Integer.valueOf(0), MapUtils.getUUidUserIdKey(uids, 90L));

        // getMap accepts only a JSON object and getList only a JSON array; the other shape gives
        // null.
        assertEquals(1, MapUtils.getMap("{\"a\":1}").get("a"));
        assertNull(MapUtils.getMap("[1]"));
        assertEquals(2, MapUtils.getList("[{\"a\":1},{\"b\":2}]").size());
        assertNull(MapUtils.getList("{}"));

        // "bb=" keeps its key with a null value. "a=b=c" and "cc" are dropped, and for the
        // repeated dd the later value 55 wins.
        Map<?, ?> params = MapUtils.getUrlParamsToMap("aa=11&bb=&a=b=c&cc&dd=44&dd=55");
        Map<String, String> expected = new HashMap<>();
        expected.put("aa", "11");
        expected.put("bb", null);
        expected.put("dd", "55");
        assertEquals(expected, params);
        assertEquals(Collections.singletonMap("x", "1"), MapUtils.getUrlParamsToMap("x=1"));
        // Blank input gives an empty map.
        assertTrue(MapUtils.getUrlParamsToMap(" ").isEmpty());
        // With two '?' in the link, the part after the second one is returned; a link with no '?'
        // gives "".
        assertEquals("y=2", MapUtils.getLinkedParams("https://h/a?x=1?y=2"));
        assertEquals("", MapUtils.getLinkedParams("https://h/a"));
    }

    @Test
    public void jsonLabelsLanguagesAndCourseIndex() {
        // A map with score 4 round-trips through toJson and parseJson into an AppraiseOption.
        AppraiseOption option = JSONUtils.parseJson(JSONUtils.toJson(Collections.singletonMap("score", 4)), AppraiseOption.class);
        assertEquals(4, option.score);
        // Malformed JSON gives null instead of an exception.
        assertNull(JSONUtils.parseJson("{not json", AppraiseOption.class));
        // The surrounding quotes are removed, and the escaped backslashes, quotes and \n are
        // turned back into their characters.
        assertEquals("C:\\new\\table \"x\"\n", JSONUtils.processEscapedJsonString("\"C:\\\\new\\\\table \\\"x\\\"\\n\""));
        // With no appraise map, the label is the score as text.
        assertEquals("4", option.getLabel("en"));
        option.appraise = new HashMap<>();
        option.appraise.put("th", "ดี");
        // For "zh" the exact entry wins; without it, "en" is taken over "th", and "th" is used
        // when it is the only entry.
        assertEquals("ดี", option.getLabel("zh"));
        option.appraise.put("en", "Good");
        assertEquals("Good", option.getLabel("zh"));
        option.appraise.put("zh", "好");
        assertEquals("好", option.getLabel("zh"));

        ConfigBean config = new ConfigBean();
        ConfigBean.AnswerBean.DetailAnswerBean answer = new ConfigBean.AnswerBean.DetailAnswerBean();
        answer.setCn(Collections.singletonList("cn"));
        answer.setEn(Collections.singletonList("en"));
        answer.setTh(Collections.singletonList("th"));
        // Each known answer language picks its own list, and the unknown "ja" falls back to the cn
        // list.
        String[][] languages = {{"cn", "cn"}, {"en", "en"}, {"th", "th"}, {"ja", "cn"}};
        for (String[] language : languages) {
            config.setAnswerLanguage(language[0]);
            assertEquals(language[1], config.getListByLangue(answer).get(0));
        }

        CmdMessage9Content page = new CmdMessage9Content();
        page.setCoursewareId(42);
        // The course index falls back to the courseware id until it is set explicitly.
        assertEquals(42, page.getCourseIndex());
        page.setCourseIndex(7);
        assertEquals(7, page.getCourseIndex());
    }

    @Test
    public void xLoggerWritesThroughXlogOnlyOnceInitialized() throws Exception {
        // Closes first so the logger starts uninitialized; a line logged in that state must not
        // reach the file.
        XLogger.close();
        XLogger.d("Rules", "before init");
        assertFalse(XLogger.isInitialized());
        XLogger.init(app);
        XLogger.d("Rules", "after init");
        // Flushes so the buffered line is on disk before the files directory's xLogs folder is
        // read; the test takes its first file.
        XLogger.flush();
        File[] logs = new File(app.getFilesDir(), "xLogs").listFiles();
        String written = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // Closes before the assertions, so the logger is released even when an assertion fails.
        XLogger.close();
        assertTrue(written, written.contains("[Rules]") && written.contains("after init"));
        assertFalse(written.contains("before init"));
    }
}
