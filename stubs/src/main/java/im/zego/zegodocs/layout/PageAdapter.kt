// Stand-in for the Zego Docs SDK's page adapter (a document renderer, not served): one ImageView a
// page, sized to its rect, showing the provider's bitmap while the adapter is valid.
package im.zego.zegodocs.layout

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

class PageAdapter(private val pageList: List<ZegoDocsViewPage>, private var valid: Boolean) :
    RecyclerView.Adapter<PageAdapter.PageHolder>() {
    interface BitmapProvider {
        fun getBitmap(position: Int, vPageNumber: Int, rate: Float): Bitmap?

        fun onRelease()
    }

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var bitmapProvider: BitmapProvider? = null

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    fun setBitmapProvider(provider: BitmapProvider) {
        bitmapProvider = provider
    }

    override fun getItemCount(): Int = pageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(ImageView(parent.context))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val rect = pageList[position].getRect()
        holder.image.layoutParams = RecyclerView.LayoutParams(rect.width().toInt(), rect.height().toInt())
        holder.image.setImageBitmap(if (valid) bitmapProvider?.getBitmap(position, position + 1, 1f) else null)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        bitmapProvider?.onRelease()
    }
}
