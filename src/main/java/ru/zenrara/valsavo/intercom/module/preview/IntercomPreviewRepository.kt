/*
 * Keeps intercom preview images in a two-level cache: JPEG files in the app cache directory, plus
 * decoded bitmaps in an in-memory LruCache, both keyed by "provider_intercomId". On startup, a
 * coroutine reloads valid files from that directory into both maps. previewDownloader polls the
 * intercom list every three seconds and deletes files for intercoms that are no longer listed. It
 * then starts at most one download per key for each intercom with a photo URL. Finished downloads
 * are written to disk and then to memory, and disposing the stream or calling clearAll cancels
 * downloads that are still running.
 */
package ru.zenrara.valsavo.intercom.module.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache

import com.squareup.picasso.Picasso

import io.reactivex.Observable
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

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.utils.FileDownloader
import ru.zenrara.valsavo.intercom.utils.applicationScope

import timber.log.Timber

object IntercomPreviewRepository {

    /**
     * LruCache's default sizeOf counts each entry as 1, so this number limits the count of
     * bitmaps, not bytes.
     */
    private const val CACHE_SIZE = 1024 * 1024 * 10

    /**
     * Holds every running download subscription so that one clear() cancels them all.
     */
    private val downloadDisposable = CompositeDisposable()

    private val fastMemoryCacheMap = LruCache<String, Bitmap>(CACHE_SIZE)

    private val filesCache: MutableMap<String, File> = ConcurrentHashMap()

    /**
     * A key is true while its download runs and is reset to false when the download finishes or
     * fails.
     */
    internal val downloadStates: MutableMap<String, Boolean> = ConcurrentHashMap()

