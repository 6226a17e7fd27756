/*
 * Holds a file to upload with its MIME type, an optional charset, and the type split at the first
 * slash. Public constructors chain down to the four-argument one, which parses the MIME type first
 * and then stores the file; the filename is always taken from the file itself.
 */
package com.ellaza.android.net;

import java.io.File;

public final class FileBean {
    private FileBean(File file, String filename, String mimeType, String charset) {
        // Because this(mimeType) runs first, a null MIME type is reported before a null file.
        this(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        } else {
            this.file = file;
            this.filename = file.getName();
            this.charset = charset;
            return;
        }
    }

    private FileBean(File file, String mimeType, String filename) {
        // The null fills the filename parameter, which is ignored; charset is always null on the
        // public paths.
        this(file, null, mimeType, null);
    }

    public FileBean(File file, String mimeType) {
        this(file, mimeType, null);
    }

    public FileBean(File file) {
        this(file, "application/octet-stream");
    }

    private FileBean(String mimeType) {
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        } else {
            this.mimeType = mimeType;
            // "text/plain" gives mediaType "text" and subType "plain"; "text" gives subType null;
            // "a/b/c" gives "a" and "b/c".
            int slashidx = mimeType.indexOf('/');
            if (slashidx == -1) {
                mediaType = mimeType;
                subType = null;
            } else {
                mediaType = mimeType.substring(0, slashidx);
                subType = mimeType.substring(slashidx + 1);
            }
            return;
        }
    }

    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("FileBean")
                .append("{")
                .append("file=")
                .append(file)
                .append(", filename='")
                .append(filename)
                .append('\'')
                .append(", charset='")
                .append(charset)
                .append('\'')
                .append(", mimeType='")
                .append(mimeType)
                .append('\'')
                .append(", mediaType='").append(mediaType)
                .append('\'')
                .append(", subType='").append(subType)
                .append('\'')
                .append('}');
        return buffer.toString();
    }

    File file;
    private String filename;
    private String charset;
    private String mimeType;
    private String mediaType;
    private String subType;
}
