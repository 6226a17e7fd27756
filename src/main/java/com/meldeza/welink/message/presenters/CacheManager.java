/*
 * Keeps a byte cache on external storage, one file per url, under a folder named by PATH that is
 * created lazily. getFile maps a url to a file inside that folder, and save, delete and clear all
 * go through getFile or getDir. getDir holds the folder in the static DIR between calls and
 * recreates it on disk if it has vanished. clear wipes the folder and resets DIR, so the next
 * getDir call rebuilds it. Two helpers write bytes outside that folder: createTempFile writes into
 * the app cache directory and createFileWithByte into a WXV folder on external storage.
 */
package com.meldeza.welink.message.presenters;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.meldeza.welink.message.common.utils.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存
 */
public class CacheManager {
    /**
     * Cached folder handle; it is null until the first getDir call and again after clear.
     */
    private static File DIR;
    private static final String PATH = ".wemessage_wxaudio";

    public static File getFile(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // The file name is MD5.MD5Encode of the url, so save and delete given the same url
            // reach the same file; an empty or null url, or any exception here, gives null.
            String fileName = MD5.MD5Encode(url);
            File file = new File(getDir(), fileName);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns false only when the url gives no file or the write throws; failures while flushing
     * or closing are just logged and the method still returns true.
     */
    public static boolean save(String urlString, byte[] bytes) {
        File file = getFile(urlString);
        if (file == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                /* 先得到文件的上级目录,并创建上级目录,在创建文件, */
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a second save for the same url
            // replaces the old bytes instead of appending.
            fos = new FileOutputStream(file);
            fos.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static File createTempFile(Context context,byte[] bytes){
        File temp = null;
        FileOutputStream fos = null;
        try {
            // The file gets a generated unique name in the app cache directory; if creation fails
            // temp stays null and null is returned, while a later write failure still returns the
            // file.
            temp = File.createTempFile("wechat_audio_temp","mp3",context.getCacheDir());
            // Marks the file for removal when the virtual machine shuts down normally.
            temp.deleteOnExit();
            fos = new FileOutputStream(temp);
            fos.write(bytes);
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 文件缓存 文件夹：外部存储目录下的 PATH
     */
    private static File getDir() {
        // An existing DIR is reused but made again on disk if the folder was removed since.
        if (DIR != null) {
            if (!DIR.exists()) {
                DIR.mkdirs();
            }
            return DIR;
        }
        DIR = new File(Environment.getExternalStorageDirectory(), PATH);
        DIR.mkdirs();
        return DIR;
    }



    /**
     * 根据url删除文件缓存
     *
     * @param urlString
     */
    public static void delete(final String urlString) {
        File file = getFile(urlString);
        delete(file);
    }

    public static void delete(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }


    /**
     * Writes to a WXV folder on external storage, outside the url cache, and replaces any file of
     * the same name; errors are logged, not reported to the caller.
     */
    public static void createFileWithByte(String fileName,byte[] bytes){
        File file = new File(Environment.getExternalStorageDirectory()+ File.separator+"WXV",fileName);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()){
                file.delete();
            }else{
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (fos != null){
                try {
                    fos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if (bos != null){
                try {
                    bos.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clear(){
        // getDir runs first, so the folder is created if absent before its children and then the
        // folder itself are deleted.
        File file = getDir();
        if (file != null){
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            file.delete();
        }
        // Resetting DIR makes the next getDir recompute the path and create the folder afresh.
        DIR = null;
    }
}
