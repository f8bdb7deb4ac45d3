/*
 * Checks how the upload snapshot manager turns room state into per-user flags, and how the
 * microphone and camera enable values gate their publish flags. Both tests work on the single
 * instance from getInstance(). remoteUsers replaces the room info before each read, so one set of
 * video views can be checked under several course states.
 */
package com.lorlavio.liveroom.manager

import android.app.Application
import com.google.gson.Gson
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.bean.RoomInfo
import com.lorlavio.liveroom.view.VideoViewContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The snapshot's rules for remote users and for the local microphone and camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadSnapshotManagerTest {
    private val manager = UploadSnapshotManager.getInstance()

    /**
     * Parses lenient JSON into the room info, then encodes each remote user as its uid, a colon
     * and six 0/1 digits, so 201 with every flag on reads "201:111111".
     */
    private fun remoteUsers(courseState: Int, studentsInvisible: Boolean): List<String> {
        LiveRoom.getInstance().roomInfo = Gson().fromJson(
            "{room: {courseState: $courseState, studentsInvisible: $studentsInvisible}}", RoomInfo::class.java)
        // Flags in order: audio publish, play, subscribe; video publish, play, subscribe.
        return manager.getRemoteUsersList().map {
            listOf(it.audio_publish, it.audio_play, it.audio_subscribe, it.video_publish, it.video_play, it.video_subscribe)
                .joinToString("", "${it.uid}:") { flag -> if (flag) "1" else "0" }
        }
    }

    @Test
    fun remoteUsersFollowCourseStateTeacherAndVisibility() {
        // User 200 is the one entering, and its uid is absent from every expected list.
        LiveRoom.getInstance().enter("r1", 200, "Mia", 1, "s", null)
        val teacher = VideoViewContext(100, 0, 100, 0).apply { videoEnabled = 0 }
        manager.setTeacherUid("100")
        manager.setVideoViews(listOf(VideoViewContext(200, 1, 200, 1), teacher,
            VideoViewContext(201, 1, 201, 1), VideoViewContext(202, 1, 202, 0)))
        // With course state 0 every flag is off, the teacher's included. With state 1 the teacher
        // gets audio only, since its videoEnabled is 0. 202, built with a last argument of 0,
        // keeps just the two publish flags while students are invisible.
        assertEquals(listOf("100:000000", "201:000000", "202:000000"), remoteUsers(0, true))
        assertEquals(listOf("100:111000", "201:111111", "202:100100"), remoteUsers(1, true))
        assertEquals(listOf("100:111000", "201:111111", "202:111111"), remoteUsers(1, false))
    }

    @Test
    fun publishFollowsEnable() {
        manager.initSnapShot()
        // av is read once, before the setters run, so the assertions expect the setters to change
        // this object in place.
        val av = manager.snapShot.av
        // The microphone is disabled first, so the publish request after it leaves publish false,
        // while the enabled camera accepts its request.
        manager.setAvMicrophoneEnable(0)
        manager.setAvMicrophonePublish(true)
        manager.setAvCameraEnable(1)
        manager.setAvCameraPublish(true)
        assertEquals(listOf(false, false, true, true), listOf(av.microphone.enable, av.microphone.publish, av.camera.enable, av.camera.publish))
        manager.setAvMicrophoneEnable(1)
        manager.setAvMicrophonePublish(true)
        // Disabling the camera also clears its publish flag, and the null that follows turns
        // neither flag back on.
        manager.setAvCameraEnable(0)
        manager.setAvCameraEnable(null)
        assertEquals(listOf(true, true, false, false), listOf(av.microphone.enable, av.microphone.publish, av.camera.enable, av.camera.publish))
    }
}
