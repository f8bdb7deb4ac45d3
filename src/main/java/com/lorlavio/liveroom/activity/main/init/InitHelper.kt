/*
 * Turns an initialization stage number (an InitProcessor constant) into user-facing text and error
 * codes, and builds the dialogs shown when a stage fails or the teacher is late. getInitErrorCode
 * folds a raw code into the stage's hundred-block of ErrorCode. getErrorMsg formats that code into
 * stage-specific text, and createDialog depends on it, so a stage with no error text gets no
 * dialog at all. The object keeps no state, and every message getter may return null for stages it
 * has no text for. Both dialog builders hand back an unshown dialog and report clicks as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.lorlavio.liveroom.activity.main.init

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.bean.ConfigBean
import com.lorlavio.liveroom.bean.InitProcessConfig
import com.lorlavio.liveroom.bean.RoomInfo

object InitHelper {

    /** The error code of a refused login (server code 3006). */
    const val LOGIN_FAIL_ERROR_CODE = ErrorCode.API_LOGIN_ERROR

    /**
     * The error code a failing process reports: the given code when it lies in the process's block
     * of ErrorCode, else the block's general code.
     */
    @JvmStatic
    fun getInitErrorCode(process: Int, code: Int): Int {
        // RTM and TENCENT_RTM share the 3600 block, so TENCENT_RTM_ERROR (3601) survives for
        // either of them, and an unlisted stage falls back to INIT_TIMEOUT (3000).
        val block = when (process) {
            InitProcessor.API -> ErrorCode.API_TIMEOUT
            InitProcessor.SOCKET -> ErrorCode.SOCKET_API_ERROR
            InitProcessor.STREAM -> ErrorCode.STREAM_ERROR
            InitProcessor.COURSEWARE -> ErrorCode.COURSEWARE_ERROR
            InitProcessor.REPORT -> ErrorCode.REPORT_ERROR
            InitProcessor.RTM, InitProcessor.TENCENT_RTM -> ErrorCode.AGORA_RTM2_ERROR
            else -> ErrorCode.INIT_TIMEOUT
        }
        // Integer division drops the last two digits. For SOCKET, code 3201 gives 3200, which
        // matches the block, so 3201 is returned. Code 3101 gives 3100, which doesn't match, so
        // 3200 is returned. Under API, whose block is 3100, API_LOGIN_ERROR 3101 passes through
        // unchanged.
        return if (code / 100 * 100 == block) code else block
    }

    fun getCheckState(roomInfo: RoomInfo, myUserId: Long): InitProcessConfig? {
        // Takes the first co-video user whose id matches and yields null when nobody in the list
        // has that id.
        return roomInfo.room.coVideoUsers.find { user -> user.userId == myUserId }?.initRoomStateConfig
    }

    @JvmStatic
    fun getMsg(context: Context, process: Int): String? {
        // Only the four listed stages have in-progress text. REPORT, TENCENT_RTM, TIMEOUT, FINAL
        // and any other value yield null.
        return when (process) {
            InitProcessor.API -> {
                context.getString(R.string.init_process_get_classroom)
            }
            InitProcessor.SOCKET -> {
                context.getString(R.string.init_process_get_socket)
            }
            InitProcessor.STREAM -> {
                context.getString(R.string.init_process_get_stream)
            }
            InitProcessor.COURSEWARE -> {
                context.getString(R.string.init_process_get_courseware)
            }
            // RTM reuses the socket wording, so users see one text for either signaling stage.
            InitProcessor.RTM -> {
                context.getString(R.string.init_process_get_socket)
            }
            else -> {
                null
            }
        }
    }


    @JvmStatic
    fun getSuccessMsg(context: Context, process: Int): String? {
        // Covers the same stages as getMsg, with RTM again borrowing the socket success text.
        return when (process) {
            InitProcessor.API -> {
                context.getString(R.string.init_process_get_classroom_success)
            }
            InitProcessor.SOCKET -> {
                context.getString(R.string.init_process_get_socket_success)
            }
            InitProcessor.STREAM -> {
                context.getString(R.string.init_process_get_stream_success)
            }
            InitProcessor.COURSEWARE -> {
                context.getString(R.string.init_process_get_courseware_success)
            }
            InitProcessor.RTM -> {
                context.getString(R.string.init_process_get_socket_success)
            }
            else -> {
                null
            }
        }
    }

    fun getEnterClassroomMsg(context: Context): String {
        return context.getString(R.string.init_process_enter_classroom)
    }

    fun getEnterClassroomSuccessMsg(context: Context): String {
        return context.getString(R.string.init_process_enter_room_success)
    }

    @JvmStatic
    fun getErrorMsg(context: Context, process: Int, errorCode: Int): String? {
        // Only the first four stages embed the code, passed as a string argument. REPORT, TIMEOUT
        // and FINAL use fixed text, while RTM, TENCENT_RTM and anything else give null, which
        // makes createDialog return null.
        return when (process) {
            InitProcessor.API -> {
                context.getString(R.string.init_process_api_error_msg, errorCode.toString())
            }
            InitProcessor.SOCKET -> {
                context.getString(R.string.init_process_socket_error_msg, errorCode.toString())
            }
            InitProcessor.STREAM -> {
                context.getString(R.string.init_process_stream_error_msg, errorCode.toString())
            }
            InitProcessor.COURSEWARE -> {
                context.getString(R.string.init_process_courseware_error_msg, errorCode.toString())
            }
            InitProcessor.REPORT -> {
                context.getString(R.string.init_process_report_error_msg)
            }
            InitProcessor.TIMEOUT -> {
                context.getString(R.string.init_process_timeout_error_msg)
            }
            InitProcessor.FINAL -> {
                context.getString(R.string.init_process_error_msg)
            }
            else -> {
                null
            }
        }
    }

    @JvmName("createDialog")
    @JvmStatic
    @JvmOverloads
    fun createDialog(activity: Activity, process: Int, listener: DialogInterface.OnClickListener? = null, errorCode: Int = 0): AlertDialog? {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_init_process, null)
        // The dialog is not cancelable, so back presses and outside touches leave it open and only
        // the buttons can act.
        val dialog = AlertDialog.Builder(activity, R.style.Theme_PPLiveRoom_InitProcessDialog)
            .setView(rootView)
            .setCancelable(false)
            .create()
        val window = dialog.window
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val messageView = rootView.findViewById<TextView>(R.id.text)
        // The dialog is built before this check, and for a stage without error text it is dropped
        // here, before any buttons are wired.
        val msg = getErrorMsg(activity, process, errorCode) ?: return null
        messageView?.text = msg

        //取消按钮
        val exitButton = rootView.findViewById<TextView>(R.id.exit)
        //重试按钮
        val retryButton = rootView.findViewById<TextView>(R.id.refresh)

        // Retry maps to BUTTON_POSITIVE and exit to BUTTON_NEGATIVE. Without a listener, neither
        // button gets a click handler.
        if (listener != null) {
            retryButton.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            exitButton.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        // The exit button is forced visible only for the API stage. For other stages its
        // visibility is whatever the layout declares.
        if (process == InitProcessor.API && exitButton != null) {
            exitButton.visibility = View.VISIBLE
        }
        // FINAL is the one stage where retry is hidden.
        if (process == InitProcessor.FINAL && retryButton != null) {
            retryButton.visibility = View.GONE
        }

        // Both branches return the same dialog. When neither button shows, equal top and bottom
        // padding from the dimension resource is added instead.
        if (exitButton.visibility == View.VISIBLE || retryButton.visibility == View.VISIBLE) {
            return dialog
        } else {
            val padding = activity.resources.getDimensionPixelSize(R.dimen.init_process_dialog_padding_vertical)
            rootView.setPadding( 0, padding, 0, padding)
            return dialog
        }
    }

    /**
     *  老师迟到弹窗
     */
    @JvmName("createTeacherLateDialog")
    @JvmStatic
    @JvmOverloads
    fun createTeacherLateDialog(
        activity: Activity,
        process: Int,
        listener: DialogInterface.OnClickListener? = null,
        teacherLate: ConfigBean.TeacherLate
    ): AlertDialog {
        // A different layout from createDialog, but it uses the same dialog theme and
        // transparent-window treatment.
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_teacher_late, null)
        val dialog = AlertDialog.Builder(activity, R.style.Theme_PPLiveRoom_InitProcessDialog)
            .setView(rootView)
            .setCancelable(true)
            .create()
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val teacherLateTitle = rootView.findViewById<TextView>(R.id.teacherLateTitle)
        teacherLateTitle?.text = activity.getString(R.string.teacher_late_title)
        val messageView = rootView.findViewById<TextView>(R.id.text)
        val teacherLateLayout = rootView.findViewById<View>(R.id.teacherLateLayout)

        //确定按钮
        val sure = rootView.findViewById<TextView>(R.id.sure)
        //取消按钮
        val cancel = rootView.findViewById<TextView>(R.id.cancel)
        // The button mapping matches createDialog: sure is BUTTON_POSITIVE and cancel is
        // BUTTON_NEGATIVE.
        if (listener != null) {
            sure.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            cancel.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        // Here process is a dialog variant selected by 0, 1, 2 or any other value, not an
        // InitProcessor stage.
        when (process) {
            0 -> {
                // Variant 0 shows the title and only the cancel button, keeping the layout's
                // default label.
                teacherLateTitle.visibility = View.VISIBLE
                sure.visibility = View.GONE
                cancel.visibility = View.VISIBLE
                messageView?.text =
                    String.format(activity.getString(R.string.teacher_late_content_one), teacherLate.secondMinutes, teacherLate.compensate)
            }
            1 -> {
                // Variant 1 shows both buttons, relabeled to close the dialog or finish the room.
                teacherLateTitle.visibility = View.VISIBLE
                cancel.text = activity.getString(R.string.teacher_late_close_dialog)
                sure.text = activity.getString(R.string.teacher_late_finish_room)
                sure.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
                messageView?.text =
                    String.format(activity.getString(R.string.teacher_late_content_two), teacherLate.secondMinutes, teacherLate.compensate)
            }
            2 -> {
                // getDimension returns pixels as a float, which toInt truncates (280.6 becomes
                // 280). The same fixed width is used in the fallback variant.
                teacherLateLayout.layoutParams.width = activity.resources.getDimension(R.dimen.init_process_dialog_size).toInt()
                teacherLateTitle.visibility = View.GONE
                sure.text = activity.getString(R.string.teacher_late_confirm_finish)
                cancel.text = activity.getString(R.string.teacher_late_continue_waite)
                sure.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
                messageView?.text = activity.getString(R.string.teacher_late_content_three)
            }
            else -> {
                teacherLateLayout.layoutParams.width = activity.resources.getDimension(R.dimen.init_process_dialog_size).toInt()
                teacherLateTitle.visibility = View.GONE
                sure.text = activity.getString(R.string.yes)
                cancel.text = activity.getString(R.string.No)
                sure.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
                messageView?.text = activity.getString(R.string.teacher_late_close_desc)
            }
        }

        // The dialog is returned unshown, and the caller decides when to display it.
        return dialog
    }
}
