/*
 * Shows the expand and collapse arrow as a FrameLayout that inflates its own layout into itself
 * and turns the image inside. Callers set the state either animated or at once.
 */
package ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ru.zenrara.valsavo.intercom.databinding.WidgetExpandableItemIndicatorBinding

/**
 * The arrow on a group header of an expandable list: it points down while the group is
 * collapsed and is turned half round while it is expanded.
 */
class ExpandableItemIndicator : FrameLayout {

    private lateinit var binding: WidgetExpandableItemIndicatorBinding

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Passing this as the parent attaches the inflated layout to the indicator. Every
        // constructor calls init, so binding is set before any other use.
        binding = WidgetExpandableItemIndicatorBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setExpandedState(isExpanded: Boolean, animate: Boolean) {
        val rotation = if (isExpanded) EXPANDED_ROTATION else COLLAPSED_ROTATION
        val image = binding.imageView
        // Cancelling a running rotation first means an earlier animation still in flight cannot
        // overwrite a newer state or a jump made without animation.
        image.animate().cancel()
        if (animate) {
            image.animate().rotation(rotation).setDuration(ANIMATION_DURATION).start()
        } else {
            image.rotation = rotation
        }
    }

    private companion object {
        const val COLLAPSED_ROTATION = 0f
        const val EXPANDED_ROTATION = 180f
        const val ANIMATION_DURATION = 200L
    }
}
