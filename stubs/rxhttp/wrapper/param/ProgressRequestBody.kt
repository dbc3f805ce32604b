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
 * Wraps a body and calls [listener] each time the written percent changes; 100 when done.
 */
internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: (Progress) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // A write into a Buffer is a logger reading the body, not the upload: no progress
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

/** Percent done (0..100); 0 when the length is unknown. */
internal fun percentOf(current: Long, total: Long): Int =
    if (total <= 0) 0 else (current * 100 / total).toInt().coerceIn(0, 100)
