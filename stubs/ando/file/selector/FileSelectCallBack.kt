// Stand-in for ando file.selector (ando.file.selector), which no registry here serves: the callback and filter interfaces the app implements.
package ando.file.selector

import android.net.Uri

interface FileSelectCallBack {
    /** The picked files; null when cancelled. */
    fun onSuccess(results: List<FileSelectResult>?)

    /** Wrong count (with the set message) or a read failure. */
    fun onError(e: Throwable?)
}

interface FileSelectCondition {
    /** Files for which this returns false are left out. */
    fun accept(fileType: IFileType, uri: Uri?): Boolean
}
