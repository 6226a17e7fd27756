/*
 * Maps integer turn codes to Android drawable resource IDs from the app's generated R class, with
 * two parallel icon sets: navi_leftview_turn for getTurnIcon and navi_detail_turn_icons for
 * getDetailTurnIcon. Both methods are stateless static switches, and their case lists match except
 * that only the detail set handles code 0. Any code without a case yields -1, so callers need to
 * test for it before passing the result to a drawable lookup, which cannot resolve it. Adding a
 * code means adding a case to each method and a matching drawable in both sets, or one method
 * keeps returning -1 for it.
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import com.meldeza.welink.launcher.R;

/**
 * Has no fields, and both methods are static, so it is used without an instance and concurrent
 * calls share no state.
 */
public class TurnIconManager {

	/**
	 * Looks up the navi_leftview_turn drawable for a code with a direct switch, and the drawable's
	 * numeric suffix equals the code, so 23 gives navi_leftview_turn23. Code 0, codes 41 and 42,
	 * negative codes, and codes above 52 other than 1002, 1004, 1007 and 1012 through 1020 all
	 * give -1.
	 */
	public static int getTurnIcon(int turn) {
		// The switch has no default branch, so this starting value is what reaches the return
		// whenever no case matches.
		int icon = -1;
		// Cases run in ascending order: 1 to 40 are maneuvers, 43 to 52 are road class changes,
		// 360-degree turns, three-way junction turns and the no-turn-information icon, and 1002
		// upward are labelled point types.
		switch (turn) {
		case 1:// 左转弯
			icon = R.drawable.navi_leftview_turn1;
			break;
		case 2:// 右转弯
			icon = R.drawable.navi_leftview_turn2;
			break;
		case 3://上转弯
			icon = R.drawable.navi_leftview_turn3;
			break;
		case 4://左前方转弯
			icon = R.drawable.navi_leftview_turn4;
			break;
		case 5://右前方转弯
			icon = R.drawable.navi_leftview_turn5;
			break;
		case 6://左后方转弯
			icon = R.drawable.navi_leftview_turn6;
			break;
		case 7://右后方转弯
			icon = R.drawable.navi_leftview_turn7;
			break;
		case 8:// U型转弯
			icon = R.drawable.navi_leftview_turn8;
			break;
		case 9:// 靠左转弯
			icon = R.drawable.navi_leftview_turn9;
			break;
		case 10:// 靠右转弯
			icon = R.drawable.navi_leftview_turn10;
			break;
		case 11:// 进入环岛转弯
			icon = R.drawable.navi_leftview_turn11;
			break;
		case 12:// 在环岛直行
			icon = R.drawable.navi_leftview_turn12;
			break;
		case 13://驶出环岛
			icon = R.drawable.navi_leftview_turn13;
			break;
		case 14:// 在环岛调头
			icon = R.drawable.navi_leftview_turn14;
			break;
		case 15:// 从前方切换到后一条道路
			icon = R.drawable.navi_leftview_turn15;
			break;
		case 16:// 从前条道路直接切换到后方
			icon = R.drawable.navi_leftview_turn16;
			break;
		case 17:// 前方道路出口
			icon = R.drawable.navi_leftview_turn17;
			break;
		case 18:// 后方道路入口
			icon = R.drawable.navi_leftview_turn18;
			break;
		case 19:// 从左侧汇入
			icon = R.drawable.navi_leftview_turn19;
			break;
		case 20:// 从右侧汇入
			icon = R.drawable.navi_leftview_turn20;
			break;
		case 21:// 驶入隧道
			icon = R.drawable.navi_leftview_turn21;
			break;
		case 22:// 单行线调头
			icon = R.drawable.navi_leftview_turn22;
			break;
		case 23://直行
			icon = R.drawable.navi_leftview_turn23;
			break;
		case 24:// 前方东侧出口
			icon = R.drawable.navi_leftview_turn24;
			break;
		case 25:// 前方西侧出口
			icon = R.drawable.navi_leftview_turn25;
			break;
		case 26:// 前方北侧出口
			icon = R.drawable.navi_leftview_turn26;
			break;
		case 27:// 前方南侧出口
			icon = R.drawable.navi_leftview_turn27;
			break;
		case 28:// 从东直行至北
			icon = R.drawable.navi_leftview_turn28;
			break;
		case 29:// 从东直行至南
			icon = R.drawable.navi_leftview_turn29;
			break;
		case 30:// 从西直行至北
			icon = R.drawable.navi_leftview_turn30;
			break;
		case 31:// 从北直行至西
			icon = R.drawable.navi_leftview_turn31;
			break;
		case 32:// 从北直行至东
			icon = R.drawable.navi_leftview_turn32;
			break;
		case 33:// 从南直行至西
			icon = R.drawable.navi_leftview_turn33;
			break;
		case 34:// 左转至东侧道路
			icon = R.drawable.navi_leftview_turn34;
			break;
		case 35:// 左转至西侧道路
			icon = R.drawable.navi_leftview_turn35;
			break;
		case 36:// 左转至南侧道路
			icon = R.drawable.navi_leftview_turn36;
			break;
		case 37:// 左转至北侧道路
			icon = R.drawable.navi_leftview_turn37;
			break;
		case 38:// 右转至东侧道路
			icon = R.drawable.navi_leftview_turn38;
			break;
		case 39:// 右转至西侧道路
			icon = R.drawable.navi_leftview_turn39;
			break;
		case 40:// 右转至南侧道路
			icon = R.drawable.navi_leftview_turn40;
			break;
		// The case list jumps from 40 to 43, so codes 41 and 42 have no entry in either method and
		// resolve to -1.
		case 43://城市——>快速路
			icon = R.drawable.navi_leftview_turn43;
			break;
		case 44://快速路——>城市
			icon = R.drawable.navi_leftview_turn44;
			break;
		case 45://高速——>城市
			icon = R.drawable.navi_leftview_turn45;
			break;
		case 46://城市——>高速
			icon = R.drawable.navi_leftview_turn46;
			break;
		case 47://城市——>城市
			icon = R.drawable.navi_leftview_turn47;
			break;
		case 48:// 靠左360度掉头
			icon = R.drawable.navi_leftview_turn48;
			break;
		case 49://靠右360度掉头
			icon = R.drawable.navi_leftview_turn49;
			break;
		case 50://三岔路口左转弯
			icon = R.drawable.navi_leftview_turn50;
			break;
		case 51://三岔路口右转弯
			icon = R.drawable.navi_leftview_turn51;
			break;
		// Code 52 means no turn information but still maps to a real image, so a caller gets a
		// drawable for it and cannot rely on -1 to detect that state.
		case 52://无转弯信息
			icon = R.drawable.navi_leftview_turn52;
			break;
		case 1002:// 任务补给站
			icon = R.drawable.navi_leftview_turn1002;
			break;
		case 1004:// 限速广告
			icon = R.drawable.navi_leftview_turn1004;
			break;
		case 1007:// 目的地
			icon = R.drawable.navi_leftview_turn1007;
			break;
		// Codes 1012 to 1020 map by suffix like the others, but nothing here names what each one
		// stands for.
		case 1012:
			icon = R.drawable.navi_leftview_turn1012;
			break;
		case 1013:
			icon = R.drawable.navi_leftview_turn1013;
			break;
		case 1014:
			icon = R.drawable.navi_leftview_turn1014;
			break;
		case 1015:
			icon = R.drawable.navi_leftview_turn1015;
			break;
		case 1016:
			icon = R.drawable.navi_leftview_turn1016;
			break;
		case 1017:
			icon = R.drawable.navi_leftview_turn1017;
			break;
		case 1018:
			icon = R.drawable.navi_leftview_turn1018;
			break;
		case 1019:
			icon = R.drawable.navi_leftview_turn1019;
			break;
		case 1020:
			icon = R.drawable.navi_leftview_turn1020;
			break;

		}
		// The result is either a generated drawable ID or -1, never 0, so a zero check will not
		// catch an unmapped code.
		return icon;
	}
	/**
	 * Performs the same lookup as getTurnIcon but returns IDs from the navi_detail_turn_icons set,
	 * so 23 gives navi_detail_turn_icons23. Unmapped codes such as 41, 42 and 1003 still give -1.
	 */
	public static int getDetailTurnIcon(int turn) {
		int icon = -1;
		switch (turn) {
		// Only this method maps code 0; getTurnIcon returns -1 for it, so code that uses both icon
		// sets has to handle that difference.
		case 0:
			icon = R.drawable.navi_detail_turn_icons0;
			break;
		case 1:// 左转弯
			icon = R.drawable.navi_detail_turn_icons1;
			break;
		case 2:// 右转弯
			icon = R.drawable.navi_detail_turn_icons2;
			break;
		case 3://上转弯
			icon = R.drawable.navi_detail_turn_icons3;
			break;
		case 4://左前方转弯
			icon = R.drawable.navi_detail_turn_icons4;
			break;
		case 5://右前方转弯
			icon = R.drawable.navi_detail_turn_icons5;
			break;
		case 6://左后方转弯
			icon = R.drawable.navi_detail_turn_icons6;
			break;
		case 7://右后方转弯
			icon = R.drawable.navi_detail_turn_icons7;
			break;
		case 8:// U型转弯
			icon = R.drawable.navi_detail_turn_icons8;
			break;
		case 9:// 靠左转弯
			icon = R.drawable.navi_detail_turn_icons9;
			break;
		case 10:// 靠右转弯
			icon = R.drawable.navi_detail_turn_icons10;
			break;
		case 11:// 进入环岛转弯
			icon = R.drawable.navi_detail_turn_icons11;
			break;
		case 12:// 在环岛直行
			icon = R.drawable.navi_detail_turn_icons12;
			break;
		case 13://驶出环岛
			icon = R.drawable.navi_detail_turn_icons13;
			break;
		case 14:// 在环岛调头
			icon = R.drawable.navi_detail_turn_icons14;
			break;
		case 15:// 从前方切换到后一条道路
			icon = R.drawable.navi_detail_turn_icons15;
			break;
		case 16:// 从前条道路直接切换到后方
			icon = R.drawable.navi_detail_turn_icons16;
			break;
		case 17:// 前方道路出口
			icon = R.drawable.navi_detail_turn_icons17;
			break;
		case 18:// 后方道路入口
			icon = R.drawable.navi_detail_turn_icons18;
			break;
		case 19:// 从左侧汇入
			icon = R.drawable.navi_detail_turn_icons19;
			break;
		case 20:// 从右侧汇入
			icon = R.drawable.navi_detail_turn_icons20;
			break;
		case 21:// 驶入隧道
			icon = R.drawable.navi_detail_turn_icons21;
			break;
		case 22:// 单行线调头
			icon = R.drawable.navi_detail_turn_icons22;
			break;
		case 23://直行
			icon = R.drawable.navi_detail_turn_icons23;
			break;
		case 24:// 前方东侧出口
			icon = R.drawable.navi_detail_turn_icons24;
			break;
		case 25:// 前方西侧出口
			icon = R.drawable.navi_detail_turn_icons25;
			break;
		case 26:// 前方北侧出口
			icon = R.drawable.navi_detail_turn_icons26;
			break;
		case 27:// 前方南侧出口
			icon = R.drawable.navi_detail_turn_icons27;
			break;
		case 28:// 从东直行至北
			icon = R.drawable.navi_detail_turn_icons28;
			break;
		case 29:// 从东直行至南
			icon = R.drawable.navi_detail_turn_icons29;
			break;
		case 30:// 从西直行至北
			icon = R.drawable.navi_detail_turn_icons30;
			break;
		case 31:// 从北直行至西
			icon = R.drawable.navi_detail_turn_icons31;
			break;
		case 32:// 从北直行至东
			icon = R.drawable.navi_detail_turn_icons32;
			break;
		case 33:// 从南直行至西
			icon = R.drawable.navi_detail_turn_icons33;
			break;
		case 34:// 左转至东侧道路
			icon = R.drawable.navi_detail_turn_icons34;
			break;
		case 35:// 左转至西侧道路
			icon = R.drawable.navi_detail_turn_icons35;
			break;
		case 36:// 左转至南侧道路
			icon = R.drawable.navi_detail_turn_icons36;
			break;
		case 37:// 左转至北侧道路
			icon = R.drawable.navi_detail_turn_icons37;
			break;
		case 38:// 右转至东侧道路
			icon = R.drawable.navi_detail_turn_icons38;
			break;
		case 39:// 右转至西侧道路
			icon = R.drawable.navi_detail_turn_icons39;
			break;
		case 40:// 右转至南侧道路
			icon = R.drawable.navi_detail_turn_icons40;
			break;
		case 43://城市——>快速路
			icon = R.drawable.navi_detail_turn_icons43;
			break;
		case 44://快速路——>城市
			icon = R.drawable.navi_detail_turn_icons44;
			break;
		case 45://高速——>城市
			icon = R.drawable.navi_detail_turn_icons45;
			break;
		case 46://城市——>高速
			icon = R.drawable.navi_detail_turn_icons46;
			break;
		case 47://城市——>城市
			icon = R.drawable.navi_detail_turn_icons47;
			break;
		case 48:// 靠左360度掉头
			icon = R.drawable.navi_detail_turn_icons48;
			break;
		case 49://靠右360度掉头
			icon = R.drawable.navi_detail_turn_icons49;
			break;
		case 50://三岔路口左转弯
			icon = R.drawable.navi_detail_turn_icons50;
			break;
		case 51://三岔路口右转弯
			icon = R.drawable.navi_detail_turn_icons51;
			break;
		case 52://无转弯信息
			icon = R.drawable.navi_detail_turn_icons52;
			break;
		case 1002:// 任务补给站
			icon = R.drawable.navi_detail_turn_icons1002;
			break;
		case 1004:// 限速广告
			icon = R.drawable.navi_detail_turn_icons1004;
			break;
		case 1007:// 目的地
			icon = R.drawable.navi_detail_turn_icons1007;
			break;
		case 1012:
			icon = R.drawable.navi_detail_turn_icons1012;
			break;
		case 1013:
			icon = R.drawable.navi_detail_turn_icons1013;
			break;
		case 1014:
			icon = R.drawable.navi_detail_turn_icons1014;
			break;
		case 1015:
			icon = R.drawable.navi_detail_turn_icons1015;
			break;
		case 1016:
			icon = R.drawable.navi_detail_turn_icons1016;
			break;
		case 1017:
			icon = R.drawable.navi_detail_turn_icons1017;
			break;
		case 1018:
			icon = R.drawable.navi_detail_turn_icons1018;
			break;
		case 1019:
			icon = R.drawable.navi_detail_turn_icons1019;
			break;
		case 1020:
			icon = R.drawable.navi_detail_turn_icons1020;
			break;

		}
		// As in getTurnIcon, -1 means the code has no icon in this set and must be checked before
		// the value is used as a resource ID.
		return icon;
	}
}
