/*
 * Shows camera markers on the map renderer for an array of CameraData, keeping one small
 * annotation per camera and a larger icon for the camera chosen as nearest. Each
 * show(CameraData[]) call reorders the input so the nearest camera sits at index 0, adds
 * annotations for cameras not yet shown, sets their draw order, and then removes every annotation
 * whose key this call did not produce. Annotations live in a map keyed by getKey, with "small"
 * appended for the small icon, so that map is the state that show, remove and clear all read and
 * change.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.HashMap;

public class MElectronicEyeOverlay {

	private MapRenderer mRenderer;
	/**
	 * Holds every annotation this overlay has added to the renderer; a camera uses the key from
	 * getKey for its large icon and the same key plus "small" for its small icon.
	 */
	private HashMap<String, Annotation> hashMap = new HashMap<String, Annotation>();
	
	public MElectronicEyeOverlay(MapRenderer mapRenderer) {
		mRenderer = mapRenderer;
	}
	
	public void show(CameraData[] infos) {
		CameraData[] temp = getDistanceCameras(infos);
		ArrayList<String> arrayList = new ArrayList<String>();
		int zLevel = 0;
		// Walking from the end gives index 0, the nearest camera, the highest zLevel; with three
		// cameras, index 2 gets 0, index 1 gets 1 and index 0 gets 2.
		for (int i = temp.length-1;i >= 0; i--) {
			CameraData info = temp[i];
			// Only the large key is tested, so a camera shown earlier with just its small icon
			// passes again; the inner show then skips the existing small icon and adds the large
			// one if this camera is now at index 0.
			if (!hashMap.containsKey(getKey(info))) {
				if (i==0) {
					show(info, true);
				} else {
					show(info, false);
				}
			}
			Annotation large= hashMap.get(getKey(info));
			if (large!=null) {
				large.setZLevel(zLevel);
			}
			// The small entry is read without a null check; getSmallIcon returns a positive id for
			// every type, so show has always stored it before this line.
			hashMap.get(getKey(info)+"small").setZLevel(zLevel);
			zLevel++;
			
			arrayList.add(getKey(info));
			arrayList.add(getKey(info)+"small");
		}
		// The keys are iterated on a copy because remove() deletes from hashMap, and removing from
		// a HashMap while iterating its own key set throws ConcurrentModificationException.
		HashMap<String, Annotation> hashMap1 = (HashMap<String, Annotation>) hashMap.clone();
		for (String key : hashMap1.keySet()) {
			if (!arrayList.contains(key) ) {
				remove(key);
			}
		}
		
	}
	
	/**
	 * Picks a large icon id from the camera type and, for types 1, 6, 8 and 12, from the speed
	 * limit; a type not in the switch leaves iconId at 0, so only the small icon is added.
	 */
	private void show(CameraData info, boolean isNearest) {
		int small = getSmallIcon(info.type);
		int iconId = 0;
		switch (info.type) {
		case 2:
			iconId = 10033;
			break;
		case 1: // 限速
		case 6:
		case 8:
		case 12:
			// A speed limit not listed here, such as 0 or 105, falls to the default and uses
			// 10037.
			switch (info.speedLimit) {
			case 10:
				iconId = 1003710;
				break;
			case 15:
				iconId = 1003715;
				break;
			case 20:
				iconId = 1003720;
				break;
			case 25:
				iconId = 1003725;
				break;
			case 30:
				iconId = 1003730;
				break;
			case 35:
				iconId = 1003735;
				break;	
			case 40:
				iconId = 1003740;
				break;	
			case 45:
				iconId = 1003745;
				break;	
			case 50:
				iconId = 1003750;
				break;	
			case 55:
				iconId = 1003755;
				break;	
			case 60:
				iconId = 1003760;
				break;	
			case 65:
				iconId = 1003765;
				break;
			case 70:
				iconId = 1003770;
				break;
			case 75:
				iconId = 1003775;
				break;
			case 80:
				iconId = 1003780;
				break;
			case 85:
				iconId = 1003785;
				break;
			case 90:
				iconId = 1003790;
				break;
			case 95:
				iconId = 1003795;
				break;
			case 100:
				iconId = 10037100;
				break;
			case 110:
				iconId = 10037110;
				break;
			case 120:
				iconId = 10037120;
				break;
			default:
				iconId = 10037;
				break;
			}
			break;
		case 51:
			iconId = 10038;
			break;
		case 52:
			iconId = 10035;
			break;
		case 53:
			iconId = 10036;
			break;

		case 100:
			iconId = 10080;
			break;
		case 101:
			iconId = 10072;
			break;
		case 102:
			iconId = 10073;
			break;
		case 103:
			iconId = 10066;
			break;
		case 104:
			iconId = 10086;
			break;
		case 105:
			iconId = 10075;
			break;
		case 106:
			iconId = 10076;
			break;
		case 107:
			iconId = 10069;
			break;
		case 108:
			iconId = 10071;
			break;
		case 109:
			iconId = 10070;
			break;
		case 110:
			iconId = 10060;
			break;
		case 111:
			iconId = 10082;
			break;
		case 112:
			iconId = 10042;
			break;
		case 113:
			iconId = 10041;
			break;
		case 114:
			iconId = 10051;
			break;
		case 115:
			iconId = 10052;
			break;
		case 116:
			iconId = 10047;
			break;

		case 117:
			iconId = 10074;
			break;
		case 118:
			iconId = 10056;
			break;
		case 119:
			iconId = 10055;
			break;
		case 120:
			iconId = 10087;
			break;
		case 121:
			iconId = 10049;
			break;
		case 122:
			iconId = 10085;
			break;
		case 123:
			iconId = 10058;
			break;
		case 124:
			iconId = 10083;
			break;
		case 125:
			iconId = 10068;
			break;
		case 126:
			iconId = 10053;
			break;
		case 127:
			iconId = 10084;
			break;
		case 128:
			iconId = 10054;
			break;
		case 129:
			iconId = 10064;
			break;
		case 130:
			iconId = 10063;
			break;
		case 131:
			iconId = 10065;
			break;

		case 132:
			iconId = 10039;
			break;
		case 133:
			iconId = 10061;
			break;
		case 134:
			iconId = 10062;
			break;
		case 135:
			iconId = 10040;
			break;
		case 136:
			iconId = 10045;
			break;
		case 137:
			iconId = 10078;
			break;
		case 138:
			iconId = 10044;
			break;
		case 139:
			iconId = 10043;
			break;
		case 140:
			iconId = 10077;
			break;
		case 141:
			iconId = 10059;
			break;
		case 142:
			iconId = 10048;
			break;
		case 143:
			iconId = 10081;
			break;
		case 144:
			iconId = 10079;
			break;
		case 145:
			iconId = 10046;
			break;
		case 146:
			iconId = 10057;
			break;
		case 147:
			iconId = 10067;
			break;

		default:
			break;
		}
			
		// The small icon is added at most once per key, so repeated calls for the same camera do
		// not stack duplicates on the renderer.
		if (small>0) {
			if (!hashMap.containsKey(getKey(info)+"small")) {
				Annotation anntsmall = new Annotation(0, info.position, small, new Vector2DF(0.5f, 0.6f));
				anntsmall.setClickable(false);
				mRenderer.addAnnotation(anntsmall);
				hashMap.put(getKey(info)+"small", anntsmall);
			}
		}
		
		// The large icon needs both a known type and the nearest flag; any other camera gets only
		// its small icon.
		if ( (iconId != 0) && isNearest) {
			Annotation annt = new Annotation(0, info.position, iconId, new Vector2DF(0.95f, 1.0f));
			annt.setClickable(false);
			mRenderer.addAnnotation(annt);
			hashMap.put(getKey(info), annt);
		}
		
	}
	
	private void remove(String key) {
		Annotation annt = hashMap.remove(key);
		if (annt != null) {
			mRenderer.removeAnnotation(annt);
		}
	}
	
	/**
	 * Builds a camera's identity from its type and coordinates; type 1 at (100, 200) gives "1 100
	 * 200", so two cameras of the same type at the same point share one key and one set of
	 * annotations.
	 */
	private String getKey(CameraData info) {
		String key = info.type+" "+info.position.x+" "+info.position.y;
		return key;
	}
	
	/**
	 * Removes every stored annotation from the renderer and empties the map, so the next show call
	 * creates all markers again.
	 */
	public void clear()
	{
		Annotation annt;
		for (String key : hashMap.keySet()) {
			annt= hashMap.get(key);
			mRenderer.removeAnnotation(annt);
		}
		hashMap.clear();
	}
	
	/**
	 * This is a single bubble pass from the end, not a full sort. It only guarantees that the
	 * nearest element ends up first. With distances {5,3,1}, the result is {1,5,3}, so only index 0
	 * is known to be the minimum. Arrays of length 0 or 1 are returned as given.
	 */
	private CameraData[] getDistanceCameras(CameraData[] infos)
	{
		if (infos.length>1) {
			// Working on a clone leaves the caller's array in its original order.
			CameraData[] temp = infos.clone();
			CameraData info= null;
			for (int i = temp.length - 2; i >= 0; i--) {
				if (i+1<temp.length){
					if (temp[i+1].distance <temp[i].distance) {
						info = temp[i];
						temp[i] = temp[i+1];
						temp[i+1] = info;
					}
				}
			}
			return temp;
		} else {
			return infos;
		}
	}
	
	/**
	 * Types 1 through 49 all share one small icon; other types go through the switch, whose
	 * default means no type returns 0.
	 */
	private int getSmallIcon(int type) {

		int smallIcon=0;

		if (type >= 1 && type <50) {
			smallIcon = 1020;
		} else {
			switch (type) {
			case 2:
				smallIcon = 1021;
				break;
			case 51:
				smallIcon = 1022;
				break;
			case 52:
				smallIcon = 1023;
				break;
			case 53:
				smallIcon = 1025;
				break;
			case 101:
				smallIcon = 1027;
				break;
			case 102:
				smallIcon = 1026;
				break;
			default:
				smallIcon = 1024;
				break;
			}
		}
		return smallIcon;
	}

}
