/*
 * Shows call history in a RecyclerView as date headers mixed with call rows. Each row shows
 * whether the call was picked, its name, its duration in seconds and its end time. When a snapshot
 * is present, the row also shows it, and tapping it goes to clickListener. Swiping a row reveals a
 * delete button that goes to deleteClickListener. lastOpenedHolder tracks the row whose swipe menu
 * opened last, so that opening another row closes it. submitList replaces the whole list and
 * redraws every row.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zerobranch.layout.SwipeLayout

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.utils.onlyTime

class HistoryAdapter(
    val clickListener: (HistoryItem, View) -> Unit,
    val deleteClickListener: (HistoryItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recyclerView: RecyclerView? = null
    /**
     * submitList replaces the contents in place and notifies the view. Changes made directly to
     * this public list are not announced to the RecyclerView.
     */
    var dataset: MutableList<UiItem> = mutableListOf()
    private val failSet = mutableSetOf<String>()

    companion object {
        const val HEADER_VIEW_TYPE = 111
        private const val HISTORY_VIEW_TYPE = 222
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == HEADER_VIEW_TYPE) {
            val headerView = inflater.inflate(R.layout.item_history_date_header, parent, false)
            return HeaderHolder(headerView)
        } else {
            val historyView = inflater.inflate(R.layout.item_history_list, parent, false)
            return HistoryListViewHolder(historyView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a HistoryHeader gets the history type, so onCreateViewHolder builds
        // a HistoryListViewHolder for it.
        return if (getItem(position) is HistoryHeader) {
            HEADER_VIEW_TYPE
        } else {
            HISTORY_VIEW_TYPE
        }
    }

    fun submitList(items: List<UiItem>) {
        dataset.clear()
        dataset.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    fun getItem(position: Int): UiItem {
        return dataset[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // If the holder type and the item type disagree, neither branch runs and the holder keeps
        // its earlier content.
        if (holder is HeaderHolder && item is HistoryHeader) {
            bindHeader(holder, item)
        }
        if (holder is HistoryListViewHolder && item is HistoryItem) {
            bindItem(holder, item)
        }
    }

    private fun bindHeader(holder: HeaderHolder, item: HistoryHeader) {
        holder.text?.setText(item.date)
    }

    private fun bindItem(holder: HistoryListViewHolder, element: HistoryItem) {
        holder.icon?.setImageResource(if (element.isPicked) R.drawable.ic_accepted_call else R.drawable.ic_missed_call)
        holder.description?.text = element.name
        // If the timestamps are integer milliseconds, the remainder is dropped. For example,
        // started 10000 and ended 75900 gives 65.
        val duration = (element.endedAt - element.startedAt) / 1000
        holder.duration?.text = App.mContext.getString(R.string.call_duration, duration)
        holder.time?.text = onlyTime(element.endedAt)
        // Built from provider and eventId, so each row's screenshot gets its own shared-element
        // transition name.
        holder.screenshot?.transitionName = "screenshot_${element.provider}_${element.eventId}"

        if (element.snapshot != null) {
            holder.screenshot?.visibility = View.VISIBLE
            holder.screenshot?.setImageBitmap(element.snapshot)
            holder.screenshot?.setOnClickListener {
                clickListener(element, it)
            }
        } else {
            // Holders are recycled, so the bitmap and click listener left by an earlier item must
            // be cleared here too.
            holder.screenshot?.visibility = View.GONE
            holder.screenshot?.setImageBitmap(null)
            holder.screenshot?.setOnClickListener(null)
        }
        // Set again on every bind, so the listener captures this row's element and not the one a
        // recycled holder showed before.
        holder.deleteEvent?.setOnClickListener {
            deleteClickListener(element)
            holder.closeMenu()
        }
        holder.swipeContainer?.setOnActionsListener(object : SwipeLayout.SwipeActionsListener {

            override fun onOpen(direction: Int, isContinuous: Boolean) {
                holder.deleteEvent?.isEnabled = true
                // Only a different holder is closed, so reopening the same row leaves it open.
                if (holder != lastOpenedHolder) {
                    lastOpenedHolder?.closeMenu()
                }
                lastOpenedHolder = holder
            }

            override fun onClose() {
                // Delete is disabled while the menu is closed, so only a revealed button responds
                // to taps.
                holder.deleteEvent?.isEnabled = false
            }
        })
        // A rebound holder always starts closed with delete disabled, whatever state the item it
        // showed before was in.
        holder.deleteEvent?.isEnabled = false
        holder.swipeContainer?.close()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: ConstraintLayout? = view.findViewById(R.id.history_header_root)
        val text = view.findViewById<TextView>(R.id.tv_date)
    }

    /**
     * Shared by all rows. Within this class only onOpen assigns it, and it points to a holder, not
     * to a position.
     */
    var lastOpenedHolder: HistoryListViewHolder? = null

    class HistoryListViewHolder(historyView: View) : RecyclerView.ViewHolder(historyView) {
        val icon: ImageView? = historyView.findViewById(R.id.img_icon)
        val description = historyView.findViewById<TextView?>(R.id.tv_description)
        val time = historyView.findViewById<TextView?>(R.id.tv_time)
        val screenshot = historyView.findViewById<ImageView>(R.id.img_screenshot)
        val duration = historyView.findViewById<TextView>(R.id.tv_call_duration)

        val swipeContainer: SwipeLayout? = historyView.findViewById(R.id.history_swiperefresh)
        val deleteEvent = historyView.findViewById<ImageView?>(R.id.delete_event)

        /**
         * Called after a delete tap and when another row's menu opens.
         */
        fun closeMenu() {
            swipeContainer?.close()
        }
    }
}
