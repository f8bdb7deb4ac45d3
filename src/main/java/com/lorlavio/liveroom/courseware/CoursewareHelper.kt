/*
 * Builds JSON command messages and sends them to a CoursewareView as Unity courseware commands
 * through execute. Every message is a map holding a "method" name and a "handleData" map of
 * arguments, serialized by JSONUtils. The two public entry points each send two messages in a
 * fixed order: a page change and then a question jump, or an enter-class message and then a
 * resource preload.
 */
package com.lorlavio.liveroom.courseware

import android.text.TextUtils
import com.lorlavio.android.courseware.CoursewareView
import com.lorlavio.android.courseware.config.CoursewareType
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.config.AppConfig
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.utils.LiveRoomUtils

object CoursewareHelper {

    /**
     * Issues the page change first and the question jump second, as two separate execute calls on
     * the same view.
     */
    @JvmStatic
    fun updateUnityPage(coursewareView: CoursewareView, questionId: String, pageNumber: Int) {
        unityChangePage(coursewareView, pageNumber)
        unityJumpQuestion(coursewareView, questionId)
    }

    @JvmStatic
    private fun unityJumpQuestion(coursewareView: CoursewareView, questionId: String) {
        val data = hashMapOf<String, Any?>().apply {
            put("qId", questionId)
        }
        val message = hashMapOf<String, Any?>().apply {
            put("handleData", data)
            put("method", "unity_jumpToQId")
        }
        coursewareView.execute(JSONUtils.toJson(message), CoursewareType.Unity)
    }

    @JvmStatic
    private fun unityChangePage(coursewareView: CoursewareView, pageNumber: Int) {
        val data = hashMapOf<String, Any?>().apply {
            put("pageNum", pageNumber)
        }
        val message = hashMapOf<String, Any?>().apply {
            put("handleData", data)
            put("method", "unity_changePage")
        }
        coursewareView.execute(JSONUtils.toJson(message), CoursewareType.Unity)
    }

    /**
     * Sends the enter-class message, which carries room, user and environment data, before the
     * preload request.
     */
    @JvmStatic
    fun preloadUnity(coursewareView: CoursewareView, questionIds: String) {
        unityEnterClass(coursewareView)
        unityPreloadResources(coursewareView, questionIds)
    }

    @JvmStatic
    private fun unityPreloadResources(coursewareView: CoursewareView, questionIds: String) {
        val data = hashMapOf<String, Any?>().apply {
            // The ids arrive as one string and are passed through unchanged, without splitting or
            // checking.
            put("qIds", questionIds)
        }
        val message = hashMapOf<String, Any?>().apply {
            put("handleData", data)
            put("method", "unity_preloadRes")
        }
        coursewareView.execute(JSONUtils.toJson(message), CoursewareType.Unity)
    }

    @JvmStatic
    private fun unityEnterClass(coursewareView: CoursewareView) {
        val data = hashMapOf<String, Any?>().apply {
            put("classId", LiveRoom.getInstance().roomId)
            // The room type is sent as the string "0" when isRoomTypeByPara(0) holds, and as "1"
            // otherwise.
            put("roomType", if(LiveRoomUtils.isRoomTypeByPara(0)) "0" else "1")

            // "dev" maps to "1"; "prod" and any other value, including null, map to "3", since
            // TextUtils.equals accepts null without throwing.
            val env = if (TextUtils.equals(AppConfig.ENV, "dev")) "1"
            else if (TextUtils.equals(AppConfig.ENV, "prod")) "3"
            else "3" // Default
            put("env", env)

            // userId and role are converted with toString, so every user field is sent as a
            // string.
            put("user", hashMapOf<String, String>().apply {
                put("userName", LiveRoom.getInstance().userName)
                put("userId", LiveRoom.getInstance().userId.toString())
                put("role", LiveRoom.getInstance().role.toString())
            })
        }
        val message = hashMapOf<String, Any?>().apply {
            put("handleData", data)
            put("method", "unity_enterClass")
        }
        coursewareView.execute(JSONUtils.toJson(message), CoursewareType.Unity)
    }

}
