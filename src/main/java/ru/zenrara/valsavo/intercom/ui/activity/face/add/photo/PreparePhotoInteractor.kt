/*
 * Copies an image given by a content Uri into a temp jpg and shrinks that copy in place, so the
 * returned file is the copy itself. The avatar flag selects both the early-return size threshold
 * and the target width.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import ru.zenrara.valsavo.intercom.utils.decodeSampledBitmapFromFile
import ru.zenrara.valsavo.intercom.utils.determineImageRotation
import ru.zenrara.valsavo.intercom.utils.loadBitmap
import ru.zenrara.valsavo.intercom.utils.overWrite
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.roundToInt

class PreparePhotoInteractor(private val context: Context) {


    /**
     * Copies the image to a temporary jpg file, scaled to 720 px width (128 px for avatars) if it is too big
     * @param isUserAvatar is image for account avatar
     *
     * @return saved image file
     */
    @Throws(IOException::class)
    fun proceedImage(uri: Uri, isUserAvatar: Boolean = false): File {
        // A null stream is reported as IllegalStateException, not as the declared IOException.
        val iStream = context.contentResolver.openInputStream(uri) ?: throw IllegalStateException("Input stream null")
        val originalFile = File.createTempFile("img_cache_${UUID.randomUUID()}", ".jpg")
        // The use calls close both streams even when the copy throws.
        iStream.use { input ->
            originalFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return proceedImage(originalFile, isUserAvatar)
    }

    @Throws(IOException::class)
    private fun proceedImage(photo: File, isUserAvatar: Boolean): File {
        // Avatars return early only under 50,000 bytes, photos under 1,000,000.
        val maxSize = if (isUserAvatar) MAX_AVATAR_SIZE else MAX_PHOTO_SIZE

        if (photo.length() <= maxSize) {
            overWrite(photo, loadBitmap(photo))
            return photo
        }

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(photo.absolutePath, options)

        val aspectRatio = options.outHeight.toFloat() / options.outWidth
        val requiredWidth = if (isUserAvatar) 128f else 720f
        // Avatar example: a 4000x3000 source targets 128x96.
        val requiredHeight = (requiredWidth * aspectRatio).roundToInt()

        val croppedBitmap = decodeSampledBitmapFromFile(photo,
                requiredWidth.toInt(),
                requiredHeight
        )

        val finishedBitmap = determineImageRotation(photo, croppedBitmap)
        overWrite(photo, finishedBitmap)
        // The recompression loop compares against MAX_PHOTO_SIZE in both modes, stepping quality
        // 100, 90 and so on down to PHOTO_MIN_QUALITY.
        if (photo.length() > MAX_PHOTO_SIZE) {
            var quality = 100
            var countOfTries = 0
            while (photo.length() > MAX_PHOTO_SIZE && quality > PHOTO_MIN_QUALITY) {
                quality = if (100 - countOfTries * 10 < PHOTO_MIN_QUALITY) PHOTO_MIN_QUALITY
                else 100 - countOfTries * 10
                overWrite(photo, loadBitmap(photo), quality = quality)
                countOfTries++
            }
        }
        return photo
    }

    companion object {
        /**
         * These sizes are byte counts compared with File.length.
         */
        const val MAX_AVATAR_SIZE = 50_000
        const val MAX_PHOTO_SIZE = 1_000_000
        const val PHOTO_MIN_QUALITY = 10
    }
}
