// Stand-in for RxHttp (rxhttp.wrapper.param), which no registry here serves: only what the app calls.
package rxhttp.wrapper.param

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import rxhttp.wrapper.entity.Progress

/**
 * 包一层请求体，写往网络时统计已写字节数，进度百分比每变一次调用一次 [listener]；写完时一定报告 100。
 */
internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: (Progress) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // 写进内存 Buffer 的是日志拦截器之类在读请求体，不是真正的上传：不报告进度
        if (sink is Buffer) {
            delegate.writeTo(sink)
            return
        }
        val total = contentLength()
        var written = 0L
        var lastPercent = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                val percent = percentOf(written, total)
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent
                    listener(Progress(percent, written, total))
                }
            }
        }
        val buffered = counting.buffer()
        delegate.writeTo(buffered)
        buffered.flush()
        listener(Progress(100, written, if (total < 0) written else total))
    }
}

/** 已完成的百分比（0..100）；总长度未知时为 0。 */
internal fun percentOf(current: Long, total: Long): Int =
    if (total <= 0) 0 else (current * 100 / total).toInt().coerceIn(0, 100)
