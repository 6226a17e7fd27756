/*
 * Browses the travel restrictions along a route through a native browser created from the route's
 * native handle. The browser can load more items on demand and report that through registered
 * listeners. Restrictions are grouped by city with WorldManager lookups. Items of type 9 stay
 * under their own admin code; other items move up to the admin code of their parent region. The
 * native browser is released in finalize.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;

/**
 *  限制类浏览器
 */
public class EnrouteRestrictionBrowser {

	private static final String TAG = "[EnrouteRestrictionBrowser]";
    private long mHandle;
    public interface EventHandler {
    	public void onMoreItemsLoaded();
    }
    /**
     * This handler goes to native code at construction and relays onMoreItemsLoaded to every
     * listener added through setEventHandler.
     */
    private EventHandler mInnerEventHandler = new EventHandler() {
		
		@Override
		public void onMoreItemsLoaded() {
			 for (EventHandler handler : mEventHandlers) {
				 handler.onMoreItemsLoaded();
			 }
		}
	};
	/**
	 * Field initialisers run before the constructor body, so this list already exists by the time
	 * nativeCreate receives the inner handler.
	 */
	private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	
    public EnrouteRestrictionBrowser(RouteBase route) {
        mHandle = 0;
        mHandle = nativeCreate(route.getRouteBase(), mInnerEventHandler);
    }

    /**
     * 获取所有限制
     * @return  实例数组
     */
    public RestrictionItem[] getRestrictions() {
    	if (mHandle != 0) {
    		return nativeGetRestrictions(mHandle);
    	}
    	return null;
    }
    
    /**
     * 获取有限制的城市编号
     * @return  城市编号
     */
    public ArrayList<Integer> getRestrictionAdminCodes() {
    	// For each item, type 9 keeps its own admin code. Any other type goes code, then WMR id,
    	// then parent id, then the parent's admin code. A code is added only if it is not already
    	// in the list. For example, two type-5 items in districts of one city both give that
    	// city's code, and it appears once.
    	ArrayList<Integer> codes = new ArrayList<Integer>();
    	WorldManager instance = WorldManager.getInstance();
    	if (mHandle != 0) {
    		RestrictionItem[] all = nativeGetRestrictions(mHandle);
    		for (RestrictionItem item : all) {
    			int code = item.adminCode;
    			if(item.itemType == 9){		//如果是过境车辆限制,则把当前城市编号添加到城市编号的集合中，下边过程不需要。
					if(!codes.contains(code)){
						codes.add(code);
					}
    			} else {		//如果不是过境车辆限制,根据当前城市编号找到当前所属市的编号
    				int cityId = instance.getIdByAdminCode(code);
    				WmrObject city = new WmrObject(cityId);
    				
    				int parentId = city.getParentId();
    				code = instance.getAdminCodeByWmrId(parentId);
    				if(!codes.contains(code)){
    					codes.add(code);
    				}
    			}
    		}
    	}
    	return codes;
    } 
    
    /**
     * 获取指定城市的限制
     * @param code 城市代码
     * @param all 所有的限制实例数组
     * @return  限制数组内容
     */
    public ArrayList<RestrictionItem> getRestrictionsByAdminCode(int code, RestrictionItem[] all) {
    	ArrayList<RestrictionItem> ris = new ArrayList<RestrictionItem>();
    	if (mHandle != 0) {
    		// The filter compares raw adminCode values and does not move items up to their parent
    		// region, and it only scans the caller's array. A zero handle returns an empty list.
    		for (RestrictionItem item : all) {
    			if (item.adminCode == code) {
    				ris.add(item);
    			}
    		}
    	}
    	return ris;
    }
    
    /**
     * Each call adds another listener; nothing is replaced or removed.
     */
    public void setEventHandler(EventHandler handler) {
    	mEventHandlers.add(handler);
    }
    
    public void loadMore() {
    	if (mHandle != 0) {
    		nativeLoadMore(mHandle);
    	}
    }
    
    public ArrayList<CityRestriction> getCityRestrictions() {
    	ArrayList<CityRestriction> cityRestrictions = new ArrayList<CityRestriction>();
    	
    	// Grouping follows the native array order, so the groups appear in the order their first
    	// items appear.
    	RestrictionItem[] all = nativeGetRestrictions(mHandle);
		for (RestrictionItem item : all) {
			addRestrictionItemToThereofCity(item, cityRestrictions);
		}
    	return cityRestrictions;
    }

