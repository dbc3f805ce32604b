// Stand-in for ando file.selector (ando.file.selector), which no registry here serves: the file types the app's filters test, told from the mime type or the file extension.
package ando.file.selector

/** 文件类型的共同接口（FileSelectCondition.accept 收到的类型）。 */
interface IFileType

enum class FileType(private val mimePrefixes: List<String>, private val extensions: List<String>) : IFileType {
    IMAGE(listOf("image/"), listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")),
    AUDIO(listOf("audio/"), listOf("mp3", "wav", "aac", "amr", "m4a", "ogg", "flac")),
    TXT(listOf("text/plain"), listOf("txt", "log")),
    PDF(listOf("application/pdf"), listOf("pdf")),
    WORD(listOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml"), listOf("doc", "docx")),
    PPT(listOf("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml"), listOf("ppt", "pptx")),

    /** 其它一切类型。 */
    UNKNOWN(emptyList(), emptyList());

    companion object {
        /** 先按扩展名，再按 mime 类型判断；都不符合时为 UNKNOWN。 */
        fun typeOf(mimeType: String?, extension: String?): FileType {
            val ext = extension?.lowercase()
            if (!ext.isNullOrEmpty()) values().firstOrNull { ext in it.extensions }?.let { return it }
            val mime = mimeType?.lowercase()
            if (!mime.isNullOrEmpty()) values().firstOrNull { t -> t.mimePrefixes.any { mime.startsWith(it) } }?.let { return it }
            return UNKNOWN
        }
    }
}
