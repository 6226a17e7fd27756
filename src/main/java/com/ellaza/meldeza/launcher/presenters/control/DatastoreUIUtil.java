/*
 * Static helpers that turn package sizes and numeric states into display text. One picks which
 * size to show, another formats bytes with a unit, and three map state codes to labels for
 * different lists. Each mapping starts from a label for dataStoreState, then lets downloadStatus
 * override it, with each list using its own wording for the same code.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.support.annotation.NonNull;

import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;

public class DatastoreUIUtil {

	/**
	 * 可更新时返回更新包大小，否则返回本地数据大小
	 */
	public static long getVisibleFriendlySize(DatastoreInfo dataStoreInfo) {
		if (dataStoreInfo == null) {
			return 0;
		}
		long friendlySize = 0;
		if(dataStoreInfo.getDataStoreState() == 1) {
			friendlySize = dataStoreInfo.getUpdataDataSize(); 
		} else {
			friendlySize = dataStoreInfo.getLocalDataSize(); 
		}
		
		return friendlySize;
	}

	/**
	 * Divides by 1024 with integer truncation. For example, 1536 gives "1KB", 5,500,000 gives 5371
	 * KB and then "5MB", and 0 gives "0B". Negative sizes skip the loop. Sizes of 1024 GB or more
	 * push i to 4, past the last unit.
	 */
	public static String getFriendlySize(long size) {
		String[] stack = { "B", "KB", "MB", "GB" };
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (size != 0 && size >= 1024) {
			size = size / 1024;
			i++;
		}
		sb.append(size + stack[i]);
		return sb.toString();

	}

	/**
	 * 显示图标上的下载状态
	 * @see DatastoreInfo#getDataStoreState()
	 * 
	 * */
	public static String getDownlodStatusInDownloadedList(int dataStoreState,
			int downloadStatus) {
		String showWord = null;
		
		// State 0 gets no base label here, so a status without a case leaves it null. Any state
		// outside 0 to 2 returns null.
		if (dataStoreState == 1) {
			showWord = "更新";
		} else if (dataStoreState == 2) {
			showWord = "已下载";
		}

		if (dataStoreState == 0
				|| dataStoreState == 1
				|| dataStoreState == 2
				) {
		// 具体的下载状态
		switch (downloadStatus) {
		case 1:
		case 2:
		case 9:
			showWord = "暂停";
			break;
		case 3:
		case 4:
		case 8:
			showWord = "安装中";
			break;

		case 6:
			showWord = "继续";
			break;
		case 7:
			showWord = "重试";
			break;
		}
		}
		
		return showWord;
	}

	/**
	 * 显示图标上的下载状态
	 * @see DatastoreInfo#getDataStoreState()
	 * 
	 * */
	@NonNull
	public static String getFriendlyDownlodStatusInCityList(
			int dataStoreState, int downloadStatus) {
		String showWord = null;
		if (dataStoreState == 0) {
			showWord = "下载";
		} else if (dataStoreState == 1) {
			showWord = "更新";
		} else if (dataStoreState == 2) {
			showWord = "已下载";
		}

		// State 2 always keeps its base label. For states 0 and 1, status 0 keeps the base label,
		// and any code without a case, including 2 and 5, becomes the downloading label.
		if (dataStoreState == 1
				|| dataStoreState == 0
				) {

		// 具体的下载状态
		switch (downloadStatus) {
		case 0:
			break;
		case 1:
		case 9:
			showWord = "等待中";
			break;
		case 3:
		case 4:
		case 8:
			showWord = "安装中";
			break;

		case 6:
			showWord = "已暂停";
			break;
		case 7:
			showWord = "待重试";
			break;
		default:
			showWord= "下载中";
			break;
		}
		}

		return showWord;
	}

	/**
	 * 显示图标上的下载状态
	 * @see DatastoreInfo#getDataStoreState()
	 * 
	 * */
	public static String getFriendlyDownlodStatusInDownloadedList(
			int dataStoreState, int downloadStatus) {
		String showWord = null;
		if (dataStoreState == 1) {
			showWord = "更新";
		} else if (dataStoreState == 2) {
			showWord = "已下载";
		}

		// Uses the same pattern as getDownlodStatusInDownloadedList, but status 2 shows
		// downloading rather than pause, and 7 shows failure rather than retry.
		if (dataStoreState == 0
				|| dataStoreState == 1
				|| dataStoreState == 2
				) {
		// 具体的下载状态
		switch (downloadStatus) {
		case 1:
		case 9:
			showWord = "等待中";
			break;
		case 2:
			showWord = "下载中";
			break;
		case 3:
		case 4:
		case 8:
			showWord = "安装中";
			break;

		case 6:
			showWord = "已暂停";
			break;
		case 7:
			showWord = "下载失败";
			break;
		}
		}
		
		return showWord;
	}

	/**
	 * 显示下载列表中的下载状态
	 * 
	 * */
	public static String getFriendlyStatusInDownloadingList(int downloadStatus) {
		// Status 5, status 6 and any unknown code fall back to this paused label, while 0 counts
		// as waiting.
		String showWord = "已暂停";
			// 具体的下载状态
			switch (downloadStatus) {
			case 0:
			case 1:
			case 9:
				showWord = "等待中";
				break;
			case 2:
				showWord = "下载中";
				break;
			case 3:
			case 4:
			case 8:
				showWord = "安装中";
				break;

			case 7:
				showWord = "下载失败";
				break;
		}

		return showWord;
	}

}
