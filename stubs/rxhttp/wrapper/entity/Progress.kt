// Stand-in for RxHttp (rxhttp.wrapper.entity), which no registry here serves: only what the app calls.
package rxhttp.wrapper.entity

/**
 * 上传/下载进度：progress 为 0..100 的百分比，currentSize、totalSize 为字节数
 * （totalSize 为 -1 表示长度未知）。
 */
class Progress(
    val progress: Int,
    val currentSize: Long,
    val totalSize: Long
) {
    override fun toString(): String =
        "Progress(progress=$progress, currentSize=$currentSize, totalSize=$totalSize)"
}
