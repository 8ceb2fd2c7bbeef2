/*
 * Keeps intercom preview screenshots in two cache levels, JPEG files in the app cache directory
 * and an in-memory LruCache of re-decoded bitmaps, both keyed by "<provider>_<intercomId>". save
 * writes the file at full quality, then keeps a copy recompressed at quality 80 in memory. get
 * reads only memory, while exists needs the key in both maps. The init block refills both maps
 * from disk in the background, so exists can return false until it finishes.
 */
package ru.zenrara.valsavo.intercom.module.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.utils.applicationScope
import timber.log.Timber

object BasIpScreenshotRepository {
    private const val CACHE_SIZE = 10 * 1024 * 1024
    private const val BASIP_SCREENSHOOT_PATH = "basip_screenshoot"
    /**
     * Created on first access, so both the init block and save write into an existing directory.
     */
    internal val screenshotPath: File by lazy {
        val path = File(App.mContext.cacheDir, BASIP_SCREENSHOOT_PATH)
        if (!path.exists()) {
            path.mkdirs()
        }
        path
    }
    internal val fastMemoryCacheMap = LruCache<String, Bitmap>(CACHE_SIZE)
    internal val filesCache: MutableMap<String, File> = ConcurrentHashMap()

    // Restores both cache levels from screenshots saved on disk; unreadable files are removed
    init {
        applicationScope.launch {
            screenshotPath.listFiles()?.forEach {
                try {
                    // Files with other names are skipped but left on disk.
                    if (isValidName(it.name)) {
                        fastMemoryCacheMap.put(
                            it.name,
                            convertToDrawableWithCompress(it)
                        )
                        filesCache[it.name] = it
                    }
                } catch (e: Exception) {
                    // decodeFile returns null for an unreadable image, and LruCache.put rejects
                    // null with an exception, so such files are deleted here.
                    it.delete()
                }
            }
        }
    }

    suspend fun save(provider: String, intercomId: Int, bitmap: Bitmap) = withContext(Dispatchers.IO) {
        createTwoLevelCacheFor(bitmap, createSnapshotId(provider, intercomId))
    }

    /**
     * Returns null when the bitmap is not in memory, even if its file is still on disk.
     */
    operator fun get(provider: String, intercomId: Int) = fastMemoryCacheMap[createSnapshotId(provider, intercomId)]

    fun exists(provider: String, intercomId: Int): Boolean {
        val snapshotId = createSnapshotId(provider, intercomId)
        val file = filesCache[snapshotId]
        // Needs the tracked file to exist on disk and the memory entry to be present.
        return file != null && file.exists() && fastMemoryCacheMap[snapshotId] != null
    }

    fun clearAll() {
        filesCache.values.forEach {
            if (it.exists()) {
                it.delete()
            }
        }
        // Files that were never put into filesCache, such as ones skipped at startup, stay on
        // disk.
        filesCache.clear()
        fastMemoryCacheMap.evictAll()
    }

    private suspend fun createTwoLevelCacheFor(bitmap: Bitmap, snapshotId: String) = withContext(Dispatchers.IO){
        try {
            val file = filesCache[snapshotId] ?: File(screenshotPath, snapshotId)
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            // Both maps are updated only after the JPEG write succeeds, so a failed save leaves no
            // entry behind.
            filesCache[snapshotId] = file
            fastMemoryCacheMap.put(
                snapshotId,
                convertToDrawableWithCompress(bitmap)
            )
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun convertToDrawableWithCompress(bitmap: Bitmap): Bitmap {
        val streamCompressToMemory = ByteArrayOutputStream()
        // Memory gets a quality-80 copy, while the file on disk was written at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamCompressToMemory)
        val dataCompressToMemory = streamCompressToMemory.toByteArray()
        return BitmapFactory.decodeByteArray(dataCompressToMemory, 0, dataCompressToMemory.size)
    }

    private fun convertToDrawableWithCompress(file: File): Bitmap {
        val bitmap = BitmapFactory.Options()
        bitmap.inPreferredConfig = Bitmap.Config.ARGB_8888
        return BitmapFactory.decodeFile(file.path, bitmap)
    }

    private fun createSnapshotId(intercom: Intercom) = "${intercom.provider}_${intercom.intercomId}"

    private fun createSnapshotId(provider: String, intercomId: Int) = "${provider}_$intercomId"

    // Accepts names of the form "<DA|IOT...>_<numeric id>"
    private fun isValidName(name: String): Boolean {
        val isValid = (name.startsWith("DA") || name.startsWith("IOT"))
        // Example: "DA1_42" splits into ["DA1", "42"] and passes, "IOT_a_1" gives three parts and
        // fails, and "DA" has no second part, so the index throws and is caught as false.
        val splitList = name.split("_")
        val isValidSplit = (splitList.size == 2)
        val isValidId = try {
            splitList[1].toInt()
            true
        } catch (e: Exception) {
            false
        }
        return isValid && isValidSplit && isValidId
    }
}
