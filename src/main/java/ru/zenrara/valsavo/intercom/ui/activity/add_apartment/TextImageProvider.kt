package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.yandex.runtime.image.ImageProvider
import kotlin.math.max
import ru.zenrara.valsavo.intercom.R

/**
 * Map icon of a placemark cluster: a filled circle with [text] (the number of placemarks) in
 * white in its middle. The circle grows with the text.
 */
class TextImageProvider(private val context: Context, private val text: String) : ImageProvider() {

    override fun getId(): String = "cluster_text_$text"

    override fun getImage(): Bitmap {
        val density = context.resources.displayMetrics.density

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.white)
            textSize = FONT_SIZE_DP * density
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.descent() - textPaint.ascent()

        // The inner circle fits the text with a margin; the white ring goes around it.
        val innerRadius = max(MIN_RADIUS_DP * density, max(textWidth, textHeight) / 2 + MARGIN_DP * density)
        val outerRadius = innerRadius + STROKE_DP * density
        val size = (outerRadius * 2).toInt()

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = size / 2f

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        paint.color = ContextCompat.getColor(context, R.color.white)
        canvas.drawCircle(center, center, outerRadius, paint)
        paint.color = ContextCompat.getColor(context, R.color.mainPrimaryAzure)
        canvas.drawCircle(center, center, innerRadius, paint)

        // The baseline is moved down by half the text height so the text is centred vertically.
        canvas.drawText(text, center, center - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        return bitmap
    }

    companion object {
        private const val FONT_SIZE_DP = 15f
        private const val MARGIN_DP = 3f
        private const val MIN_RADIUS_DP = 14f
        private const val STROKE_DP = 2f
    }
}
