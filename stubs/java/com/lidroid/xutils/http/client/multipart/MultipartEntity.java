package com.lidroid.xutils.http.client.multipart;

/**
 * Stand-in for xUtils 2's multipart entity (com.lidroid.xutils, not served): hands on to the
 * served httpmime's multipart entity, which writes the same multipart/form-data body.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
