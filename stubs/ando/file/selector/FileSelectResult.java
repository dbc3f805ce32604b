// Stand-in for ando file.selector (ando.file.selector), which no registry here serves: one selected file (Java, so that Kotlin callers can use both result.filePath and result.getFilePath()).
package ando.file.selector;

import android.net.Uri;

public class FileSelectResult {
    private final Uri uri;
    private final String filePath;
    private final FileType fileType;
    private final String mimeType;
    private final long fileSize;

    public FileSelectResult(Uri uri, String filePath, FileType fileType, String mimeType, long fileSize) {
        this.uri = uri;
        this.filePath = filePath;
        this.fileType = fileType;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    public Uri getUri() { return uri; }

    /** Local path (of the cache copy for a copied content:// file). */
    public String getFilePath() { return filePath; }

    public FileType getFileType() { return fileType; }

    public String getMimeType() { return mimeType; }

    public long getFileSize() { return fileSize; }

    @Override
    public String toString() {
        return "FileSelectResult{uri=" + uri + ", filePath=" + filePath + ", fileType=" + fileType
                + ", mimeType=" + mimeType + ", fileSize=" + fileSize + "}";
    }
}
