/*
 * A fixed-height banner made of a 36dp coloured strip with a centred, single-line "return to call"
 * label, and a 3dp shadow strip directly beneath it. Tapping the banner calls
 * startCallActivityDueToCall. Only the one-argument constructor builds these children and the
 * click handler; the XML constructors produce an empty FrameLayout. onMeasure forces the height to
 * the combined 39dp whatever the parent asks for, while the width spec passes through unchanged.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.startCallActivityDueToCall

class ReturnToCallView : FrameLayout {

    /**
     * Blocks re-entry while startCallActivityDueToCall runs. The flag is cleared as soon as that
     * call returns.
     */
    private var clicked: Boolean = false

    constructor(context: Context) : super(context) {

        val frame = FrameLayout(context)
        frame.setWillNotDraw(false)
        frame.setBackgroundColor(getColorFromAttr(context, R.attr.mainBackgroundLight))
        addView(frame,
            createFrame(
                LayoutParams.MATCH_PARENT,
                getDp(36),
                Gravity.START or Gravity.TOP,
                0,
                0,
                0,
                0
            )
        )

        // The shadow's 36dp top margin places it immediately under the coloured bar.
        val shadowView = View(context)
        shadowView.setBackgroundResource(R.drawable.header_shadow)
        addView(shadowView,
            createFrame(
                LayoutParams.MATCH_PARENT,
                getDp(3),
                Gravity.START or Gravity.TOP,
                0,
                0,
                getDp(36),
                0
            )
        )

        val textView = TextView(context)
        textView.maxLines = 1
        textView.setLines(1)
        textView.isSingleLine = true
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        textView.gravity = Gravity.CENTER
        textView.text = context.getText(R.string.return_to_call)
        textView.setTextColor(getColorFromAttr(context, R.attr.colorAccent))
        // The label is inset 36dp at each side, so long text ends with an ellipsis before reaching
        // the edges.
        addView(textView,
            createFrame(
                LayoutParams.MATCH_PARENT,
                getDp(36),
                Gravity.START or Gravity.TOP,
                getDp(36),
                getDp(36),
                0,
                0
            )
        )

        setOnClickListener {
            if (clicked) {
                return@setOnClickListener
            }
            clicked = true
            startCallActivityDueToCall(context)
            clicked = false
        }
    }

    /**
     * The constructors used for XML inflation add no children and no click handler.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?): super(
        context,
        attrs
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 36 + 3 is the bar plus the shadow. EXACTLY overrides any height from the parent or
        // layout params.
        val height = getDp(36 + 3)
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    /**
     * The margins are passed to setMargins as left, top, right, bottom, so startMargin is applied
     * as the left margin and endMargin as the right, regardless of layout direction.
     */
    private fun createFrame(width: Int, height: Int, gravity: Int, startMargin: Int, endMargin: Int, topMargin: Int, bottomMargin: Int): LayoutParams {
        val params = LayoutParams(width, height, gravity)
        params.setMargins(startMargin, topMargin, endMargin, bottomMargin)
        return params
    }

}
