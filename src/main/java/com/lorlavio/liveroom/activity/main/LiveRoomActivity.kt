/*
 * Hosts the classroom UI and serves as the provider context by offering its share view as the
 * screen-share container. onCreate records the intent's room and user in the LiveRoom singleton
 * before it creates and starts the presenter, because the presenter's start reads them from there.
 * From then on the presenter drives the screen through showProgress, showInitError and
 * onInitFinish. The progress list reads progressItems, which each update replaces as a whole.
 */
package com.lorlavio.liveroom.activity.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.init.InitHelper
import com.lorlavio.liveroom.activity.main.init.InitProcessor
import com.lorlavio.liveroom.activity.main.init.ProgressItem
import com.lorlavio.liveroom.crash.CrashHandler
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding

/**
 * The classroom screen. Started with the room and the user in its intent (the EXTRA_ keys); it
 * shows the enter progress, the init error dialog on failure, then the classroom.
 */
class LiveRoomActivity : AppCompatActivity(), ILiveProviderContext {

    /**
     * Assigned once in onCreate. The presenter reaches views through it, so reading it before
     * onCreate throws.
     */
    lateinit var binding: ActivityLiveroomBinding
        private set
    lateinit var presenter: LiveRoomPresenter
        private set
    /**
     * The latest init error dialog, kept so that a later failure can close it before showing the
     * next one.
     */
    var initDialog: AlertDialog? = null
        private set
    /** The enter progress rows, as the list shows them. */
    var progressItems: List<ProgressItem> = emptyList()
        private set
    /**
     * The adapter is an inner class, so it reads the activity's current progressItems on every
     * bind.
     */
    private val progressAdapter = ProgressAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashHandler.init(applicationContext)
        binding = ActivityLiveroomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before presenter.start(). With no extras, the user id is 0 and the role is 1
        // (student); missing strings pass through as null.
        LiveRoom.getInstance().enter(
            intent.getStringExtra(EXTRA_ROOM_ID),
            intent.getLongExtra(EXTRA_USER_ID, 0),
            intent.getStringExtra(EXTRA_USER_NAME),
            intent.getIntExtra(EXTRA_ROLE, 1),
            intent.getStringExtra(EXTRA_TOKEN),
            intent.getStringExtra(EXTRA_TICKET_ADDRESS),
        )
        binding.processList.layoutManager = LinearLayoutManager(this)
        binding.processList.adapter = progressAdapter
        presenter = LiveRoomPresenter(this)
        // The presenter receives the draw view's callbacks and sends the annotations over the
        // socket.
        binding.courseDrawView.setDrawViewLayoutLisener(presenter)
        presenter.start()
    }

    fun showProgress(list: List<ProgressItem>, progress: Int) {
        progressItems = list
        // The whole list is replaced, so every row is rebound.
        progressAdapter.notifyDataSetChanged()
        // Multiplying before dividing keeps integer precision: with progress 3, if the total were
        // 4, this gives 75, whereas dividing first would give 0.
        binding.initProgress.progress = progress * 100 / InitProcessor.TOTAL_PROGRESS
    }

    /** The init error dialog: retry enters again, exit leaves the classroom. */
    fun showInitError(process: Int, errorCode: Int) {
        initDialog?.dismiss()
        initDialog = InitHelper.createDialog(this, process, { dialog, which ->
            dialog.dismiss()
            // -1 is DialogInterface.BUTTON_POSITIVE, so only the positive button retries; any
            // other button closes the activity.
            if (which == -1) presenter.restart() else finish()
        }, errorCode)
        initDialog?.show()
    }

    fun onInitFinish(withError: Boolean) {
        // The progress overlay is hidden whether or not entry failed.
        binding.initLayout.visibility = View.GONE
    }

    /**
     * A provider puts its screen-share surface into this container.
     */
    override fun getShareViewParent(): ViewGroup = binding.shareView

    override fun onDestroy() {
        // The presenter leaves the channel and tears down its connections before the activity's
        // own teardown.
        presenter.destroy()
        super.onDestroy()
    }

    /** One row a progress item: its text, marked by its state. */
    private inner class ProgressAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = describe(progressItems[position])
        }

        override fun getItemCount() = progressItems.size
    }

    companion object {
        /** A progress row's text, marked by its state. */
        fun describe(item: ProgressItem): String {
            // Any state other than SUCCESS or FAILURE is shown as pending.
            val mark = when (item.state) {
                InitProcessor.SUCCESS -> "✓"
                InitProcessor.FAILURE -> "✗"
                else -> "…"
            }
            return "$mark ${item.msg}"
        }


        /**
         * The intent extras must use these types: String room id, Long user id, String name, Int
         * role, String token and String ticket address.
         */
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_USER_ID = "userId"
        const val EXTRA_USER_NAME = "userName"
        const val EXTRA_ROLE = "role"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_TICKET_ADDRESS = "ticketAddress"
    }
}
