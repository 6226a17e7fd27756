/*
 * Shows two zoom buttons stacked vertically that step a map's zoom level up or down, and greys out
 * whichever button has reached the renderer's zoom limit. A click reads the current level from the
 * MapView's renderer and decides which buttons to disable or re-enable. It then hands the level
 * and step to a MapZoomController, which animates the change. Level changes made elsewhere come
 * back through updateZoomLevel, which may be called off the main thread and then goes through a
 * Handler. Images come from resource ids or asset names, and onLayout gives a button size only
 * once its normal image is set.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ZoomView extends LinearLayout {
	private static final String TAG = "[ZoomView]";

	/**
	 * Levels added or removed per click; setZoom also uses it to predict whether the next level
	 * will reach a limit.
	 */
	private float mZoomStep = 1;
	private Context mContext = null;
	private Handler mHandler = null;
	private MapView mMapView = null;
	/**
	 * Zoom range as (x = minimum, y = maximum), fetched from the renderer on first use and then
	 * kept, so a later change of range in the renderer is not seen.
	 */
	private Vector2DF mZoomLevelRange = null;

	protected ZoomButton zoomOutButton = null;
	protected ZoomButton zoomInButton = null;

	private Drawable mZoomInNormalImg = null;
	private Drawable mZoomInDisableImg = null;
	private Drawable mZoomInClickedImg = null;

	private Drawable mZoomOutNormalImg = null;
	private Drawable mZoomOutDisableImg = null;
	private Drawable mZoomOutClickedImg = null;

	/**
	 * Last level passed to updateZoomLevel; it is written on the caller's thread and read by
	 * updateZoom, possibly later on the handler's thread.
	 */
	private float mZoomLevel = 0;
	/** The buttons' listeners, which a button given by setZoomInButton or setZoomOutButton takes over. */
	private OnClickListener mZoomInClickListener, mZoomOutClickListener;
	private OnTouchListener mZoomInTouchListener, mZoomOutTouchListener;
	/**
	 * Created on the first click with the renderer of the MapView set at that time; a later
	 * setMapView does not rebind it.
	 */
	private MapZoomController mMapZoomController = null;

	/**
	 * Slot codes for the resType arrays of the background setters and for the *BackgroundImg
	 * helpers.
	 */
	public final class Type {
		public final static int pressed = 0;
		public final static int disabled = 1;
		public final static int normal = 2;
	}

	/**
	 * The Constructor for ZoomView
	 * @param context
	 */
	public ZoomView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The Constructor for ZoomView
	 * 
	 * @param context
	 * @param attrs
	 */
	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		// Have new ZoomButtons
		zoomInButton = new ZoomButton(context);
		zoomOutButton = new ZoomButton(context);
		// ZoomButton repeats its click while held down, every 100 ms here, so holding a button
		// keeps stepping the zoom.
		zoomInButton.setZoomSpeed(100);
		zoomOutButton.setZoomSpeed(100);
		zoomInButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		zoomOutButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.RIGHT);
		addView(zoomInButton);
		addView(zoomOutButton);

		// Set the Event Listener for buttons.
		zoomInButton.setOnClickListener(mZoomInClickListener = new OnClickListener() {
			public void onClick(View v) {
				setZoom(true);
			}
		});

		zoomOutButton.setOnClickListener(mZoomOutClickListener = new OnClickListener() {
			public void onClick(View v) {
				setZoom(false);
			}
		});

		// Swaps in the pressed image on down and restores the normal one on up, but only when a
		// pressed image was given. Returning false leaves the event to the button, so the click
		// listener still fires.
		zoomInButton.setOnTouchListener(mZoomInTouchListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (null != mZoomInClickedImg) {
						zoomInButton.setImageDrawable(mZoomInClickedImg);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (null != mZoomInClickedImg) {
						zoomInButton.setImageDrawable(mZoomInNormalImg);
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		zoomOutButton.setOnTouchListener(mZoomOutTouchListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					zoomOutButton.setImageDrawable(mZoomOutClickedImg);
					break;

				case MotionEvent.ACTION_UP:
					zoomOutButton.setImageDrawable(mZoomOutNormalImg);
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Bound to the looper of the thread that constructs this view; updateZoomLevel posts to it
		// from other threads.
		mHandler = new ZoomViewHandler(this);
	}

	/**
	 * Does nothing until setMapView has been called. Button states are set from the level before
	 * the step and predict the next one: with step 1, level 17 and maximum 18, 17 + 1 >= 18
	 * disables zoom-in before the step is taken. Stepping the other way re-enables the opposite
	 * button if a limit had disabled it.
	 */
	private void setZoom(boolean in) {
		if (null == mMapView) {
			return;
		}
		MapRenderer mapRenderer = mMapView.getMapRenderer();
		float zoomLevelTemp = mapRenderer.getZoomLevel();
		
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mapRenderer.getZoomLevelRange();
		}

		if (null == mMapZoomController) {
			mMapZoomController = new MapZoomController(mapRenderer);
		}
		if (in) {
			if (zoomLevelTemp + mZoomStep >= mZoomLevelRange.getY()) {
				setZoomInBackgroundImg(Type.disabled);
			}

			if (!zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(Type.normal);
			}
		} else {
			// With step 1, level 4 and minimum 3, 4 - 1 <= 3 disables zoom-out.
			if (zoomLevelTemp - mZoomStep <= mZoomLevelRange.getX()) {
				setZoomOutBackgroundImg(Type.disabled);
			}
			if (!zoomInButton.isEnabled()) {
				setZoomInBackgroundImg(Type.normal);
			}
		}

		// The controller gets the renderer's present level and the step on every click, so zooming
		// always starts from where the map is now, including after gestures.
		mMapZoomController.setAnimationDuration(300);
		mMapZoomController.setZoomLevel(zoomLevelTemp);
		mMapZoomController.setZoomStep(mZoomStep);
		mMapZoomController.zoom(in);
	}

	/**
	 * Set the reference MapView.
	 * @param mapView
	 */
	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	/**
	 * Set the step of zooming.
	 * @param step
	 */
	public void setZoomStep(float step) {
		this.mZoomStep = step;
	}

	/**
	 * Get the zoom in button.
	 * @return
	 */
	public ZoomButton getZoomInButton() {
		return zoomInButton;
	}

	/**
	 * Set the ZoomIn Button to be used.
	 * @param inButton
	 */
	public void setZoomInButton(ZoomButton inButton) {
		// The field is reassigned after the swap, so later image and enable changes go to the new
		// button.
		replaceButton(zoomInButton, inButton, mZoomInClickListener, mZoomInTouchListener);
		this.zoomInButton = inButton;
	}

	/**
	 * Get the zoom out button.
	 * @return
	 */
	public ZoomButton getZoomOutButton() {
		return zoomOutButton;
	}

	/**
	 * Set the ZoomOut Button to be used.
	 * @param outButton
	 */
	public void setZoomOutButton(ZoomButton outButton) {
		replaceButton(zoomOutButton, outButton, mZoomOutClickListener, mZoomOutTouchListener);
		this.zoomOutButton = outButton;
	}

	/**
	 * Puts the new button in the old one's place in this layout (unless it is shown elsewhere) and
	 * gives it the listeners.
	 */
	private void replaceButton(ZoomButton old, ZoomButton button, OnClickListener click, OnTouchListener touch) {
		// indexOfChild gives -1 when the old button is not a child here, and addView treats index
		// -1 as "append", so the new button then goes last.
		int index = indexOfChild(old);
		if (index >= 0) {
			removeViewAt(index);
		}
		// A button that already has a parent stays where it is but still gets the listeners, so it
		// drives this view's zoom from wherever it is shown.
		if (button.getParent() == null) {
			addView(button, index);
		}
		button.setOnClickListener(click);
		button.setOnTouchListener(touch);
	}

	/**
	 * Set the background of zooming in button.
	 * @param resIds "pressed" disabled" "normal"
	 * @param resType
	 */
	public void setZoomInBackground(int[] resIds, int[] resType) {

		// Ignored unless both arrays hold exactly three entries. Each resType entry picks the slot
		// for the drawable at the same index. A repeated type overwrites the earlier one and
		// unknown types are skipped, so a slot may stay unset. Only the normal image is shown at
		// once.
		if (null == resIds || null == resType) {
			return;
		}

		if (resType.length != resIds.length) {
			return;
		}

		if (resType.length != 3) {
			return;
		}

		for (int i = 0; i < resType.length; i++) {
			switch (resType[i]) {
			case Type.pressed:
				mZoomInClickedImg = ResourceManager.getDrawable(resIds[i]);
				break;

			case Type.disabled:
				mZoomInDisableImg = ResourceManager.getDrawable(resIds[i]);
				break;

			case Type.normal:
				mZoomInNormalImg = ResourceManager.getDrawable(resIds[i]);
				zoomInButton.setImageDrawable(mZoomInNormalImg);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Set the background of zooming out button.
	 * @param resIds "pressed" disabled" "normal"
	 * @param resType 
	 */
	public void setZoomOutBackground(int[] resIds, int[] resType) {
		// Same rules as setZoomInBackground(int[], int[]), applied to the zoom-out images.
		if (null == resIds || null == resType) {
			return;
		}

		if (resIds.length != resType.length) {
			return;
		}

		if (resIds.length != 3) {
			return;
		}

		for (int i = 0; i < resType.length; i++) {
			switch (resType[i]) {
			case Type.pressed:
				mZoomOutClickedImg = ResourceManager.getDrawable(resIds[i]);
				break;

			case Type.disabled:
				mZoomOutDisableImg = ResourceManager.getDrawable(resIds[i]);
				break;

			case Type.normal:
				mZoomOutNormalImg = ResourceManager.getDrawable(resIds[i]);
				zoomOutButton.setImageDrawable(mZoomOutNormalImg);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Set the background of zooming out button.
	 * @param imgNames "pressed" disabled" "normal"
	 * @param resType 
	 */
	void setZoomOutBackground(String[] imgNames, int[] resType) {
		// Loads the images from the app's assets by file name instead of by resource id, with the
		// same three-entry rule. An asset that fails to open leaves its slot as it was, and the
		// loop moves on.
		if (null == imgNames || null == resType) {
			return;
		}
		if (imgNames.length != resType.length) {
			return;
		}
		if (imgNames.length != 3) {
			return;
		}

		for (int i = 0; i < resType.length; i++) {
			try {
				InputStream inputStream = mContext.getAssets().open(imgNames[i]);
				switch (resType[i]) {
				case Type.pressed:
					mZoomOutClickedImg = Drawable.createFromStream(inputStream, imgNames[i]);
					break;

				case Type.disabled:
					mZoomOutDisableImg = Drawable.createFromStream(inputStream, imgNames[i]);
					break;

				case Type.normal:
					mZoomOutNormalImg = Drawable.createFromStream(inputStream, imgNames[i]);
					zoomOutButton.setImageDrawable(mZoomOutNormalImg);
					break;

				default:
					break;
				}
			} catch (IOException e) {
				// Skip images that cannot be opened.
			}
		}
	}

	/**
	 * Zoom-in counterpart of setZoomOutBackground(String[], int[]).
	 */
	void setZoomInBackground(String[] imgNames, int[] resType) {
		if (null == imgNames || null == resType) {
			return;
		}
		if (imgNames.length != resType.length) {
			return;
		}
		if (imgNames.length != 3) {
			return;
		}

		for (int i = 0; i < resType.length; i++) {
			try {
				InputStream inputStream = mContext.getAssets().open(imgNames[i]);
				switch (resType[i]) {
				case Type.pressed:
					mZoomInClickedImg = Drawable.createFromStream(inputStream, imgNames[i]);
					break;

				case Type.disabled:
					mZoomInDisableImg = Drawable.createFromStream(inputStream, imgNames[i]);
					break;

				case Type.normal:
					mZoomInNormalImg = Drawable.createFromStream(inputStream, imgNames[i]);
					zoomInButton.setImageDrawable(mZoomInNormalImg);
					break;

				default:
					break;
				}
			} catch (IOException e) {
				// Skip images that cannot be opened.
			}
		}
	}
	
	/**
	 * Only the main thread, as NativeEnv identifies it, touches the buttons directly; other
	 * threads post an empty message so that updateZoom runs on the handler's thread. If several
	 * posts arrive before it runs, each one applies the latest level.
	 */
	public void updateZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			mHandler.sendEmptyMessage(0);
		} else {
			updateZoom();
		}
	}
	
	/**
	 * Needs setMapView before the first call if no range is cached yet. The checks are exclusive:
	 * at or above the maximum only zoom-in is disabled, and at or below the minimum only zoom-out.
	 * Strictly inside the range, any disabled button is re-enabled. With range (3, 18), level 18
	 * disables zoom-in and level 10 restores both.
	 */
	private void updateZoom() {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapView.getMapRenderer().getZoomLevelRange();
		}
		if (mZoomLevel >= mZoomLevelRange.getY()) {
			setZoomInBackgroundImg(Type.disabled);
		} else if (mZoomLevel <= mZoomLevelRange.getX()) {
			setZoomOutBackgroundImg(Type.disabled);
		} else if (!zoomInButton.isEnabled() || !zoomOutButton.isEnabled()) {
			if (!zoomInButton.isEnabled()) {
				setZoomInBackgroundImg(Type.normal);
			}
			if (!zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(Type.normal);
			}
		}
	}

	/**
	 * Disabled and normal also set the button's enabled state, which setZoom and updateZoom read
	 * back as the record of whether a limit was hit. The image changes only if one was loaded.
	 * Pressed changes only the image, and only on an enabled button.
	 */
	private void setZoomInBackgroundImg(int type) {
		switch (type) {
		case Type.pressed:
			if (null != mZoomInClickedImg && zoomInButton.isEnabled()) {
				zoomInButton.setImageDrawable(mZoomInClickedImg);
			}
			break;

		case Type.disabled:
			zoomInButton.setEnabled(false);
			if (null != mZoomInDisableImg) {
				zoomInButton.setImageDrawable(mZoomInDisableImg);
			}
			break;

		case Type.normal:
			zoomInButton.setEnabled(true);
			if (null != mZoomInNormalImg) {
				zoomInButton.setImageDrawable(mZoomInNormalImg);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Zoom-out mirror of setZoomInBackgroundImg.
	 */
	private void setZoomOutBackgroundImg(int type) {
		switch (type) {
		case Type.pressed:
			if (null != mZoomOutClickedImg && zoomOutButton.isEnabled()) {
				zoomOutButton.setImageDrawable(mZoomOutClickedImg);
			}
			break;

		case Type.disabled:
			zoomOutButton.setEnabled(false);
			if (null != mZoomOutDisableImg) {
				zoomOutButton.setImageDrawable(mZoomOutDisableImg);
			}
			break;

		case Type.normal:
			zoomOutButton.setEnabled(true);
			if (null != mZoomOutNormalImg) {
				zoomOutButton.setImageDrawable(mZoomOutNormalImg);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding or showing this layout also sets each button's own visibility.
		zoomInButton.setVisibility(visibility);
		zoomOutButton.setVisibility(visibility);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Applies to both buttons regardless of the zoom range; the next click or updateZoom
		// reapplies the limits.
		zoomInButton.setEnabled(enabled);
		zoomOutButton.setEnabled(enabled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		// Buttons are resized only when this view's bounds changed. setLayoutParams requests
		// another layout, and if the bounds stay the same that pass returns here.
		if (!changed) return;
		
		float density = getResources().getDisplayMetrics().densityDpi;
		// 44 dp in pixels: at 320 dpi, 320 * 44 / 160 = 88 px. The margins below use the same
		// scaling, so 15 dp gives 30 px at that density.
		int defaultWidth = (int)(density * 44 / DisplayMetrics.DENSITY_DEFAULT);

		LayoutParams params = (LayoutParams) zoomOutButton.getLayoutParams();
		// A button whose normal image was never set is sized 0 x 0 and so takes no space.
		params.height = 0;
		params.width = 0;
		if (mZoomOutNormalImg != null) {
			params.width = defaultWidth;
			params.height = defaultWidth;
		}
		zoomOutButton.setLayoutParams(params);
		
		params = (LayoutParams) zoomInButton.getLayoutParams();
		params.height = 0;
		params.width = 0;
		if (mZoomInNormalImg != null) {
			params.width = defaultWidth;
			params.height = defaultWidth;
			// Horizontal adds a 10 dp right margin besides the 15 dp bottom one, spacing the
			// zoom-in button from the zoom-out button beside it.
			if (this.getOrientation() == LinearLayout.HORIZONTAL) {
				params.setMargins(0, 0, (int)(density * 10/DisplayMetrics.DENSITY_DEFAULT), (int)(density * 15/DisplayMetrics.DENSITY_DEFAULT));
			} else {
				params.setMargins(0, 0, 0, (int)(density * 15/DisplayMetrics.DENSITY_DEFAULT));
			}
		}
		zoomInButton.setLayoutParams(params);
	}
	
	/**
	 * Static, so it carries no hidden reference to the outer view; every message, whatever its
	 * code, triggers updateZoom.
	 */
	static class ZoomViewHandler extends Handler {
		private WeakReference<ZoomView> mZoomView;

		public ZoomViewHandler(ZoomView zoomView) {
			mZoomView = new WeakReference<ZoomView>(zoomView);
		}

		public void handleMessage(Message msg) {
			// The handler holds the view only weakly, so a pending message does not keep a
			// detached ZoomView alive; one collected meanwhile has nothing to update.
			ZoomView zoomView = mZoomView.get();
			if (zoomView != null) {
				zoomView.updateZoom();
			}
		}
	}
}
