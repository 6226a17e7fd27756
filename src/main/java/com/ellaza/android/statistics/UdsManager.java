/*
 * Wraps an external statistics SDK as a process-wide singleton. It registers a status callback,
 * forwards events, extra data and crash reports with the app and user ids, and loads a tag file
 * into linkIdInfoMap on a pool thread. The start result reaches linkListener only after both the
 * SDK status callback and the tag parse have finished, whichever comes second. startResultSent
 * limits it to one report. Extra data passed in before a successful start waits in pendingExtList
 * and is resent when a successful status arrives.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;
import com.ellaza.android.statistics.adapter.LinkUDSListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计UDS管理类
 */
public final class UdsManager {
	
	/** 日志标识 */
	public String tag = "UDSManager";
	
	/**
	 * Set by getInstance and reused after that. A null context still yields a stored instance,
	 * with appContext and statisticManager left null.
	 */
	public static UdsManager instance = null;
	
	public Context appContext;
	
	/** sdk回调接口 */
	private StatusCallback listener = new StatusCallback() {
		
		@Override
		public void onSubmitResult(boolean success, String msg) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "App模式-onStopResult--Start结果："+success+"，信息："+msg);
			}
		}
		
		@Override
		public void onStatusChanged(boolean success, String msg) {
			if(DebugLog.isEnabled()){
				DebugLog.log("App模式-onStartResult--Start结果："+success+"，信息："+msg+",(mLinkUDSListener!=null)="+(linkListener!=null));
			}
			// The flags change under the instance lock, the same lock markJsonOver holds.
			// Whichever of the two paths runs second therefore sees the other's flag and sends the
			// result once.
			synchronized (UdsManager.this) {
			// 标志UDSSdk初始化结束
			udsInit = true;
			
			// 暂存值（用于解析文件结束时反馈是否初始化成功）
			startSuccess = success;
			startMessage = msg;
			
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "onStartResult,isJsonOver="+jsonOver);
			}
			// Sends only if the tag file is already parsed, nothing has been sent and a listener
			// is set. Otherwise markJsonOver sends it later.
			if(jsonOver && !startResultSent && linkListener != null){
				// 向外反馈初始化结果
				linkListener.onStartResult(success,msg);
				
				startResultSent = true;
			} else {
				if(DebugLog.isEnabled()){
					DebugLog.log(tag, "onStartResult,不发送初始化结果");
				}
			}
			}
			
			// 发送其他的缓存数据
			if(success){
				// addUdsExt is called once for each item in a copy of the list, after that item is
				// removed, so the list being looped over is never modified. This part runs outside
				// the lock.
				if(pendingExtList != null && pendingExtList.size() > 0){
					List<Object> list = new ArrayList<Object>();
					list.addAll(pendingExtList);
					for (Object o : list) {
						pendingExtList.remove(o);
						addUdsExt(o);
					}
				}
			}
		}
		
		@Override
		public void handleRecord(PermissionCheckInfo permissionList) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "App模式-onNoPermissions--未授权列表："+permissionList);
			}
		}
		
		@Override
		public void handleError(EventInfo2 eventInfo2, String msg) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "App模式-onAddEventErr--埋点失败，信息："+msg+",源数据："+eventInfo2);
			}
		}
	};

	/** UDS监听实例 */
	public LinkUDSListener linkListener = null;
	
	/** 标签-标签实体类Map */
	public Map<String,LinkInfo> linkIdInfoMap = new HashMap<String, LinkInfo>();
	
	/** sdk配置内容 */
	public UDSInitInfo udsInitInfo;
	
	/** 记录sdk事件对象 */
	public StatisticManager statisticManager ;
	
	/** tag配置文件路径 */
	public String filePath;
	
	private UdsManager(Context context){
		if(context == null){
			
			// 初始化状态结果：失败
			if(listener != null){
				// linkListener is still null at this point and jsonOver is false, so this call
				// only sets the flags.
				listener.onStatusChanged(false, "context==null");
			}
			return;
		}
		appContext = context.getApplicationContext();
		
		if(DebugLog.isEnabled()){
			DebugLog.log(tag, "初始化UDS SDK");
		}
		statisticManager = StatisticManager.getInstance(appContext);
		statisticManager.setCallback(listener);
	}
	
	/**
	 * Synchronized, so two threads cannot create two instances. Later calls ignore their context.
	 */
	public synchronized static UdsManager getInstance(Context context) {
		if(instance == null){
			instance = new UdsManager(context);
		}
		return instance;
	}

	/** 本地标签配置文件名称  */
	private String assetFileName = "UdsSource.txt";
	
	/** 标志UDSSdk的初始化回调是否已返回 */
	boolean udsInit = false;
	
	/** 标志UDSSdk的初始化状态（是否成功） */
	boolean startSuccess = false;
	/** 标志UDSSdk 'start'方法调用后返回的消息内容 */
	String startMessage = "";
	
	/** 反馈初始化结果前的其他数据 */
	private List<Object> pendingExtList = new ArrayList<Object>();
	
	/** 标志json文件是否已经解析结束（未结束前不向外返回初始化结果） */
	boolean jsonOver = false;
	
	/** 标志是否已经向外传递初始化结果“结果” */
	boolean startResultSent = false;
	
	/**
	 * 获取UDS userId 
	 * @return
	 */
	public String getUserId(){
		// Null while udsInitInfo is unset. getAppId behaves the same way.
		return (udsInitInfo!=null)?udsInitInfo.getUserId():null;
	}
	
	/**
	 * 获取UDS appId
	 * @return
	 */
	public String getAppId(){
		return (udsInitInfo!=null)?udsInitInfo.getAppId():null;
	}
	
	/**
	 * 获取UDS会话ID(本进程的会话)
	 * @return
	 */
	public String getSessionId(){
		return (appContext!=null)?SessionManager.getSessionId(appContext):null;
	}
	
	/**
	 * UDS统计入口
	 * @param udsEventId 事件ID
	 * @param list 事件详情信息
	 */
	public final void addUdsEvent(String udsEventId, List<EventDetailData> list){
		
		try {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addUDS_Event id="+udsEventId+",list="+list);
			}
			
			if(statisticManager == null){
				if(DebugLog.isEnabled()){
					DebugLog.log(tag, "addUDS_Event-失败");
				}
				return;
			}
			
			// 获取 UDS事件点对象
			EventInfo2 info = new EventInfo2();
			
			info.touchType = "2";
			
			// 日志类型
			info.eventType = EventType2.EVENT;

			// 设置事件ID
			info.eventId = udsEventId;
			
			// 事件详情信息不为空时赋值
			if(list.size() > 0){
				// Reached only for a non-empty list, so an empty list leaves detailInfoList unset.
				// A null list throws at the size check, and the event is dropped in the catch
				// below.
				info.detailInfoList = list;
			}

			// 赋值UDS sdk的appID、userID
			info.thirdAppKey = getAppId();
			info.thirdUserId = getUserId();

			// 上传统计日志
			statisticManager.upload(info);
		
		} catch (Exception e) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addUDS_Event-err:",e);
			}
		}
	}
	
	/**
	 * 关于统计调用接口
	 * @param ob
	 */
	public final void addUdsExt(Object ob) {
		
		try {

			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addUDS_Ext-ob="+ob);
			}
			
			// Until a start succeeds, every object is queued in pendingExtList, null included.
			// After the start, a null object or a missing manager is dropped, so a queued null is
			// discarded when it is resent.
			if(!startSuccess){
				
				// 缓存Ext数据到内存
				pendingExtList.add(ob);
				
				if(DebugLog.isEnabled()){
					DebugLog.log(tag, "SDK未初始化成功，暂存Ext数据到内存");
				}
				return;
			} else {
				if(statisticManager == null || ob==null){
					if(DebugLog.isEnabled()){
						DebugLog.log(tag, "addUDS_Ext 失败");
					}
					return;
				}
			}

			// 获取 UDS关于对象
			ExtInfo extInfo = new ExtInfo();
			
			extInfo.ext = ob;
		
			// 赋值UDS sdk的appID、userID
			extInfo.thirdAppKey = getAppId();
			extInfo.thirdUserId = getUserId();
			
			// Extra data is handed to sendCache rather than upload, which events use.
			statisticManager.sendCache(extInfo);
		
		} catch (Exception e) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addUDS_Ext-err:",e);
			}
		}
	
	}
	
	/**
	 * 标签解析(本地文件、内存)
	 * @return	成功|失败
	 */
	public boolean getLinkIdInfo() {
		try {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo，filePath="+filePath);
			}

			// Parsing runs on a pool thread, so this method returns true at once whether or not
			// scheduling or parsing works.
			Runnable task = new Runnable() {
				
				@Override
				public void run() {
					parseLinkIdInfo();
				}
			};
			
			// 启动线程，后续操作在线程中执行
			ExecutorManager poolManager = ExecutorManager.getInstance();
			try {
				// 线程池已关闭时重新创建
				if(poolManager.executor.isShutdown()){
					// A shut-down pool is replaced by a new one with 3 core threads, 8 max
					// threads, a 5000-second keep-alive and a 500-slot queue. The new pool reuses
					// the old rejection handler.
					poolManager.executor = new ThreadPoolExecutor(3, 8, 5000L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500), poolManager.rejectionHandler);
					if(poolManager.executor.isShutdown() && !poolManager.executor.prestartCoreThread()){
						poolManager.executor.prestartAllCoreThreads();
					}
				}
				poolManager.executor.execute(task);
			} catch (Exception e) {
				if(DebugLog.isEnabled()){
					DebugLog.log(poolManager.name, "addExecuteTask--err:",e);
				}
			}
			
		} catch (Exception e) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo-err:",e);
			}
		}
		return true;
	}
	
	/**
	 * 解析标签文件内容
	 * @return
	 */
	boolean parseLinkIdInfo(){
		try {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo2-开始解析json");
			}
			String retJson = "";
			// An empty filePath reads the bundled asset UdsSource.txt; otherwise the file at
			// filePath is read.
			if(TextUtils.isEmpty(filePath)){
				// 读取内置文件(默认)
				retJson = UdsAbnormalController.readAssetFile(appContext, assetFileName);
			} else {
				// 读取替换文件
				retJson = UdsAbnormalController.readTextFile(filePath);
			}
			// Expects an object with a data array. Missing fields become empty strings through
			// optString.
			JSONObject jsonObject = new JSONObject(retJson);
			JSONArray list = jsonObject.optJSONArray("data");
			if(list != null && list.length()>0){
				for (int i = 0 ; i < list.length() ; i++){
					JSONObject obj = list.getJSONObject(i);
					String ID = obj.optString("ID");
					String value = obj.optString("value");
					String evt_code = obj.optString("evt_code");
					String item_name = obj.optString("item_name");
					String item_value = obj.optString("item_value");
					
					// 标签实体类
					LinkInfo info = new LinkInfo();
					info.linkId = ID;
					info.linkValue =  value;
					info.evtCode = evt_code;
					info.itemName = item_name;
					info.itemValue = item_value;
					
					// Entries are keyed by value, not by ID, so a later entry with the same value
					// replaces an earlier one.
					linkIdInfoMap.put(value, info);
				}
			}
			
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo2,isJsonOver="+(jsonOver)+",isSendInitStart="+(startResultSent)+",isUDSInit="+udsInit);
			}
			markJsonOver();
			
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfoByAssets="+linkIdInfoMap.values().toString());
			}
		} catch (Exception e) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo2-err:",e);
			}
			// 解析失败也标志结束，以便反馈初始化结果
			markJsonOver();
		}
		return false;
	}
	
	/**
	 * Marks the tag file as done, parsed or not, and sends the start result if the SDK start has
	 * already finished and the result has not gone out yet.
	 */
	private synchronized void markJsonOver() {
		// 标志json文件解析结束
		jsonOver = true;
		
		// SDK初始化已结束且结果尚未反馈
		if(!startResultSent && udsInit && linkListener != null){
			// 向外反馈初始化结果
			linkListener.onStartResult(startSuccess, startMessage);
			
			// 标记此初始化过程结束
			startResultSent = true;
		} else {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "getLinkIdInfo2,不发送初始化结果");
			}
		}
	}
	
	/**
	 * 记录崩溃数据
	 * @param brokenJson 崩溃数据
	 */
	public final void addCrashData(String brokenJson) {
		try {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addCrashData_Adapter-content="+brokenJson);
			}
			
			// Null or empty crash text is ignored before any ids are looked up.
			if(TextUtils.isEmpty(brokenJson)){
				return;
			}
			
			// CrashInfo实体类
			CrashInfo crashInfo = new CrashInfo();
			
			crashInfo.appId = getAppId();
			crashInfo.userId = getUserId();
			crashInfo.deviceId = DeviceIdUtil.getDeviceId(appContext);
			
			// 崩溃信息
			crashInfo.excInfo = brokenJson;
			
			//获取ip地址
			crashInfo.ip = DeviceIdUtil.getIpAddress(true);
			
			// 时间戳
			crashInfo.excTime = System.currentTimeMillis() + "";
			
			try {
				if(DebugLog.isEnabled()){
					DebugLog.log(tag, "addCrashData-info="+crashInfo);
				}
				
				// The manager check comes after the CrashInfo is built, so a missing manager only
				// drops the report. The inner catch logs addCrashInfo failures apart from failures
				// in building the info.
				if(statisticManager == null){
					if(DebugLog.isEnabled()){
						DebugLog.log(tag, "addCrashData-失败");
					}
					return;
				}
				statisticManager.addCrashInfo(crashInfo);
			} catch (Exception e) {
				if(DebugLog.isEnabled()){
					DebugLog.log(tag, "addCrashData-err:",e);
				}
			}
		} catch (Exception e) {
			if(DebugLog.isEnabled()){
				DebugLog.log(tag, "addCrashData_Adapter-err:",e);
			}
		}
	}
	
	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public final String getVersionTag(){
		// With no manager, only the fixed suffix is returned. With one, the result is the SDK
		// version, an underscore and the suffix, so version 1.2 gives "1.2_" followed by the
		// suffix.
		return statisticManager!=null?(statisticManager.getVersion()+"_"+"20191115"):"20191115";
	}
}
