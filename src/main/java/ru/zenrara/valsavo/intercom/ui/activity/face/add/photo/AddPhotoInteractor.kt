/*
 * Writes a photo as a new jpg under photoCache and leaves the source file untouched. Sources up to
 * 1,000,000 bytes are only re-encoded. Larger ones are measured, decoded at 720 px width, rotated
 * with determineImageRotation, then re-encoded at falling quality until they are small enough.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.graphics.BitmapFactory
import ru.zenrara.valsavo.intercom.photoCache
import ru.zenrara.valsavo.intercom.utils.decodeSampledBitmapFromFile
import ru.zenrara.valsavo.intercom.utils.determineImageRotation
import ru.zenrara.valsavo.intercom.utils.loadBitmap
import ru.zenrara.valsavo.intercom.utils.overWrite
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.roundToInt

class AddPhotoInteractor {

    /**
     * Saves photo as jpg into the photo cache, scaled to 720 px width if it is too big,
     * then lowers the quality while the file is still over the size limit
     */
    @Throws(IOException::class)
    fun proceedImage(photo: File): File {
        // A random UUID name keeps each call from overwriting an earlier result in the cache.
        var file = File(photoCache + File.separator + UUID.randomUUID() + ".jpg")
        if (photo.length() <= 1_000_000L) {
            overWrite(file, loadBitmap(photo))
            return file
        }

        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(photo.absolutePath, options)

        val requiredWidth = 720f
        // Keeps the aspect ratio, so a 4000x3000 source targets 720x540.
        val requiredHeight = (requiredWidth * (options.outHeight.toFloat() / options.outWidth)).roundToInt()
        val croppedBitmap = decodeSampledBitmapFromFile(photo,
                requiredWidth.toInt(),
                requiredHeight
        )

        val finishedBitmap = determineImageRotation(photo, croppedBitmap)
        overWrite(file, finishedBitmap)
        var quality = 100
        file = if (file.length() > 1_000_000L) {
            var countOfTries = 0
            while (file.length() > 1_000_000L && quality > 10) {
                // The first pass writes at 100, then 90, 80 and so on. Once quality 10 is written
                // the loop ends, even if the file is still over the limit.
                quality = if (100 - countOfTries * 10 < 10) 10
                else 100 - countOfTries * 10
                overWrite(file, loadBitmap(file), quality = quality)
                countOfTries++
            }
            file

        } else {
            file
        }
        return file
    }
}
