package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [px] of space below every event row. Date headers get no extra space.
 */
class HistoryDivider(private val px: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (parent.adapter?.getItemViewType(position) != HistoryAdapter.HEADER_VIEW_TYPE) {
            outRect.bottom = px
        }
    }
}
