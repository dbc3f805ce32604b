// Stand-in for tbssdk's TbsReaderView (com.tencent.smtt.sdk), the X5 engine's document reader: every served tbssdk
// (44085-44286) refuses it ("Current SDK not support TbsReaderView"), so this class, compiled before the jar, takes
// its place. It renders no document: it shows the opened file's name and size, and the text of a plain-text file.
package com.tencent.smtt.sdk

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import java.io.File

class TbsReaderView(context: Context, callback: ReaderCallback?) : FrameLayout(context) {

    fun interface ReaderCallback {
        fun onCallBackAction(action: Int?, arg1: Any?, arg2: Any?)
    }

    /** Whether the reader takes this file type (the extension without its dot). */
    fun preOpen(type: String?, download: Boolean): Boolean = type?.lowercase() in TYPES

    /** Shows the file under "filePath"; "tempPath" is the reader's working directory. */
    fun openFile(bundle: Bundle) {
        val file = File(bundle.getString("filePath") ?: return)
        bundle.getString("tempPath")?.let { File(it).mkdirs() }
        removeAllViews()
        addView(TextView(context).apply {
            text = file.name + "（" + file.length() + " 字节）" + if (file.extension == "txt") "\n" + file.readText() else ""
        })
    }

    fun onStop() = removeAllViews()

    private companion object {
        val TYPES = setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub")
    }
}
