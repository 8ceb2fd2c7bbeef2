/*
 * Keeps preview images for call history events in two tiers: JPEG files in an "events" subfolder
 * of the app cache, and a size-bounded in-memory LruCache of decoded bitmaps. Both tiers use the
 * same key, built from the provider and event id. On first access, a background coroutine loads
 * files with valid names into memory and deletes all other files. createCachedPreview downloads
 * the snapshot through Picasso, writes the file, then stores a recompressed copy in memory. get
 * reads only the memory tier, while remove and clearAll empty both tiers on the IO dispatcher.
 */
package ru.zenrara.valsavo.intercom.module.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.utils.applicationScope
import timber.log.Timber

object EventPreviewRepository {

    private val EVENT_CACHE_FOLDER by lazy {
        File(App.mContext.cacheDir, "events").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byteCount. For example, a
     * 640x480 ARGB_8888 bitmap costs 1,228,800 bytes, so about eight fit in the 10 MB limit.
     */
    private val fastMemoryCacheMap: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024 * 1024 * 10) { // 10 MB
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * Loading is asynchronous, so get can return null for a file on disk until this loop reaches
     * it. A file that fails to decode is deleted, because a null bitmap makes LruCache.put throw.
     */
    init {
        applicationScope.launch {
            EVENT_CACHE_FOLDER.listFiles()?.forEach {
                try {
                    if (isValidName(it.name)) {
                        fastMemoryCacheMap.put(it.name, convertToDrawableWithCompress(it))
                    } else {
                        it.delete()
                    }
                } catch (e: Exception) {
                    it.delete()
                }
            }
        }
    }

    fun getFile(event: CallHistoryEvent): File = File(EVENT_CACHE_FOLDER, createSnapshotId(event))

    private fun getFile(provider: String, eventId: Int): File = File(EVENT_CACHE_FOLDER, createSnapshotId(provider, eventId))

    fun get(provider: String, eventId: Int): Bitmap? {
        return fastMemoryCacheMap[createSnapshotId(provider, eventId)]
    }

    /**
     * Needs both tiers, so a file whose memory entry was evicted counts as missing and triggers a
     * new download in createCachedPreview.
     */
    fun exists(provider: String, eventId: Int): Boolean = getFile(provider, eventId).exists() && fastMemoryCacheMap[createSnapshotId(provider, eventId)] != null

    fun exists(event: CallHistoryEvent): Boolean = exists(event.provider, event.eventId)

    suspend fun remove(event: CallHistoryEvent) {
        remove(event.provider, event.eventId)
    }

    /**
     * Returns the result of File.delete, which is false when no file existed; the memory entry is
     * removed either way.
     */
    suspend fun remove(provider: String, eventId: Int): Boolean = withContext(Dispatchers.IO) {
        fastMemoryCacheMap.remove(createSnapshotId(provider, eventId))

        getFile(provider, eventId).delete()
    }

    suspend fun clearAll() = withContext(Dispatchers.IO) {
        fastMemoryCacheMap.evictAll()
        EVENT_CACHE_FOLDER.listFiles()?.forEach {
             it.delete()
        }
    }

    private suspend fun loadPreview(url: String): Bitmap? = withContext(Dispatchers.IO) {
        runCatching { Picasso.get().load(url).get() }.getOrNull()
    }

    suspend fun createCachedPreview(event: CallHistoryEvent) = withContext(Dispatchers.IO) {
        // A missing snapshot URL or a failed download ends the call silently, with nothing cached.
        if (exists(event)) return@withContext
        val url = event.snapshot ?: return@withContext
        val bitmap = loadPreview(url) ?: return@withContext
        createCacheFolder()
        createTwoLevelCacheFor(bitmap, createSnapshotId(event))
    }

    private fun createTwoLevelCacheFor(bitmap: Bitmap, snapshotId: String) {
        try {
            val file: File = File(EVENT_CACHE_FOLDER, snapshotId)
            FileOutputStream(file).use { fileStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream)
                fileStream.flush()
            }
            // The file holds a quality-100 JPEG, while memory holds the bitmap re-decoded from
            // quality 80. Errors are only logged, so a written file can lack its memory entry.
            fastMemoryCacheMap.put(snapshotId, convertToDrawableWithCompress((bitmap)))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun convertToDrawableWithCompress(bitmap: Bitmap): Bitmap {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    /**Конвертация в вид, пригодный для отрисовки.*/
    private fun convertToDrawableWithCompress(file: File): Bitmap {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(file.getPath(), options)
    }

    private fun createCacheFolder() {
        try {
            if (!EVENT_CACHE_FOLDER.exists()) {
                EVENT_CACHE_FOLDER.mkdirs()
            }
        } catch (e: Exception) {
            Timber.e("Ошибка создания папки для скриншотов событий")
        }
    }

    private fun createSnapshotId(event: CallHistoryEvent): String = createSnapshotId(event.provider, event.eventId)

    /**
     * Provider "DA" and eventId 42 give "DA_42", used as both the file name and the memory key.
     */
    private fun createSnapshotId(provider: String, eventId: Int): String = "${provider}_${eventId}"

    private fun isValidName(name: String): Boolean {
        // Accepts names starting with "DA" or "IOT" that have exactly one underscore followed by
        // an integer. For example, "DA_42" passes, while "DA_x" and "IOT_1_2" fail and are deleted
        // at startup.
        return (name.startsWith("DA") || name.startsWith("IOT")) && name.split('_').let { it.size == 2 && runCatching { it[1].toInt() }.isSuccess }
    }
}
