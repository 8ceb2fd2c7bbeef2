/*
 * Shows face records in a RecyclerView, each with its photo, name and sync state, and puts an add
 * button at the last position. The list changes only through submitList, which diffs the current
 * contents against the new list and then swaps them in. The last position is bound as the add
 * button rather than as a record, so the list carries a trailing entry for it. Taps and long taps
 * on a photo, and taps on the add button, go to the three constructor callbacks.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.utils.getDpf
import ru.zenrara.valsavo.intercom.utils.getDrawableFromAttr

class AllFaceAdapter(
    private val clickListener: (faceIdLocal: FaceIdLocal, photo: View) -> Unit,
    private val longClickListener: (faceIdLocal: FaceIdLocal) -> Unit,
    private val addNewListener: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val FACE_ID_VIEW_TYPE = 11
        private const val ADD_FACE_ID_VIEW_TYPE = 22
    }

    /**
     * Owned and changed only by submitList; its last entry sits at the add-button position, and
     * that entry's own fields are never bound.
     */
    private val data: MutableList<FaceIdLocal> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than FACE_ID_VIEW_TYPE gets the add layout, and getItemViewType
        // returns only these two types.
        return if (viewType == FACE_ID_VIEW_TYPE)
            FaceIdViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_face_id,
                    parent,
                    false
                )
            )
        else
            AddFaceIdViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_add_face_id,
                    parent,
                    false
                )
            )
    }

    // The last position is rendered as the "add face" button
    override fun getItemViewType(position: Int): Int {
        return if (position == data.size - 1) ADD_FACE_ID_VIEW_TYPE else FACE_ID_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FaceIdViewHolder) {

            val context = holder.itemView.context
            val placeholderDrawable = context.getDrawableFromAttr(R.attr.faceIdChoosePhoto)

            val faceIdLocal = data[position]

            val title = faceIdLocal.title
            // Splitting the trimmed title tells whether it has more than one word, and then every
            // space becomes a line break, so "Anna Maria" shows on two lines while " Anna " is
            // shown as written.
            if (title.trim().split(" ").size > 1) {
                holder.name.text = title.replace(" ", "\n")
            } else {
                holder.name.text = title
            }

            with(holder) {
                // Built from the id, so each bound photo carries a distinct transition name, and
                // the same view is passed to clickListener along with the record.
                photo.transitionName = "face_id_${faceIdLocal.id}"
                photo.setOnClickListener {
                    clickListener(faceIdLocal, photo)
                }
                photo.setOnLongClickListener {
                    longClickListener(faceIdLocal)
                    // Returning true marks the long press as consumed.
                    true
                }
            }

            // An empty URL skips loading; otherwise the themed placeholder shows while the image
            // loads and again if the request fails.
            if (faceIdLocal.photoUrl.isNotEmpty()) {
                val photo: ImageView = holder.photo
                val request = ImageRequest.Builder(photo.context)
                    .data(faceIdLocal.photoUrl)
                    .target(photo)
                    .error(placeholderDrawable)
                    .placeholder(placeholderDrawable)
                    .build()
                Coil.imageLoader(photo.context).enqueue(request)
            } else {
                holder.photo.setImageDrawable(placeholderDrawable)
            }

            // Both branches set the icon visibility, stroke width and stroke color, because a
            // recycled holder still carries the look of the record it showed before.
            if (faceIdLocal.syncStatus) {
                holder.syncError.isVisible = false
                holder.photo.strokeWidth = 0.getDpf()
                holder.photo.strokeColor = null
            } else {
                holder.syncError.isVisible = true
                holder.photo.strokeWidth = 5.getDpf()
                // A one-entry list for state_enabled that holds one color from resources.
                holder.photo.strokeColor = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled)),
                    intArrayOf(
                        ContextCompat.getColor(
                            holder.photo.context,
                            R.color.btn_red_disabled
                        )
                    )
                )
            }
        }
        // The add button binds only its click listener, and the data entry at this position is not
        // read.
        if (holder is AddFaceIdViewHolder) {
            holder.item.setOnClickListener { addNewListener() }
        }
    }

    fun submitList(newData: List<FaceIdLocal>) {
        // The callback holds this same data list, so the diff has to be computed before the list
        // is cleared. Updates are dispatched after the new items are in place, so getItemCount
        // already returns the new size.
        val diffResult = DiffUtil.calculateDiff(FaceIdDiffCallback(data, newData))
        data.clear()
        data.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    class FaceIdDiffCallback(
        private val oldData: List<FaceIdLocal>,
        private val newData: List<FaceIdLocal>,
    ) : DiffUtil.Callback() {
        /**
         * Both lists already carry their trailing position as the last entry, at index size - 1.
         */
        override fun getOldListSize(): Int = oldData.size

        override fun getNewListSize(): Int = newData.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // When the old list holds only its trailing entry and the new one holds more, no pair
            // matches, so every old position is removed and every new one inserted.
            return if (oldListSize == 1 && newListSize > 1) {
                false
            } else {
                // Trailing entries are never reported as the same item, and other positions match
                // when their ids are equal.
                oldItemPosition != oldData.size - 1
                        && newItemPosition != newData.size - 1
                        && oldData[oldItemPosition].id == newData[newItemPosition].id
            }
        }

        /**
         * Title, photoUrl and syncStatus are compared, so a change in any of them counts as
         * changed content.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldData[oldItemPosition].let {
                val newItem = newData[newItemPosition]
                it.title == newItem.title
                        && it.photoUrl == newItem.photoUrl
                        && it.syncStatus == newItem.syncStatus
            }
    }

    class FaceIdViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each !! makes a missing view id fail with a NullPointerException when the holder is
         * created, not later during binding.
         */
        val photo: ShapeableImageView = itemView.findViewById(R.id.face_id_photo)!!
        val name: TextView = itemView.findViewById(R.id.face_id_name)!!
        val syncError: ImageView = itemView.findViewById(R.id.sync_error)!!
    }

    class AddFaceIdViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val item: ImageView = itemView.findViewById(R.id.face_id_add)!!
    }
}
