/*
 * Shows an image with a round colored badge over its top-end corner, which showBage and hideBage
 * toggle. The badge is sized and painted during measuring. Only the two-argument constructor reads
 * the XML attributes; the other constructors keep the default red color and the layout's own
 * image.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.BageImageviewBinding

class BageImageView : FrameLayout {

    private val binding: BageImageviewBinding

    /**
     * Holds a color resource id, not a resolved color; onMeasure resolves it through ContextCompat
     * on each pass.
     */
    private var bageColor = R.color.redText

    constructor(context: Context) : super(context) {
        binding = BageImageviewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = BageImageviewBinding.inflate(LayoutInflater.from(context), this, true)
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.BageImageView, 0, 0)
            // Reads the first and second attributes of the BageImageView styleable by position, so
            // reordering that styleable changes which value lands where.
            bageColor = array.getResourceId(0, R.color.redText)

            val img = array.getResourceId(1, R.drawable.ic_voskl_1)
            binding.image.setImageResource(img)

            array.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = BageImageviewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
                                : super(context, attrs, defStyleAttr, defStyleRes) {
        binding = BageImageviewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Badge is a circle a third of the view's height, pinned to the top-end corner
        val bageSize = measuredHeight / 3
        // Integer division: a measured height of 100 px gives a 33 by 33 px badge.
        val params = binding.bage.layoutParams as LayoutParams
        params.width = bageSize
        params.height = bageSize
        params.gravity = (Gravity.TOP or Gravity.END)
        // Measures again so the children pick up the badge size just written into its layout
        // params; the first pass was needed only to learn measuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A new oval drawable is built on every measure pass, so a changed bageColor shows on the
        // next measure.
        val bgdrawable = GradientDrawable()
        bgdrawable.shape = GradientDrawable.OVAL
        bgdrawable.setColor(ContextCompat.getColor(context, bageColor))
        binding.bage.background = bgdrawable
    }

    fun showBage() { binding.bage.visibility = View.VISIBLE }

    fun hideBage() { binding.bage.visibility = View.GONE }
}
