/*
 * Fetches files over HTTP with OkHttp and exposes the results as RxJava streams. downloadBitmap
 * emits one decoded Bitmap held in memory, while download streams the body into a file and emits
 * percentage progress. Both block on call.execute inside the subscription, so the subscriber's
 * scheduler decides which thread does the network work. Both deliver any non-200 response or
 * thrown exception as onError.
 */
package ru.zenrara.valsavo.intercom.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloader {
    /**
     * Only downloadBitmap uses this shared client. The one-second call timeout bounds the whole
     * request, including reading the body.
     */
    private val client = OkHttpClient.Builder()
            .callTimeout(1, TimeUnit.SECONDS)
            .connectTimeout(1, TimeUnit.SECONDS)
            .build()

    fun downloadBitmap(url: String): Single<Bitmap> {
        return Single.create<Bitmap> { emitter ->
            val call = client.newCall(
                Request.Builder()
                    .url(url)
                    .get()
                    .build()
            )
            // Disposing the Single cancels the call in flight, which makes the blocked execute or
            // body read fail.
            emitter.setCancellable {
                call.cancel()
            }
            try {
                val response = call.execute()
                // The whole body is read into memory before the status is checked. Success needs
                // exactly code 200, so other 2xx codes such as 204 also become errors.
                val data = response.body?.bytes()
                if (response.isSuccessful && response.code == 200 && data != null) {
                    val bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
                    emitter.onSuccess(bmp)
                } else {
                    emitter.onError(Throwable("Request error"))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    fun download(url: String, path: String): Observable<Int> {
        val file = File(path)
        // The existing file is deleted as soon as download is called, not when the Observable is
        // subscribed.
        if (file.exists()) file.delete()

        // This is a separate default client, so the shared client's one-second timeouts do not
        // apply to file downloads.
        val client = OkHttpClient()
        // The call is built once here. An OkHttp call can execute only once, so a second
        // subscription gets that failure as onError.
        val call = client.newCall(
            Request.Builder()
                .url(url)
                .get()
                .build()
        )

        return Observable.fromPublisher { subscriber ->
            // Actual download code
            try {
                val response = call.execute()
                if (response.isSuccessful && (response.code == 200)) {
                    var inputStream: InputStream? = null
                    var outputStream: OutputStream? = null
                    try {
                        inputStream = response.body?.byteStream()
                        outputStream = FileOutputStream(path)
                        val buffer = ByteArray(512)
                        // contentLength is -1 when the server sends no length. In that case only
                        // the 0 and 100 progress events are emitted.
                        val total = response.body?.contentLength() ?: 0L
                        var totalRead = 0L

                        subscriber.onNext(0)

                        var read = inputStream?.read(buffer) ?: 0
                        while (read != -1) {
                            totalRead += read
                            outputStream.write(buffer, 0, read)
                            // This is the percent of bytes read so far. For example, with a total
                            // of 2048, the first 512-byte chunk gives 100*512/2048 = 25.
                            // Consecutive chunks can emit the same value again.
                            if (total > 0) subscriber.onNext((100 * totalRead / total).toInt())
                            read = inputStream?.read(buffer) ?: 0
                        }

                        subscriber.onNext(100)
                    } finally {
                        // The streams are closed even when a read or write throws. The exception
                        // then reaches the outer catch and is emitted as onError, and the partial
                        // file stays at path.
                        outputStream?.flush()
                        outputStream?.close()
                        inputStream?.close()
                    }
                    subscriber.onComplete()
                } else {
                    // Closing the response releases its connection, because the body is never read
                    // on this branch.
                    response.close()
                    subscriber.onError(Throwable("Request error"))
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }
}
