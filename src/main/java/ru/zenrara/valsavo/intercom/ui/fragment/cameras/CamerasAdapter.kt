/*
 * Feeds an expandable RecyclerView in which each UICamerasSection becomes a header group and its
 * cameras become child rows. The owner fills the adapter through setData. The library then asks
 * for counts, stable ids and bindings by position into that same list. Header binding shows the
 * expand state the library tracks, while child binding picks between a preview image, an open icon
 * and an open button based on the camera's RTSP URL and stored preview. The drag-and-drop
 * interface is implemented, but every start and drop check returns false, so the move callbacks
 * are left empty.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.cameras

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder

import java.util.UUID

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.Camera
import ru.zenrara.valsavo.intercom.module.preview.CameraPreviewRepository
import ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator.ExpandableItemIndicator

/**
 * clickCallback receives the bound camera whenever its preview, open icon or open button is
 * tapped.
 */
class CamerasAdapter(private val clickCallback: (Camera) -> Unit
) : AbstractExpandableItemAdapter<CamerasAdapter.SectionViewHolder, CamerasAdapter.CameraItemViewHolder>(),
    ExpandableDraggableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    companion object {
        /**
         * Divisor applied to the name-based UUID bits in getGroupId.
         */
        const val RANDOM_ID_SEED: Long = 89102688216
    }

    /**
     * Every position-based callback indexes into this list, so its contents must match what the
     * view was last told about.
     */
    private val data: MutableList<UICamerasSection> = mutableListOf()

    init {
        // Stable ids let the expandable wrapper keep each group's expanded state across rebinds,
        // so getGroupId and getChildId must be deterministic.
        setHasStableIds(true)
    }

    fun getData(): List<UICamerasSection> {
        // Returns a new list so callers cannot change the backing list, though the section objects
        // are shared.
        return data.toList()
    }

    /**
     * Replaces the contents without notifying the adapter, so the caller must trigger a refresh or
     * the view keeps stale counts and positions.
     */
    fun setData(newData: List<UICamerasSection>) {
        data.clear()
        data.addAll(newData)
    }

    override fun getInitialGroupExpandedState(groupPosition: Int): Boolean {
        // Read only for a group's first appearance; after that the state tracked by the library
        // decides.
        return data[groupPosition].isExpanded
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.intercoms_header, parent, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CameraItemViewHolder {
        return CameraItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_camera, parent, false))
    }

    override fun onBindGroupViewHolder(holder: SectionViewHolder, groupPosition: Int, viewType: Int) {
        val section = data[groupPosition]

        // set text
        holder.tvHeader.text = section.section

        // set indicator
        val expandState = holder.expandState
        // Touches the indicator only when the library has flagged the state. It animates only on a
        // real change, so a freshly bound or recycled header snaps to its state.
        if (expandState.isUpdated) {
            val expanded = expandState.isExpanded
            val animateIndicator = expandState.hasExpandedStateChanged()
            holder.mIndicator.setExpandedState(expanded, animateIndicator)
        }
    }

    override fun onBindChildViewHolder(
        holder: CameraItemViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        val section = data[groupPosition]
        val camera = section.cameras[childPosition]
        holder.name.text = camera.name
        // A single listener, capturing this camera, is shared by every clickable view in the row.
        val listener = View.OnClickListener { clickCallback(camera) }
        // URL without a stored preview shows only the button. URL with a preview makes the image
        // and icon clickable, hides the button and clears its listener. Each branch sets every
        // view, because recycled holders would otherwise keep the last camera's state.
        if (camera.rtspUrl != null) {
            if (!CameraPreviewRepository.exists(camera.id)) {
                holder.preview.visibility = View.GONE
                holder.openRtsp.visibility = View.GONE
                holder.openRtspBtn.visibility = View.VISIBLE
                holder.openRtspBtn.setOnClickListener(listener)
            } else {
                holder.preview.visibility = View.VISIBLE
                holder.preview.setOnClickListener(listener)
                holder.openRtsp.visibility = View.VISIBLE
                holder.openRtsp.setOnClickListener(listener)
                holder.openRtspBtn.visibility = View.GONE
                holder.openRtspBtn.setOnClickListener(null)
            }
        } else {
            // Without an RTSP URL neither open control appears, and the preview is display-only,
            // shown only when one is stored.
            holder.openRtsp.visibility = View.GONE
            holder.openRtspBtn.visibility = View.GONE
            holder.preview.setOnClickListener(null)
            if (!CameraPreviewRepository.exists(camera.id)) {
                holder.preview.visibility = View.GONE
            } else {
                holder.preview.visibility = View.VISIBLE
            }
        }
        // Runs in every case, even when the preview is hidden, so a recycled row is overwritten
        // with this camera's bitmap.
        holder.preview.setImageBitmap(CameraPreviewRepository.get(camera.id))
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return data[groupPosition].cameras.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // nameUUIDFromBytes is deterministic, so the same title always gives the same id, and two
        // sections with equal titles share an id. toByteArray encodes the title as UTF-8.
        val uuid: UUID = UUID.nameUUIDFromBytes(data[groupPosition].section.toByteArray())
        // Integer division shrinks the magnitude and keeps the sign of the high 64 bits.
        return (uuid.mostSignificantBits / RANDOM_ID_SEED)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Widens the camera's Int id, so children stay distinct only while camera ids are unique
        // within a section.
        return data[groupPosition].cameras[childPosition].id.toLong()
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: SectionViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // Every header tap may toggle its group.
        return true
    }

    // Draggable

    override fun onCheckChildCanDrop(
        draggingGroupPosition: Int,
        draggingChildPosition: Int,
        dropGroupPosition: Int,
        dropChildPosition: Int
    ): Boolean {
        return false
    }

    override fun onCheckChildCanStartDrag(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        x: Int,
        y: Int
    ): Boolean {
        // dragging is disabled
        return false
    }

    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int): Boolean {
        return false
    }

    override fun onCheckGroupCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int): Boolean {
        // dragging is disabled
        return false
    }

    override fun onGetChildItemDraggableRange(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int
    ): ItemDraggableRange {
        // Covers child positions 0 through the group's child count.
        val groupChildCount = getChildCount(groupPosition)
        return ChildPositionItemDraggableRange(
                0,
                groupChildCount
                )
    }

    override fun onGetGroupItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int): ItemDraggableRange? {
        return null
    }

    override fun onMoveChildItem(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int
    ) {
    }

    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
    }

    /**
     * Each drag start and finish rebinds everything through notifyDataSetChanged.
     */
    override fun onGroupDragStarted(groupPosition: Int) {
        notifyDataSetChanged()
    }

    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {
        notifyDataSetChanged()
    }

    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    override fun onChildDragFinished(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int,
        result: Boolean
    ) {
        notifyDataSetChanged()
    }

    /**
     * Child row holder. Each findViewById result is cast directly, so a layout missing one of
     * these ids fails when the holder is created.
     */
    class CameraItemViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
        val name: TextView = v.findViewById<View>(R.id.camera_name) as TextView
        var preview: ImageView = v.findViewById<View>(R.id.camera_preview) as ImageView
        var openRtsp: ImageView = v.findViewById<View>(R.id.camera_open_rtsp) as ImageView
        var openRtspBtn: Button = v.findViewById<View>(R.id.camera_open_rtsp_btn) as Button
    }

    /**
     * Header row holder. Each holder owns its own ExpandableItemState: the library writes flags
     * through setExpandStateFlags, and onBindGroupViewHolder reads them back through expandState.
     */
    class SectionViewHolder(v: View) : AbstractExpandableItemViewHolder(v) {
        /**
         * The !! makes holder creation throw if the header layout lacks this view.
         */
        var mIndicator: ExpandableItemIndicator = v.findViewById(R.id.indicator)!!
        var tvHeader: TextView = v.findViewById(R.id.tv_header)!!
        var container: FrameLayout = v.findViewById(R.id.container)!!
        override fun getExpandState(): ExpandableItemState {
            return mExpandState
        }

        override fun getExpandStateFlags(): Int {
            return mExpandState.flags
        }

        override fun setExpandStateFlags(flags: Int) {
            mExpandState.flags = flags
        }
        private val mExpandState: ExpandableItemState = ExpandableItemState()
    }
}
