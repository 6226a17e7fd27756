/*
 * Stores serialized objects or raw byte arrays as files in one cache directory and reads objects
 * back, naming each file by the MD5 hex of its key. Every public entry point first resolves the
 * directory through getCachePath, which creates it lazily and keeps it in a static field shared by
 * all calls. If no directory can be had, callers get null or CACHE_NONE. Saves delete any existing
 * file first, then write through the private saveDataToFile overloads, which remove a partly
 * written file on failure. Reads and status checks swallow errors and report a miss instead.
 */
package com.ellaza.android.provider;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

public class FileCache {

	public static final int CACHE_MEMORY = 1;
	public static final int CACHE_DISK = 2;
	public static final int CACHE_NONE = 3;
	
	public static final int FORCE_NONE = 1;
	public static final int FORCE_SOFT = 2;
	public static final int FORCE_HARD = 3;
	
	private static File mCachePath;
	
	/**
	 * Hashes the bytes of text in the platform default encoding. A byte below 0x10 gives a single
	 * hex digit, so the name can be shorter than 32 characters; for example, the bytes 0x0a, 0xff
	 * become "aff".
	 */
	protected static synchronized String md5(String text) throws Exception{
    	MessageDigest md=MessageDigest.getInstance("MD5");
    	
        md.update(text.getBytes());
        
        byte[] b=md.digest();
        StringBuffer buf=new StringBuffer();
        for(int offset=0;offset<b.length;offset++){
            // hex digits of each byte, without zero padding
            buf.append(Integer.toHexString(b[offset] & 0xff));
        }
        return buf.toString();
    }
	
	public static File buildCachedPath(File prefixPath, String key)throws Exception{
		return new File(prefixPath,md5(key));
	}

	public static boolean checkInCache(Context con, String key) {
		return getStatus(con,key)!=CACHE_NONE;
	}
	
	/**
	 * CACHE_MEMORY is never returned here. Only an existing hashed file gives CACHE_DISK, and any
	 * failure while hashing or checking falls through to CACHE_NONE.
	 */
	public static int getStatus(Context con, String key) {
		File prefixePath=getCachePath(con);
		if(prefixePath==null){
			return CACHE_NONE;
		}
		try {
			File cacheFile=buildCachedPath(con, key);
			if(cacheFile.exists()){
				return CACHE_DISK;
			}
		} catch (Throwable e) {
		}
		return CACHE_NONE;
	}
	
	/**
	 * Returns null when no cache directory is available; otherwise it returns the path, whether or
	 * not the file exists yet.
	 */
	public static File buildCachedPath(Context con, String key)throws Exception{
		File path = getCachePath(con);
		if (path == null) {
			return null;
		}
		return buildCachedPath(getCachePath(con),key);
	}
	
	/**
	 * Returns null when there is no directory, no file, or a file that cannot be deserialized,
	 * because loadDataFromFile swallows read errors.
	 */
	public static Object loadData(Context con, String key){
		File prefixePath=getCachePath(con);
		if(prefixePath==null){
			return null;
		}
		Object obj=null;
		try {
			File cacheFile=buildCachedPath(con, key);
			if(cacheFile.exists()){
				obj=loadDataFromFile(cacheFile);
			}
		} catch (Throwable e) {
		}
		return obj;
	}

	/**
	 * 保存对象到缓存
	 * */
	public static String saveData(Context con, String key,Object obj){
		if(obj==null || getCachePath(con)==null)
			return null;
		try{
			File cacheFile=buildCachedPath(con, key);
			//强制覆盖
			if(cacheFile.exists()){
				cacheFile.delete();
			}
			saveDataToFile(con,obj,cacheFile);
			// saveDataToFile(Object) reports nothing, so a missing file here means the write
			// failed and the partial file was deleted.
			if(!cacheFile.exists()){
				return null;
			}
			return cacheFile.getPath();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 保存数组到缓存
	 * */
	public static String saveData(Context con, String key,byte[] buff){
		if(buff==null || getCachePath(con)==null)
			return null;
		try {
			File cacheFile=buildCachedPath(con, key);
			if(cacheFile.exists()){
				cacheFile.delete();
			}
			// Returns the file path on success, or null when the write failed.
			return saveDataToFile(con,buff,cacheFile);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void saveDataToFile(Context con,Object obj,File cacheFile){
		if(getCachePath(con)==null || obj==null)
			return;
		ObjectOutputStream oos=null;
		try {
			oos=new ObjectOutputStream(new FileOutputStream(cacheFile));
			oos.writeObject(obj);
		}catch(Exception e){
			// Deleting the partial file keeps getStatus from reporting a broken entry as cached.
			cacheFile.delete();
		}finally{
			if(oos!=null){
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 对于缓存保存的问题，没有超时机制的考虑
	 * */
	private static String saveDataToFile(Context con,byte[] bData,File cacheFile){
		if(getCachePath(con)==null || bData==null)
			return null;
		FileOutputStream fos=null;
		try{
			fos=new FileOutputStream(cacheFile);
			fos.write(bData);
			fos.flush();
			return cacheFile.getPath();
		}catch(Exception e){
			cacheFile.delete();
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	private static Object loadDataFromFile(File file){
		ObjectInputStream ois=null;
		try{
			ois=new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		}catch(Exception e){
			
		}finally{
			if(ois!=null){
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * formatCacheUrl returns the URL unchanged, so this is checkInCache with the raw URL as key.
	 */
	public static boolean isCacheInDisk(Context context, String requestUrl) {
		return checkInCache(context, formatCacheUrl(requestUrl));
	}
	
	private static String formatCacheUrl(String url) {
		return url;
	}
	
	/**
	 * Resolved only once: later calls reuse the static field even if the directory is removed
	 * afterwards. A plain file at that path is deleted and replaced by a directory. If
	 * FileHelper.getCachePath throws, the field stays null and the next call tries again.
	 */
	private static File getCachePath(Context con) {
		// 获取的SDCard的路径
		if (mCachePath == null) {
			try {
				mCachePath = new File(FileHelper.getCachePath());
				if(mCachePath.exists()){
					if(!mCachePath.isDirectory()){
						mCachePath.delete();
						mCachePath.mkdirs();
					}
				}else{
					mCachePath.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mCachePath;
	}
	
	public static void destory() {
	}
}
