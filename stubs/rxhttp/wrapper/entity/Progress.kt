// Stand-in for RxHttp (rxhttp.wrapper.entity), which no registry here serves: only what the app calls.
package rxhttp.wrapper.entity

/**
 * Upload/download progress: progress is a percent (0..100), sizes are in bytes
 * (totalSize -1 when unknown).
 */
class Progress(
    val progress: Int,
    val currentSize: Long,
    val totalSize: Long
) {
    override fun toString(): String =
        "Progress(progress=$progress, currentSize=$currentSize, totalSize=$totalSize)"
}
