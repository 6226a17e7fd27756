/*
 * Hosts a GLSurfaceView that draws one main map renderer and an optional small inset renderer,
 * plus optional zoom, compass and scale child controls, and turns Android touch and gesture input
 * into renderer calls and overridable click, long-press and scroll hooks. Drawing is on demand:
 * renderer callbacks set mNeedRefresh, a daemon timer thread posts MESSAGE_REFRESH to the handler
 * every interval, and the handler requests one GL frame only when the flag is set. The GL thread
 * creates the renderers in onSurfaceCreated and draws them under NativeEnv.SyncObject in
 * onDrawFrame. onDrawFrame also serves screenshot requests, while the requesting thread blocks on
 * the mSnapShot monitor. Touches go to the small renderer when it is visible, accepts events and
 * its viewport holds the first pointer, and to the main renderer otherwise. Pause, resume and
 * visibility changes are posted through the handler while the native loop or timer pump runs, and
 * cleanup stops the timer and releases both renderers.
 */
package com.ellaza.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.SharedGLContext;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Class MapView.
 */
public class MapView extends ViewGroup implements MapRenderer.Listener,
        GLSurfaceView.Renderer, View.OnTouchListener {

    /** The Constant TAG. */
    private static final String TAG                             = "[MapView]";

    /** The Constant MESSAGE_REFRESH. */
    private static final int    MESSAGE_REFRESH                 = 0;

    /** The Constant MESSAGE_IDLE. */
    private static final int    MESSAGE_IDLE                    = 1;

    /** The Constant MESSAGE_PAUSE_GL_SURFACE_VIEW. */
    private static final int    MESSAGE_PAUSE_GL_SURFACE_VIEW   = 3;

    /** The Constant MESSAGE_RESUME_GL_SURFACE_VIEW. */
    private static final int    MESSAGE_RESUME_GL_SURFACE_VIEW  = 4;

    /** The Constant MESSAGE_SET_VISIBILITY. */
    private static final int    MESSAGE_SET_VISIBILITY          = 5;

    /** The Constant NATIVE_CONDITION_LOCK. */
    private static final int    NATIVE_CONDITION_LOCK           = 2;

    /** The Constant ONDRAWFRAME_TIMEOUT. */
    private static final long   ONDRAWFRAME_TIMEOUT             = 20 * 5;

    /** 地图SurfaceView View */
    private GLSurfaceView       mGlSurfaceView                  = null;

    /** 地图渲染器 */
    protected MapRenderer       mMapRenderer                    = null;
    /** 小图渲染器 */
    protected MapRenderer       mSmallMapRenderer               = null;
    /** 小图视图位置 */
    private Rect                mSmallViewport                  = new Rect( 0, 0,
            0, 0 );

    /** 是否允许小图弹出事件判断 */
    private volatile boolean    mSmallMapRendererEnableRespondEvent = false;

    /** 是否需要小图渲染器 */
    private boolean             mNeedSmallMapRenderer           = false;

    /** 小图是否可见 */
    protected volatile boolean  mSmallMapRendererVisiable       = false;

    /** 是否需要刷新 */
    private volatile boolean    mNeedRefresh                    = false;
    /**
     * 是否允许刷新
     */
    private boolean             mEnableRefresh                  = true;

    /** 主线程消息处理Handler */
    private Handler             mHandler                        = null;

    /** 是否点触标注 */
    private volatile boolean    mIsPressOnAnnotation            = false;

    /** 是否点触指点 */
    private volatile boolean    mIsPressOnPoi                   = false;

    /** 是否正在长按 */
    private volatile boolean    mLongPress                      = false;

    /** 定时发消息进行刷新的线程 */
    private Thread              mTimerThread                    = null;

    /** 地图图面刷新间隔时间(ms) */
    private int                 mMapViewRefreshInterval         = 20;

    /** 持续刷新时的图面刷新间隔时间(ms) */
    private int                 mContinueRefreshInterval        = 20;

    /** 是否持续刷新图面 */
    private boolean             mIsContinueRefreshMapView       = false;

    /** 是否停止 */
    private volatile boolean    mNeedStop                       = false;

    /**
     * 开始时间
     */
    private long                mStartTime                      = 0;

    /**
     * Array-backed pixel buffer shared by screenShot and the GL thread; it is reallocated only
     * when its capacity is below width × height of the requested shot, so a larger earlier buffer
     * is reused with its limit narrowed.
     */
    private IntBuffer           mPixelsBuffer                   = null;

    /** 截屏位图的软引用缓存 */
    private SoftReference<Bitmap> mSnapBitmapReference          = null;

    /**
     * 是否在拖动中
     */
    private boolean             mIsInFling                      = false;
    /**
     * 手势是否在移动中
     */
    private boolean             mIsGestureMove                  = false;
    /** 手势是否为第一次移动 */
    private boolean             mIsFirstScroll                  = true;

    /**
     * 使能Surface透视
     */
    private boolean             mEnableBackgroundTransparent    = false;
    /**
     * 重绘监听者列表
     */
    private ArrayList<OnDrawListener> mDrawListeners = new ArrayList<OnDrawListener>();

    /**
     * 是否使用内置控件
     * 
     * @see ZoomView , CompassView, ScaleView
     */
    private boolean             mUseBuiltInControl              = false;

    /**
     * 允许显示内置控件
     */
    private boolean             mEnableShowBuiltInControl       = true;

    /**
     * 内置缩放控件
     * 
     * @see ZoomView
     */
    protected ZoomView          zoomView                        = null;

    /**
     * 内置指南针控件
     * 
     * @see CompassView
     */
    protected CompassView       compassView                     = null;

    /**
     * 内置比例尺控件
     * 
     * @see ScaleView
     */
    protected ScaleView         scaleView                       = null;

    /**
     * 地图主线程锁
     */
    private Object              mMainThreadLock                 = new Object();
    /**
     * 主线程锁状态
     */
    private volatile boolean    mAndroidLockActivated           = false;
    /**
     * 是否已调用onDrawFrame
     */
    private volatile boolean    mOnDrawFrame                    = false;
    /**
     * onDrawFrame是否已超时
     */
    private volatile boolean    mDrawFrameTimeout               = false;
    /**
     * 主线程是否在等待
     */
    private volatile boolean    mWatingForResponse              = false;
    /**
     * 截屏位图
     */
    private Bitmap              mSnapShot                       = null;
    /**
     * 是否需要截屏
     */
    private volatile boolean    mNeedSnapShot                   = false;
    /**
     * 地图 SurfaceView是否进入后台
     */
    private volatile boolean    mIsOnPause                      = false;
    /**
     * 截屏是否成功
     */
    private volatile boolean    mSnapShotSucc                   = false;
    /**
     * 截屏的矩形
     */
    private volatile Rect       mSnapViewRect                   = null;

    /**
     * 多指触摸标识列表
     */
    private int[]               mTouchIds                       = new int[10];

    /**
     * 多指触摸坐标数据X
     */
    private int[]               mTouchXs                        = new int[10];

    /**
     * 多指触摸坐标数据Y
     */
    private int[]               mTouchYs                        = new int[10];

    /**
     * System.nanoTime() of the last onDoubleTap; onDoubleTapEvent accepts the second tap's release
     * only within 200 ms of it.
     */
    private long                mDoubleTapTime                  = 0;

    /**
     * Screen X of the double tap's first pointer, kept until the release so the renderer and
     * onDoubleClick get the point where the tap went down rather than where it lifted.
     */
    private float               mDoubleTapPosX                  = 0;

    /**
     * Screen Y counterpart of mDoubleTapPosX, set and read at the same places.
     */
    private float               mDoubleTapPosY                  = 0;

    /**
     * True from onDoubleTap until that tap's release; while set, onLongPress does nothing, so a
     * held second tap is not also reported as a long press.
     */
    private boolean             mDoubleTaped                    = false;

    /**
     * Screen point of the last confirmed single tap; onAnnotationClicked hit-tests here to find
     * every annotation at that spot.
     */
    private Point               mLastSingleClickPos             = new Point();

    /**
     * 点触手势识别
     */
    private GestureDetector     mGestureDetector                = null;
    /**
     * 是否允许多指触屏操作
     */
    private boolean             mIsDoubleOperationEnabled       = true;

    /**
     * Style sheet path loaded into the small renderer right after onSurfaceCreated creates it.
     */
    private static final String DEFAULT_SMALL_STYLE_FILE_V4     = "res/small_map4_style_sheet.json";

    /** 是否需要重建OpenGL ES Context */
    private static boolean      mEnableRecreateGLContext        = true;

    /**
     * Handler that the timer thread, the GL thread and the deferred pause, resume and visibility
     * paths post to. It holds the view weakly, so queued messages do not keep a discarded view
     * alive, and messages that arrive after the view is collected are dropped.
     */
    static class MapViewHandler extends Handler {

        private WeakReference<MapView> mMapView;

        public MapViewHandler( MapView mapView ) {
            mMapView = new WeakReference<MapView>( mapView );
        }

        @Override
        public void handleMessage( Message msg ) {
            MapView mapView = mMapView.get();
            if ( mapView == null ) {
                return;
            }
            // MESSAGE_IDLE has no case of its own, so it and any other unlisted code fall to
            // default and run cleanup; onSurfaceCreated sends it when renderer creation fails.
            switch ( msg.what ) {
                case MESSAGE_REFRESH:
                    // Requests a GL frame only if something set mNeedRefresh since the last tick;
                    // otherwise the tick does nothing.
                    mapView.refreshAtNeed();
                    break;
                case MESSAGE_SET_VISIBILITY:
                    mapView.setMapVisibility( msg.arg1 );
                    break;
                case MESSAGE_PAUSE_GL_SURFACE_VIEW:
                    if ( mapView.mGlSurfaceView != null ) {
                        mapView.mGlSurfaceView.onPause();
                    }
                    break;
                case MESSAGE_RESUME_GL_SURFACE_VIEW:
                    if ( mapView.mGlSurfaceView != null ) {
                        mapView.mGlSurfaceView.onResume();
                    }
                    break;
                case NATIVE_CONDITION_LOCK:
                    // Acts only when mOnDrawFrame is set. It clears that flag and marks a refresh
                    // if the last draw timed out while no thread waits for a response. It then
                    // wakes every waiter on mMainThreadLock and blocks the handler's thread on the
                    // same lock until another thread notifies it.
                    synchronized ( mapView.mMainThreadLock ) {
                        if ( mapView.mOnDrawFrame ) {
                            mapView.mOnDrawFrame = false;
        
        
                            if ( !mapView.mWatingForResponse && mapView.mDrawFrameTimeout ) {
                                mapView.mNeedRefresh = true;
                            }
                            mapView.mDrawFrameTimeout = false;
                            mapView.mMainThreadLock.notifyAll();
                            try {
                                mapView.mMainThreadLock.wait();
                            } catch ( InterruptedException e ) {
                                e.printStackTrace();
                            }
        
        
                        }
                    }
                    break;
                default:
                {
                    mapView.cleanup();
                    break;
                }
            }
        }
    };

    /**
     * Instantiates a new map view.
     * 
     * @param context
     *            the context
     */
    public MapView( Context context ) {
        // Code-only construction reads no attributes, so there is no small map, no built-in
        // controls and an opaque surface.
        super( context );
        init( context );
    }

    /**
     * Instantiates a new map view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public MapView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        // Attributes are read with a null namespace, so the layout must give them without a
        // prefix, and each defaults to false when absent. Both fields must be set before init,
        // which reads them while building the surface and controls.
        mUseBuiltInControl = attrs.getAttributeBooleanValue( null,
                "useBuiltInControl", false );
        mEnableBackgroundTransparent = attrs.getAttributeBooleanValue( null,
                "enableBackgroundTransparent", false );
        initSmallView( attrs );
        init( context );
    }

    /**
     * Instantiates a new map view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public MapView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        // Same attribute handling as the two-argument constructor; defStyle only reaches the
        // ViewGroup superclass.
        mUseBuiltInControl = attrs.getAttributeBooleanValue( null,
                "useBuiltInControl", false );
        mEnableBackgroundTransparent = attrs.getAttributeBooleanValue( null,
                "enableBackgroundTransparent", false );
        initSmallView( attrs );
        init( context );
    }

    /**
     * Instantiates a new map view.
     * 
     * @param context
     *            the context
     * @param needSmallMapRenderer
     *            是否需要小图
     * @param smallViewport
     *            the small viewport
     * @param needBuiltInControll
     *            是否使用内置控件
     */
    public MapView( Context context, boolean needSmallMapRenderer,
            Rect smallViewport, boolean needBuiltInControll ) {
        super( context, null );

        // The small viewport is copied, so later changes to the caller's Rect have no effect, and
        // it must be non-null when needSmallMapRenderer is true. This constructor never enables
        // the transparent background, and small-map event handling stays off until
        // enableSmallViewRespondEvent(true).
        mNeedSmallMapRenderer = needSmallMapRenderer;
        mUseBuiltInControl = needBuiltInControll;
        if ( mNeedSmallMapRenderer ) {
            mSmallViewport.set( smallViewport );
            mSmallMapRendererVisiable = true;
        }
        init( context );
    }

    /**
     * Instantiates a new map view.
     * 
     * @param context
     *            the context
     * @param needSmallMapRenderer
     *            是否需要小图
     * @param smallViewport
     *            小图视图位置
     */
    public MapView( Context context, boolean needSmallMapRenderer,
            Rect smallViewport ) {
        // Delegates with built-in controls off.
        this( context, needSmallMapRenderer, smallViewport, false );
    }

    /**
     * Notify main thread.
     */
    private final void notifyMainThread() {
        // Posts NATIVE_CONDITION_LOCK through mHandler, so it relies on the handler that cleanup
        // clears.
        mHandler.sendEmptyMessage( NATIVE_CONDITION_LOCK );
    }

    /**
     * Inits the small view.
     * 
     * @param attrs
     *            the attrs
     */
    private final void initSmallView( AttributeSet attrs ) {
        // The layout gives the small viewport as absolute left, top, right and bottom pixel edges
        // in this view's coordinates, each defaulting to 0. With all four at 0 the rect is empty
        // and contains no point, so no touch is routed to the small map.
        mNeedSmallMapRenderer = attrs.getAttributeBooleanValue( null,
                "smallView", false );
        if ( mNeedSmallMapRenderer ) {
            mSmallViewport.left = attrs.getAttributeIntValue( null,
                    "smallViewLeft", 0 );
            mSmallViewport.top = attrs.getAttributeIntValue( null,
                    "smallViewTop", 0 );
            mSmallViewport.right = attrs.getAttributeIntValue( null,
                    "smallViewRight", 0 );
            mSmallViewport.bottom = attrs.getAttributeIntValue( null,
                    "smallViewBottom", 0 );
            mSmallMapRendererEnableRespondEvent = attrs
                    .getAttributeBooleanValue( null, "smallViewEnableEvent",
                            false );
            mSmallMapRendererVisiable = true;
        }
    }

    /**
     * 初始化内置控件
     * 
     * @param context
     *            the context
     */
    private void initBuiltInControl( Context context ) {
        // Each control gets this view through setMapView before it is added as a child; adding
        // them after the GL surface keeps them drawn above the map.
        zoomView = new ZoomView( context );
        compassView = new CompassView( context );
        scaleView = new ScaleView( context );
        zoomView.setMapView( this );
        compassView.setMapView( this );
        scaleView.setMapView( this );

        // 配置缩放按钮的正常、禁用、按下状态图片
        String[] zoomOutFiles = { "navicore/res/zoomout.png",
                "navicore/res/zoomout_disable.png",
                "navicore/res/zoomout_pressed.png" };
        String[] zoomInFiles = { "navicore/res/zoomin.png",
                "navicore/res/zoomin_disable.png",
                "navicore/res/zoomin_pressed.png" };
        int[] resArray = { 2, 1, 0 };
        zoomView.setZoomOutBackground( zoomOutFiles, resArray );
        zoomView.setZoomInBackground( zoomInFiles, resArray );

        // 设置指南针图片
        compassView.setBackground( "navicore/res/compass.png" );

        addView( zoomView );
        addView( compassView );
        addView( scaleView );
    }

    /**
     * Inits the.
     * 
     * @param context
     *            the context
     */
    @SuppressLint ( { "NewApi", "ClickableViewAccessibility" })
    private final void init( Context context ) {
        // 初始化手势识别
        mGestureDetector = new GestureDetector( context, new GestureListener() );

        // GL Surface View
        mGlSurfaceView = new GLSurfaceView( context ) {
            // These surface and lifecycle overrides only call the superclass, so the surface
            // behaves like a stock GLSurfaceView.
            @Override
            public void surfaceChanged( SurfaceHolder holder, int format,
                    int width, int height ) {
                super.surfaceChanged( holder, format, width, height );
            }

            @Override
            public void surfaceCreated( SurfaceHolder holder ) {
                super.surfaceCreated( holder );
            }

            @Override
            public void surfaceDestroyed( SurfaceHolder holder ) {
                super.surfaceDestroyed( holder );
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
            }

            @Override
            public void queueEvent( Runnable r ) {
                super.queueEvent( r );

            }

        };
        // 设置共享Context
        mGlSurfaceView.setEGLContextFactory( new SharedGLContext() );
        // The EGL client version comes from the native layer; like the context factory and config
        // chooser, it has to be set before setRenderer.
        mGlSurfaceView.setEGLContextClientVersion( NativeEnv.getGLVersion() );
        if ( Build.VERSION.SDK_INT >= 11 ) {
            // Asks GLSurfaceView to keep its EGL context across onPause; the method exists only
            // from API 11.
            mGlSurfaceView.setPreserveEGLContextOnPause( true );
        }
        // Must run before setRenderer, because GLSurfaceView rejects a config chooser set after
        // the renderer.
        if ( mEnableBackgroundTransparent ) {
            enableBackgroundTransparent();
        }
        mGlSurfaceView.setRenderer( this );
        // Frames are drawn only on requestRender, which comes either from a timer tick through
        // refreshAtNeed or directly from tryScreenShot.
        mGlSurfaceView.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );

        // 注册OnTouchListener
        setOnTouchListener( this );

        // The surface is the first child, so built-in controls added later draw over it.
        addView( mGlSurfaceView );

        if ( mUseBuiltInControl ) {
            initBuiltInControl( context );
        }
        // The handler binds to this thread's looper. It must exist before the timer starts,
        // because the timer thread posts to it after its first sleep.
        mHandler = new MapViewHandler( this );
        // 启动timer线程
        mTimerThread = new Thread() {

            @Override
            public void run() {
                // Each pass sleeps one interval and then posts MESSAGE_REFRESH. In continuous mode
                // it also forces mNeedRefresh, so a frame is drawn every interval even without
                // renderer requests. Example: at the default 20 ms the handler is asked up to 50
                // times a second. An interrupt only cuts the sleep short.
                while ( !mNeedStop ) {
                    try {
                        // 如果需要持续刷新
                        if ( mIsContinueRefreshMapView ) {
                            Thread.sleep( mContinueRefreshInterval );
                            mNeedRefresh = true;
                        } else {
                            Thread.sleep( mMapViewRefreshInterval );
                        }
                    } catch ( InterruptedException e ) {
                    }
                    // Rechecked after the sleep so that no message is posted once cleanup has
                    // begun joining this thread.
                    if ( !mNeedStop ) {
                        mHandler.sendEmptyMessage( MESSAGE_REFRESH );
                    }
                }
            }
        };
        mTimerThread.setName( "MapTimerDaemon" );
        // Daemon, so a thread still sleeping cannot keep the process from exiting.
        mTimerThread.setDaemon( true );
        mTimerThread.start();

    }

    /**
     * Cleanup.
     */
    private final void cleanup() {
        // Sets the stop flag and joins first, so the timer thread has finished before mHandler is
        // cleared below; the join waits up to one refresh interval. The flag also makes onTouch
        // ignore further events.
        mNeedStop = true;
        try {
            mTimerThread.join();
        } catch ( InterruptedException e ) {
        }
        if ( mHandler != null ) {
            mNeedRefresh = false;
            // Drops queued refresh, pause, resume and visibility messages together with pending
            // delayed single-click runnables.
            mHandler.removeCallbacksAndMessages( null );
            mHandler = null;
        }
        if ( mSmallMapRenderer != null ) {
            // Each renderer releases its resources; afterwards getMapRenderer returns null and
            // onDrawFrame draws nothing.
            mSmallMapRenderer.clearAll();
            mSmallMapRenderer = null;
        }

        if ( mMapRenderer != null ) {
            mMapRenderer.clearAll();
            mMapRenderer = null;
        }
        // Removes the surface and any built-in controls. Nothing restarts the timer or recreates
        // the handler, so the view cannot be used afterwards.
        removeAllViews();
        mGlSurfaceView = null;
    }

    /**
     * Refresh at need.
     */
    private final void refreshAtNeed() {
        // Runs on the handler's thread; the flag is cleared only after a render was requested, so
        // a request made while the surface reference is gone stays pending.
        if ( mNeedRefresh ) {
            if ( mGlSurfaceView != null ) {
                mGlSurfaceView.requestRender();
                mNeedRefresh = false;
            }
        }
    }

    /**
     * Gets the map renderer.
     * 
     * @return the map renderer
     */
    public final MapRenderer getMapRenderer() {
        return mMapRenderer;
    }

    /**
     * Gets the small map renderer.
     * 
     * @return the small map renderer
     */
    public final MapRenderer getSmallMapRenderer() {
        return mSmallMapRenderer;
    }

    /**
     * Enable small view respond event.
     * 
     * @param enable
     *            the enable
     */
    public final void enableSmallViewRespondEvent( boolean enable ) {
        mSmallMapRendererEnableRespondEvent = enable;
    }

    /**
     * Gets the view rect.
     * 
     * @return the view rect
     */
    public final Rect getViewRect() {
        // Returns a new Rect on each call, filled by getGlobalVisibleRect with the visible part of
        // this view in global coordinates.
        Rect viewRc = new Rect();
        getGlobalVisibleRect( viewRc );
        return viewRc;
    }

    /**
     * 设置小图可见性.
     * 
     * @param visiable
     *            the new small view visiable
     */
    public void setSmallViewVisiable( boolean visiable ) {
        // 需要小图并且小图状态有变化
        if ( mSmallMapRenderer == null )
            return;
        // Calls made before onSurfaceCreated builds the small renderer are ignored because of the
        // null check above; only a real change marks a redraw.
        if ( mSmallMapRendererVisiable != visiable ) {
            mSmallMapRendererVisiable = visiable;
            mNeedRefresh = true;
        }
    }

    /**
     * 使用小图左上顶点坐标及小图长宽初始化小图地图视图位置.
     * 
     * @param rc
     *            小图视图位置
     */
    public void setSmallViewport( Rect rc ) {
        if ( rc != null ) {
            // The rect is copied into the shared field. If the small renderer does not exist yet,
            // onSurfaceCreated applies this value when it creates it.
            mSmallViewport.set( rc );
            if ( mSmallMapRenderer != null ) {
                mSmallMapRenderer.setViewport( mSmallViewport, false );
            }
        }
    }

    /**
     * Gets the small viewport.
     * 
     * @return the small viewport
     */
    public Rect getSmallViewport() {
        // Returns the live field, not a copy. Changing it moves the touch-routing area at once,
        // but the renderer sees it only on the next setSmallViewport or surface change.
        return mSmallViewport;
    }

    @Override
    public void onNeedsDisplay() {
        // Assigns rather than sets, so while refresh is disabled a display request also clears any
        // refresh already pending.
        mNeedRefresh = mEnableRefresh;
    }

    @Override
    public void onFocusChanged( int reason, int status ) {

    }

    @Override
    public void onTileLoadingFinished() {
    }

    @Override
    public void onUserRasterDataUpdated( int id ) {
    }

    @Override
    public void onTrafficEventIconClicked( int index, TrafficEventInfo event ) {
    }

    @Override
    public void onOnlineDataVersionChecked( boolean newVersion ) {
        // The old cache is destroyed whether newVersion is true or false.
        DataCache.destroyOldCache();
    }

    /**
     * 当点触标注时回调.
     * 
     * @param annotation
     *            标注对象
     * @param id
     *            标注ID
     */
    @Override
    public void onAnnotationClicked( Annotation annotation, int id ) {
        // 判断是否点触标注组
        Annotation[] annotations = mMapRenderer
                .hitTestAnnotations( mLastSingleClickPos );
        // onSingleTapConfirmed records mLastSingleClickPos before it tells the renderer of the
        // tap, so this hit test looks at that tap; the group hook runs only for a non-empty
        // result.
        if ( annotations != null && annotations.length > 0 ) {
            onAnnotationsClicked( annotations );
        }
    }

    /**
     * 当点触标注组时回调.
     * 
     * @param annotations
     *            标注组对象
     */
    public void onAnnotationsClicked( Annotation[] annotations ) {
    }

    /**
     * Handle annotation selected.
     * 
     * @param annotation
     *            the annotation
     */
    @Override
    public void onAnnotationSelected( Annotation annotation ) {
        // Read by the delayed single-click runnable and the long-press hooks; that runnable clears
        // it, and each ACTION_DOWN overwrites it with onTouchDown's result.
        mIsPressOnAnnotation = true;
    }

    /**
     * Handle annotation deselected.
     * 
     * @param annotation
     *            the annotation
     */
    @Override
    public void onAnnotationDeselected( Annotation annotation ) {
    }

    /**
     * Handle polyline selected.
     * 
     * @param polyline
     *            the polyline
     * @param point
     *            the point
     */
    @Override
    public void onOverlaySelected( Overlay polyline, Point point ) {
        // Treated like an annotation press, so the next delayed single click reports
        // mapPointTouched as false.
        mIsPressOnAnnotation = true;
    }

    /**
     * Handle polyline selected nds.
     * 
     * @param polyline
     *            the polyline
     * @param point
     *            the point
     */
    @Override
    public void onOverlaySelectedNds( Overlay polyline, NdsPoint point ) {
    }

    /**
     * Handle polyline deselected.
     * 
     * @param polyline
     *            the polyline
     */
    @Override
    public void onOverlayDeselected( Overlay polyline ) {
    }

    /**
     * Handle polyline clicked.
     * 
     * @param polyline
     *            the polyline
     * @param id
     *            the id
     */
    @Override
    public void onOverlayClicked( Overlay polyline, int id ) {
    }

    /**
     * Handle poi clicked.
     * 
     * @param name
     *            the name
     * @param point
     *            the point
     */
    @Override
    public void onPoiClicked( String name, Point point ) {
        // Makes the pending single-click callback report mapPointTouched as false; that callback
        // clears it again.
        mIsPressOnPoi = true;
    }

    /**
     * Handle poi selected.
     * 
     * @param strName
     *            the str name
     * @param poiPt
     *            the poi pt
     */
    @Override
    public void onPoiSelected( String strName, Point poiPt ) {
    }

    /**
     * Handle poi select nds.
     * 
     * @param strName
     *            the str name
     * @param poiPt
     *            the poi pt
     */
    @Override
    public void onPoiSelectedNds( String strName, NdsPoint poiPt ) {

    }

    /**
     * Handle poi deselected.
     * 
     * @param strName
     *            the str name
     * @param poiPt
     *            the poi pt
     */
    @Override
    public void onPoiDeselected( String strName, Point poiPt ) {

    }

    /**
     * Handle poi deselected nds.
     * 
     * @param strName
     *            the str name
     * @param poiPt
     *            the poi pt
     */
    @Override
    public void onPoiDeselectedNds( String strName, NdsPoint poiPt ) {

    }

    /**
     * Handle map click.
     * 
     * @param screenPt
     *            the screen pt
     */
    public void onSingleClick( Point screenPt, boolean mapPointTouched ) {
    }

    /**
     * Handle double click.
     * 
     * @param screenPt
     *            the screen pt
     */
    public void onDoubleClick( Point screenPt ) {
    }

    /**
     * Handle map click nds.
     * 
     * @param ndsPt
     *            the nds pt
     */
    public void onSingleClickNds( NdsPoint ndsPt, boolean mapPointTouched ) {
    }

    /**
     * Called when a layer tiles loaded
     * 
     * @param layerType
     *            layer type
     */
    @Override
    public void onLayerTilesLoaded( int[] layerType ) {
    }

    /**
     * Called when a layer tiles ready for draw
     * 
     * @param layerType
     *            layer type
     */
    @Override
    public void onLayerTilesReadyForDraw( int[] layerType ) {
    }

    /**
     * Long press to show location name.
     * 
     * @param point
     *            the point
     */
    public void onLongPressDown( Point point ) {
    }

    /**
     * onLongPressDown时回调.
     * 
     * @param point
     *            点触的坐标
     * @param ispressannotation
     *            是否有点触annotation回调
     */
    public void onLongPressDown( Point point, boolean ispressannotation ) {

    }

    /**
     * On long press up.
     * 
     * @param point
     *            the point
     */
    public void onLongPressUp( Point point ) {
    }

    /**
     * onLongPressUp时回调.
     * 
     * @param point
     *            点触的坐标
     * @param ispressannotation
     *            是否有点触annotation回调
     */
    public void onLongPressUp( Point point, boolean ispressannotation ) {
    }

    /**
     * Called when the camera changes.
     * 
     * @param mask
     *            changed mask
     * @see MapRenderer
     */
    @Override
    public void onCameraChanged( int mask ) {
        // Each bit of mask is tested on its own, so one call can update several controls. The bit
        // with value 4 updates the compass heading and re-shows a hidden compass unless built-in
        // controls are disabled. Value 2 updates the scale and value 0x80 the zoom control, both
        // from the current zoom level. Without built-in controls all three fields are null and
        // nothing happens.
        if ( ( mask & 4 ) == 4 ) {
            if ( compassView != null ) {
                if ( compassView.getVisibility() != View.VISIBLE
                        && mEnableShowBuiltInControl ) {
                    compassView.setVisibility( View.VISIBLE );
                }
                compassView.updateHeading( mMapRenderer.getHeading() );
            }
        }
        if ( ( mask & 2 ) == 2 ) {
            if ( scaleView != null ) {
                scaleView.updateScale( mMapRenderer.getZoomLevel() );
            }
        }
        if ( ( mask & 0x80 ) == 0x80 ) {
            if ( zoomView != null ) {
                zoomView.updateZoomLevel( mMapRenderer.getZoomLevel() );
            }
        }
    }

    /**
     * Called whenever a scrolling operation starts.
     */
    public void onScrollStarted() {
    }

    /**
     * Called whenever a scrolling operation finishes.
     * 
     * @param transformFinsh
     *            是否结束
     */
    public void onScrollFinished( boolean transformFinsh ) {

    }

    /**
     * Called when a gesture animation event occurs.
     * 
     * @param start
     *            true if started or false if stopped
     */
    @Override
    public void onGestureAnimationEvent( boolean start ) {
        // mIsGestureMove is set by the gesture listener's onScroll. If no gesture animation is
        // running when the finger lifts, ACTION_UP reports the drag finished with true; if one is
        // running, this method reports it with false once the animation stops.
        mIsInFling = start;
        if ( !start && mIsGestureMove ) {
            onScrollFinished( false );
            mIsGestureMove = false;
        }
    }

    @Override
    public void onCameraAnimationEnded() {

    }

    /**
     * Called when something to draw at the beginning of a map frame.
     */
    protected void drawBegin() {
        // Listeners run on the GL thread, while add and remove are usually called from the main
        // thread; the list is guarded by its own lock.
        synchronized ( mDrawListeners ) {
            // Listeners are called on the GL thread while the list is being iterated, so a
            // listener must not add or remove listeners from inside its own callback.
            for ( OnDrawListener listener : mDrawListeners ) {
                listener.onDrawBegin();
            }
        }
    }

    /**
     * Called when finishing drawing a map frame.
     */
    protected void drawEnd() {
        synchronized ( mDrawListeners ) {
            for ( OnDrawListener listener : mDrawListeners ) {
                listener.onDrawEnd();
            }
        }
    }

    /**
     * Do the map drawing in a map frame.
     */
    @Override
    public void onDrawFrame( GL10 gl ) {

        // drawBegin and drawEnd bracket the whole frame, outside the native lock.
        drawBegin();
        // The native lock is held across both draws and the snapshot, so the pixels are read from
        // this frame before it is swapped, and no other holder of SyncObject runs in between.
        synchronized ( NativeEnv.SyncObject ) {
            if ( mMapRenderer != null ) {
                mMapRenderer.draw();
            }

            // 是否需要小图
            if ( mSmallMapRendererVisiable && mSmallMapRenderer != null ) {
                mSmallMapRenderer.draw();
            }
            snapshotOnDrawFrame( gl );
        }
        if ( mNeedSnapShot && mSnapShot != null ) {
            try {
                mSnapShotSucc = snapshot( gl, mSnapViewRect, mSnapShot,
                        mPixelsBuffer );
            } catch ( Exception e ) {
                // 截屏失败时仍然放行主线程
            } finally {
                // Serves a request that snapshotOnDrawFrame above did not take; the flag is
                // cleared so that the waiting thread is released.
                synchronized ( mSnapShot ) {
                    mNeedSnapShot = false;
                    mSnapShot.notify();
                }
            }

        }
        drawEnd();
        // Logs at most one pending GL error per frame.
        checkGLError( "onDrawFrame" );
    }

    /**
     * Called when the surface changed size.
     * 
     * @param gl
     *            the gl
     * @param width
     *            the width
     * @param height
     *            the height
     */
    @Override
    public void onSurfaceChanged( GL10 gl, int width, int height ) {
        // The native screen size is updated first. The main viewport then fills the whole surface,
        // e.g. 1080 × 1920 gives Rect(0, 0, 1080, 1920), and the small viewport is reapplied
        // unchanged.
        NativeEnv.resizeScreen( width, height );
        if ( mMapRenderer != null ) {
            mMapRenderer.setViewport( new Rect( 0, 0, width, height ) );
        }
        if ( mSmallMapRenderer != null ) {
            mSmallMapRenderer.setViewport( mSmallViewport, false );
        }
    }

    /**
     * Called when the surface created.
     * 
     * @param gl
     *            the gl
     * @param config
     *            the config
     */
    @Override
    public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
        // 切换回来后初始化地图
        if ( mEnableRecreateGLContext ) {
            // The flag is static and shared by every MapView, so enableRecreateGLContext(false)
            // stops this native context rebuild for all of them.
            NativeEnv.recreateGlContext();
        }
        gl.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
        // The renderers are built only once; a later surface re-creation keeps the existing ones,
        // and only the native GL context step above runs again.
        if ( mMapRenderer == null ) {
            try {
                // A subclass can supply its own renderer through createMapRenderer. The default
                // returns null, so the plain MapRenderer bound to this listener is used. The rect
                // passed is this view's bounds in its parent's coordinates.
                mMapRenderer = createMapRenderer( new Rect( getLeft(),
                        getTop(), getRight(), getBottom() ), this );
                if ( mMapRenderer == null ) {
                    mMapRenderer = new MapRenderer( this );
                }
                if ( mNeedSmallMapRenderer ) {
                    // The small map has its own listener that acts only on display requests and
                    // camera changes. Its display requests set mNeedRefresh even while
                    // enableRefresh(false) is in effect, and its camera changes go to
                    // onSmallViewCameraChanged for subclasses.
                    mSmallMapRenderer = new MapRenderer(
                            new MapRenderer.Listener() {

                                @Override
                                public void onNeedsDisplay() {
                                    mNeedRefresh = true;
                                }

                                @Override
                                public void onFocusChanged( int reason,
                                        int status ) {

                                }

                                @Override
                                public void onTileLoadingFinished() {
                                }

                                @Override
                                public void onUserRasterDataUpdated( int id ) {
                                }

                                @Override
                                public void onOnlineDataVersionChecked(
                                        boolean newVersion ) {
                                }

                                @Override
                                public void onAnnotationClicked(
                                        Annotation annotation, int id ) {

                                }

                                @Override
                                public void onAnnotationDeselected(
                                        Annotation annotation ) {

                                }

                                @Override
                                public void onAnnotationSelected(
                                        Annotation annotation ) {

                                }

                                @Override
                                public void onLayerTilesLoaded(
                                        int[] layerType ) {

                                }

                                @Override
                                public void onLayerTilesReadyForDraw(
                                        int[] layerType ) {

                                }

                                @Override
                                public void onOverlayClicked(
                                        Overlay polyline,
                                        int id ) {

                                }

                                @Override
                                public void onOverlayDeselected(
                                        Overlay polyline ) {

                                }

                                @Override
                                public void onOverlaySelected(
                                        Overlay polyline, Point point ) {

                                }

                                @Override
                                public void onOverlaySelectedNds( Overlay polyline,
                                        NdsPoint point ) {

                                }

                                @Override
                                public void onPoiClicked( String name,
                                        Point ndsPt ) {

                                }

                                @Override
                                public void onPoiDeselected( String strName,
                                        Point point ) {

                                }

                                @Override
                                public void onPoiSelected( String strName,
                                        Point point ) {

                                }

                                @Override
                                public void onPoiSelectedNds( String strName,
                                        NdsPoint point ) {

                                }

                                @Override
                                public void onPoiDeselectedNds( String strName,
                                        NdsPoint point ) {

                                }

                                @Override
                                public void onCameraChanged( int mask ) {
                                    // 小View跟随大View变化
                                    onSmallViewCameraChanged( mask );
                                }

                                @Override
                                public void onCameraAnimationEnded() {

                                }

                                @Override
                                public void onGestureAnimationEvent(
                                        boolean startedOrStopped ) {

                                }

                                @Override
                                public void onTrafficEventIconClicked(
                                        int index, TrafficEventInfo event ) {

                                }

                            } );
                    // Applied here with the one-argument setViewport; later updates from
                    // setSmallViewport and onSurfaceChanged pass false as a second argument.
                    mSmallMapRenderer.setViewport( mSmallViewport );
                    mSmallMapRenderer
                            .loadStyleSheet( DEFAULT_SMALL_STYLE_FILE_V4 );
                }
                // Pushes the starting zoom level to the scale and zoom controls, but only when
                // both exist.
                if ( scaleView != null && zoomView != null ) {
                    float zoomLevel = mMapRenderer.getZoomLevel();
                    scaleView.updateScale( zoomLevel );
                    zoomView.updateZoomLevel( zoomLevel );
                }
            } catch ( InitializationException e ) {
                Logger.e( TAG, "Error on initializing MapRenderer" );
                Logger.e( TAG, e.getMessage() );
                e.printStackTrace();
                // On any failure both renderers are dropped, and MESSAGE_IDLE makes the handler
                // run cleanup, which stops the timer; onTouch then ignores all input.
                mMapRenderer = null;
                mSmallMapRenderer = null;
                mHandler.sendEmptyMessage( MESSAGE_IDLE );
            } catch ( Exception e ) {
                e.printStackTrace();
                mMapRenderer = null;
                mSmallMapRenderer = null;
                mHandler.sendEmptyMessage( MESSAGE_IDLE );

            }
        }
    }

    /**
     * 小View跟随大View的变化
     * 
     * @param mask
     *            the mask
     * @see MapRenderer
     */
    public void onSmallViewCameraChanged( int mask ) {

    }

    /**
     * On pause.
     */
    public void onPause() {
        // While the native timer pump or message loop is running, the GL pause is posted to the
        // handler instead of being made now, so it runs after that native work returns. The
        // renderers are switched to background immediately either way.
        if ( NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop() ) {
            mHandler.sendEmptyMessage( MESSAGE_PAUSE_GL_SURFACE_VIEW );
        } else {
            if ( mGlSurfaceView != null ) {
                mGlSurfaceView.onPause();
            }
        }
        if ( mMapRenderer != null ) {
            mMapRenderer.switchToBackground();
            mMapRenderer.compactCache();
        }
        if ( mSmallMapRenderer != null ) {
            mSmallMapRenderer.switchToBackground();
            mSmallMapRenderer.compactCache();
        }
        // From here on onTouch returns false for every event, and tryScreenShot resumes the
        // surface briefly to draw.
        mIsOnPause = true;
    }

    /**
     * On resume.
     */
    public void onResume() {
        // This is the reverse order of onPause: the renderers return to the foreground before the
        // GL thread is resumed.
        if ( mSmallMapRenderer != null ) {
            mSmallMapRenderer.switchToForeground();
        }
        if ( mMapRenderer != null ) {
            mMapRenderer.switchToForeground();
        }

        if ( NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop() ) {
            mHandler.sendEmptyMessage( MESSAGE_RESUME_GL_SURFACE_VIEW );
        } else {
            if ( mGlSurfaceView != null ) {
                mGlSurfaceView.onResume();
            }
        }
        mIsOnPause = false;
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        // Cleanup runs on the calling thread; afterwards the view cannot be resumed, because the
        // timer and handler are gone.
        cleanup();
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Every child, the GL surface and any controls alike, is measured with this view's own
        // specs.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        int childCount = getChildCount();
        for ( int i = 0; i < childCount; i++ ) {
            View v = getChildAt( i );
            v.measure( widthMeasureSpec, heightMeasureSpec );
        }
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        // Every child first gets this view's full bounds (l, t, r and b are in the parent's
        // coordinates). The surface and built-in controls are then laid out again below, so only
        // children without a specific rule keep these bounds.
        int childCount = getChildCount();
        for ( int i = 0; i < childCount; i++ ) {
            View v = getChildAt( i );
            v.layout( l, t, r, b );
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpi = displayMetrics.densityDpi;
        // Converts 44 dp to pixels: at densityDpi 320 the margin is 44 × 320 / 160 = 88.
        int margin = (int) ( dpi * 44 / 160 );

        // 是否横屏显示
        boolean isLandscape = false;
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        if ( mGlSurfaceView != null ) {
            // The surface is always re-laid to cover this view from its own origin, from 0, 0 to
            // width, height.
            mGlSurfaceView.measure( 0, 0 );
            mGlSurfaceView.layout( 0, 0, getWidth(), getHeight() );
        }

        if ( zoomView != null && mUseBuiltInControl ) {
            if ( isLandscape ) {
                if ( zoomView.getOrientation() == LinearLayout.VERTICAL ) {
                    // Landscape vertical zoom control traced at 320 dpi with margin 88: left r −
                    // 226, top b − 366, right r − 138, bottom b. The pixel offsets 50 and 300 are
                    // not scaled by density.
                    zoomView.layout( r - margin * 2 - 50, b
                            - (int) ( 183 * dpi / 160 ), r
                            - margin - 50, b );
                } else {
                    zoomView.layout( r - margin * 2 - 300, b
                            - (int) ( 124 * dpi / 160 ), r - margin - 50, b );
                }
            } else {
                if ( zoomView.getOrientation() == LinearLayout.VERTICAL ) {
                    // Portrait uses this view's own size instead of r and b. At 320 dpi a vertical
                    // control spans width − 300 to width − 40, and its top is 366 px above the
                    // bottom.
                    zoomView.layout( getWidth() - 300, getHeight()
                            - (int) ( 183 * dpi / 160 ), getWidth() - 40,
                            getHeight() );
                } else {
                    zoomView.layout( r - 300, b - (int) ( 124 * dpi / 160 ),
                            r - 40, b );
                }
            }
        }
        if ( compassView != null && mUseBuiltInControl ) {
            int compassHight = compassView.getMeasuredHeight();
            int compassWeidth = compassView.getMeasuredWidth();
            // The compass sits at a fixed 40, 120 offset, sized from the last measure pass.
            compassView.layout( 40, 120, 40 + compassWeidth, compassHight
                    + 120 );
        }

        if ( scaleView != null && mUseBuiltInControl ) {
            if ( isLandscape ) {
                // At 320 dpi the scale bar's top is 150 px and its bottom 96 px above the bottom
                // edge; its left edge is a fixed 360 px in from the right.
                scaleView.layout( r - 360,
                        b - (int) ( 75 * dpi / 160 ), r - margin - 50, b
                                - (int) ( 48 * dpi / 160 ) );
            } else {
                scaleView.layout( getWidth() - 360, getHeight()
                        - (int) ( 75 * dpi / 160 ), getWidth() - 40,
                        getHeight() - (int) ( 48 * dpi / 160 ) );
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // super.finalize runs even if cleanup throws.
            cleanup();
        } finally {
            super.finalize();
        }
    }

    /**
     * Gesture callbacks run synchronously inside mGestureDetector.onTouchEvent at the top of
     * onTouch, before onTouch's own switch handles the same event, and they share its flags.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {

        }

        @Override
        public void onLongPress( MotionEvent ev ) {
            // Only one-finger presses outside a double tap count. The point is converted to world
            // coordinates; the one-argument hook runs only when no annotation was pressed, and the
            // two-argument hook always runs. ACTION_UP later checks mLongPress to send the
            // matching up hooks.
            if ( ev.getPointerCount() == 1 && !mDoubleTaped ) {
                mLongPress = true;
                if ( mMapRenderer != null ) {
                    Point longClickPoint = mMapRenderer.screen2World( new PointF(
                            ev.getX( 0 ), ev.getY( 0 ) ) );
                    if ( !mIsPressOnAnnotation ) {
                        onLongPressDown( longClickPoint );
                    }
                    onLongPressDown( longClickPoint, mIsPressOnAnnotation );
                }

            }
        }

        @Override
        public boolean onScroll( MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY ) {
            mIsGestureMove = true;
            // onScrollStarted fires only on the first scroll of a gesture; ACTION_UP sets
            // mIsFirstScroll back to true.
            if ( mIsFirstScroll ) {
                onScrollStarted();
            }
            mIsFirstScroll = false;
            return super.onScroll( e1, e2, distanceX, distanceY );
        }

        @SuppressWarnings ( "deprecation")
        @Override
        public boolean onDoubleTapEvent( MotionEvent ev ) {
            if ( ev.getAction() == MotionEvent.ACTION_UP ) {
                if ( mMapRenderer != null ) {
                    // Both times come from System.nanoTime, so the window is 200,000,000 ns. A
                    // second tap held longer than that never reaches the renderer but still clears
                    // mDoubleTaped.
                    long timeDelta = System.nanoTime() - mDoubleTapTime;
                    if ( timeDelta < 200000000L ) { // 如果200ms之内双击有效
                        // Coordinates are rounded by adding 0.5 before truncation, e.g. 10.6
                        // becomes 11 and 10.4 becomes 10. The renderer gets the screen point,
                        // while onDoubleClick gets the world point.
                        mMapRenderer
                                .onTouchDoubleClicked( new Point( (int) ( mDoubleTapPosX + 0.5f ), (int) ( mDoubleTapPosY + 0.5f ) ) );
                        Point doublePt = mMapRenderer
                                .screen2World( new PointF( mDoubleTapPosX,
                                        mDoubleTapPosY ) );
                        onDoubleClick( doublePt );
                    }
                }

                mDoubleTaped = false;
            }
            return super.onDoubleTapEvent( ev );
        }

        @Override
        public boolean onDoubleTap( MotionEvent e ) {
            // Returning true consumes the first tap; the position is taken from this event, not
            // from the later release.
            mDoubleTapTime = System.nanoTime();
            mDoubleTapPosX = e.getX( 0 );
            mDoubleTapPosY = e.getY( 0 );
            mDoubleTaped = true;
            return true;
        }

        @SuppressWarnings ( "deprecation")
        @Override
        public boolean onSingleTapConfirmed( MotionEvent e ) {
            // The renderer is told of the tap immediately. The hooks run 250 ms later and read
            // mIsPressOnAnnotation and mIsPressOnPoi as they stand at that moment.
            mTouchIds[0] = e.getPointerId( 0 );
            mTouchXs[0] = (int) ( e.getX( 0 ) + 0.5f );
            mTouchYs[0] = (int) ( e.getY( 0 ) + 0.5f );
            // 最后一次touchpoint用于查询相关信息
            mLastSingleClickPos.set( mTouchXs[0], mTouchYs[0] );
            if ( mMapRenderer != null ) {
                mMapRenderer
                        .onTouchClicked( new Point( mTouchXs[0], mTouchYs[0] ) );
            }

            // 延迟250毫秒后回调单击
            mHandler.postDelayed( new Runnable() {

                @Override
                public void run() {
                    // This is the same routing test as in onTouch: the small map takes the click
                    // only if it exists, is visible, accepts events and its viewport holds the
                    // point. mapPointTouched is true only when neither press flag is set, so after
                    // onPoiClicked it is false.
                    if ( mSmallMapRenderer != null
                            && mSmallMapRendererVisiable
                            && mSmallMapRendererEnableRespondEvent
                            && mSmallViewport.contains( mTouchXs[0],
                                    mTouchYs[0] ) ) {
                        PointF mapPt = new PointF( mTouchXs[0], mTouchYs[0] );
                        onSingleClick( mSmallMapRenderer.screen2World( mapPt ),
                                !( mIsPressOnAnnotation || mIsPressOnPoi ) );
                        onSingleClickNds(
                                mSmallMapRenderer.screen2WorldNds( mapPt ),
                                !( mIsPressOnAnnotation || mIsPressOnPoi ) );
                    } else if ( mMapRenderer != null ) {
                        PointF mapPt = new PointF( mTouchXs[0], mTouchYs[0] );
                        onSingleClick( mMapRenderer.screen2World( mapPt ),
                                !( mIsPressOnAnnotation || mIsPressOnPoi ) );
                        onSingleClickNds( mMapRenderer.screen2WorldNds( mapPt ),
                                !( mIsPressOnAnnotation || mIsPressOnPoi ) );
                    }
                    // Both flags are reset after every delayed click, whichever renderer took it.
                    mIsPressOnAnnotation = mIsPressOnPoi = false;
                }
            }, 250 );
            return true;
        }
    }

    /**
     * On touch.
     * 
     * @param v
     *            the v
     * @param e
     *            the e
     * @return true, if successful
     */
    @Override
    @SuppressLint ( "ClickableViewAccessibility")
    public boolean onTouch( View v, MotionEvent e ) {
        // Returns true (consumed) while no renderer exists or after cleanup, but false while
        // paused, which lets the event pass on.
        if ( mMapRenderer == null || mNeedStop ) {
            return true;
        }
        // 地图 SurfaceView已经进入后台
        if ( mIsOnPause ) {
            return false;
        }
        // The detector sees every event before the checks below, so taps and long presses are
        // still recognised even for events this method then returns false for.
        mGestureDetector.onTouchEvent( e );
        int pointerCount = e.getPointerCount();
        // 不允许多指触屏操作
        if ( !mIsDoubleOperationEnabled && pointerCount == 2 ) {
            // With multi-finger operation disabled, an event carrying exactly two pointers is not
            // forwarded to any renderer; events with three or more pointers still are.
            return false;
        }
        // Each touch array has 10 slots. Down, up and pointer events fill only slot 0 and pass a
        // count of 1, while move and cancel copy every pointer.
        switch ( e.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                mLongPress = false;
                mTouchIds[0] = e.getPointerId( 0 );
                mTouchXs[0] = (int) ( e.getX( 0 ) + 0.5f );
                mTouchYs[0] = (int) ( e.getY( 0 ) + 0.5f );
                if ( mSmallMapRenderer != null && mSmallMapRendererVisiable
                        && mSmallMapRendererEnableRespondEvent
                        && mSmallViewport.contains( mTouchXs[0], mTouchYs[0] ) ) {
                    mSmallMapRenderer.resetTouch();
                    // onTouchDown's result becomes the annotation-press flag, replacing any
                    // earlier value.
                    mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown( 1,
                            mTouchIds, mTouchXs, mTouchYs );
                } else if ( mMapRenderer != null ) {
                    // 确保没有惯性滚动
                    mMapRenderer.resetTouch();

                    mIsPressOnAnnotation = mMapRenderer.onTouchDown( 1,
                            mTouchIds, mTouchXs, mTouchYs );
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer index is taken from the action's index bits, so a second finger
                // going down gives index 1.
                final int pointerIndex = ( e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK ) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // 设定范围
                if ( pointerIndex <= 1 ) {
                    // Only pointers at index 0 or 1 are forwarded, as a single-pointer down in
                    // slot 0; a third or later finger makes the method return false.
                    mTouchIds[0] = e.getPointerId( pointerIndex );
                    mTouchXs[0] = (int) ( e.getX( pointerIndex ) + 0.5f );
                    mTouchYs[0] = (int) ( e.getY( pointerIndex ) + 0.5f );
                    if ( mSmallMapRenderer != null
                            && mSmallMapRendererVisiable
                            && mSmallMapRendererEnableRespondEvent
                            && mSmallViewport.contains( mTouchXs[0],
                                    mTouchYs[0] ) ) {
                        mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(
                                1, mTouchIds, mTouchXs, mTouchYs );
                    } else if ( mMapRenderer != null ) {
                        mIsPressOnAnnotation = mMapRenderer.onTouchDown( 1,
                                mTouchIds, mTouchXs, mTouchYs );
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // mMapRenderer is non-null here because of the check at the top, so the main
                // renderer always converts the long-press point, even when the up event goes to
                // the small map.
                if ( mLongPress ) {
                    Point longClickPoint = mMapRenderer
                            .screen2World( new PointF( e.getX( 0 ), e.getY( 0 ) ) );
                    if ( !mIsPressOnAnnotation ) {
                        onLongPressUp( longClickPoint );
                    }
                    onLongPressUp( longClickPoint, mIsPressOnAnnotation );
                }
                mTouchIds[0] = e.getPointerId( 0 );
                mTouchXs[0] = (int) ( e.getX( 0 ) + 0.5f );
                mTouchYs[0] = (int) ( e.getY( 0 ) + 0.5f );
                if ( mSmallMapRenderer != null && mSmallMapRendererVisiable
                        && mSmallMapRendererEnableRespondEvent
                        && mSmallViewport.contains( mTouchXs[0], mTouchYs[0] ) ) {
                    mSmallMapRenderer.onTouchUp( 1, mTouchIds, mTouchXs,
                            mTouchYs );
                } else if ( mMapRenderer != null ) {
                    mMapRenderer.onTouchUp( 1, mTouchIds, mTouchXs, mTouchYs );
                    // Only the main renderer's up path reports scroll end. A drag is finished here
                    // only if no gesture animation is running; otherwise onGestureAnimationEvent
                    // reports it when the animation stops.
                    if ( !mIsInFling && mIsGestureMove ) {
                        onScrollFinished( true );
                        mIsGestureMove = false;
                    }
                }
                // Reset on every lift, so the next drag fires onScrollStarted again.
                mIsFirstScroll = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex2 = ( e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK ) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // 范围校验
                if ( pointerIndex2 <= 1 ) {
                    mTouchIds[0] = e.getPointerId( pointerIndex2 );
                    mTouchXs[0] = (int) ( e.getX( pointerIndex2 ) + 0.5f );
                    mTouchYs[0] = (int) ( e.getY( pointerIndex2 ) + 0.5f );
                    if ( mSmallMapRenderer != null
                            && mSmallMapRendererVisiable
                            && mSmallMapRendererEnableRespondEvent
                            && mSmallViewport.contains( mTouchXs[0],
                                    mTouchYs[0] ) ) {
                        mSmallMapRenderer.onTouchUp( 1, mTouchIds, mTouchXs,
                                mTouchYs );
                    } else if ( mMapRenderer != null ) {
                        mMapRenderer.onTouchUp( 1, mTouchIds, mTouchXs,
                                mTouchYs );
                    }

                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Copies every pointer into the 10-entry arrays, so this relies on at most 10
                // pointers; the first pointer decides which renderer gets the cancel.
                for ( int i = 0; i < pointerCount; ++i ) {
                    mTouchIds[i] = e.getPointerId( i );
                    mTouchXs[i] = (int) ( e.getX( i ) + 0.5f );
                    mTouchYs[i] = (int) ( e.getY( i ) + 0.5f );
                }
                if ( mSmallMapRenderer != null && mSmallMapRendererVisiable
                        && mSmallMapRendererEnableRespondEvent
                        && mSmallViewport.contains( mTouchXs[0], mTouchYs[0] ) ) {
                    mSmallMapRenderer.onTouchUp( pointerCount, mTouchIds,
                            mTouchXs, mTouchYs );

                } else if ( mMapRenderer != null ) {
                    mMapRenderer.onTouchUp( pointerCount, mTouchIds, mTouchXs,
                            mTouchYs );
                }
                mIsPressOnAnnotation = false;
                break;

            case MotionEvent.ACTION_MOVE:
                for ( int i = 0; i < pointerCount; ++i ) {
                    mTouchIds[i] = e.getPointerId( i );
                    mTouchXs[i] = (int) ( e.getX( i ) + 0.5f );
                    mTouchYs[i] = (int) ( e.getY( i ) + 0.5f );
                }
                // 地图是否已经在动作中
                if ( mMapRenderer.isInAnimation() ) {
                    mMapRenderer.cancelAnimations();
                    mMapRenderer.resetTouch();
                    mMapRenderer.onTouchDown( 1, mTouchIds, mTouchXs, mTouchYs );
                    return true;
                }

                if ( mSmallMapRenderer != null && mSmallMapRendererVisiable
                        && mSmallMapRendererEnableRespondEvent
                        && mSmallViewport.contains( mTouchXs[0], mTouchYs[0] ) ) { // 小图

                    mSmallMapRenderer.onTouchMove( pointerCount, mTouchIds,
                            mTouchXs, mTouchYs );
                } else if ( mMapRenderer != null ) {
                    mMapRenderer.onTouchMove( pointerCount, mTouchIds, mTouchXs,
                            mTouchYs );
                }
                break;
            default:
                // Any other action is reported as not consumed.
                return false;
        }
        return true;

    }

    /**
     * Enable or disable refresh.
     * 
     * @param enable
     *            true to enable refresh or false to disable
     */
    public void enableRefresh( boolean enable ) {
        // Affects only the main renderer's onNeedsDisplay; the small map's display requests and
        // continuous refresh still set mNeedRefresh.
        mEnableRefresh = enable;
    }

    /**
     * Enable or disable to show built-in control.
     * 
     * @param enable
     *            true to enable built-in control or false to disable.
     */
    public void enableShowBuiltInControl( boolean enable ) {
        // Does nothing unless built-in controls were requested at construction, or when the value
        // is unchanged. Hidden controls use INVISIBLE and so keep their layout, and
        // onCameraChanged re-shows the compass only while showing is enabled.
        if ( mUseBuiltInControl ) {
            if ( mEnableShowBuiltInControl != enable ) {
                mEnableShowBuiltInControl = enable;
                if ( !mEnableShowBuiltInControl ) {
                    if ( zoomView != null ) {
                        zoomView.setVisibility( View.INVISIBLE );
                    }
                    if ( compassView != null ) {
                        compassView.setVisibility( View.INVISIBLE );
                    }
                    if ( scaleView != null ) {
                        scaleView.setVisibility( View.INVISIBLE );
                    }
                } else {
                    if ( zoomView != null ) {
                        zoomView.setVisibility( View.VISIBLE );
                    }
                    if ( compassView != null ) {
                        compassView.setVisibility( View.VISIBLE );
                    }
                    if ( scaleView != null ) {
                        scaleView.setVisibility( View.VISIBLE );
                    }
                }
            }
        }
    }

    /**
     * Makes the surface view transparent.
     */
    private void enableBackgroundTransparent() {
        // Puts the surface above the window and gives it an alpha channel: 8 bits each for red,
        // green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil buffer. init calls it
        // before setRenderer.
        mGlSurfaceView.setZOrderOnTop( true );
        mGlSurfaceView.getHolder().setFormat( PixelFormat.TRANSPARENT );
        mGlSurfaceView.setEGLConfigChooser( 8, 8, 8, 8, 16, 8 );
    }

    /**
     * Gets the zoom view.
     * 
     * @return the zoom view
     */
    public ZoomView getZoomView() {
        return zoomView;
    }

    /**
     * Sets the zoom view.
     * 
     * @param zoomView
     *            the zoom view
     */
    public void setZoomView( ZoomView zoomView ) {
        // Only replaces the field: the given view is neither added as a child nor given this
        // MapView, and the old view stays in the layout.
        this.zoomView = zoomView;
    }

    /**
     * Gets the compass view.
     * 
     * @return the compass view
     */
    public CompassView getCompassView() {
        return compassView;
    }

    /**
     * Sets the compass view.
     * 
     * @param compassView
     *            the compass view
     */
    public void setCompassView( CompassView compassView ) {
        // As with setZoomView, only the field changes; onCameraChanged updates the new reference
        // from then on.
        this.compassView = compassView;
    }

    /**
     * Gets the scale view.
     * 
     * @return the scale view
     */
    public ScaleView getScaleView() {
        return scaleView;
    }

    /**
     * Sets the scale view.
     * 
     * @param scaleView
     *            the scale view
     */
    public void setScaleView( ScaleView scaleView ) {
        // Only the field changes; the next scale update goes to the new view.
        this.scaleView = scaleView;
    }

    /**
     * On surface changed.
     * 
     * @param holder
     *            the holder
     * @param format
     *            the format
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public void surfaceChanged( SurfaceHolder holder, int format, int width,
            int height ) {
    }

    protected void snapshotOnDrawFrame( GL10 gl ) {
        // Runs on the GL thread after both maps are drawn. Whatever snapshot throws, the finally
        // block clears mNeedSnapShot and notifies under the bitmap's monitor, the same flag and
        // monitor that tryScreenShot's wait loop uses. A failure leaves mSnapShotSucc false.
        if ( mNeedSnapShot && mSnapShot != null ) {
            try {
                mSnapShotSucc = snapshot( gl, mSnapViewRect, mSnapShot,
                        mPixelsBuffer );
            } catch ( Exception e ) {
                // 截屏失败时仍然放行主线程
            } finally {
                // 快速的放行主线程
                synchronized ( mSnapShot ) {
                    mNeedSnapShot = false;
                    mSnapShot.notify();
                }
            }
        }
    }

    private boolean snapshot( GL10 gl, Rect rect, Bitmap bitmap, IntBuffer buffer ) {
        boolean result = false;
        try {
            // True for any non-null gl, so a null gl simply yields false.
            if ( gl instanceof GL10 ) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                buffer.position( 0 );
                // Reads w × h pixels from rect.left, rect.top in GL's bottom-left-origin
                // coordinates, since screenShot has already flipped the rect. Example: with
                // viewport height 800 and a screen rect from top 100 to bottom 300, rect.top is
                // 500, so rows 500 to 699 are read, which is 200 rows and matches the bitmap
                // height.
                gl.glReadPixels( rect.left, rect.top, w, h, GL10.GL_RGBA,
                        GL10.GL_UNSIGNED_BYTE, buffer );
                // The buffer must be array-backed and hold at least w × h ints, which screenShot
                // ensures.
                convertPixelToBitmap( buffer, bitmap );
                result = true;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }

    protected void convertPixelToBitmap( IntBuffer buffer, Bitmap bitmap ) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int bitmapSize = ( bitmapWidth * bitmapHeight );

        // The pixel count splits into a multiple of four, handled four pixels per pass, and a
        // remainder r of 0 to 3. Example: a 5 × 2 bitmap has 10 pixels, so q4 = 8 covers indices 0
        // to 7, and r = 2 leaves indices 8 and 9.
        final int r = ( bitmapSize ) % 4;
        final int q4 = ( bitmapSize / 4 ) * 4;

        // Swap the red and blue channels of each pixel in place,
        // writing the result back into the buffer's backing array.
        final int[] pix = buffer.array();
        for ( int i = 0; i < q4; i += 4 ) {
            // Each pixel swaps its lowest and third bytes and keeps the other two, e.g. 0xFF112233
            // becomes 0xFF332211. Masking before the right shift keeps the sign bit out of the
            // result.
            pix[i] = ( pix[i] & 0x000000FF ) << 16
                    | ( ( pix[i] & 0x00FF0000 ) >> 16 )
                    | ( pix[i] & 0xFF00FF00 );
            pix[i + 1] = ( pix[i + 1] & 0x000000FF ) << 16
                    | ( ( pix[i + 1] & 0x00FF0000 ) >> 16 )
                    | ( pix[i + 1] & 0xFF00FF00 );
            pix[i + 2] = ( pix[i + 2] & 0x000000FF ) << 16
                    | ( ( pix[i + 2] & 0x00FF0000 ) >> 16 )
                    | ( pix[i + 2] & 0xFF00FF00 );
            pix[i + 3] = ( pix[i + 3] & 0x000000FF ) << 16
                    | ( ( pix[i + 3] & 0x00FF0000 ) >> 16 )
                    | ( pix[i + 3] & 0xFF00FF00 );
        }

        // The remainder is handled from the last index downwards: for 10 pixels ptRGBA starts at
        // 9, and --ptRGBA then moves to 8.
        int ptRGBA = ( bitmapSize ) - 1;
        switch ( r ) {
            case 3:
                pix[ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                // In pix[--ptRGBA] = ..., Java evaluates the left-hand index first, so the
                // right-hand side reads the already decremented index.
                pix[--ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                pix[--ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                break;
            case 2:
                pix[ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                pix[--ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                break;
            case 1:
                pix[ptRGBA] = ( pix[ptRGBA] & 0x000000FF ) << 16
                        | ( ( pix[ptRGBA] & 0x00FF0000 ) >> 16 )
                        | ( pix[ptRGBA] & 0xFF00FF00 );
                break;
        }

        // pix rows start from the bottom left corner, while the bitmap
        // rows start from the top left corner; so the lines are written
        // in reverse order by starting at the last line with a negative stride.
        bitmap.setPixels( buffer.array(), bitmapSize - bitmapWidth,
                -bitmapWidth, 0, 0, bitmapWidth, bitmapHeight );
    }

    private boolean tryScreenShot( Rect rect, Bitmap bm ) {
        try {
            // mNeedSnapShot is written last; as a volatile write it makes the bitmap and rect
            // written before it visible to the GL thread once that thread sees the flag.
            mSnapShot = bm;
            mSnapViewRect = rect;
            mSnapShotSucc = false;
            mNeedSnapShot = true;
            // A paused surface has no running GL thread, so it is resumed just long enough to draw
            // this one frame and paused again below.
            if ( mIsOnPause ) {
                mGlSurfaceView.onResume();
            }
            // 通知OpenGL ES线程画一次
            mGlSurfaceView.requestRender();
            synchronized ( mSnapShot ) {
                // The caller blocks until the GL thread has drawn and cleared the flag, and the
                // loop rechecks the flag after each wakeup. This must not run on the GL thread,
                // which would then wait on itself.
                while ( mNeedSnapShot ) {
                    mSnapShot.wait();
                }
            }
            // 暂停OpenGL ES 线程
            if ( mIsOnPause ) {
                mGlSurfaceView.onPause();
            }
            // The GL thread clears the flag when it notifies; it is cleared here as well.
            mNeedSnapShot = false;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Returns the GL thread's result, which stays false if the wait was interrupted or the
        // snapshot failed.
        return mSnapShotSucc;
    }

    // return screenshot of current MapView if successful, or return null otherwise
    private Bitmap screenShot( Rect screenRect ) {
        Bitmap bitmap = null;
        // Returns null when the surface or renderer is missing, when the rect is null, or when
        // capture fails.
        if ( mGlSurfaceView != null && mMapRenderer != null
                && screenRect != null ) {
            try {
                boolean result = false;
                int w = screenRect.width();
                int h = screenRect.height();

                // 翻转矩形
                Rect viewport = mMapRenderer.getViewport();
                // Flips the rect vertically against the viewport height, because GL rows count
                // from the bottom: with height 1920, a screen rect from top 0 to bottom 400
                // becomes top 1520, bottom 1920.
                Rect rect = new Rect( screenRect.left, viewport.height()
                        - screenRect.bottom, screenRect.right, viewport.height()
                        - screenRect.top );
                // The capture bitmap is cached through a soft reference and rebuilt when it has
                // been collected or when its size differs.
                if ( mSnapBitmapReference == null
                        || mSnapBitmapReference.get() == null ) {
                    mSnapBitmapReference = new SoftReference<Bitmap>(
                            Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 ) );
                }
                bitmap = mSnapBitmapReference.get();
                if ( bitmap.getWidth() != w || bitmap.getHeight() != h ) {
                    bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
                    mSnapBitmapReference = new SoftReference<Bitmap>( bitmap );
                }
                // The pixel buffer only grows; a larger one is kept, and its limit is set to
                // exactly w × h.
                if ( mPixelsBuffer == null
                        || ( mPixelsBuffer.capacity() < w * h ) ) {
                    mPixelsBuffer = IntBuffer.wrap( new int[w * h] );
                }
                mPixelsBuffer.clear();
                mPixelsBuffer.limit( w * h );

                result = tryScreenShot( rect, bitmap );
                if ( result == false ) {
                    bitmap = null;
                } else {
                    // The caller gets a mutable copy, because the cached bitmap is overwritten by
                    // the next shot.
                    bitmap = bitmap.copy( Bitmap.Config.ARGB_8888, true );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Take a screenshot of current MapView.
     * 
     * @return screenshot of current MapView if successful, or return null otherwise
     */
    public Bitmap screenShot() {
        Bitmap bitmap = null;
        if ( mMapRenderer != null ) {
            // Captures the whole viewport; for a viewport at 0, 0 the flip leaves the rect
            // unchanged, e.g. 0, 0, 1080, 1920 stays 0, 0, 1080, 1920.
            Rect screenRect = mMapRenderer.getViewport();
            bitmap = screenShot( screenRect );
        }

        return bitmap;
    }

    private void setMapVisibility( int visibility ) {
        // The value goes to the GL surface first, then to this view.
        if ( mGlSurfaceView != null ) {
            mGlSurfaceView.setVisibility( visibility );
        }
        super.setVisibility( visibility );
    }

    @Override
    public void setVisibility( int visibility ) {
        // While the native message loop or timer pump runs, the change is posted to the handler
        // with the value in arg1; otherwise it is applied at once.
        if ( NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump() ) {
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SET_VISIBILITY;
            msg.arg1 = visibility;
            mHandler.sendMessage( msg );
        } else {
            setMapVisibility( visibility );
        }
    }

    /**
     * 设置是否允许多指触屏操作
     * 
     * @param enable
     */
    public void enableDoubleOperation( boolean enable ) {
        // Checked in onTouch, where disabling drops only events that carry exactly two pointers.
        mIsDoubleOperationEnabled = enable;
    }

    /**
     * 获取是否允许多指触屏操作
     * 
     * @return
     */
    public boolean isDoubleOperationEnable() {
        return mIsDoubleOperationEnabled;
    }

    /**
     * 设置裁减区域
     * 
     * @param rect
     *            源地图View需要进行裁剪的矩形,裁剪区域矩形
     */
    public void setClipRect( Rect rect ) {
        // Needs the main renderer, which exists only after onSurfaceCreated succeeds and is null
        // again after cleanup.
        mMapRenderer.setClipRect( rect );
    }

    /**
     * <p>
     * 添加MapView重绘监听者，该监听器仅用于上报绘图开始与结束消息
     * </p>
     * 
     * @param lnr
     */
    public void addOnDrawListener( OnDrawListener lnr ) {
        synchronized ( mDrawListeners ) {
            // Duplicates are kept, so a listener added twice is called twice per frame;
            // removeOnDrawListener removes one occurrence at a time.
            mDrawListeners.add( lnr );
        }
    }

    /**
     * <p>
     * 删除已注册MapView重绘监听者
     * </p>
     * 
     * @param lnr
     */
    public void removeOnDrawListener( OnDrawListener lnr ) {
        synchronized ( mDrawListeners ) {
            mDrawListeners.remove( lnr );
        }
    }

    /**
     * <p>
     * 设置一个固定的刷新间隔(每秒帧率)
     * </p>
     * 
     * @param fps
     *            帧率
     */
    public void setFrameRateLimit( int fps ) {
        // Uses integer division: 30 fps gives 33 ms, which getFrameRateLimit reports back as 30,
        // and 70 fps gives 14 ms, reported as 71. fps must be between 1 and 1000: 0 divides by
        // zero here, and values above 1000 give a 0 ms interval that makes getFrameRateLimit
        // divide by zero. Only the non-continuous timer uses this interval.
        this.mMapViewRefreshInterval = 1000 / fps;
    }

    /**
     * <p>
     * 获取当前的地图每秒帧率
     * </p>
     * 
     * @return 帧率
     */
    public int getFrameRateLimit() {
        // Reports only the fixed interval, not the continuous-refresh interval or the rate at
        // which frames are actually drawn.
        return 1000 / mMapViewRefreshInterval;
    }

    /**
     * <p>持续刷新图面</p>
     *
     * @param fps 帧数
     */
    public void enableContinueRefreshMapView( boolean enable, int fps ) {
        // While enabled, the timer forces a redraw every interval; for example 25 fps gives 40 ms.
        // An fps of 0 or less keeps the previous continuous interval, and disabling keeps that
        // interval for the next enable.
        mIsContinueRefreshMapView = enable;
        // 设置持续刷新帧数
        if ( mIsContinueRefreshMapView && fps > 0 ) {
            mContinueRefreshInterval = 1000 / fps;
        }
    }

    protected MapRenderer createMapRenderer( Rect rect,
            MapRenderer.Listener listener ) {
        // Hook for subclasses, called once on the GL thread from onSurfaceCreated. Returning null
        // selects the default MapRenderer, and throwing any exception, InitializationException
        // included, leads to cleanup.
        return null;
    }

    /**
     * <p>
     * MapView重绘监听者
     * </p>
     */
    public interface OnDrawListener {
        /**
         * <p>
         * MapView绘制流开始
         * </p>
         */
        public void onDrawBegin();

        /**
         * <p>
         * MapView绘制流结束
         * </p>
         */
        public void onDrawEnd();
    }

    /**
     * <p>
     * 检测OpenGL ES错误
     * </p>
     * 
     * @param op
     *            操作名称,仅用于输出
     */
    public void checkGLError( String op ) {
        // glGetError returns one recorded error per call, so this logs at most one and leaves any
        // others for a later check; it reads the error state of the GL context current on the
        // calling thread.
        int error = GLES20.glGetError();
        if ( error != GLES20.GL_NO_ERROR ) {
            Logger.d( TAG, "[checkGLError] error no is " + error + ", " + op );
        }
    }

    /**
     * <p>设置是否需要重建OpenGL ES Context</p>
     *
     * @param enable 是则使能，反之不使能；
     */
    public static void enableRecreateGLContext( boolean enable ) {
        // Static, so it applies to every MapView from that view's next onSurfaceCreated.
        mEnableRecreateGLContext = enable;

    }
}
