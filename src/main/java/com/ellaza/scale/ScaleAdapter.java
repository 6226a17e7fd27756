/*
 * BaseAdapter base whose getView delegates building each row to the subclass's getScaleView and
 * passes only newly created views to ScaleCalculator.scaleView.
 */
package com.ellaza.scale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 适配器,新创建的View会被缩放
 * 
 * 
 */
public abstract class ScaleAdapter extends BaseAdapter {
	
	/**
	 * 更新资源
	 */
	public void updateResources() {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Checked before delegating, because getScaleView may create a view and the returned view
		// alone can't show whether it was new. A recycled convertView is not passed to scaleView
		// again, and any scaling failure is swallowed so the view is returned unscaled.
		boolean isCreate = false;
		if (convertView == null) {
			isCreate = true;
		}
		View view = getScaleView(position, convertView, parent);
		if (isCreate) {// 如果是创建,那么调用一次缩放
			try {
				ScaleCalculator.getInstance().scaleView(view);
			} catch (Exception e) {
			}
		}
		return view;
	}

	/**
	 * @see BaseAdapter#getView(int, View, ViewGroup)
	 */
	public abstract View getScaleView(int position, View convertView, ViewGroup parent);
}
