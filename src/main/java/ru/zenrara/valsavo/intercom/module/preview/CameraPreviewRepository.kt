/*
 * Keeps camera preview images in two layers: an in-memory LruCache keyed by camera id, and JPEG
 * files in a cache subfolder named by that id. On first use, files already on disk are loaded back
 * into memory. previewDownloader drives refreshes: it polls the server camera list, removes files
 * for cameras that are gone, and starts one Rx download per camera. Each finished download writes
 * the file and then the memory entry. The folder's FileObserver then makes getPreviewFlow re-emit
 * the shared cache.
 */
package ru.zenrara.valsavo.intercom.module.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.FileObserver
import android.util.LruCache
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.*
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.cameras.CamerasInteractor
import ru.zenrara.valsavo.intercom.module.cameras.api.CameraEntity
import ru.zenrara.valsavo.intercom.utils.FileDownloader
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.intervalFlow
import timber.log.Timber

object CameraPreviewRepository {

    private val downloadDisposable = CompositeDisposable()
    /**
     * Created lazily on first access, so the folder exists before init or any writer lists or
     * writes files in it.
     */
    private val screenshotPath: File by lazy {
        File(App.mContext.cacheDir, IOT_CAMERA_SCREENSHOT_PATH).apply {
            if (!exists()) mkdirs()
        }
    }

    private const val CACHE_SIZE = 10 * 1024 * 1024
    private const val IOT_CAMERA_SCREENSHOT_PATH = "iot_camera_screenshot"
    private val fastMemoryCacheMap: LruCache<Int, Bitmap> = LruCache(CACHE_SIZE)
    private val downloadStates = ConcurrentHashMap<Int, Boolean>()
    private val camerasInteractor: CamerasInteractor by Di.inject()

    /**
     * Runs once, when the object is first touched; restoring happens asynchronously, so get may
     * return null until it finishes.
     */
    init {
        applicationScope.launch {
            // A file whose name is not an integer, or that cannot be decoded, makes runCatching
            // fail and is deleted rather than kept.
            screenshotPath.listFiles()?.forEach { file ->
                val divide = runCatching {
                    fastMemoryCacheMap.put(file.name.toInt(), convertToDrawableWithCompress(file))
                }
                if (divide.isFailure) file.delete()
            }
        }
    }

    operator fun get(cameraId: Int): Bitmap? {
        return fastMemoryCacheMap[cameraId]
    }

    fun exists(cameraId: Int): Boolean = fastMemoryCacheMap[cameraId] != null

    /**
     * Emits the in-memory preview cache now and again on every change in the screenshot folder.
     */
    fun getPreviewFlow(): Flow<LruCache<Int, Bitmap>> = callbackFlow {
        // Every event in the folder sends the same LruCache instance, not a copy, so collectors
        // always read the current contents.
        var fileObserver: FileObserver? = object : FileObserver(screenshotPath.absolutePath) {
            override fun onEvent(event: Int, path: String?) {
                runCatching { trySendBlocking(fastMemoryCacheMap) }
            }
        }
        fileObserver?.startWatching()
        // Emits once right away so a collector gets the cache without waiting for a file change.
        runCatching { trySendBlocking(fastMemoryCacheMap) }
        awaitClose {
            fileObserver?.stopWatching()
            fileObserver = null
        }
    }

    suspend fun createCachedPreview(camera: CameraEntity) {
        withContext(Dispatchers.IO) {
            val image = camera.liveSnapshotUrl ?: return@withContext
            val bitmap = loadPreview(image) ?: return@withContext
            createTwoLevelCacheFor(bitmap, camera.id)
        }
    }

    private suspend fun loadPreview(url: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            runCatching {
                Picasso.get().load(url).get()
            }.getOrNull()
        }
    }

    /**
     * Periodically loads the server cameras and downloads their previews into the two-level cache.
     */
    fun previewDownloader(): Flow<CameraEntity> {
        // Download flags are reset on each call, so a new collector can start downloads for every
        // camera again.
        downloadStates.clear()
        // Cameras are fetched every 5 minutes, and a failed fetch yields an empty list. That list
        // is dropped by the isNotEmpty filter.
        return intervalFlow(5L, TimeUnit.MINUTES)
            .map { runCatching { camerasInteractor.getServerCameras() }.getOrElse { listOf() } }
            .transformLatest { cameras ->
                // Re-emit the camera list every 3 seconds.
                emitAll(intervalFlow(3L, TimeUnit.SECONDS).map { cameras })
            }
            .filter { it.isNotEmpty() }
            .map { cameras -> clearCache(cameras); cameras }
            .transformLatest { cameras -> emitAll(cameras.asFlow()) }
            .filter { !it.liveSnapshotUrl.isNullOrEmpty() }
            .map { camera ->
                createDownloader(camera)
                // Each camera is emitted right after its download is only started, not after it
                // finishes.
                camera
            }
            .onCompletion { downloadDisposable.clear() }
    }

    /**
     * Disposing the downloads first keeps running ones from writing files after the folder has
     * been emptied.
     */
    fun clearAll() {
        downloadDisposable.clear()
        screenshotPath.listFiles()?.forEach { it.delete() }
        fastMemoryCacheMap.evictAll()
    }

    private fun createDownloader(camera: CameraEntity) {
        // The flag blocks a second download for the same camera while one is running. It is set
        // back to false on success and on error, so the next 3-second tick can retry.
        if (downloadStates[camera.id] != true && !camera.liveSnapshotUrl.isNullOrEmpty()) {
            downloadStates[camera.id] = true
            FileDownloader.downloadBitmap(camera.liveSnapshotUrl)
                .map { bytes -> createTwoLevelCacheFor(bytes, camera.id) }
                .subscribeOn(Schedulers.io())
                .subscribe({ downloadStates[camera.id] = false }, { downloadStates[camera.id] = false })
                .addTo(downloadDisposable)
        }
    }


    /**
     * The disk copy is written at JPEG quality 100. The memory copy is re-encoded at quality 80
     * and decoded again. Any failure is only logged, so neither layer is guaranteed to be updated.
     */
    private fun createTwoLevelCacheFor(bytes: Bitmap, snapshotId: Int) {
        try {
            createCacheFolder()
            val f = File(screenshotPath, snapshotId.toString())
            FileOutputStream(f).use { fos ->
                bytes.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            fastMemoryCacheMap.put(snapshotId, convertToDrawableWithCompress(bytes))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun createCacheFolder() {
        if (!screenshotPath.exists()) {
            screenshotPath.mkdirs()
        }
    }

    private fun convertToDrawableWithCompress(bitmap: Bitmap): Bitmap {
        val bytes = ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, this)
        }.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }


    /**
     * Used only when restoring from disk at startup.
     */
    private fun convertToDrawableWithCompress(file: File): Bitmap {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(file.path, options)
    }

    /**
     * With server cameras 1 and 3 and files "1", "2" and "abc", "2" is deleted as unknown, "abc"
     * is deleted because toInt throws, and "1" is kept. Memory entries are not touched here.
     */
    private fun clearCache(cameras: List<CameraEntity>) {
        screenshotPath.listFiles()?.forEach { file ->
            val divide = runCatching {
                if (cameras.none { it.id == file.name.toInt() }) {
                    file.delete()
                }
            }
            if (divide.isFailure) {
                file.delete()
            }
        }
    }
}
