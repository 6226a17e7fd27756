/*
 * Supplies a per-install identifier and keeps it in a static cache for the process. The identifier
 * comes from the first of four stores whose record passes a hash check, or is generated fresh. The
 * same record carries a comma-joined list of used features, which isFirstUsed reads and firstUse
 * extends and saves through GuidStorage. getRandomGUID, isFirstUsed and firstUse each load the
 * cache first if it is empty. ensureGuid and firstUse are static synchronized, so they share one
 * lock on the class.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.text.TextUtils;

/** 生成GUID的门面类
 * 
 */
public class GUIDController {
    /**
     * Shared by all callers in the process; null until the first load.
     */
    private static GUIDRecord cachedGuid;//guid缓存 

    /**
     * 获取guid
     * 
     * @param context
     * @return String
     */
    public static String getRandomGUID(Context context) {
        // Stays 0 when logging is off, and is read only when logging is on.
        long startTime = 0;
        if (GuidLog.isEnabled()) {
            startTime = System.currentTimeMillis();
        }
        if (cachedGuid == null) {
            ensureGuid(context);
        }
        if (GuidLog.isEnabled()) {
            GuidLog.log("获取GUID耗时" +
            		(System.currentTimeMillis() - startTime) + "毫秒");
        }
        return cachedGuid.guid;
    }

    /**
     * 依次从各存储中取出GUID，需要比较Hash值来检查是否被修改，
     * 任何一者失败，则获取下一个，如果都失败，生成一个新的GUID
     * 
     * @param context context
     */
    private static synchronized void ensureGuid(Context context){
    	cachedGuid = GuidStorage.loadGuidFromSettings(context);
    	// Stores are tried in the order settings, internal, external, prefs. A record counts only
    	// if it is non-null and its hash matches.
    	if(cachedGuid==null||!isGuidValid(cachedGuid)){
    		cachedGuid = GuidStorage.loadGuidFromInternal(context);
    		if(cachedGuid==null||!isGuidValid(cachedGuid)){
        		cachedGuid = GuidStorage.loadGuidFromExternal(context);
        		if(cachedGuid==null||!isGuidValid(cachedGuid)){
        			cachedGuid = GuidStorage.loadGuidFromPrefs(context);
        			if(cachedGuid==null||!isGuidValid(cachedGuid)){
        				// No store held a valid record, so a new one is built by hashing device
        				// info, the current time and a random number.
        				String demic = DeviceInfo2.getDeviceInfo(context);
        	            StringBuilder input = new StringBuilder().append(demic)
        	                    .append(":")
        	                    .append(Long.toString(System.currentTimeMillis()))
        	                    .append(":")
        	                    .append(Double.toString(Math.random()));
        	            //根据设备信息、当前时间和随机数生成哈希，再取特定位数据作为guid
        	            String md5 = HashUtil.hash(input.toString()).toUpperCase();
        	            // Reuses the builder and splits the upper-cased hash into dash-joined
        	            // groups. A 32-character hash gives groups of 8-4-4-4-12, 36 characters
        	            // with dashes. The hash needs at least 20 characters or substring throws.
        	            String guid = input.delete(0, input.length())
        	                    .append(md5.substring(0, 8)) 
        	                    .append("-")
        	                    .append(md5.substring(8, 12))
        	                    .append("-")
        	                    .append(md5.substring(12, 16))
        	                    .append("-")
        	                    .append(md5.substring(16, 20))
        	                    .append("-")
        	                    .append(md5.substring(20)).toString();
        	            // The new record starts with a null hash and a null first-use list.
        	            cachedGuid = new GUIDRecord(guid, null, null);
        	            if (GuidLog.isEnabled()) {
        	                GuidLog.log("生成新的GUID,guid=" + cachedGuid.guid);
        	            }
        			}
        		}
    		}
    		// Runs whenever the settings record was missing or invalid, so a record recovered from
    		// a later store, or a new one, goes to saveGuid. A valid settings record skips the
    		// save.
    		GuidStorage.saveGuid(context, cachedGuid);
    	}
    }

    /**
     * 打开Debug模式
     */
    public static void enableDebug() {
        GuidLog.enable(true);
    }

    /**
     * 判断某项经营是否第一次使用
     * 
     * @param context context
     * @param usage usage
     * @return boolean
     */
    public static boolean isFirstUsed(Context context, String usage) {
        boolean result = false;
        // Empty or null usage returns false without loading the cache.
        if (!TextUtils.isEmpty(usage)) {
            result = true;
            if (cachedGuid == null) {
                ensureGuid(context);
            }
            GUIDRecord record = cachedGuid;
            // Matching is by substring on the comma list, so with "share,pay" stored, a usage of
            // "pa" counts as already used.
            if(!TextUtils.isEmpty(record.firstUseList)&&record.firstUseList.contains(usage)){
            	result = false;
            }
            if (GuidLog.isEnabled()) {
                GuidLog.log((result ? "是" : "不是") + "第一次使用");
            }
        }
        return result;
    }
    
    /**
     * 记录第一次使用某项功能，将guid缓存更新
     * 
     * @param context context
     * @param usage usage
     */
    public static synchronized void firstUse(Context context, String usage) {
        if (!TextUtils.isEmpty(usage)) {
            if (cachedGuid == null) {
                ensureGuid(context);
            }
    		GUIDRecord record = cachedGuid;
    		String firstUseList =  record.firstUseList;
    		// The list is part of the hash input checked in isGuidValid, so every change is saved
    		// again. A usage already contained is neither appended nor saved.
    		if(TextUtils.isEmpty(firstUseList)){
    			cachedGuid.firstUseList = usage;
    			GuidStorage.saveGuid(context, cachedGuid);
    		}else{
	    		if (!firstUseList.contains(usage)){
	    			StringBuilder sb = new StringBuilder(firstUseList)
	    			.append(",").append(usage);
	    			cachedGuid.firstUseList = sb.toString();
	    			GuidStorage.saveGuid(context, cachedGuid);
	    		}
    		}
        }
    }

    private static boolean isGuidValid(GUIDRecord record) {
        if (record == null) {
            return false;
        }
        // Hashes the guid, the first-use list with null read as "", and the storage key, then
        // compares the result with the stored hash.
        String hash = HashUtil.hash(record.guid +
                (record.firstUseList == null ? "" : record.firstUseList) +
                GuidStorage.getKey());
        boolean result = record.hash.equals(hash);
        if (GuidLog.isEnabled()) {
            GuidLog.log(result ? "判断结果：GUID是本机生成，且没有被修改" : "判断结果：GUID被修改或者不是本机生成，需要重新生成");
        }
        return result;
    }
}
