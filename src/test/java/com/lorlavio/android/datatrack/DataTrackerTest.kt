/*
 * Kotlin Robolectric tests that point DataTracker at a local HttpServer carrying the DataApi stub,
 * which serves a config and records batches, refusals and failure reports. start sets that config
 * before DataTracker.init. Uploads arrive on their own schedule, so waitFor polls real time rather
 * than the main looper.
 */
package com.lorlavio.android.datatrack

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.DataApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataTrackerTest {
    /**
     * Port 0 lets the system choose a free port; start reads it back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val api = DataApi(server).also { server.start() }

    @After
    fun stop() = server.stop(0)

    /**
     * The config is set first, so the tracker starts under it; e.g. coreCmds "8,9" later reads
     * back as [8, 9].
     */
    private fun start(config: Map<String, Any>, params: Map<String, String?>) {
        api.config = config
        DataTracker.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.address.port}", params)
    }

    /**
     * Fails with IllegalStateException after 15 s.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun tracedRecordsAreUploadedInBatchesUnderTheServersConfig() {
        // maxBatchSize 2 splits five records into batches of 2, 2 and 1, and NOISE is blacklisted.
        start(mapOf("reportRate" to 300, "maxBatchSize" to 2, "coreCmds" to "8,9", "blacklists" to "NOISE"),
            mapOf("app" to "demo", "roomId" to "r1", "userId" to "7"))
        DataTracker.log("ROOM_ENTER")
        DataTracker.log("ROOM_ENTER_REQ_FAIL", null, hashMapOf("api" to "LOGIN_API", "reason" to null))
        DataTracker.log("ROOM_ENTER")
        DataTracker.log("EXIT_CLASS")
        DataTracker.log("click_extremeMode", mutableMapOf("eventFlag" to 2, "module" to "m"))
        waitFor { api.batches.sumOf { it.size } == 5 }
        assertEquals(listOf(2, 2, 1), api.batches.map { it.size })
        val records = api.batches.flatten()
        // The four room events share one nonempty traceId, and the click event has an empty one.
        // The first ROOM_ENTER gets trigger 1 and the second gets trigger 2, and the null reason
        // is left out of extra.
        val traceId = records[0]["traceId"]
        assertNotEquals("", traceId)
        assertEquals(listOf(traceId, traceId, traceId, traceId, ""), records.map { it["traceId"] })
        assertEquals(mapOf("trigger" to "1"), records[0]["extra"])
        assertEquals(mapOf("api" to "LOGIN_API"), records[1]["extra"])
        assertEquals(mapOf("trigger" to "2"), records[2]["extra"])
        // eventFlag comes back as the Double 2.0.
        assertEquals(listOf("room_event", 2.0, "m"), listOf("category", "eventFlag", "module").map { records[4][it] })
        assertEquals(listOf(8, 9), DataTracker.getConfig().coreCommandList)

        DataTracker.log("NOISE")
        DataTracker.log("ROOM_EXIT")
        // NOISE is dropped, so the fourth batch holds only ROOM_EXIT.
        waitFor { api.batches.size == 4 }
        assertEquals(listOf("ROOM_EXIT"), api.batches[3].map { it["event"] })
    }

    @Test
    fun refusedBatchIsRetriedThenReportedOnceAndDropped() {
        // retry 3 means three refused uploads, then a single failure report that carries the role
        // param.
        start(mapOf("reportRate" to 200, "retry" to 3, "retryInterval" to 100),
            mapOf("app" to "demo", "userId" to "7", "role" to "2"))
        DataTracker.log("ROOM_ENTER_REQ")
        waitFor { api.failures.isNotEmpty() }
        assertEquals(3, api.refused.get())
        assertEquals("2", api.failures[0]["role"])
        // Sleeping past several retry intervals shows that the dropped batch is never sent again.
        Thread.sleep(600)
        assertEquals(3, api.refused.get())
        assertEquals(1, api.failures.size)
    }
}
