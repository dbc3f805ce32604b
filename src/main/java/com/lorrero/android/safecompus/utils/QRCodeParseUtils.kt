/*
 * Decodes a QR code from an image file or a bitmap with zxing. A file is first decoded at a
 * reduced sample size. The bitmap's pixels are then copied into an RGB luminance source, and
 * decoding is tried with the hybrid binarizer and then with the global histogram one. Every decode
 * shares one set of hints: only QR codes, a slower and more thorough search, and text read as
 * UTF-8.
 */
package com.lorrero.android.safecompus.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap

/**
 * Reads QR codes from image files (zxing). Call off the main thread.
 */
object QRCodeParseUtils {

    /**
     * Built once on first use and then only read, so concurrent decodes can share it.
     */
    private val hints: Map<DecodeHintType, Any> by lazy {
        EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
            put(DecodeHintType.POSSIBLE_FORMATS, listOf(BarcodeFormat.QR_CODE))
            put(DecodeHintType.TRY_HARDER, true)
            put(DecodeHintType.CHARACTER_SET, "utf-8")
        }
    }

    /**
     * The text of the QR code in the image at path; null when unreadable or without a code.
     */
    @JvmStatic
    fun syncDecodeQRCode(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val bitmap = decodeSampled(path) ?: return null
        return syncDecodeQRCode(bitmap)
    }

    /**
     * The QR code in a bitmap.
     */
    @JvmStatic
    fun syncDecodeQRCode(bitmap: Bitmap): String? {
        val width = bitmap.width
        val height = bitmap.height
        // One int per pixel: an 800 by 600 bitmap needs 480,000 ints, about 1.9 MB, which is why
        // files are downsampled first.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        val reader = MultiFormatReader()
        return try {
            // Failing to find a code throws, so this catch turns the second attempt into a
            // fallback. That attempt uses the global histogram binarizer on the same source.
            reader.decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: Exception) {
            try {
                reader.decode(BinaryBitmap(GlobalHistogramBinarizer(source)), hints).text
            } catch (e2: Exception) {
                null
            }
        }
    }

    /**
     * Large images are scaled to about 800 pixels a side first, to save memory.
     */
    private fun decodeSampled(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, only the size is read and no bitmap is allocated.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        val maxSide = maxOf(options.outWidth, options.outHeight)
        // Power-of-two sample: a 3000-pixel side gives 3000/2 = 1500, still over 800, then 3000/4
        // = 750, so the sample is 4. An unreadable file reports a size of -1 and keeps the sample
        // at 1.
        while (maxSide / sample > 800) sample *= 2
        options.inSampleSize = sample
        options.inJustDecodeBounds = false
        // Null for an unreadable file, which syncDecodeQRCode(path) passes on as a null result.
        return BitmapFactory.decodeFile(path, options)
    }
}
