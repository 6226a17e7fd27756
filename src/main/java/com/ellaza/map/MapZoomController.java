/*
 * Animates zoom changes by running an AnimationController and sending each frame's level to
 * MapRenderer.setZoomLevelAtPoint around a fixed screen point. zoom and zoomAtPoint add or
 * subtract mZoomStep from mZoomLevel and hand off to zoomToTargetLevelAtPoint. That method records
 * the renderer's current level, the current slope and the center, then starts the controller.
 * onAnimationUpdated computes each frame from the elapsed fraction and clamps it at the target.
 * End or cancel copies the last frame into mZoomLevel and zeroes the slope.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.mapdal.NdsPoint;

/**
 * 对地图缩放动画做了一层封装。
 * 如果想要使用自定义的动画效果，用户仍然可以通过{@link MapRenderer#setZoomLevelAtPoint(float zoomLevel, Point zoomCenter)}
 * 去自定义。而本类封装的是从缩放开始到地图缩放结束的整个动画过程。
 **/
public class MapZoomController implements AnimationController.AnimationEventHandler {
	/**
	 * The base for the next step. It jumps to the target at once, so quick taps add up: from 13
	 * with step 1, two fast zoom-ins target 14 and then 15.
	 */
	private float mZoomLevel = 13;
	private float mNewZoomLevel;						/** 当前动画帧的缩放等级，地图需要更新到的值。*/
	private float mInitialZoomLevel;					/** 地图的起始缩放等级。*/
	private float mTargetZoomLevel;						/** 地图缩放等级的目标值。*/
	private float mZoomStep = 1.0f;						/** 每次放大或缩小的缩放等级增量。*/
	
	private long mAnimationDuration = 300;
	/**
	 * The rate of change at the latest frame. A new zoom started mid-animation copies it into
	 * mInitialSlope, so the motion carries on from the current speed.
	 */
	private float mSlope = 0.0f;				/** 缩放动画当前的斜率。 */
	private float mInitialSlope = 0.0f;
	private Point mZoomCenter = new Point();
	
