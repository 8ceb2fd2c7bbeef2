/*
 * Camera capture contract: createIntent makes a temp file in the cache, exposes it through a
 * FileProvider Uri and asks the camera to write there. parseResult returns that same Uri on
 * success, so the two calls must run in that order on one instance.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

class TakeImageFromCamera : ActivityResultContract<Void?, Uri?>() {
    private var lastTmpUri: Uri? = null
    override fun createIntent(context: Context, input: Void?): Intent {
        lastTmpUri = getTmpFileUri(context)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, lastTmpUri)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (resultCode == Activity.RESULT_OK) {
            // The result intent is ignored because the image is written to EXTRA_OUTPUT.
            return lastTmpUri
        }
        return null
    }

    private fun getTmpFileUri(context: Context): Uri {
        val tmpFile = File.createTempFile("tmp_image_file", ".png", context.cacheDir).apply {
            createNewFile()
            deleteOnExit()
        }

        // The authority must match a provider declared for this app, or getUriForFile throws.
        return FileProvider.getUriForFile(context.applicationContext, "ru.zenrara.valsavo.intercom.provider", tmpFile)
    }
}
