package com.lorlavio.liveroom.service;

import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPInitStateResponse;
import com.lorlavio.liveroom.http.bean.PPLatestSignalResponse;
import com.lorlavio.liveroom.http.bean.PPSocketApiResponse;
import com.lorlavio.liveroom.http.bean.PPStringResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The classroom HTTP API. Every answer is the envelope {code, msg, data}.
 */
public interface LiveRoomService {

    /** Enters the room with the login parameters; code 3006 refuses the user. */
    @POST("eduroom/live/enter")
    Observable<PPCommonBean<PPStringResponse>> eduRoom(@Header("showLoading") boolean showLoading, @Body Map<String, Object> params);

    @GET("eduroom/live/{roomId}")
    Observable<PPCommonBean<RoomInfo>> roomInfo(@Path("roomId") String roomId);

    /** The signalling endpoints, from the room's ticket address. */
    @GET
    Observable<PPCommonBean<PPSocketApiResponse>> getSocketUrl(@Header("showLoading") boolean showLoading, @Url String url);

    @GET("eduroom/live/{roomId}/courseware/list")
    Observable<PPCommonBean<CoursewareInfo>> getCoursewareList(@Path("roomId") String roomId);

    /** Reports how entering went: {roomId, userId, onceInitSuccess, state: {signal, audioAndVideo, courseware}}. */
    @POST("eduroom/live/entry/state")
    Observable<PPCommonBean<PPInitStateResponse>> setInitState(@Body Map<String, Object> body);

    /** The course state and the latest signal of each cmd, given [{cmd, timestamp}] already run. */
    @POST("eduroom/live/latest/signal/{roomId}")
    Observable<PPCommonBean<PPLatestSignalResponse>> getLatestSignal(@Path("roomId") String roomId, @Body List<Map<String, Object>> body);

    @POST("eduroom/live/{roomId}/demote")
    Observable<PPCommonBean<Object>> reportDemoteState(@Path("roomId") String roomId, @Query("userId") Long userId, @Query("demote") boolean demote);
}
