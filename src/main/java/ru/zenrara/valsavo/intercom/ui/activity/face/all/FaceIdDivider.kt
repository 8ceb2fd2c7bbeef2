/*
 * Spaces a grid so that each column's outer edges get the full spacing and the gap between
 * neighbours adds up to it. Every row after the first also gets a top offset.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.zenrara.valsavo.intercom.utils.getDp

class FaceIdDivider(
    private val spanCount: Int = 3,
    private val spacing: Int = getDp(36)
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // With 3 columns and spacing 36, column 0 gets 36 left and 12 right, column 1 gets 24 and
        // 24, and column 2 gets 12 and 36.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount

        if (position > spanCount - 1) outRect.top = getDp(34)
    }
}
