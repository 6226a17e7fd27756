package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

/**
 * Stand-in for xUtils 2's file part (com.lidroid.xutils, not served): httpmime's file part.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file, String mimeType) {
        super(file, mimeType);
    }
}
