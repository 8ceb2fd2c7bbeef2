package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list drawn over the list ("sticky"). The
 * next header pushes it up as it arrives. Taps on the drawn header do not reach the row beneath.
 *
 * @param isHeader tells whether the adapter item at a position is a header
 */
class HeaderItemDecoration(
    recyclerView: RecyclerView,
    private val isHeader: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private var headerHolder: RecyclerView.ViewHolder? = null
    private var headerPosition = RecyclerView.NO_POSITION

    /**
     * Bottom edge of the header as last drawn, 0 when none is drawn.
     */
    private var drawnHeaderBottom = 0

    init {
        // Contents under the same position can change, so the bound header is dropped then.
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headerPosition = RecyclerView.NO_POSITION
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
        })

        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Taking the finger-up cancels the click of the row under the header, while drags
                // that start on the header still scroll the list.
                return e.action == MotionEvent.ACTION_UP &&
                    rv.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                    e.y <= drawnHeaderBottom
            }
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        drawnHeaderBottom = 0

        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return

        val position = findHeaderPosition(topPosition)
        if (position == RecyclerView.NO_POSITION) return
        val header = getHeaderView(parent, position) ?: return

        // The next header pushes this one up once it reaches the header's bottom edge.
        var offset = 0
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (bounds.top > 0 && bounds.top < header.height) {
                val childPosition = parent.getChildAdapterPosition(child)
                if (childPosition != RecyclerView.NO_POSITION && childPosition != position && isHeader(childPosition)) {
                    offset = bounds.top - header.height
                }
                break
            }
        }

        c.save()
        c.translate(0f, offset.toFloat())
        header.draw(c)
        c.restore()
        drawnHeaderBottom = header.height + offset
    }

    private fun findHeaderPosition(fromPosition: Int): Int {
        var position = fromPosition
        while (position >= 0) {
            if (isHeader(position)) return position
            position--
        }
        return RecyclerView.NO_POSITION
    }

    private fun getHeaderView(parent: RecyclerView, position: Int): View? {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        val viewType = adapter.getItemViewType(position)
        val holder = headerHolder?.takeIf { it.itemViewType == viewType }
            ?: adapter.createViewHolder(parent, viewType).also { headerHolder = it }

        if (headerPosition != position) {
            adapter.bindViewHolder(holder, position)
            headerPosition = position
            measureAndLayout(parent, holder.itemView)
        }
        return holder.itemView
    }

    private fun measureAndLayout(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams
        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            params?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(parent.paddingLeft, 0, parent.paddingLeft + view.measuredWidth, view.measuredHeight)
    }
}
