/*
 * Describes one data package as a set of final fields. The private constructor has no Java caller,
 * so instances come from native code such as NaviDataManager's entity lookups. The per-package
 * queries (authorization, disk space, download errors) hand this package's dataId to native
 * methods, so each answer reflects native state at call time rather than the field values captured
 * here.
 */
package com.ellaza.tts.mapdal;

import java.util.Arrays;

/**
 * 数据包(*.dat)信息
 */
public class NaviDataEntity {
	
	private final static String TAG = "[NaviDataEntity]";
	
	/**
	 * 数据包显示的名称
	 */
	public final String name;
	
	/**
	 * 数据包的编号，相当于数据包的 ID
	 */
	public final String dataId;
	
	/**
	 * 是否有更新数据
	 */
	public final boolean hasUpdate;
	
	/**
	 * 是否有授权
	 */
	public final boolean hasVipRight;
	
	/**
	 * 是否有本地数据
	 */
	public final boolean hasLocalData;
	
	/**
	 * 版本号
	 */
	public final int version;
	
	/**
	 * 描述
	 */
	public final String description;
	
	/**
	 * 更新记录
	 */
	public final String releaseNotes;
	
	/**
	 * 发布日期
	 */
	public final String releaseDate;
	
	/**
	 * 数据包大小，单位为 KB
	 */
	public final int size;
	
	/**
	 * 数据包授权大小，单位为 KB
	 */
	public final int vipSize;
	
	/**
	 * 新版本号
	 */
	public final int newVersion;
	
	/**
	 * 新版本的描述
	 */
	public final String newDescription;
	
	/**
	 * 新版本的更新记录
	 */
	public final String newReleaseNotes;
	
	/**
	 * 新版本的发布日期
	 */
	public final String newReleaseDate;
	
	/**
	 * 需要下载的升级包大小，单位为 KB
	 */
	public final int downloadSize;
	
	/**
	 * 数据包下载列表
	 */
	public final NaviDataDownload[] downloads;
	
	/**
	 * 本地文件列表
	 */
	public final String[] localFiles;
	
	/**
	 * The arrays are stored as given, so final fixes the references but not the array contents.
	 */
	private NaviDataEntity(String name, String dataId, boolean hasUpdate,
			boolean hasVipRight, boolean hasLocalData, int version,
			String description, String releaseNotes, String releaseDate,
			int size, int vipSize, int newVersion, String newDescription,
			String newReleaseNotes, String newReleaseDate, int downloadSize,
			NaviDataDownload[] downloads, String[] localFiles) {
		this.name = name;
		this.dataId = dataId;
		this.hasUpdate = hasUpdate;
		this.hasVipRight = hasVipRight;
		this.hasLocalData = hasLocalData;
		this.version = version;
		this.description = description;
		this.releaseNotes = releaseNotes;
		this.releaseDate = releaseDate;
		this.size = size;
		this.vipSize = vipSize;
		this.newVersion = newVersion;
		this.newDescription = newDescription;
		this.newReleaseNotes = newReleaseNotes;
		this.newReleaseDate = newReleaseDate;
		this.downloadSize = downloadSize;
		this.downloads = downloads;
		this.localFiles = localFiles;
	}

	/**
	 * Asks native code using dataId only, so the answer can differ from the hasVipRight value
	 * captured at construction.
	 */
	public boolean checkDataAuth() {
		return nativeCheckDataAuth(this.dataId);
	}
	
	/**
	 * 获取应用数据包所需空间大小, 此空间是数据包中可能占用的所有空间大小
	 * @return 返回以字节【Byte】为单位的数据大小
	 */
	public long getDiskSpaceForApply() {
		// The unit is bytes, while size, vipSize and downloadSize are in KB, so convert before
		// comparing.
		return nativeGetDiskSpaceForApply(this.dataId);
	}
	
	/**
	 * @param downloadFileIndex downloads 下载列表的下标
	 * @return 检测下载异常错误码
	 */
	public int checkDownloadError(int downloadFileIndex) {
		// The index is passed to native code unchecked and refers to the order of the downloads
		// array.
		return nativeCheckDownloadError(dataId, downloadFileIndex);
	}

	/**
	 * @param naviDataDownload downloads 下载列表中的一项
	 * @return 检测下载异常错误码, 不在列表中时返回 0
	 */
	public int checkDownloadError(NaviDataDownload naviDataDownload) {
		// Matching is by reference (==), so an equal-looking NaviDataDownload that is not the same
		// object is not found. A null downloads array throws NullPointerException.
		for (int i = 0, len = downloads.length; i < len; ++i) {
			if (downloads[i] == naviDataDownload) {
				return nativeCheckDownloadError(dataId, i);
			}
		}
		// Callers cannot tell this "not in list" 0 apart from a native result of 0.
		return 0;
	}
	

	@Override
	public String toString() {
		return "NaviDataEntity [name=" + name + ", dataId=" + dataId
				+ ", hasUpdate=" + hasUpdate + ", hasVipRight=" + hasVipRight
				+ ", hasLocalData=" + hasLocalData + ", version=" + version
				+ ", description=" + description + ", releaseNotes="
				+ releaseNotes + ", releaseDate=" + releaseDate + ", size="
				+ size + ", vipSize=" + vipSize + ", newVersion=" + newVersion
				+ ", newDescription=" + newDescription + ", newReleaseNotes="
				+ newReleaseNotes + ", newReleaseDate=" + newReleaseDate
				+ ", downloadSize=" + downloadSize + ", downloads="
				+ Arrays.toString(downloads) + ", localFiles="
				+ Arrays.toString(localFiles) + "]";
	}

	/**
	 * One downloadable file of a package. Its constructor is private, so instances are built from
	 * native code.
	 */
	public static class NaviDataDownload {
		
		/**
		 * 地址
		 */
		public final String url;
		
		/**
		 * 临时文件的绝对路径
		 */
		public final String tempPath;
		
		/**
		 * 文件大小，单位为 KB
		 */
		public final int size;

		private NaviDataDownload(String url, String tempPath, int size) {
			this.url = url;
			this.tempPath = tempPath;
			this.size = size;
		}

		@Override
		public String toString() {
			return "NaviDataDownload [url=" + url + ", tempPath=" + tempPath
					+ ", size=" + size + "]";
		}
	}

	private static native boolean nativeCheckDataAuth(String dataId);
	
	private static native long nativeGetDiskSpaceForApply(String dataId);
	
	private static native int nativeCheckDownloadError(String dataId, int downloadIndex);

}