	private AnimationController mAnimationController = null;
	private MapRenderer mMapRenderer = null;
	
	
	public MapZoomController(MapRenderer mapRenderer) {
		mMapRenderer = mapRenderer;
	}
	
	
	/**
	 * 地图以屏幕上的世界中心为中心，按照一定缩放等级增量放大或缩小。
	 * @param zoomIn 是否是放大
	 * @see #zoomAtPoint(boolean, android.graphics.Point)
	 **/
	public void zoom(boolean zoomIn) {
		NdsPoint worldCenterNds = mMapRenderer.getWorldCenterNds();
		PointF pointOnScreenNds = mMapRenderer.world2screenNds(worldCenterNds);
		
		// Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel, for
		// example 100.6 becomes 101.
		android.graphics.Point zoomCenter = new android.graphics.Point((int) (pointOnScreenNds.x + 0.5f), (int) (pointOnScreenNds.y + 0.5f));
		zoomAtPoint(zoomIn, zoomCenter);
	}

	
	/**
	 * 指定一个点，地图将以该点为中心放大或缩小。
	 * @param zoomIn 是否是放大
	 * @param zoomCenter 缩放中心
	 * @see #zoom(boolean)
	 */
	public void zoomAtPoint(boolean zoomIn, android.graphics.Point zoomCenter) {
		float targetZoomLevel;
		if (zoomIn) {
			targetZoomLevel = mZoomLevel + mZoomStep;
		}
		else {
			targetZoomLevel = mZoomLevel - mZoomStep;
		}
		
		zoomToTargetLevelAtPoint(targetZoomLevel, zoomCenter);
	}
	
	
	/**
	 * 指定目标缩放值和缩放中心，地图将以动画方式缩放到目标值。
	 * @param targetZoomLevel 目标缩放值
	 * @param zoomCenter 缩放中心
	 */
	public void zoomToTargetLevelAtPoint(float targetZoomLevel, android.graphics.Point zoomCenter) {
		mZoomLevel = targetZoomLevel;
		// The start comes from the renderer, not mZoomLevel, so an interrupted zoom resumes from
		// the level actually on screen.
		mInitialZoomLevel = mMapRenderer.getZoomLevel();
		mTargetZoomLevel = mZoomLevel;
		mInitialSlope = mSlope;
		mZoomCenter.set(zoomCenter.x, zoomCenter.y);
		
		// Created once on first use and reused for later zooms.
		if (null == mAnimationController) {
			mAnimationController = new AnimationController(this);
		}
		
		mAnimationController.setFromTo(mInitialZoomLevel, mTargetZoomLevel).setCurvature(1).setDuration(mAnimationDuration).start();
	}
	
	
	/**
	 * 设置缩放等级，作为下一次缩放的起点，不会改变地图。
	 * @param zoomLevel 缩放等级
	 **/
	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}
	
	
	/**
	 * 获取当前缩放等级。
	 * @return 当前缩放等级。
	 */
	public float getZoomLevel() {
		return mZoomLevel;
	}
	
	
	/**
	 * 设置缩放增量步长。
	 * @param zoomStep 缩放增量步长。
	 **/
	public void setZoomStep(float zoomStep) {
		mZoomStep = zoomStep;
	}
	
	
	/**
	 * 获取缩放增量步长。
	 * @return 缩放增量步长。
	 */
	public float getZoomStep() {
		return mZoomStep;
	}
	
	
	/**
	 * 设置动画过渡时间。
	 * @param duration 动画过渡时间。
	 */
	public void setAnimationDuration(long duration) {
		mAnimationDuration = duration;
	}
	
	
	/**
	 * 获取动画过渡时间。
	 * @return 动画过渡时间。
	 */
	public float getAnimationDuration() {
		return mAnimationDuration;
	}
	
	
	@Override
	public void onAnimationUpdated(float value, Object data) {
		// Elapsed fraction of the run, for example 150 ms of 300 gives 0.5.
		float ratio = mAnimationController.getCurrentPlayTime() * 1.0f / mAnimationDuration;
		// Picks the formula by comparing the carried slope with the level change times the
		// duration in seconds. For 13 to 14 over 300 ms the threshold is 0.3, and a fresh zoom has
		// slope 0, so it takes this branch.
		if (Math.abs(mInitialSlope) < Math.abs(mTargetZoomLevel - mInitialZoomLevel) * mAnimationDuration / 1000.0f) {
			float anchor = mInitialZoomLevel + mInitialSlope * ratio;
			float diff = mTargetZoomLevel - anchor;
			// The value from the controller is replaced; naturalCurveSlope at ratio is used only
			// as the acceleration term in the slope formula.
			value = AnimationController.naturalCurveSlope(0.0f, 1.0f, 1.0f, ratio);
			float acceleration = value;
			// Linear in ratio from the anchor. With slope 0, going from 13 to 14 gives 13.5 at
			// ratio 0.5.
			mNewZoomLevel = anchor + diff * ratio;
			mSlope = mTargetZoomLevel * acceleration + mInitialSlope - mInitialZoomLevel * acceleration - mInitialSlope * (ratio + acceleration * ratio);
		}
		else {
			/** 以三次曲线从起始等级过渡到目标等级，起点斜率为mInitialSlope。 */
			float twiceSlope = mInitialSlope * 2.0f;
			// Cubic Hermite terms. At ratio 0 the level is mInitialZoomLevel with slope
			// mInitialSlope; at ratio 1 the terms sum to mTargetZoomLevel with slope 0.
			float cubic = -mInitialSlope - mTargetZoomLevel * 2.0f + mInitialZoomLevel * 2.0f + twiceSlope;
			float quadratic = mTargetZoomLevel * 3.0f - mInitialZoomLevel * 3.0f - twiceSlope;
			mNewZoomLevel = cubic * ratio * ratio * ratio + quadratic * ratio * ratio + mInitialSlope * ratio + mInitialZoomLevel;
			mSlope = cubic * 3.0f * ratio * ratio + quadratic * 2.0f * ratio + mInitialSlope;
		}
		
		// The clamp follows the direction: zooming out from 14 to 13, any frame below 13 is held
		// at 13.
		if (mInitialZoomLevel <= mTargetZoomLevel) {
			if (mNewZoomLevel > mTargetZoomLevel) {
				mNewZoomLevel = mTargetZoomLevel;
			}
		}
		else {
			if (mNewZoomLevel < mTargetZoomLevel) {
				mNewZoomLevel = mTargetZoomLevel;
			}
		}
		
		mMapRenderer.setZoomLevelAtPoint(mNewZoomLevel, mZoomCenter);
	}

	
	/**
	 * After end or cancel, the base becomes the last displayed level, so a cancelled zoom steps
	 * from where it stopped.
	 */
	private void reset() {
		mSlope = 0.0f;
		mZoomLevel = mNewZoomLevel;
	}
	
	@Override
	public void onAnimationStart() {
		
	}
	
	
	@Override
	public void onAnimationEnd() {
		reset();
	}
	
	
	@Override
	public void onAnimationCancel() {
		reset();
	}
}
