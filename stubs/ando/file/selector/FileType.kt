// Stand-in for ando file.selector (ando.file.selector), which no registry here serves: the file types the app's filters test, told from the mime type or the file extension.
package ando.file.selector

/** A file type (what FileSelectCondition.accept receives). */
interface IFileType

enum class FileType(private val mimePrefixes: List<String>, private val extensions: List<String>) : IFileType {
    IMAGE(listOf("image/"), listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")),
    AUDIO(listOf("audio/"), listOf("mp3", "wav", "aac", "amr", "m4a", "ogg", "flac")),
    TXT(listOf("text/plain"), listOf("txt", "log")),
    PDF(listOf("application/pdf"), listOf("pdf")),
    WORD(listOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml"), listOf("doc", "docx")),
    PPT(listOf("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml"), listOf("ppt", "pptx")),

    /** Any other type. */
    UNKNOWN(emptyList(), emptyList());

    companion object {
        /** By extension, then mime type; UNKNOWN when neither matches. */
        fun typeOf(mimeType: String?, extension: String?): FileType {
            val ext = extension?.lowercase()
            if (!ext.isNullOrEmpty()) values().firstOrNull { ext in it.extensions }?.let { return it }
            val mime = mimeType?.lowercase()
            if (!mime.isNullOrEmpty()) values().firstOrNull { t -> t.mimePrefixes.any { mime.startsWith(it) } }?.let { return it }
            return UNKNOWN
        }
    }
}
