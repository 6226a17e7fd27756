/*
 * Holds a read-only description of one map data package: local and new version details, sizes,
 * download items and local file names. Its checks (auth, disk space for apply, download errors)
 * send only dataId, plus an index for download errors, to native methods. So their results depend
 * on the native side's state for that id, not on the field values held here.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

public class NaviDataEntity {
	private static final String TAG = "[NaviDataEntity]";
	
	/**
	 * 城市名称
	 */
	public final String name;
	/**
	 * 数据ID
	 */
	public final String dataId;
	/**
	 * 是否有更新
	 */
	public final boolean hasUpdate;
	/**
	 * 是否有VIP权限
	 */
	public final boolean hasVipRight;
	/**
	 * 本地是否有数据
	 */
	public final boolean hasLocalData;
	/**
	 * 本地数据版本
	 */
	public final int version;
	/**
	 * 本地数据描述
	 */
	public final String description;
	/**
	 * 本地数据发布说明
	 */
	public final String releaseNotes;
	/**
	 * 本地数据发布时间
	 */
	public final String releaseDate;
	/**
	 * 占用磁盘空间大小
	 */
	public final int size;
	/**
	 * vip数据的大小
	 */
	public final int vipSize;
	/**
	 * 新的数据版本
	 */
	public final int newVersion;
	/**
	 * 新的数据描述
	 */
	public final String newDescription;
	/**
	 * 新的数据发布说明
	 */
	public final String newReleaseNotes;
	/**
	 * 新的数据发布时间
	 */
	public final String newReleaseDate;
	/**
	 * 下载需要空间大小
	 */
	public final int downloadSize;
	/**
	 * 所有下载信息
	 */
	public final NaviDataDownload downloads[];
	/**
	 * 所有本地文件
	 */
	public final String localFiles[];
	
	/**
	 * 数据权限的检查
	 */
	public boolean checkDataAuth(){
		// Only dataId is passed, so two entity objects with the same dataId get the same answer
		// whatever their other fields hold.
		return nativeCheckDataAuth(dataId);
	};
	/**
	 * 应用数据时需要的磁盘空间
	 */
	public long getDiskSpaceForApply(){
		return nativeGetDiskSpaceForApply(dataId);
	}
	/**
	 * 下载过程中的错误检查。
	 * fileIndex = this.downloads中的某一项的index。
	 */
	public int checkDownloadError(int fileIndex){
		// fileIndex is passed to native code unchecked; the overload below always gives an index
		// that lies inside downloads.
		return nativeCheckDownloadError(this.dataId, fileIndex);
	}
	/**
	 * 基于objDownload的检查, 不在downloads中时返回0.
	 */
	public int checkDownloadError(NaviDataDownload objDownload){
		// Linear search by reference (!=), not equals, so only the exact object held in downloads
		// matches and an equal-looking copy counts as absent. For example, with three downloads
		// and objDownload being the third, the loop stops at fileIndex 2.
		int fileIndex = 0;
		while(fileIndex < this.downloads.length && this.downloads[fileIndex] != objDownload){
			++fileIndex;
		}
		// The loop ran off the end, so the object is not in downloads and 0 is returned without
		// any native call.
		if (fileIndex >= this.downloads.length) {
			return 0;
		}
		return this.checkDownloadError(fileIndex);
	}
	
	/**
	 * One downloadable file of a package: its source url, its temporary download path and its
	 * size. The constructor is private, so code outside NaviDataEntity cannot create one.
	 */
	public static class NaviDataDownload {
		/**
		 * 下载地址
		 */
		public final String url;
		/**
		 * 下载的临时文件名
		 */
		public final String tempPath;
		/**
		 * 下载文件大小
		 */
		public final int size;

		private NaviDataDownload(String url, String tempPath, int size) {
			this.url = url;
			this.tempPath = tempPath;
			this.size = size;
		}

		@Override
		public String toString() {
			return "NaviDataDownload [url=" + url + ", tempPath=" + tempPath + ", size=" + size + "]";
		}
	}

	/**
	 * The arrays are stored as given, without a copy, so the final fields stop reassignment but
	 * not changes to the array elements.
	 */
	private NaviDataEntity(String name, String dataId, boolean hasUpdate, boolean hasVipRight, boolean hasLocalData,
			int version, String description, String releaseNotes, String releaseDate, int size, int vipSize, int newVersion,
			String newDescription, String newReleaseNotes, String newReleaseDate, int downloadSize, NaviDataDownload[] downloads,
			String localFiles[]) {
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

	@Override
	public String toString() {
		// Arrays.toString prints each element's toString, and prints "null" for a null array
		// instead of throwing.
		return "NaviDataEntity [name=" + name + ", dataId=" + dataId + ", hasUpdate=" + hasUpdate + ", hasVipRight=" + hasVipRight
				+ ", hasLocalData=" + hasLocalData + ", version=" + version + ", description=" + description + ", releaseNotes="
				+ releaseNotes + ", releaseDate=" + releaseDate + ", size=" + size + ", vipSize=" + vipSize + ", newVersion=" + newVersion + ", newDescription="
				+ newDescription + ", newReleaseNotes=" + newReleaseNotes + ", newReleaseDate=" + newReleaseDate + ", downloadSize="
				+ downloadSize + ", downloads=" + Arrays.toString(downloads) + ", localFiles=" + Arrays.toString(localFiles) + "]";
	}
	
	
	private static native int nativeCheckDownloadError(String dataId,
			int fileIndex);

	private static native boolean nativeCheckDataAuth(String dataId);

	private static native long nativeGetDiskSpaceForApply(String dataId);
}