    /**
     * 把当前限制记录加到指定城市的限制列表中
     * @param item 当前限制记录
     * @param cityRestrictions 城市限制列表
     */
	private void addRestrictionItemToThereofCity(RestrictionItem item, ArrayList<CityRestriction> cityRestrictions) {
		//找到当前的item属于哪个城市
		WorldManager instance = WorldManager.getInstance();
		
		int cityCode = item.adminCode;
		// Existing groups are searched in order, and the item joins the first group whose code
		// matches its grouping key. Type 9 is keyed by the item's own code; other types by the
		// admin code of the parent region.
		for (CityRestriction cityRestriction : cityRestrictions) {
			int currentCityCode = cityRestriction.adminCode;
			if(item.itemType == 9) {	//如果是过境车辆限制,直接通过城市编号,直接加入当前list
														//cityRestriction中就可以了
				if(cityCode == currentCityCode){
					cityRestriction.restrictionItems.add(item);
					return;
				}
			} else {	//如果不是过境车辆限制，根据当前城市编号查找当前所属市编号，根据当前所属市编号来加入
				int id = instance.getIdByAdminCode(cityCode);
				WmrObject city = new WmrObject(id);
				int parentId = city.getParentId();
				int itemServiceCity = instance.getAdminCodeByWmrId(parentId);
				if(itemServiceCity == currentCityCode){
					cityRestriction.restrictionItems.add(item);
					return;
				}
			}
		}
		//如果已经维护的列表中没有,就新建一个
		CityRestriction cityRestriction = new CityRestriction();
		// For type 9 the new group takes the item's own code and the Chinese name of that region.
		if(item.itemType == 9) {	//如果是过境车辆限制,直接通过城市编号找到城市名称,创建CityRestriction对象，加入cityRestriction查询就可以了
			cityRestriction.adminCode = cityCode;
			int cityId = WorldManager.getInstance().getIdByAdminCode(cityCode);		//获取当前城市对应的ID
			WmrObject city = new WmrObject(cityId);  								//当前城市名称
			cityRestriction.cityName = city.chsName;
			cityRestriction.restrictionItems.add(item);
			cityRestrictions.add(cityRestriction);
		} else {								//如果不是过境车辆限制,根据当前城市编号查找当前所属市编号，根据当前所属市编号来加入
			int cityId = instance.getIdByAdminCode(cityCode);
			WmrObject city = new WmrObject(cityId);
			
			int parentId = city.getParentId();
			// Otherwise the group code is the parent region's admin code. The name is looked up
			// again from that code, through its WMR id and the object's chsName.
			cityRestriction.adminCode = instance.getAdminCodeByWmrId(parentId);
			int parentCityId = WorldManager.getInstance().getIdByAdminCode(cityRestriction.adminCode);
			WmrObject parentCity = new WmrObject(parentCityId);
			cityRestriction.cityName = parentCity.chsName;
			cityRestriction.restrictionItems.add(item);
			cityRestrictions.add(cityRestriction);
		}
	}

	public RestrictionItem getRestrictionItemByIndex(int index){
    	if(mHandle != 0){
    		return nativeGetRestrictionItemByIndex(mHandle, index);
    	}
		return null;
	}
	
	public int getRestrictionItemCount(){
    	if(mHandle != 0){
    		return nativeGetRestrictionItemCount(mHandle);
    	}
		return 0;
	}
    
    @Override
	protected void finalize() throws Throwable {
		try {
			// The handle is released and zeroed inside try, and any exception is printed so
			// super.finalize still runs.
			if (mHandle != 0) {
				nativeRelease(mHandle);
				mHandle = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}
    private static native long nativeCreate(long routeBase, EventHandler handler);
    private static native void nativeRelease(long handle);
    private static native RestrictionItem[] nativeGetRestrictions(long handle);
    private static native void nativeLoadMore(long handle);
    private static native RestrictionItem nativeGetRestrictionItemByIndex(long handle, int index);
    private static native int nativeGetRestrictionItemCount(long handle);
}
