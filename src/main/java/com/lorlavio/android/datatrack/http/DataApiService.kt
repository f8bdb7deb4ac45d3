/*
 * Declares the Retrofit endpoints of the tracking API: a per-category batch upload, a report for a
 * batch that could not be sent, and a per-app config fetch. Each is a suspend call that returns a
 * Retrofit Response, so the caller checks both the HTTP status and the envelope code itself.
 * Retrofit leaves out any @Query parameter whose value is null.
 */
package com.lorlavio.android.datatrack.http

import com.lorlavio.android.datatrack.http.response.BaseResponse
import com.lorlavio.android.datatrack.http.response.ConfigResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The data-tracking HTTP API on AppConfig.DATA_HOST.
 */
interface DataApiService {
    /** Uploads one batch of a category: {"records":[{"value":{…record…}}, …]}. */
    @POST("api/track/{category}")
    suspend fun uploadDataEvent(
        @Path("category") category: String,
        @Query("app") app: String?,
        @Query("roomId") roomId: String?,
        @Query("userId") userId: String?,
        @Query("sdkVersion") sdkVersion: String?,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<BaseResponse>

    /** Reports a batch that failed after all retries. */
    @POST("api/track/failure")
    suspend fun reportFailure(
        @Query("app") app: String?,
        @Query("roomId") roomId: String?,
        @Query("userId") userId: String?,
        @Query("role") role: String?,
        @Query("appVersion") appVersion: String?,
        @Query("sdkVersion") sdkVersion: String?,
        @Query("errorMessage") errorMessage: String?
    ): Response<BaseResponse>

    /**
     * Fetches the tracking config for one app; a null app sends the request with no app parameter.
     */
    @GET("api/track/config")
    suspend fun getConfig(@Query("app") app: String?): Response<ConfigResponse>
}
