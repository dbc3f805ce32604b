// Stand-in for Luban (top.zibin.luban), which no registry here serves: only what the app calls. get(path) really compresses the image (scaled down with BitmapFactory, saved as JPEG) into the app's cache directory; files no bigger than ignoreBy KB, and files that are not images, are returned as they are.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Unlike Luban, this stub turns no JPEG by its EXIF orientation, and its sample size is a plain
 * power of two rather than Luban's rule based on the ratio of the sides.
 */
class Luban private constructor() {

    class Builder internal constructor(private val context: Context) {
        private val paths = ArrayList<String>()
        private var ignoreSizeKb = 100

        fun load(path: String): Builder = apply { paths.add(path) }

        /** Files up to this size (KB) are not compressed. */
        fun ignoreBy(sizeKb: Int): Builder = apply { ignoreSizeKb = sizeKb }

        /** Compresses the image at path and returns the result (the original when not needed). */
        @Throws(IOException::class)
        fun get(path: String): File {
            val source = File(path)
            if (!source.exists()) throw IOException("file not found: $path")
            if (source.length() <= ignoreSizeKb * 1024L) return source

            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source

            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight) }
            val bitmap = BitmapFactory.decodeFile(path, options) ?: return source
            val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
            val target = File(dir, "${System.currentTimeMillis()}_${(Math.random() * 1000).toInt()}.jpg")
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            // Keep the original when compressing makes it larger
            return if (target.length() in 1 until source.length()) target else source.also { target.delete() }
        }

        /** A power-of-two sample size that keeps the longer side within 1280 px. */
        private fun sampleSize(width: Int, height: Int): Int {
            var sample = 1
            var longSide = maxOf(width, height)
            while (longSide > 1280) {
                sample *= 2
                longSide /= 2
            }
            return sample
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