    init {
        // Restore previews saved in the cache directory by earlier runs
        applicationScope.launch {
            // listFiles() returns null if the directory cannot be listed, in which case nothing is
            // restored.
            App.mContext.cacheDir.listFiles()?.let { files ->
                for (file in files) {
                    try {
                        if (file.name.isValidName()) {
                            // decodeFile returns null for a file it cannot decode, and
                            // LruCache.put throws on a null value, so such files end up deleted by
                            // the catch.
                            fastMemoryCacheMap.put(file.name, file.convertToDrawableWithCompress())
                            filesCache[file.name] = file
                        }
                    } catch (exception: Exception) {
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * Reads memory only, so a bitmap that was evicted returns null even if its file still exists.
     */
    operator fun get(provider: String, intercomId: Int): Bitmap? {
        return fastMemoryCacheMap[createSnapshotId(provider, intercomId)]
    }

    /**
     * Both levels must hold the key, so a file whose bitmap was evicted from memory counts as
     * missing.
     */
    fun exists(provider: String, intercomId: Int): Boolean {
        return filesCache[createSnapshotId(provider, intercomId)]?.exists() == true
            && fastMemoryCacheMap[createSnapshotId(provider, intercomId)] != null
    }

    fun previewDownloader(): Observable<Intercom> {
        // Clearing the flags lets a new stream restart downloads for every key.
        downloadStates.clear()
        return Observable.interval(0, 3, TimeUnit.SECONDS)
            .flatMapSingle {
                // Each tick uses only the first list from the repository, and an error becomes an
                // empty list that the next filter drops, so a failed tick skips cleanup instead of
                // deleting every file.
                IntercomRepository.getAllIntercoms()
                    .firstOrError()
                    .onErrorReturnItem(listOf())
            }
            .filter {
                it.isNotEmpty()
            }
            .map {
                // Runs before any download starts, so files for removed intercoms are deleted on
                // every tick.
                clearCache(it)
                it
            }
            .flatMap {
                Observable.fromIterable(it)
            }
            .filter {
                !it.photoUrl.isNullOrEmpty()
            }
            .map {
                // Every intercom with a photo is emitted on each tick, whether or not a download
                // actually started.
                createDownloader(it)
                it
            }.doFinally {
                downloadDisposable.clear()
            }
    }

    fun clearAll() {
        downloadDisposable.clear()
        filesCache.values.forEach { if (it.exists()) it.delete() }
        filesCache.clear()
        fastMemoryCacheMap.evictAll()
    }

    /**
     * Picasso's get() is a blocking call, so it runs on the IO dispatcher; the result is null for
     * an empty URL or a failed load.
     */
    suspend fun loadNotificationPreview(url: String?): Bitmap? = withContext(Dispatchers.IO) {
        if (url.isNullOrEmpty()) {
            return@withContext null
        }
        try {
            Picasso.get()
                .load(url)
                .get()
        } catch (t: Exception) {
            Timber.w(t)
            Timber.e("Error loading call preview for notification")
            null
        }
    }

    internal fun createDownloader(intercom: Intercom) {
        val key = intercom.createSnapshotId()
        if (downloadStates[key] == true) {
            return
        } else if (intercom.photoUrl.isNullOrEmpty()) {
            return
        }
        // Set before subscribing, so later ticks skip this key until the download ends.
        downloadStates[key] = true
        FileDownloader.downloadBitmap(intercom.photoUrl)
            .map { bitmap ->
                bitmap.createTwoLevelCacheFor(key)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Reset after success or failure alike, so a failed key is retried on a later
                // tick.
                downloadStates[key] = false
            }, {
                downloadStates[key] = false
            })
            .addTo(downloadDisposable)
    }

    internal fun Bitmap.createTwoLevelCacheFor(snapshotId: String) {
        try {
            // Reuses the known file for the key, otherwise creates one such as cacheDir/IOT_12,
            // and overwrites its contents.
            val file = filesCache[snapshotId] ?: File(App.mContext.cacheDir, snapshotId)
            FileOutputStream(file).use { fos ->
                compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            // The file is recorded only after the write succeeds, and any failure is just logged.
            filesCache[snapshotId] = file
            fastMemoryCacheMap.put(snapshotId, convertToDrawableWithCompress())
        } catch (t: Exception) {
            Timber.e(t)
        }
    }

    private fun Bitmap.convertToDrawableWithCompress(): Bitmap {
        val stream = ByteArrayOutputStream()
        // Round-trips through a quality-80 JPEG, which keeps the dimensions but returns a fresh
        // bitmap.
        compress(Bitmap.CompressFormat.JPEG, 80, stream)
        val byte = stream.toByteArray()
        return BitmapFactory.decodeByteArray(byte, 0, byte.size)
    }

    private fun File.convertToDrawableWithCompress(): Bitmap {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Deletes every file in the cache directory unless it has a valid snapshot name whose provider
     * and id match a listed intercom; for example, "IOT_12" survives only if provider "IOT" with
     * id 12 is present. The in-memory maps are left untouched.
     */
    internal fun clearCache(intercoms: List<Intercom>) {
        App.mContext.cacheDir.listFiles()?.let { files ->
            for (file in files) {
                try {
                    if (file.name.isValidName()) {
                        val data = file.name.split("_")
                        // isValidName guarantees two parts and a numeric second part, so this
                        // index and parse succeed.
                        val intercomId = data[1].toInt()
                        val provider = data[0]
                        val exists = intercoms.any { it.intercomId == intercomId && it.provider == provider }
                        if (exists) {
                            continue
                        } else {
                            file.delete()
                        }
                    } else {
                        file.delete()
                    }
                } catch (exception: Exception) {
                    file.delete()
                }
            }
        }
    }

    private fun Intercom.createSnapshotId(): String = "${provider}_$intercomId"

    private fun createSnapshotId(provider: String, intercomId: Int): String = "${provider}_$intercomId"

    // Snapshot file names look like "<provider>_<intercomId>"
    private fun String.isValidName() = (startsWith("DA") || startsWith("IOT")) && split("_").size == 2 && try {
        // "IOT_abc" fails this parse and "DA_1_2" fails the split check, but "DAX_7" passes,
        // because only the prefix is checked.
        split("_")[1].toInt()
        true
    } catch (exception: Exception) {
        false
    }

}
