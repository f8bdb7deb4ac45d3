/*
 * Collects tracking events and keeps them for batch upload. log shapes each event into a map, runs
 * it through the pipelines and stores it as JSON in the Room database on a single-thread scope.
 * init opens that database, builds the data API client, fetches the server config once, and then
 * runs UploadWorker on the same scope every reportRate milliseconds. Before init, records also get
 * no deviceId or netType.
 */
package com.lorlavio.android.datatrack

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.lorlavio.android.datatrack.config.Config
import com.lorlavio.android.datatrack.db.DataTrackDatabase
import com.lorlavio.android.datatrack.db.dao.DataEventDao
import com.lorlavio.android.datatrack.db.entity.DataEvent
import com.lorlavio.android.datatrack.http.DataApiService
import com.lorlavio.android.datatrack.pipeline.ClassRoomPipeline
import com.lorlavio.android.datatrack.pipeline.IPipeline
import com.lorlavio.android.datatrack.util.Utils
import com.lorlavio.android.datatrack.worker.UploadWorker
import java.util.Date
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Records tracking events in a local database and uploads them to the data API in batches.
 * Events logged before init pass the pipelines but are not stored.
 */
object DataTracker {
    private const val DEFAULT_CATEGORY = "room_event"

    private val gson = Gson()
    /**
     * Each pipeline may rewrite a record or return null to drop it.
     */
    private val pipelines = mutableListOf<IPipeline>(ClassRoomPipeline())

    /** One thread stores and uploads, so records keep their order. */
    private val scope =
        CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    /**
     * Replaced only when the server answers with code 0. Until then the defaults hold, so the
     * blacklist is empty and reportRate is 10 000 ms.
     */
    private var config = Config()
    private var params: Map<String, String?> = emptyMap()
    private var context: Context? = null
    private var dataEventDao: DataEventDao? = null
    private var timer: Job? = null

    /**
     * Params: app, roomId, userId, role, appVersion, sdkVersion. Fetches the server's config, then
     * uploads every Config.reportRate.
     */
    fun init(context: Context, baseUrl: String, params: Map<String, String?>) {
        val appContext = context.applicationContext
        this.context = appContext
        this.params = params
        val dao = Room.databaseBuilder(appContext, DataTrackDatabase::class.java, "datatrack.db")
            .build().dataEventDao()
        dataEventDao = dao
        val api = Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(DataApiService::class.java)
        // Cancelling the previous loop means a second init call still leaves a single upload loop.
        timer?.cancel()
        timer = scope.launch {
            // A failed request, a missing body or a nonzero code leaves the current config in
            // place.
            runCatching { api.getConfig(params["app"]).body() }.getOrNull()
                ?.takeIf { it.code == 0 }?.data?.let { config = Config.from(it) }
            while (isActive) {
                // config is read again on each pass, so the server's reportRate already applies to
                // the first wait.
                delay(config.reportRate)
                UploadWorker(config, dao, api).doWork()
            }
        }
    }

    fun log(event: String, prop: Map<String, Any?>? = null, extras: Map<String, Any?>? = null) {
        if (event in config.blacklist) return
        // prop is copied in after these two keys, so it can overwrite event or category. For
        // example, log("join", mapOf("a" to 1, "b" to null)) gives event join, category room_event
        // and a 1, and b is dropped.
        var record: MutableMap<String, Any> = mutableMapOf("event" to event, "category" to DEFAULT_CATEGORY)
        prop?.forEach { (key, value) -> if (value != null) record[key] = value }
        extras?.let {
            val extra = mutableMapOf<String, Any>()
            it.forEach { (key, value) -> if (value != null) extra[key] = value }
            record["extra"] = extra
        }
        context?.let {
            record["deviceId"] = Utils.getDeviceId(it)
            record["netType"] = Utils.getNetType(it)
        }
        for (pipeline in pipelines) {
            // A null from any pipeline drops the record.
            record = pipeline.process(record) ?: return
        }
        val dao = dataEventDao ?: return
        // The category is read after the pipelines, so a pipeline can change which category the
        // record is stored under.
        val category = record["category"].toString()
        val data = gson.toJson(record)
        // The insert is queued on the tracker's single thread, so records are stored in the order
        // they were logged.
        scope.launch { dao.insert(DataEvent(category, data, Date())) }
    }

    fun getConfig(): Config = config

    fun getParams(): Map<String, String?> = params
}
