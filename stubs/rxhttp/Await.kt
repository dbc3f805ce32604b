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

/** 用 [parser] 解析响应。 */
fun <T> BaseRxHttp.toParser(parser: Parser<T>): IAwait<T> = AwaitImpl { awaitParse(parser) }

/** 把响应体解析为 T：String 为原文，其他类型用 Gson。 */
inline fun <reified T> BaseRxHttp.toClass(): IAwait<T> = toParser(object : SimpleParser<T>() {})

/** 不带解析器的写法 `toParser<T>()`：同 [toClass]。 */
inline fun <reified T> BaseRxHttp.toParser(): IAwait<T> = toClass()

/**
 * 返回 OkHttp 的响应本身（不检查状态码）。响应体已读入内存，原连接已释放。
 */
fun BaseRxHttp.toOkResponse(): IAwait<Response> = AwaitImpl {
    awaitResponse { response ->
        val body = response.body
        val bytes = body?.bytes() ?: ByteArray(0)
        response.newBuilder().body(bytes.toResponseBody(body?.contentType())).build()
    }
}

/**
 * 把响应体下载到 [destPath]，返回该路径。下载中在 IO 线程上回调 [progress]（百分比每变一次一回，完成时为 100）。
 * 非 2xx 抛 HttpStatusCodeException，不写文件。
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
