// Stand-in for ando file.selector (ando.file.selector), which no registry here serves: the callback and filter interfaces the app implements.
package ando.file.selector

import android.net.Uri

interface FileSelectCallBack {
    /** 选择结果；用户取消时为 null。 */
    fun onSuccess(results: List<FileSelectResult>?)

    /** 数量不符（消息为设定的提示）或读取失败。 */
    fun onError(e: Throwable?)
}

interface FileSelectCondition {
    /** 返回 false 的文件不进入结果。 */
    fun accept(fileType: IFileType, uri: Uri?): Boolean
}
