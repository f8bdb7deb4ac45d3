/*
 * Watches network quality reports while a room's role is 1 and offers to switch the room into
 * demote mode after quality code 4 or 5 lasts past continueTime. onNetwork times the bad streak on
 * the UI thread. It shows the confirm dialog only while a per-room count in SPUtils is below
 * reportTimes and intervalTime has passed since the last close. Confirming reports the state to
 * the server, sets LiveRoom's demote flag, re-applies audio and video for other users and logs an
 * event. Nothing happens until updateConfig turns state on.
 */
package com.lorlavio.liveroom.activity.main

import android.app.Activity
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.bean.ConfigBean
import com.lorlavio.liveroom.utils.LiveRoomUtils
import com.fenlarix.component.http.http.RetrofitClient
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class DemoteHelper(
    private val activity: Activity,
    private val presenter: LiveRoomPresenter
) {

    /**
     * 功能开关
     */
    private var state = false

    /**
     * 开始时间
     */
    var startTime: Long = -1L

    /**
     * 持续时间
     */
    private var continueTime = 30 * 1000L

    /**
     * 再次触发间隔时间
     */
    private var intervalTime = 5 * 60 * 1000L

    /**
     * 弹框次数上限
     */
    private var reportTimes = 2

    /**
     * 弹框关闭时的时间
     */
    private var dialogTime = -1L

    /**
     * Both dialog kinds share this field, so a visible confirm dialog blocks the prompt and the
     * prompt blocks the confirm dialog.
     */
    private var dialog: AlertDialog? = null

    /**
     * The key carries the room id, so the count survives new helper instances for the same room
     * and defaults to 0.
     */
    private fun getDialogCount(): Int {
        return SPUtils.getInstance()
            .getInt("demote_dialog_count" + LiveRoom.getInstance().roomId, 0)
    }

    private fun setDialogCount(value: Int) {
        SPUtils.getInstance()
            .put("demote_dialog_count" + LiveRoom.getInstance().roomId, value)
    }

    /**
     * Clearing startTime restarts the bad-quality timing. The close time starts the intervalTime
     * wait.
     */
    private fun onDialogClose() {
        startTime = -1L
        dialogTime = System.currentTimeMillis()
    }

    /**
     * If a dialog was already counted for this room, creation time counts as the last close, so
     * intervalTime must pass before another dialog.
     */
    init {
        dialogTime = if (getDialogCount() > 0) System.currentTimeMillis() else -1
    }


    /**
     * Example with defaults: a quality 4 report at t=0 sets startTime. A report at t=31000 with
     * count 0 and no prior close shows the dialog. Any quality other than 4 or 5 restarts the
     * streak.
     */
    fun onNetwork(quality: Int) {
        activity.runOnUiThread {
            if (!state) {
                return@runOnUiThread
            }
            if (LiveRoom.getInstance().role != 1) {
                return@runOnUiThread
            }
            if (quality == 4 || quality == 5) {
                val time = System.currentTimeMillis()
                if (startTime == -1L) {
                    startTime = time
                } else if (time - startTime > continueTime && getDialogCount() < reportTimes) {
                    val lastCloseTime = this.dialogTime
                    val confirmInterval = this.intervalTime
                    if (lastCloseTime == -1L || time - lastCloseTime > confirmInterval) {
                        showConfirmDialog()
                    }
                }
                // Integer division truncates to whole seconds. This logs 0 on the report that
                // starts the streak.
                LogUtils.dTag("demote", "duration: ${(time - startTime) / 1000}")
            } else {
                startTime = -1L
            }
        }
    }

    /**
     * While a dialog is visible, repeated bad reports reach this method and return here.
     */
    private fun showConfirmDialog() {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (LiveRoom.getInstance().isDemoteMode) {
            return
        }
        // The count is raised before the dialog is built, so this dialog counts toward the
        // reportTimes cap.
        setDialogCount(getDialogCount() + 1)
        val builder = AlertDialog.Builder(
            activity
        )
            .setTitle(R.string.demote_dialog_title)
            .setMessage(R.string.demote_dialog_content)
            .setCancelable(false)
        // The timer is reset first, then the server report, the mode switch and the tracking log.
        builder.setPositiveButton(R.string.demote_dialog_confirm) { _, _ ->
            onDialogClose()
            reportState()
            startDemote()
            reportEvent()
        }
        builder.setNegativeButton(R.string.demote_dialog_cancel) { _, _ ->
            onDialogClose()
        }
        dialog = builder.create()
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog?.show()
        }
    }


    /**
     * Unlike the confirm dialog, this one is neither timed nor counted, and its button only
     * dismisses it.
     */
    fun showPromptDialog() {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (LiveRoom.getInstance().isDemoteMode) {
            return
        }
        val builder = AlertDialog.Builder(
            activity
        )
            .setMessage(R.string.demote_dialog_prompt)
            .setCancelable(false)
        builder.setPositiveButton(R.string.demote_dialog_prompt_confirm) { _, _ ->
        }

        dialog = builder.create()
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog?.show()
        }
    }

    private fun reportEvent() {
        val map: MutableMap<String, Any> = HashMap()
        map["eventFlag"] = 2
        map["category"] = "room_event"
        map["module"] = "极速模式"
        DataTracker.log("click_extremeMode", map)
    }

    /**
     * The result and any error are ignored, and the subscription is not kept.
     */
    private fun reportState() {
        presenter.liveRoomService
            .reportDemoteState(LiveRoom.getInstance().roomId, LiveRoom.getInstance().userId, true)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Every video view except the user's own gets audio and video re-enabled with the given
     * forceMute, which is null unless a caller passes a value.
     */
    private fun updateUserState(forceMute: Boolean? = null) {
        presenter.videoViews.forEach {
            if (LiveRoomUtils.isMySelf(it)) {
                return@forEach
            }
            presenter.setAgoraEnableAudioByCMD4(
                it,
                true,
                forceMute
            )
            presenter.setAgoraEnableVideoByCMD4(it, true, forceMute)
        }
    }

    /**
     * Removing the stored count lets up to reportTimes dialogs appear again in this room.
     */
    fun reset() {
        startTime = -1L
        dialogTime = -1L
        SPUtils.getInstance().remove("demote_dialog_count" + LiveRoom.getInstance().roomId)
    }

    /**
     * This does nothing if demote mode is already on or the role is not 1.
     */
    fun startDemote() {
        if (LiveRoom.getInstance().isDemoteMode) {
            return
        }
        if (LiveRoom.getInstance().role != 1) {
            return
        }
        LiveRoom.getInstance().demoteMode = true
        updateUserState()
    }

    /**
     * Unlike startDemote, this passes forceMute false and resets the counters.
     */
    fun stopDemote() {
        if (!LiveRoom.getInstance().isDemoteMode) {
            return
        }
        if (LiveRoom.getInstance().role != 1) {
            return
        }
        LiveRoom.getInstance().demoteMode = false
        updateUserState(false)
        reset()
    }

    /**
     * continueTime arrives in seconds and intervalTime in minutes. For example, 30 and 5 become
     * 30000 ms and 300000 ms.
     */
    fun updateConfig(config: ConfigBean.DemoteConfig) {
        continueTime = config.continueTime * 1000L
        intervalTime = config.intervalTime * 60 * 1000L
        reportTimes = config.reportTimes
        state = config.functionSwitch
    }
}
