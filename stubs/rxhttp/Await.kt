// Stand-in for RxHttp (rxhttp: the coroutine terminal operators), which no registry here serves: only
// what the app calls.
package rxhttp

import java.io.File
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.percentOf
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser

/** Parses the response with [parser]. */
fun <T> BaseRxHttp.toParser(parser: Parser<T>): IAwait<T> = AwaitImpl { awaitParse(parser) }

/** Parses the body as T: raw text for String, else Gson. */
inline fun <reified T> BaseRxHttp.toClass(): IAwait<T> = toParser(object : SimpleParser<T>() {})

/** `toParser<T>()` without a parser: same as [toClass]. */
inline fun <reified T> BaseRxHttp.toParser(): IAwait<T> = toClass()

/**
 * The OkHttp response itself (status not checked), its body read into memory.
 */
fun BaseRxHttp.toOkResponse(): IAwait<Response> = AwaitImpl {
    awaitResponse { response ->
        val body = response.body
        val bytes = body?.bytes() ?: ByteArray(0)
        response.newBuilder().body(bytes.toResponseBody(body?.contentType())).build()
    }
}

/**
 * Downloads the body to [destPath] and returns it, calling [progress] on the IO thread as the
 * percent changes (100 at the end). Non-2xx throws HttpStatusCodeException and writes nothing.
 */
fun BaseRxHttp.toDownload(
    destPath: String,
    progress: (suspend (Progress) -> Unit)? = null
): IAwait<String> = AwaitImpl {
    awaitResponse { response ->
        val body = response.body
        if (!response.isSuccessful || body == null) {
            throw HttpStatusCodeException(response, body?.string())
        }
        val total = body.contentLength()
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        val tmp = File(dest.path + ".download")
        var current = 0L
        var lastPercent = -1
        body.byteStream().use { input ->
            tmp.outputStream().use { output ->
                val buffer = ByteArray(8 * 1024)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    current += n
                    val percent = percentOf(current, total)
                    if (progress != null && percent != lastPercent && percent < 100) {
                        lastPercent = percent
                        progress(Progress(percent, current, total))
                    }
                }
            }
        }
        if (dest.exists()) dest.delete()
        if (!tmp.renameTo(dest)) {
            tmp.copyTo(dest, overwrite = true)
            tmp.delete()
        }
        progress?.invoke(Progress(100, current, if (total < 0) current else total))
        destPath
    }
}
