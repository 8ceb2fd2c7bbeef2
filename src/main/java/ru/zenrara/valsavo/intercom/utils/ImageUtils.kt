/*
 * Reads, downsamples, rotates and writes image files as Bitmaps, letting the file extension choose
 * the compression format. loadBitmap and decodeSampledBitmapFromFile read from disk, and
 * determineImageRotation turns a loaded bitmap upright by its EXIF orientation. overWrite and
 * saveBitmap compress a bitmap back to disk, possibly under a new extension.
 */
package ru.zenrara.valsavo.intercom.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

private val separator = File.separator

/**
 * The match ignores case, so "photo.PNG" maps to PNG, and any unknown or missing extension falls
 * back to JPEG.
 */
fun File.compressFormat(): Bitmap.CompressFormat {
    return when (this.extension.lowercase()) {
        "png" -> Bitmap.CompressFormat.PNG
        "webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
}

/**
 * This is the inverse of compressFormat, so a "photo.jpeg" file comes back with the extension jpg.
 */
fun Bitmap.CompressFormat.extension(): String {
    return when (this) {
        Bitmap.CompressFormat.PNG -> "png"
        Bitmap.CompressFormat.WEBP -> "webp"
        else -> "jpg"
    }
}

fun loadBitmap(imageFile: File): Bitmap {
    // The !! throws if the file cannot be decoded. The bitmap is then rotated according to its
    // EXIF tag.
    val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)!!
    return determineImageRotation(imageFile, bitmap)
}

//TODO Проверить рисок OOM
fun decodeSampledBitmapFromFile(imageFile: File, reqWidth: Int, reqHeight: Int): Bitmap {
    return BitmapFactory.Options().run {
        // The first pass decodes only the bounds, filling outWidth and outHeight without
        // allocating pixels, so the sample size is known before the real decode.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, this)
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
        inJustDecodeBounds = false
        BitmapFactory.decodeFile(imageFile.absolutePath, this)
    }
}

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Real image size
    val (height: Int, width: Int) = options.outHeight to options.outWidth
    var inSampleSize = 1

    // An image already within both requested sides keeps a factor of 1.
    if (height > reqHeight || width > reqWidth) {

        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // The factor doubles while both halved sides, divided by it, still reach the request. For
        // 4000x3000 with 1000x1000 requested, the halves are 2000x1500. Factor 1 passes, so it
        // becomes 2. At 2, 1500/2 = 750 falls short, so 2 is returned and the decode is 2000x1500.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun determineImageRotation(imageFile: File, bitmap: Bitmap): Bitmap {
    val exif = ExifInterface(imageFile.absolutePath)
    val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
    )

    val matrix = Matrix()

    // Only the three rotation values are handled. Flipped, normal or undefined orientations leave
    // the matrix as the identity.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
    };

    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun overWrite(imageFile: File,
              bitmap: Bitmap,
              format: Bitmap.CompressFormat = imageFile.compressFormat(),
              quality: Int = 100): File{

    // The path stays the same when the format matches the extension; otherwise the extension is
    // swapped, so /x/a.png written as JPEG becomes /x/a.jpg. A name with no dot gets the new
    // extension appended.
    val newFile = if (format == imageFile.compressFormat()){
        imageFile
    }else {
        val newName = imageFile.absolutePath.substringBeforeLast(".")+"."+format.extension()
        File(newName)
    }

    // The original is deleted before the new file is written, whether or not the path changed.
    imageFile.delete()
    saveBitmap(bitmap, newFile, format, quality)
    return newFile
}

fun saveBitmap(bitmap: Bitmap,
               destination: File,
               format: Bitmap.CompressFormat = destination.compressFormat(),
               quality: Int = 100){
    // Missing parent directories are created so the output stream can open.
    destination.parentFile?.mkdirs()
    val fos = FileOutputStream(destination.absolutePath)
    try {
        // For PNG the quality value is ignored, because that format is lossless.
        bitmap.compress(format, quality, fos)
    }finally {
        fos.flush()
        fos.close()
    }
}
