/*
 * Keeps the current position of each active touch pointer, keyed by its id, and also holds phone
 * and device sizes that are set separately. addPoint creates or overwrites a pointer's single
 * stored coordinate, getAll copies every coordinate into parallel arrays, removeUp drops one
 * pointer whose type is 1, and print formats the map as text.
 */
package com.ellaza.meldeza.launcher.videorecord;

import java.util.HashMap;
import java.util.Map;

class MultiTouch{
	 class TouchPoint{
		int[] x;
		int[] y;
		public TouchPoint(int point) {
			x=new int[point];
			y=new int[point];
		}
	}
	
	class TouchObject{
		int id;
		int type;
		TouchPoint touchPoint;
		
		public TouchObject(int point) {
			touchPoint=new TouchPoint(point);
		}
	}
	
	public HashMap<Integer, TouchObject> tp=new HashMap<>();
	
	public int wDevice;
	public int hDevice;
	public int wPhone;
	public int hPhone;
	
	public void setPhoneWH(int w,int h){
		wPhone=w;
		hPhone=h;
	}
	
	public void setDeviceWH(int w,int h){
		wDevice=w;
		hDevice=h;
	}
	
	public boolean addPoint(int id,int type,int x,int y){
		TouchObject obj=tp.get(id);
		boolean isNew=false;
		if(obj==null){
			isNew=true;
			// Each object holds one coordinate slot, so a repeated id overwrites it, and the
			// method returns true only the first time an id is seen.
			obj=new TouchObject(1);
		}
		
		obj.id=id;
		obj.type=type;
		obj.touchPoint.x[0]=x;
		obj.touchPoint.y[0]=y;
		
		tp.put(id, obj);
		return isNew;
	}
	
	public TouchPoint getAll(){
		TouchPoint ret=new TouchPoint(tp.size());
		
		int i=0;
		// The order of the arrays follows HashMap iteration, not the order in which ids were
		// added.
		for(Map.Entry<Integer, TouchObject> ent:tp.entrySet()){
			ret.x[i]=ent.getValue().touchPoint.x[0];
			ret.y[i++]=ent.getValue().touchPoint.y[0];			
		}
		
		return ret;
	}
	
	// removes the first point whose type is 1, or nothing if there is none
	public void removeUp(){
		int id=-1;
		for(Map.Entry<Integer, TouchObject> ent:tp.entrySet()){
			TouchObject obj=ent.getValue();
			if(obj.type==1){
				id=obj.id;
				break;
			}		
		}
		
		tp.remove(id);
	}
	
	public String print(){
		StringBuilder sb=new StringBuilder();
		
		for(Map.Entry<Integer, TouchObject> ent:tp.entrySet()){
			TouchObject obj=ent.getValue();
			sb.append("[id="+obj.id+",type="+obj.type+",x="+obj.touchPoint.x[0]+",y="+obj.touchPoint.y[0]+"],");		
		}
		
		return sb.toString();
	}
}
