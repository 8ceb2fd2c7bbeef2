package ru.zenrara.valsavo.intercom.ui.activity

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityScanKeyBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.hasPermission
import timber.log.Timber

/**
 * Shows the back camera in camera_view and reads the first barcode or QR code it sees. The code's
 * text goes back to SetKeyActivity as the extra "key" with RESULT_OK. Without the camera
 * permission or a camera, the screen closes with RESULT_CANCELED.
 */
@Suppress("DEPRECATION")
class ScanKeyActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private val binding: ActivityScanKeyBinding by viewBinding(CreateMethod.BIND)

    private val cameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) startCamera() else finish()
    }

    private var camera: Camera? = null
    private var surfaceReady = false

    /**
     * Frames are decoded one at a time off the main thread; frames arriving meanwhile are skipped.
     */
    private val decoder: ExecutorService = Executors.newSingleThreadExecutor()
    private val reader = MultiFormatReader()
    @Volatile
    private var decoding = false
    @Volatile
    private var found = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserRepository.isDarkTheme())
            setTheme(R.style.MidnightTheme)
        else
            setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_scan_key)
        // Back, a denied permission and a missing camera all report a cancelled scan.
        setResult(RESULT_CANCELED)
        binding.cameraView.holder.addCallback(this)

        if (!hasPermission(Manifest.permission.CAMERA)) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    override fun onPause() {
        stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        decoder.shutdownNow()
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        stopCamera()
    }

    /**
     * Opens the camera once the permission is granted, the surface exists and the screen is
     * resumed; the preview shows in camera_view and each frame is offered to the decoder.
     */
    private fun startCamera() {
        if (camera != null || !surfaceReady || isFinishing) return
        if (!hasPermission(Manifest.permission.CAMERA)) return

        val cameraId = backCameraId()
        if (cameraId == null) {
            Timber.w("No back camera to scan the key with")
            finish()
            return
        }
        try {
            val opened = Camera.open(cameraId)
            camera = opened
            opened.setDisplayOrientation(displayOrientation(cameraId))
            opened.parameters = opened.parameters.apply {
                if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
            }
            opened.setPreviewDisplay(binding.cameraView.holder)
            opened.setPreviewCallback(this)
            opened.startPreview()
        } catch (e: Exception) {
            Timber.e(e)
            stopCamera()
            finish()
        }
    }

    private fun stopCamera() {
        camera?.let {
            runCatching {
                it.setPreviewCallback(null)
                it.stopPreview()
            }
            it.release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null || camera == null || decoding || found) return
        val size = runCatching { camera.parameters.previewSize }.getOrNull() ?: return
        decoding = true
        decoder.execute {
            try {
                val text = decode(data, size.width, size.height)
                if (text != null && !found) {
                    found = true
                    runOnUiThread { onKeyScanned(text) }
                }
            } finally {
                decoding = false
            }
        }
    }

    private fun onKeyScanned(key: String) {
        setResult(RESULT_OK, Intent().putExtra("key", key))
        finish()
    }

    /**
     * Reads a code from the luminance (Y) plane of an NV21 frame. The frame is also tried turned
     * by 90 degrees, so a barcode is read whichever way the phone is held.
     */
    private fun decode(frame: ByteArray, width: Int, height: Int): String? {
        if (frame.size < width * height) return null
        decodePlane(frame, width, height)?.let { return it }

        val rotated = ByteArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                rotated[x * height + (height - y - 1)] = frame[y * width + x]
            }
        }
        return decodePlane(rotated, height, width)
    }

    private fun decodePlane(plane: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(plane, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // No code in this frame.
            null
        } finally {
            reader.reset()
        }
    }

    private fun backCameraId(): Int? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id
        }
        return null
    }

    /**
     * Turns the sensor image so the preview stands upright for the current screen rotation.
     */
    private fun displayOrientation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return (info.orientation - degrees + 360) % 360
    }
}
