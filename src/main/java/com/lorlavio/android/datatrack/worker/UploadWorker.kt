/*
 * Uploads stored events one category at a time, in batches read from the DAO. doWork goes through
 * every category under a shared lock and drops any error so later categories still run. upload
 * turns each event's JSON into a map, posts the batch with retries, reports a failure after the
 * last attempt, then deletes the batch.
 */
package com.lorlavio.android.datatrack.worker

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.android.datatrack.config.Config
import com.lorlavio.android.datatrack.config.Const
import com.lorlavio.android.datatrack.db.dao.DataEventDao
import com.lorlavio.android.datatrack.http.DataApiService
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

internal class UploadWorker(
  private val config: Config,
  private val dataEventDao: DataEventDao,
  private val apiService: DataApiService
) {
  /**
   * Whole JSON numbers come back as Long and the rest as Double, so a stored 3 is sent again as 3
   * and not 3.0.
   */
  private val gson = GsonBuilder().setObjectToNumberStrategy(
    ToNumberPolicy.LONG_OR_DOUBLE
  ).setNumberToNumberStrategy(
    ToNumberPolicy.LONG_OR_DOUBLE
  ).create()
  suspend fun doWork() {
    for (category in Const.CATEGORIES_MODULES.keys) {
      runBlocking {
        // The lock is in the companion object, so uploads from every instance run one at a time.
        lock.lock()
        try {
          upload(category)
        } catch (e: Throwable) {
          // Ignore the failure and move on to the next category
        }
        lock.unlock()
      }
    }
  }

  private suspend fun upload(category: String): Boolean {
    val eventList = dataEventDao.getCanUploadList(category, config.maxBatchSize)
    if (eventList.isEmpty()) return true
    val uploadMapList = eventList.map {
      mapOf("value" to parseMap(it.data))
    }
    val uploadEvent = mapOf("records" to uploadMapList)
    var errorMessage: String? = null
    var code = -1
    var tryCount = 0
    // With retry = 3, tryCount passes the check at 0, 1 and 2, which allows at most three
    // attempts. A thrown call or a missing body counts as code -1.
    while (tryCount++ < config.retry && code != 0) {
      code = runCatching {
        val params = DataTracker.getParams()
        apiService.uploadDataEvent(
          category,
          params["app"],
          params["roomId"],
          params["userId"],
          params["sdkVersion"],
          uploadEvent
        )
      }.onFailure {
        // Only thrown errors set the message. A reply with a non-zero code leaves the earlier
        // value in place.
        errorMessage = it.localizedMessage
      }.getOrNull()?.body()?.code ?: -1
      if (code != 0) delay(config.retryInterval)
    }
    if (code != 0) {
      runCatching {
        val params = DataTracker.getParams()
        apiService.reportFailure(
          params["app"],
          params["roomId"],
          params["userId"],
          params["role"],
          params["appVersion"],
          params["sdkVersion"],
          errorMessage
        )
      }
    }
    // The batch is deleted after success and after the final failure alike.
    for (dataEvent in eventList) {
      dataEventDao.delete(dataEvent)
    }
    return true
  }


  private fun parseMap(data: String): Map<String, Any> {
    val type = object : TypeToken<Map<String, Any>>() {}.type
    return gson.fromJson(data, type)
  }

  companion object {
    private val lock = ReentrantLock()
  }
}
