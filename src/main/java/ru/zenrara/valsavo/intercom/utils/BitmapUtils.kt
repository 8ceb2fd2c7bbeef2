/*
 * Centers a bitmap on a filled canvas and saves bitmaps as JPEG images in shared Pictures storage.
 * On API 29 and later the save inserts a pending MediaStore row, writes through the content
 * resolver, then clears the pending flag. On older versions it writes a file under the public
 * Pictures directory and asks the media scanner to index it. Both paths hand their stream to
 * saveImageToStream.
 */
package ru.zenrara.valsavo.intercom.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import ru.zenrara.valsavo.intercom.App

import timber.log.Timber

/**
 * Returns a new ARGB_8888 bitmap filled with the paint, with this bitmap drawn centered; a 100x50
 * source on 200x200 lands at offset (50, 75). A larger source gets negative offsets and is cropped
 * evenly on both sides.
 */
fun Bitmap.putInTheMiddle(dstWidth: Int, dstHeight: Int, dstBackgroundPaint: Paint): Bitmap {
    val canvasBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(canvasBitmap)

    canvas.drawRect(
        0f,
        0f,
        dstWidth.toFloat(),
        dstHeight.toFloat(),
        dstBackgroundPaint
    )
    canvas.drawBitmap(
        this,
        0.5f * (dstWidth - width.toFloat()),
        0.5f * (dstHeight - height.toFloat()),
        Paint()
    )

    return canvasBitmap
}

/**
 * Returns a content Uri on API 29 and later, a file Uri before that, or null when the MediaStore
 * insert returns null.
 */
fun Bitmap.saveBitmapToStorage(fileName: String = ""): Uri? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // for sdk >= 29
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // DATE_ADDED is stored in seconds while DATE_TAKEN is in milliseconds, so only this
            // value is divided by 1000.
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "Valsavo"
            )
            // The row stays pending while the bytes are written and is flipped to false after
            // writing.
            put(MediaStore.MediaColumns.IS_PENDING, true)
            put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                fileName.ifBlank { "screenshot_${SystemClock.uptimeMillis()}" }
            )
        }

        return App.mContext.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )?.let { uri ->

            val stream = App.mContext.contentResolver.openOutputStream(uri)
            saveImageToStream(this, stream)

            // The same ContentValues are reused, so update rewrites every column above along with
            // the cleared flag.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, false)
            App.mContext.contentResolver.update(uri, contentValues, null, null)

            uri
        } ?: run {
            null
        }
    } else {
        //for sdk < 29
        val directory =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "valsavo")

        if (!directory.exists()) {
            directory.mkdirs()
        }

        // Shadows the parameter and appends .jpg to the fallback name.
        val fileName = fileName.ifBlank { "screenshot_${SystemClock.uptimeMillis()}.jpg" }
        val file = File(directory, fileName)
        // Failures from createNewFile are swallowed; FileOutputStream below opens the file either
        // way.
        runCatching { file.createNewFile() }

        val fileOutputStream = FileOutputStream(file)
        saveImageToStream(this, fileOutputStream)

        MediaScannerConnection.scanFile(
            App.mContext,
            arrayOf(file.toString()),
            arrayOf(file.name),
            null
        )

        return Uri.fromFile(file)
    }
}

/**
 * Compresses as JPEG at quality 90 and closes the stream; a null stream is skipped, and exceptions
 * are logged through Timber instead of thrown.
 */
fun saveImageToStream(bitmap: Bitmap, outputStream: OutputStream?) {
    if (outputStream != null) {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            outputStream.close()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
