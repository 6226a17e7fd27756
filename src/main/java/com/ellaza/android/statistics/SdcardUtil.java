/*
 * Finds the primary and secondary external storage roots and reports their combined total and free
 * space. init must run first. Below KitKat it probes reflected volume paths and then a fixed list
 * of mount points, and picks the first writable one that differs from primary storage. From KitKat
 * on it takes the first two app-specific external dirs from the context, trimmed to the volume
 * root where that root is writable. The size methods then add Environment's external storage to
 * the stored secondary path, and each half falls back to 0 on failure.
 */
package com.ellaza.android.statistics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public final class SdcardUtil {
    /**
     * Set only by init: below KitKat from Environment, otherwise from the first external files
     * dir.
     */
    private static String primaryPath;
    /**
     * Stays null until init finds a second storage; getSecondaryPathPrefix builds the outer path
     * for both size methods from it.
     */
    private static String secondaryPath;
    /**
     * Candidate mount points, replaced as a whole by init below KitKat; their order decides which
     * candidate wins.
     */
    private static List<String> sdcardPaths = new LinkedList<>();
    /**
     * Result of getExternalFilesDirs on KitKat and later; an entry is null when that storage is
     * not currently available.
     */
    private static File[] externalDirs = null;
    /**
     * Replaced on every init call; it only supplies the Context that getVolumePaths needs.
     */
    private static SdcardUtil mSingleton;
    private List<Object> receivers = new LinkedList<>();
    private Context context;
    private static IntentFilter mediaFilter = new IntentFilter();

    static {
        // Because a data scheme is set below, the filter matches only intents whose data is a
        // file: URI, which is how media-state broadcasts carry the mount point.
        mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_CHECKING");
        mediaFilter.addAction("android.intent.action.MEDIA_NOFS");
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
        mediaFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
        mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
        mediaFilter.addDataScheme("file");
    }

    private SdcardUtil(Context context) {
        new MediaStateReceiver();
        // Kept so getVolumePaths can ask the context for the storage service.
        this.context = context;
    }

    /**
     * 获取外部存储路径,无需选项信息.
     */
    public static String getExternalStoragePath() {
        // Static and independent of init, so StoragePaths and UdsLogger can call it while their
        // classes load.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @SuppressLint("InlinedApi")
    private List<String> getVolumePaths() {
        List<String> volumePaths = new LinkedList<String>();
        // Below API 13 no reflection is attempted and the caller gets an empty list.
        if (Build.VERSION.SDK_INT < 13) {
            return volumePaths;
        }
        Object[] volumes = null;
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // Both methods are reached by reflection; any lookup or invoke failure lands in the
            // catch blocks, and the list is returned with whatever paths were added before the
            // failure.
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getPath = volumeClass.getMethod("getPath");
            volumes = (Object[]) getVolumeList.invoke(storageManager);
            if(volumes == null || volumes.length <= 0) {
                return volumePaths;
            }
            for(Object volume: volumes) {
                // A volume whose getPath returns null adds a null entry, which init later skips
                // through its isEmpty check.
                volumePaths.add((String) getPath.invoke(volume));
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
        return volumePaths;
    }

    /**
     * Each call rebuilds mSingleton and, below KitKat, sdcardPaths; secondaryPath is assigned only
     * when a candidate is found, so a value from an earlier call remains if a later call finds
     * none.
     */
    public static void init(Context context) {
        mSingleton = new SdcardUtil(context);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat, primary storage comes straight from Environment, not from the context.
            primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Reflected volume paths come first, so a reported volume is tried before the fixed
            // guesses appended after it; a path listed twice does no harm, because the first match
            // ends the loop.
            sdcardPaths = mSingleton.getVolumePaths();
            sdcardPaths.add("/mnt/emmc");
            sdcardPaths.add("/mnt/extsdcard");
            sdcardPaths.add("/mnt/ext_sdcard");
            sdcardPaths.add("/sdcard-ext");
            sdcardPaths.add("/mnt/sdcard-ext");
            sdcardPaths.add("/sdcard2");
            sdcardPaths.add("/sdcard");
            sdcardPaths.add("/mnt/sdcard2");
            sdcardPaths.add("/mnt/sdcard");
            sdcardPaths.add("/sdcard/sd");
            sdcardPaths.add("/sdcard/external");
            sdcardPaths.add("/flash");
            sdcardPaths.add("/mnt/flash");
            sdcardPaths.add("/mnt/sdcard/external_sd");
            sdcardPaths.add("/mnt/external1");
            sdcardPaths.add("/mnt/sdcard/extra_sd");
            sdcardPaths.add("/mnt/sdcard/_ExternalSD");
            sdcardPaths.add("/mnt/extrasd_bin");
            sdcardPaths.add("/storage/extSdCard");
            sdcardPaths.add("/storage/sdcard0");
            sdcardPaths.add("/storage/sdcard1");
            if(UdsLogger.isEnabled()) {
                UdsLogger.debug("PARA", "init sdcard");
            }
            String primaryPathSub = primaryPath;
            // The size is read once; the list is not changed inside the loop.
            int size = sdcardPaths.size();
            for(int i = 0; i < size; i++) {
                // The check below trims, ignores case and also covers a /mnt prefix on either
                // side: with primary "/sdcard", both "/SDCARD" and "/mnt/sdcard" are skipped, and
                // with primary "/mnt/sdcard", "/sdcard" is skipped. An empty primary path skips
                // every candidate.
                String currentPath = sdcardPaths.get(i);

                // Skip empty candidates and those naming the primary storage itself
                if (!TextUtils.isEmpty(primaryPathSub) && !TextUtils.isEmpty(currentPath)
                        && !primaryPathSub.trim().toLowerCase().equals(currentPath.trim().toLowerCase())
                        && !currentPath.trim().toLowerCase().equals(("/mnt" + primaryPathSub).trim().toLowerCase())
                        && !primaryPathSub.trim().toLowerCase().equals(("/mnt" + currentPath).trim().toLowerCase())) {
                    File f = new File(sdcardPaths.get(i));
                    // Only candidates that exist and that this process can write are measured.
                    if (f.exists() && f.canWrite()) {
                        boolean isVisualStorage = false;
                        boolean isSameSize = false;
                        long totalSize0 = getTotalBytes(primaryPathSub);
                        long totalSize1 = getTotalBytes(sdcardPaths.get(i));
                        // getAvailableBytes runs only when the totals match, because && stops
                        // early; it has no catch, so a StatFs failure there propagates out of
                        // init.
                        isSameSize = totalSize0 == totalSize1
                                && getAvailableBytes(primaryPathSub) == getAvailableBytes(sdcardPaths.get(i));
                        if(isSameSize) {
                            File fileOne = new File(primaryPathSub);
                            File fileTwo = new File(sdcardPaths.get(i));
                            if(UdsLogger.isEnabled()) {
                                UdsLogger.debug("PARA", "BEGIN READ LIST");
                            }
                            // list() returns null for a path that is not a readable directory.
                            String[] rs1 = fileOne.list();
                            String[] rs2 = fileTwo.list();
                            if(UdsLogger.isEnabled()) {
                                UdsLogger.debug("PARA", "END READ LIST");
                                UdsLogger.debug("PARA", "BEGIN COMPARE LIST");
                            }
                            // Both listings null counts as the same storage; one null or different
                            // lengths counts as different; equal lengths count as the same. Only
                            // entry counts are compared, not names, so two roots with 12 entries
                            // each are treated as one storage.
                            if ((rs1 != null) || (rs2 != null)) {
                                if (rs1 == null || rs2 == null || rs1.length != rs2.length) {
                                    isVisualStorage = false;
                                } else {
                                    isVisualStorage = true;
                                    if(UdsLogger.isEnabled()) {
                                        UdsLogger.debug("PARA", "END COMPARE LIST");
                                    }
                                }
                            } else {
                                isVisualStorage = true;
                            }
                        } else {
                            isVisualStorage = false;
                        }
                        // The first candidate judged distinct becomes the secondary storage and
                        // ends the search.
                        if (!isVisualStorage) {
                            secondaryPath = sdcardPaths.get(i);
                            break;
                        }
                    }
                }
            }
            if(UdsLogger.isEnabled()) {
                UdsLogger.debug("PARA", "end sdcard");
            }
        } else {
            // From KitKat on, the platform returns one app-specific dir per storage volume,
            // primary first; index 1, when present and not null, is taken as the secondary
            // storage.
            externalDirs = context.getExternalFilesDirs(null);
            if (externalDirs != null) {
                if (externalDirs.length > 0 && externalDirs[0] != null) {
                    // A null entry leaves the field unchanged.
                    primaryPath = resolvePath(context, externalDirs[0].getAbsolutePath());
                }
                if (externalDirs.length > 1 && externalDirs[1] != null) {
                    secondaryPath = resolvePath(context, externalDirs[1].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Strips the app-specific suffix to reach the volume root, so
     * "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0". The root is
     * returned only if this process can write it; otherwise the original app dir is kept.
     */
    private static final String resolvePath(Context context, String path) {
        String tempPath = path.replace("/Android/data/" + context.getPackageName() + "/files", "");
        File tempFile = new File(tempPath);
        boolean b = tempFile.canWrite();
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("SdcardUtil", "resetPath---tempPath=" + tempPath + ",b=" + b);
        }
        if (b) {
            return tempPath;
        } else {
            return path;
        }
    }

    private static String getSecondaryPathPrefix() {
        // Depends on init having run; while secondaryPath is null, string concatenation gives
        // "null/".
        return secondaryPath + "/";
    }

    /**
     * Returns 0 for a path that UdsAbnormalController.isNullLike accepts, for a missing path, or
     * on any StatFs failure.
     */
    private static long getTotalSize(String path) {
        long totalSize = 0L;
        try {
            File f = new File(path);
            if (UdsAbnormalController.isNullLike(path) || !f.exists()) {
                return totalSize;
            }
            StatFs statFs = new StatFs(f.getPath());
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getSdcardTotalSize   Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            }
            // The int getters are used below API 18, where the long variants were added. Each
            // factor is widened to long before multiplying, so 4096-byte blocks times 1,000,000
            // blocks gives 4,096,000,000 instead of overflowing int.
            if (Build.VERSION.SDK_INT < 18) {
                totalSize = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
            } else {
                totalSize = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("SdcardUtil", "getSdcardTotalSize   err:", e);
            }
        }
        return totalSize;
    }

    private static long getAvailableSize(String path) {
        long size = 0L;
        try {
            File file = new File(path);
            // Unlike getTotalSize there is no null-like check here; a missing path or a StatFs
            // failure gives 0, and only blocks available to the app are counted.
            if (!file.exists()) {
                return size;
            }
            android.os.StatFs fs = new android.os.StatFs(file.getPath());
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getPathAvailableSize   Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            }
            if (Build.VERSION.SDK_INT < 18) {
                size = (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
            } else {
                size = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("SdcardUtil", "getPathAvailableSize   err:", e);
            }
        }
        return size;
    }

    /**
     * Each part is measured separately and is 0 when it cannot be measured, so with no secondary
     * storage the result is just the primary capacity, for example 32,000,000,000 + 0.
     */
    public static long getSDCardTotalSize(boolean reset, boolean byHand) {
        long profileTotalSize = 0L;
        try {
            String innerPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            long innerPathTotalSize = getTotalSize(innerPath);
            profileTotalSize += innerPathTotalSize;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getSDCardTotalSize   innerPath=" + innerPath);
                UdsLogger.error("SdcardUtil", "getSDCardTotalSize   innerPathTotalSize=" + innerPathTotalSize);
            }
            String outerPath = getSecondaryPathPrefix();
            long outerPathTotalSize = getTotalSize(outerPath);
            profileTotalSize += outerPathTotalSize;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getSDCardTotalSize   outerPath=" + outerPath);
                UdsLogger.error("SdcardUtil", "getSDCardTotalSize   outerPathTotalSize=" + outerPathTotalSize);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("SdcardUtil", "getSDCardTotalSize   err:", e);
            }
        }
        return profileTotalSize;
    }

    /**
     * Same shape as getSDCardTotalSize, but each part adds free bytes available to the app instead
     * of capacity.
     */
    public static long getSDCardAvailableSize(boolean reset, boolean byHand) {
        long profileTotalSize = 0L;
        try {
            String innerPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            long innerPathTotalSize = getAvailableSize(innerPath);
            profileTotalSize += innerPathTotalSize;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getSDCardAvailableSize   innerPath=" + innerPath);
                UdsLogger.error("SdcardUtil", "getSDCardAvailableSize   innerPathAvailableSize=" + innerPathTotalSize);
            }
            String outerPath = getSecondaryPathPrefix();
            long outerPathAvailableSize = getAvailableSize(outerPath);
            profileTotalSize += outerPathAvailableSize;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("SdcardUtil", "getSDCardAvailableSize   outerPath=" + outerPath);
                UdsLogger.error("SdcardUtil", "getSDCardAvailableSize   outerPathAvailableSize=" + outerPathAvailableSize);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("SdcardUtil", "getSDCardAvailableSize   err:", e);
            }
        }
        return profileTotalSize;
    }

    /**
     * Used only by init to compare storages; it always uses the int getters, widened to long, and
     * returns 0 on any failure.
     */
    private static long getTotalBytes(String path) {
        long total = 0;
        try {
            android.os.StatFs statFs = new android.os.StatFs(path);
            total = ((long)statFs.getBlockSize() * (long)statFs.getBlockCount());
        } catch (Exception exp) {
        }
        return total;
    }
    /**
     * Unlike getTotalBytes, this lets StatFs exceptions reach the caller.
     */
    private static long getAvailableBytes(String path) {
        android.os.StatFs statFs = new android.os.StatFs(path);
        return ((long) statFs.getBlockSize() * (long)statFs.getAvailableBlocks());
    }

    public final class MediaStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            synchronized (receivers) {
                for(int i = receivers.size() - 1; i >= 0; --i) {
                    receivers.get(i);
                }
            }
        }
    }
}
