/*
 * Drives the phone-side music page that links to the com.tencent.qqmusic app over the QPlayAuto
 * JNI bridge, shows its lists and player, and forwards its PCM audio to the car. Commands,
 * playback events and media data from QPlayAutoJNI and MainActivity all arrive on one
 * QPlayHandler, which routes them to ParseMobileCommand, the player views and sendPCMToCar.
 * Opening a list goes signPage → RequestPlayList → command 2 → UpdateListData, which filters
 * playable songs into the shared MusicConfigs.playMusicList and starts playback through
 * MainActivity. Which of seven screens is visible is chosen only by updateLayout, and pageAllBack
 * walks back through them by reading their visibility. Much of the state lives in static
 * MusicConfigs and Configs fields shared with other pages, so flags such as isLink, signFinalName
 * and isOpenMusicHallPage must stay in step with the shown layout.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.WakeParseData;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.HotWordNav;
import com.ellaza.meldeza.launcher.views.widget.MySeekBar;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoDeviceInfos;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.qq.LrcParser;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.qq.bean.MusicBean;
import com.meldeza.welink.music.qq.bean.MusicPackageInfo;
import com.meldeza.welink.music.qq.bean.QMusicBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QPlayPage extends BasePage implements View.OnClickListener, MusicHelper.OnProgressListener {
	/**
	 * Used as the tag string in every QPlayAutoJNI.SendInfo call, not only in log output.
	 */
	private static final String TAG = "QPlayAutoActivity";
	/**
	 * Handler message code posted 600 ms after the page appears; its only effect is to resync the
	 * playing animation.
	 */
	private static final int updatePalyState = 301;
	/**
	 * Sent as the brand both in the device-info reply and in the login deep link, and passed to
	 * QPlayAutoJNI.Start.
	 */
	private static final String carBrandName = "DEMOBRAND";
	private View view = null;
	private RelativeLayout submitLayout = null;
	private RelativeLayout searchFailLayout = null;
	private RelativeLayout netWorkError = null;
	private RelativeLayout loginSuccessLayout = null;
	private RelativeLayout playerLayout = null;
	private RelativeLayout maskBgLayot = null;
	private ImageView startSong = null;
	private TextView tvSongName = null;
	private TextView tvSinger = null;
	private TextView lyric=null;
	private ImageView songIcon = null;
	private MySeekBar progressPlay = null;
	private TextView currentTime = null;
	private TextView time = null;
	private TextView promptText = null;
	private ImageView playMode = null;
	private RelativeLayout downloadLayout = null;
	private RelativeLayout loginLayout = null;
	private Button loginButton = null;
	private TextView submitBack = null;
	private ImageView submitMusicSource = null;
	private ImageView submitGoMusicStop = null;
	private TextView loginPromptText = null;
	private TextView loginPrompt = null;
	private LinearLayout mLoadingDialog=null;
	private ActivityInterface aif = null;
	private Context mContext = null;
	/**
	 * Raw items of the current list as they arrive, appended page by page; musicList holds only
	 * the playable subset built from it.
	 */
	private ArrayList<QPlayAutoSongListItem> songItems = new ArrayList<QPlayAutoSongListItem>();
	private MainActivity mMainActivity = null;
	/**
	 * Set when the page is opened through a voice request; after linking, it triggers a spoken
	 * confirmation once and is then cleared.
	 */
	private boolean isYuYinStart;
	/**
	 * Set true when the link drops on disconnect codes 2 or 4, so data type 34 knows to reconnect;
	 * cleared on any other connect result.
	 */
	private boolean ictQQMusic = false;
	ScaleImageView imvSearch;
	private boolean isMusicPhb = true;
	
	/**
	 * Ranking list keys passed unchanged to signPage by the six board buttons in order; they are
	 * compared as whole strings with MusicConfigs.signFinalName.
	 */
	private String[] musicID = {"RANK:{\"KEY_ID\":26,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·热歌\"}",
			"RANK:{\"KEY_ID\":27,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·新歌\"}",
			"RANK:{\"KEY_ID\":28,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·网络歌曲\"}",
			"RANK:{\"KEY_ID\":36,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·K歌金曲\"}",
			"RANK:{\"KEY_ID\":5,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·内地\"}",
			"RANK:{\"KEY_ID\":6,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·港台\"}"
	};
	/**
	 * Radio list keys for the eight radio buttons; onClick picks them by index, so reordering this
	 * array changes which button plays which list.
	 */
	private String[] radioID = {"ONLINE_RADIO:{\"KEY_ID\":199,\"KEY_TYPE\":10004,\"KEY_NAME\":\"热歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":307,\"KEY_TYPE\":10004,\"KEY_NAME\":\"一人一首招牌歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":347,\"KEY_TYPE\":10004,\"KEY_NAME\":\"车载低音炮\"}",
			"ONLINE_RADIO:{\"KEY_ID\":270,\"KEY_TYPE\":10004,\"KEY_NAME\":\"KTV必点歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":167,\"KEY_TYPE\":10004,\"KEY_NAME\":\"网络流行\"}",
			"ONLINE_RADIO:{\"KEY_ID\":215,\"KEY_TYPE\":10004,\"KEY_NAME\":\"DJ热碟\"}",
			"ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}",
			"ONLINE_RADIO:{\"KEY_ID\":136,\"KEY_TYPE\":10004,\"KEY_NAME\":\"伤感\"}"
	};
	
	/**
	 * Songs from songItems with Type 1 and Duration above 0; its copy becomes
	 * MusicConfigs.playMusicList.
	 */
	private List<QPlayAutoSongListItem> musicList = new ArrayList<>();
	private List lyrcList;
	/**
	 * Marks a search requested before the link was up, so the connect handler runs searchQQMusic
	 * once after linking.
	 */
	private boolean isLinkQQMusic = false;

	private MusicBean result=null;
	private String songName=null;
	private String signerName=null;
	/**
	 * Last flag passed to updateLayout, starting at -1; value 2 means the player screen, which
	 * drives the page-start and page-end statistics.
	 */
	private int lastMusicState = -1;
    
	/**
	 * Registered with both MainActivity and QPlayAutoJNI in the constructor, so every callback
	 * from either is run on the thread this handler was created on.
	 */
	private Handler mHandler = new QPlayHandler();
	/**
	 * Last playback error number, -1 when none; while positive it blocks the loading overlay and
	 * makes the play button show the error instead of playing.
	 */
	private int mCurErrorNo = -1;
    /**
     * Time of the last accepted next/previous click, compared against MIN_CLICK_DELAY_TIME to drop
     * repeated taps.
     */
    private long lastNextClickTime = 0;
    private long lastPreClickTime = 0;

	private int currentMusicListCount;
	/**
	 * Minimum gap in milliseconds between accepted next or previous clicks; a tap 1500 ms or less
	 * after the last accepted one is ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1500;
	/**
	 * Media format from message 101 after its Bit and Channel fields are rewritten to plain
	 * counts; sendPCMToCar reads it for every packet.
	 */
	private QPlayAutoArguments.ResponseMediaInfos infos = new QPlayAutoArguments.ResponseMediaInfos();
	private int rate;
	private int bit;
	private int channel;
	private int packageLength;
	/**
	 * Last PCM packet handed to the car, kept together with its length and mark fields.
	 */
	private byte[] data;
	private int audioNumMark;
	/**
	 * Last playlist reply; its PageIndex decides in UpdateListData whether a reply starts a new
	 * list or extends the current one, and it is passed to the song-list dialog.
	 */
	private QPlayAutoArguments.ResponsePlayList playList;
	private HorizontalScrollView horizontalScrollView;
	private HorizontalScrollView radioScrollView;
	/**
	 * One quarter of the clamped scroll area width, computed before the first draw; 0 until then,
	 * so the paging arrows scroll nowhere before layout.
	 */
	private int itemWidth;
	private ImageView musicHallLeft;
	private ImageView musicHallRight;
	private TextView musicHallPage;
	private TextView musicHallBoard;
	private TextView musicHallRadio;
	/**
	 * Whether the ranking or radio row has been paged to its second screen; used to scroll back to
	 * the start when switching tabs.
	 */
	private boolean isPhbMoveToTwoPage;
	private boolean isDTMoveToTwoPage;
	private LinearLayout boardHotMusic;
	private LinearLayout boardNewMusic;
	private LinearLayout boardNetMusic;
	private LinearLayout boardKMusic;
	private LinearLayout boardMainLandMusic;
	private LinearLayout boardHkMusic;
	private LinearLayout radioSadMusic;
	private LinearLayout radioClassicMusic;
	private LinearLayout radioDJMusic;
	private LinearLayout radioNetPopularMusic;
	private LinearLayout radioKTVMusic;
	private LinearLayout radioBassMusic;
	private LinearLayout radioFamousMusic;
	private LinearLayout radioHotMusic;
	private LinearLayout musicHallLayout;
	private ScaleTextView hotLaunchTxt;
	private RelativeLayout hotwordRelay;
	private HotWordNav hotWordNav;
	private long currentTimeMillis;
	/**
	 * True after the search button opens the search page; search replies are then forwarded to
	 * page 10022 instead of being played here. Reset each time this page appears.
	 */
	private boolean isSearch;
	/**
	 * Display width in pixels, left at 0 if no WindowManager is returned, in which case the width
	 * limits in the pre-draw listener never apply.
	 */
	private int pmWidth;
	private View leftCheckLine;
	private View rightCheckLine;

	/**
	 * Views must be found before initData runs, because it sets icons and layouts; the handler and
	 * progress listener are registered before any playback can be started from initData.
	 */
	public QPlayPage(Context mContext, View view, ActivityInterface aif){
		super(mContext, view, aif);
		this.view = view;
		this.aif = aif;
		this.mContext = mContext;
		this.mMainActivity = (MainActivity) aif;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
			pmWidth = wm.getDefaultDisplay().getWidth();
		}
		initFindView();
		mMainActivity.setHandler(mHandler);
		mMainActivity.setOnProgressListener(this);
		// Set before the handler is handed to the JNI layer so every later callback uses the same
		// return-data setting.
		QPlayAutoJNI.differentiateReturnDataType=true;
		QPlayAutoJNI.SetHandler(mHandler);
		initData();
	}

	private void initFindView() {
		this.maskBgLayot = (RelativeLayout) view.findViewById(R.id.mask_bg);
		// Applies the day or night page background at once, before any layout is chosen.
		updateBg(1);
		this.submitLayout = (RelativeLayout) view.findViewById(R.id.rlyt_submit_layout);
		this.loginSuccessLayout = (RelativeLayout) view.findViewById(R.id.rlyt_login_success_layout);
		LinearLayout downloadMusic = (LinearLayout) view.findViewById(R.id.lnlyt_download_music);
		this.hotwordRelay = (RelativeLayout) view.findViewById(R.id.hotword_relay);
		this.hotLaunchTxt = (ScaleTextView) view.findViewById(R.id.hot_launch_txt);
		this.playerLayout = (RelativeLayout) view.findViewById(R.id.rlty_player_layout);
		ImageView songList = (ImageView) view.findViewById(R.id.imv_song_list);
		this.startSong = (ImageView) view.findViewById(R.id.imv_play_song);
		ImageView preSong = (ImageView) view.findViewById(R.id.imv_pre_song);
		ImageView nextSong = (ImageView) view.findViewById(R.id.imv_next_song);
		LinearLayout myLike = (LinearLayout) view.findViewById(R.id.lnlyt_like);
		LinearLayout recentPlay = (LinearLayout) view.findViewById(R.id.lnlyt_recent_play);
		LinearLayout musicHall = (LinearLayout) view.findViewById(R.id.lnlyt_music_hall);
		this.downloadLayout = (RelativeLayout) view.findViewById(R.id.rlyt_download_layout);
		this.loginLayout = (RelativeLayout) view.findViewById(R.id.rlyt_login_layout);
		this.loginButton = (Button) view.findViewById(R.id.btn_login_button);
		Button qqmusicSubmit = (Button) view.findViewById(R.id.btn_submit);
		this.tvSongName = (TextView) view.findViewById(R.id.tv_song_name);
        this.tvSinger = (TextView) view.findViewById(R.id.tv_singer);
        this.lyric = (TextView)view.findViewById(R.id.tv_lyric);
        this.songIcon = (ImageView) view.findViewById(R.id.imv_song_icon);
        this.progressPlay = (MySeekBar) view.findViewById(R.id.pbar_play);
        this.currentTime = (TextView) view.findViewById(R.id.tv_conduct_time);
        this.time = (TextView) view.findViewById(R.id.tv_time);
        this.promptText = (TextView) view.findViewById(R.id.tv_prompt_text);
        this.playMode = (ImageView) view.findViewById(R.id.imv_play_mode);
        Button downloadMusicBtn = (Button) view.findViewById(R.id.btn_download);
        this.submitBack = (TextView) view.findViewById(R.id.tv_submit_back);
        this.submitMusicSource = (ImageView) view.findViewById(R.id.imv_submit_music_source);
        this.submitGoMusicStop = (ImageView) view.findViewById(R.id.imv_submit_go_music_stop);
        this.loginPromptText = (TextView) view.findViewById(R.id.tv_login_prompt_text);
        this.loginPrompt = (TextView) view.findViewById(R.id.tv_login_prompt);
        ImageView pageBack = (ImageView) view.findViewById(R.id.imv_page_back);
        this.mLoadingDialog =  (LinearLayout) view.findViewById(R.id.lnlyt_loading_dialog);
        this.searchFailLayout=(RelativeLayout)view.findViewById(R.id.rlyt_search_fail);
        this.netWorkError=(RelativeLayout)view.findViewById(R.id.rlyt_network_error);
        this.imvSearch = (ScaleImageView) view.findViewById(R.id.imv_qq_music_search);
        imvSearch.setOnClickListener(this);

        qqmusicSubmit.setOnClickListener(this);
        downloadMusic.setOnClickListener(this);
        myLike.setOnClickListener(this);
        recentPlay.setOnClickListener(this);
        musicHall.setOnClickListener(this);
        songList.setOnClickListener(this);
        startSong.setOnClickListener(this);
        preSong.setOnClickListener(this);
        nextSong.setOnClickListener(this);
        playMode.setOnClickListener(this);
        downloadMusicBtn.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        submitMusicSource.setOnClickListener(this);
        submitGoMusicStop.setOnClickListener(this);
        pageBack.setOnClickListener(this);
        musicHallLayout = (LinearLayout) view.findViewById(R.id.lnlty_music_hall_layout);
        musicHallPage = (TextView) view.findViewById(R.id.tv_music_hall_page);
        musicHallBoard = (TextView) view.findViewById(R.id.tv_music_hall_music_board);
        musicHallBoard.setOnClickListener(this);
        musicHallRadio = (TextView) view.findViewById(R.id.tv_music_hall_radio);
        musicHallRadio.setOnClickListener(this);
        musicHallLeft = (ImageView) view.findViewById(R.id.imv_music_hall_left);
        musicHallLeft.setOnClickListener(this);
        musicHallRight = (ImageView) view.findViewById(R.id.imv_music_hall_right);
        musicHallRight.setOnClickListener(this);
        set();
		leftCheckLine = view.findViewById(R.id.checked_line_left);
		rightCheckLine = view.findViewById(R.id.checked_line_right);

		leftCheckLine.setSelected(true);
		rightCheckLine.setSelected(false);

        boardHotMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_hot_music);
        boardHotMusic.setOnClickListener(this);
        boardNewMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_new_music);
        boardNewMusic.setOnClickListener(this);
        boardNetMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_net_music);
        boardNetMusic.setOnClickListener(this);
        boardKMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_k_music);
        boardKMusic.setOnClickListener(this);
        boardMainLandMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_main_land_music);
        boardMainLandMusic.setOnClickListener(this);
        boardHkMusic = (LinearLayout) view.findViewById(R.id.lnlyt_board_hk_music);
        boardHkMusic.setOnClickListener(this);
        radioClassicMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_classic_music);
        radioClassicMusic.setOnClickListener(this);
        radioSadMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_sad_music);
        radioSadMusic.setOnClickListener(this);
        radioDJMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_dj_music);
        radioDJMusic.setOnClickListener(this);
        radioNetPopularMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_net_popular_music);
        radioNetPopularMusic.setOnClickListener(this);
        radioKTVMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_ktv_music);
        radioKTVMusic.setOnClickListener(this);
        radioBassMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_bass_music);
        radioBassMusic.setOnClickListener(this);
        radioFamousMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_famous_music);
        radioFamousMusic.setOnClickListener(this);
        radioHotMusic = (LinearLayout) view.findViewById(R.id.lnlyt_radio_hot_music);
        radioHotMusic.setOnClickListener(this);

        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.sclv_music_hall_content);
        radioScrollView = (HorizontalScrollView) view.findViewById(R.id.sclv_music_radio_content);
        final RelativeLayout viewScrollView = (RelativeLayout) view.findViewById(R.id.view_scrollView);
        // The scroll areas can only be sized once their container has been measured, so sizing
        // waits for the first pre-draw pass and runs once.
        viewScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        	@Override
        	public boolean onPreDraw() {
        		// Removed at the start so resizing the children, which triggers another layout,
        		// does not run this sizing again.
        		viewScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				// 按屏幕宽度限制滚动区域宽度，每屏显示4项
				int width = viewScrollView.getMeasuredWidth();
				// On a 2560 px display a measured width of 2300 is cut to 2060; on a 1920 px
				// display 1700 is cut to 1620. The second test runs only if the first does not
				// apply.
				if (pmWidth > 2000 && width > pmWidth-500) {
					width = pmWidth-500;
				} else if (pmWidth > 1900 && width > pmWidth - 300) {
					width = pmWidth -300;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, radioScrollView.getLayoutParams().height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				radioScrollView.setLayoutParams(params);
				horizontalScrollView.setLayoutParams(params);

				// Four items fill the visible width, e.g. 2060 / 4 = 515 px per item, so six board
				// items need two more item widths of scrolling and eight radio items need four.
				itemWidth = width / 4;
				// A zero width here would collapse every item, so sizing is skipped until a
				// positive width is measured.
				if (itemWidth > 0) {
					setItemWidth();
				}
				return true;
        	}
        });
		// Both rows consume every touch so they cannot be dragged; they move only through the left
		// and right arrow buttons.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		radioScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
    }

	/**
	 * Restores the page from the shared static state, since a new page instance may find a list
	 * already playing from an earlier link.
	 */
	private void initData() {
		// Play state 3 is the state in which the play button shows the _p icon and a click pauses,
		// matching onClick and handler message 12.
		if (mMainActivity.getPlayState() == 3) {
			startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
		} else {
			startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}

		// Without the app installed only the download screen is shown and nothing else is
		// restored.
		if (!MusicConfigs.isAppInstalled(mContext, "com.tencent.qqmusic")) {
			updateLayout(3);
			return;
		} else if(MusicConfigs.isLink){
				updateLayout(1);
		} else {
			updateLayout(0);
		}

		startAnimation(0);
		// With no list or no link, the page stays on the screen chosen above without restoring a
		// song.
		if(MusicConfigs.playMusicList == null || MusicConfigs.playMusicList.size() == 0 || !MusicConfigs.isLink){
			return;
		}
		// MusicConfigs.playIndex must be a valid index into playMusicList here; it is not
		// range-checked.
		final QPlayAutoSongListItem postHandled = MusicConfigs.playMusicList.get(MusicConfigs.playIndex);
		tvSongName.setText(postHandled.Name);
		tvSinger.setText(postHandled.Artist);
		String time = CommonUtil.formatTime(postHandled.Duration * 1000);
		this.time.setText(time);
		// The cached album art is reused, blurred with radius 20, as the page background so the
		// restored player looks as it did before.
		if(MusicConfigs.qqSongAlbumIcon != null) {
			songIcon.setImageBitmap(MusicConfigs.qqSongAlbumIcon);
			Bitmap blur = MusicConfigs.fastBlur(MusicConfigs.qqSongAlbumIcon, 20);
			if (blur != null) {
				BitmapDrawable bd = new BitmapDrawable(blur);
				view.setBackground(bd);
			}
		}
		setMoshIcon();
		setPlayerTextName(MusicConfigs.signFinalName);
		// Switches to the player and then resumes playback unless the user paused, audio is muted
		// or a call is active.
		updateLayout(2);
		continuePlaySong();
	}

	/**
	 * Maps play mode 0..3 to its icon and sends mode value m + 3 to the car, e.g. mode 2 sends 5;
	 * any other mode changes nothing.
	 */
	private void setMoshIcon() {
		switch(MusicConfigs.signPlayMode){
			case 0:
				playMode.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
				QPlayUtil.sendMusicMode(mContext, 3);
				break;
			case 1:
				playMode.setImageResource(R.drawable.qplay_qqmusic_ic_random);
				QPlayUtil.sendMusicMode(mContext, 4);
				break;
			case 2:
				playMode.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
				QPlayUtil.sendMusicMode(mContext, 5);
				break;

			case 3:
				playMode.setImageResource(R.drawable.qplay_qqmusic_ic_order);
				QPlayUtil.sendMusicMode(mContext, 6);
				break;
			default:
				break;
		}
	}

	/**
	 * Type 0 darkens the mask for the player screen; type 1 clears it and picks the day or night
	 * background from CommonUtil.isNight().
	 */
	private void updateBg(int type){
		switch(type){
			case 0:
				this.maskBgLayot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent50));
				break;
			case 1:
			//mask_bg
					this.maskBgLayot.setBackgroundColor(Color.TRANSPARENT);
					if(CommonUtil.isNight()){
						view.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
					} else {
						view.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
					}
			
			default:
				break;
		}
	}

	/**
	 * Empty search results show the search-failed screen; otherwise the results replace songItems
	 * and are played from the given index.
	 */
	private void playSearch(QPlayAutoArguments.ResponseSearch p, int flag) {
		songItems.clear();
		if (p.searchList.length < 1) {
			updateLayout(6);
			return;
		}
		songItems.addAll(Arrays.asList(p.searchList));
		updateList(songItems, flag);

	}

	/**
	 * Same as the search reply overload, for a song list handed in through setFilterObj; flag is
	 * the index to start playing.
	 */
	private void playSearch(List<QPlayAutoSongListItem> songItem, int flag) {
		songItems.clear();
		if (songItem.size() < 1) {
			updateLayout(6);
			return;
		}
		songItems.addAll(songItem);
		updateList(songItems, flag);

	}

	/**
	 * Dispatches one command from the phone app by its type. Any exception, such as a failed cast
	 * of obj, is caught and printed, so one bad command is dropped without leaving the handler.
	 */
	private void ParseMobileCommand(int commandType, int requestID, Object obj) {
		LogManager.e("Music", "commandType:" + commandType + ",requestID:" + requestID);
		try {
			switch (commandType) {
			// Answers the phone's device-info request with this head unit's description and buffer
			// sizes (200 × 1024 = 204800 for lyrics, 1048576 for PCM, 512000 for pictures).
			case 1:
				QPlayAutoDeviceInfos di = new QPlayAutoDeviceInfos();
				di.AppVer = GetAppVer();
				di.Network = 1;
				di.Brand = carBrandName;
				di.Models = "车机型号";
				di.OS = "Android";
				di.OSVer = Build.VERSION.RELEASE;
				di.Ver = "1.3";
				// The three buffer sizes are fixed values sent to the phone app as part of the
				// device description.
				di.LRCBufSize = 200 * 1024;
				di.PCMBufSize = 1024 * 1024;
				di.PICBufSize = 500 * 1024;
				QPlayAutoJNI.ResponseDeviceInfos(requestID, di);
				if (MusicConfigs.isLink) {
					updateLayout(1);
				}
				break;
			case 2:
				// Playlist reply, one page at a time; page 0 starts a new list, later pages are
				// appended to songItems.
				playList = (QPlayAutoArguments.ResponsePlayList) obj;
				LogManager.e("Music", "songItems.size():" + songItems.size() + "playList.PlayList.length:" + playList.PlayList.length);
				if(playList.PageIndex == 0){
					songItems.clear();
				} else {
					// A later page with no items means the list has ended, so the song-list dialog
					// is told it has loaded everything and the current list is kept.
					if(songItems.size() > 0 && playList.PlayList.length == 0){
						if (QPlayUtil.musicDialog != null) {
							QPlayUtil.musicDialog.showLoaded();
						}
						return;
					}
				}
				songItems.addAll(Arrays.asList(playList.PlayList));

				if (QPlayUtil.musicDialog != null) {
					QPlayUtil.musicDialog.hideFooterView();
				}
				// A reply whose first item has Type 3 is only logged and not played; an empty
				// reply falls through so the empty-list message is shown.
				if (playList.PlayList.length <= 0 || playList.PlayList[0].Type != 3) {
					if (songItems.size() > 0) {
						UpdateListData(songItems);
					} else {
						updateLayout(1);
						// The empty-list hint depends on which list was asked for: downloads, the
						// favourites folder key, or any other list, which is treated as a weak
						// network.
						if (MusicConfigs.signName.equals("LOCAL_MUSIC")) {
							mMainActivity.showAlert(R.string.download_song);
						} else if ((MusicConfigs.signName.equals("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}"))) {
							mMainActivity.showAlert(R.string.add_song);
						} else {
							mMainActivity.showAlert(R.string.hall_weak_network_requset);
						}
						stopDialog();
					}
				} else {
					LogManager.d("Music", "Type == QPlayAutoJNI.SONG_ITEM_TYPE_RADIO");
				}
				break;
			// Search reply; while the search page is open it is forwarded there with type 0,
			// otherwise it is played here from index 0.
			case 14:
				if (isSearch) {
					mMainActivity.sendToPage(10022, 0, obj);
				} else {
					playSearch((QPlayAutoArguments.ResponseSearch) obj, 0);
				}
				break;
			case 12:
				mMainActivity.stop();
				startAnimation(0);
				break;
			case 10:
				LogManager.e("Music", "qq:playPre");
				mMainActivity.playPre();
				break;
			case 11:
				LogManager.e("Music", "qq:playNext");
				mMainActivity.playNext();
				break;
			// Play and pause are only forwarded when the player is not already in the target
			// state, so a repeated command from the phone does nothing.
			case 8:
				if (mMainActivity.getPlayState() != 3) {
					LogManager.e("Music", "qq:play");
					mMainActivity.play();
				}
				break;
			case 9:
				if (mMainActivity.getPlayState() != 2) {
					LogManager.e("Music", "qq:pause");
					mMainActivity.pause();
				}
				break;
			// Both error commands hide the dialog footer, store the error number so later play
			// clicks show it again, and report it through showError.
			case 22:
			case 23:
				QPlayAutoArguments.CommandError e = (QPlayAutoArguments.CommandError) obj;
				hideFooterView();
				mCurErrorNo = e.ErrorNo;
				LogManager.e("Music", "ErrorNo:" + mCurErrorNo);
				showError(e.ErrorNo); 
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup throws.
	 */
	private String GetAppVer() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Rebuilds musicList from all pages received so far. Example: page 0 gives 30 items of which
	 * 28 are playable, so 28 songs play from index 0; page 1 adds 30 more and the list is rebuilt
	 * from all 60.
	 */
	private void UpdateListData(ArrayList<QPlayAutoSongListItem> songListItems) {
		musicList.clear();
		for (int i = 0; i < songListItems.size(); i++) {
			QPlayAutoSongListItem item = songListItems.get(i);
			// Only Type 1 items with a positive Duration are playable; others are dropped here and
			// never reach playMusicList.
			if (item.Type == 1 && item.Duration>0) {
				musicList.add(item);
			}
		}
		// The playable count is published through QPlayUtil for other users of the list.
		currentMusicListCount = musicList.size();
		QPlayUtil.setCurrentMusicListCount(currentMusicListCount);
		// A first page, or any reply leaving no playable songs, replaces the current list; a later
		// page with songs only extends the shared list and refreshes the dialog.
		if (playList.PageIndex == 0 || musicList.size() == 0) {
			if(musicList.size() != 0) {
				startMusicPCMThread();
				MusicConfigs.isSearchList = false;
				MusicConfigs.playMusicList = new ArrayList<QPlayAutoSongListItem>(musicList);
				MusicConfigs.playIndex = 0;
				stopDialog();
				updateLayout(2);
				// A list opened from the music hall keeps isOpenMusicHallPage set so back from the
				// player returns to the hall; any other list clears it so back goes to the home
				// screen.
				if (MusicConfigs.isMusicHallPage) {
					MusicConfigs.isMusicHallPage = false;
				} else {
					MusicConfigs.isOpenMusicHallPage = false;
				}
				LogManager.e("Music", "qq:play");
				// Playback starts at index 0 only after the PCM thread is running and the shared
				// list and index are set.
				mMainActivity.play(0);
				MusicConfigs.signFinalName = MusicConfigs.signName;
				setPlayerTextName(MusicConfigs.signFinalName);
			} else {
				updateLayout(1);
				stopDialog();
				if (MusicConfigs.signName.equals("LOCAL_MUSIC")) {
					mMainActivity.showAlert(R.string.download_song);
				} else {
					mMainActivity.showAlert(R.string.add_song);
				}
			}
		} else {
			// Extending the list does not restart playback; the current index stays valid because
			// new items are only appended.
			MusicConfigs.playMusicList = new ArrayList<QPlayAutoSongListItem>(musicList);
			if (QPlayUtil.musicDialog != null) {
				QPlayUtil.musicDialog.refreshData(playList);
			}
		}
	}

	/**
	 * Search results always replace the list and start playing at flag; signFinalName becomes the
	 * search key, which setPlayerTextName maps to the search label.
	 */
	private void updateList(ArrayList<QPlayAutoSongListItem> songListItems, int flag) {
		musicList.clear();
		for (int i = 0; i < songListItems.size(); i++) {
			QPlayAutoSongListItem item = songListItems.get(i);
			if (item.Type == 1 && item.Duration>0) {
				musicList.add(item);
			}
		}
		currentMusicListCount=musicList.size();
		QPlayUtil.setCurrentMusicListCount(currentMusicListCount);
		if(musicList.size() != 0) {
			LogManager.e("Music", "qq:play");
			startMusicPCMThread();
			// Marks the shared list as coming from a search rather than from a phone list.
			MusicConfigs.isSearchList = true;
			MusicConfigs.playMusicList = new ArrayList<QPlayAutoSongListItem>(musicList);
			MusicConfigs.playIndex = 0;
			mMainActivity.play(flag);
			updateLayout(2);
			submitBack.setText(getString(R.string.qq_search_song));
			// An empty playable set, e.g. only radio items, shows the search-failed screen
			// instead.
			MusicConfigs.signFinalName = "搜索歌曲";
		}else{
			updateLayout(6);
		}
	}

	/**
	 * Linking starts the QPlayAuto session only if the app has a launch intent; the app is then
	 * launched, and a failed launch is only printed.
	 */
	private void startConnection() {
		LogManager.e("startConnection()");
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.qqmusic");
		if (intent!=null) {
			// Start is given this device's UUID from AppUtils and the same brand string used in
			// the device-info reply.
			QPlayAutoJNI.Start(1, 1,AppUtils.getUUID(), carBrandName, "");
		} else {
			mMainActivity.showAlert(getString(R.string.qq_download_app));
			return;
		}
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards one PCM packet to the car, only while recordMusicPlay is 1; packets arriving in any
	 * other mode are dropped.
	 */
	private void sendPCMToCar(MusicPackageInfo obj) {
		if (MusicConfigs.recordMusicPlay != 1) {
			return;
		}
		rate = infos.Frequency;// 频率
		bit = infos.Bit;// 位深
		channel = infos.Channel;// 通道数
		// A zero rate, bit depth or channel count replaces all three with 44100 Hz, 16 bits and 2
		// channels, so the car never gets a zero format field.
		if (rate == 0 || bit == 0 || channel == 0) {
			rate = 44100;
			bit = 16;
			channel = 2;
		}
		data = obj.getData();
		packageLength = obj.getPcmReceivePackageLen();
		audioNumMark = obj.getAudioNumMark();
		// The format values are read on each packet, so a later message 101 changes the format of
		// following packets.
		PCMManager.getInstance(mMainActivity).sendMusicPackageToCar(data, rate, bit, channel, audioNumMark);
	}

	/**
	 * Opens a list by its key. Reopening the current list just returns to the player and resumes
	 * it without a new request, except when recordMusicPlay is 2, where the list is requested
	 * again.
	 */
	private void signPage(String sign) {
		// No request is sent without a network; only an alert is shown.
		if (!aif.checkNetworkState()) {
			mMainActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			return;
		}
		// signFinalName is the key of the list now playing; it is cleared on disconnect and before
		// the login retry so the next open always sends a request.
		if (sign.equals(MusicConfigs.signFinalName)) {
			if(MusicConfigs.recordMusicPlay==2){
				showDialog();
				QPlayAutoJNI.RequestPlayList(sign, 0, 30);
				MusicConfigs.signName=sign;
			} else {
				setPlayerTextName(sign);
				if (MusicConfigs.isMusicHallPage) {
					stopDialog();
					MusicConfigs.isMusicHallPage = false;
				} else {
					MusicConfigs.isOpenMusicHallPage = false;
				}
				continuePlaySong();
				updateLayout(2);
			}
		} else {
			// The reply is handled by command 2; signName records the request so the empty-list
			// message and UpdateListData know which list it was.
			showDialog();
			QPlayAutoJNI.RequestPlayList(sign, 0, 30);
			MusicConfigs.signName = sign;
		}
	}

	/**
	 * Calls onAppToForeground with this page's position and binds to the phone app's API service;
	 * the connection only logs its connect and disconnect events.
	 */
	private void backPage() {
		CommonUtil.onAppToForeground(mContext, 10016);
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        mContext.bindService(intent, new QQMusicServiceConnection(), Context.BIND_AUTO_CREATE);
	}

    /**
     * Needed only because bindService requires a connection object; it keeps no reference to the
     * binder.
     */
    private class QQMusicServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("welink***", "qq connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("welink***", "qq disconnected");
        }
    }

	/**
	 * Returns to the previous page through the activity interface.
	 */
	private void backMainPage() {
		aif.showPrevious(null);
	}

	//跳转音源
	private void backMusicYinYuanPage() {
		QPlayUtil.setMusicDialog(mContext, 1, mMainActivity, 0, 0, null);
	}

	//跳转本地音乐页
	private void backLocalMusicPage() {
		aif.showPage(5, 10017, null, true, null, null);
	}

	/**
	 * Count 1 always runs the animation; any other value runs it only while AudioTrackBase,
	 * MainActivity (state 3) or XiMaPlayer is playing, and otherwise shows the static stop image.
	 */
	private void startAnimation(int count) {
		// A drawable is fetched and set on every call, so stop always acts on the drawable now
		// shown.
		AnimationDrawable animationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.anim_qplay_music);
		submitGoMusicStop.setBackground(animationDrawable);
		switch (count) {
		case 1:
			if (animationDrawable != null) {
				animationDrawable.start();
			}
			break;
		default:
			if (!AudioTrackBase.instance(mContext).isPlaying() && mMainActivity.getPlayState() != 3 && !XiMaPlayer.getInstance(mContext).isPlaying()) {
				if (animationDrawable != null) {
					animationDrawable.stop();
					submitGoMusicStop.setBackgroundResource(R.drawable.qplay_qqmusic_stop);
				}
			} else {
				if (animationDrawable != null) {
					animationDrawable.start();
				}
			}
			break;
		}
	}
	
	/**
	 * The go-to-player button opens whichever player is current: the local music page when
	 * recordMusicPlay is 2, the XiMaPlayer page when it is 3 and has songs, else this page's
	 * player.
	 */
	private void gotoPlayer(){
		setPlayerTextName(MusicConfigs.signFinalName);
		if(MusicConfigs.recordMusicPlay == 2){//本地音乐
			backLocalMusicPage();
		} else if (MusicConfigs.recordMusicPlay == 3) {//喜马拉雅电台
			if (XiMaPlayer.getInstance(mContext).getMusicList() != null && XiMaPlayer.getInstance(mContext).getMusicList().size() != 0) {
				FilterObj obj = new FilterObj();
				obj.setTag(3);
				aif.showPage(10016, 10018, obj, true, null, null);
			}
		} else {
			// Without a linked, non-empty list there is nothing to show here, so the local music
			// page opens instead.
			if(MusicConfigs.playMusicList != null && MusicConfigs.playMusicList.size() != 0 && MusicConfigs.isLink) {
				// Opening the player from anywhere but the music hall clears isOpenMusicHallPage,
				// so back from the player goes to the home screen.
				if (musicHallLayout.getVisibility() == View.GONE) {
					MusicConfigs.isOpenMusicHallPage = false;
				}
				continuePlaySong();
				updateLayout(2);
			} else {
				backLocalMusicPage();
			}
		}
	}

	/**
	 * Fills the labels for the song at playIndex; empty names and artists get the unknown
	 * placeholders. Art and blurred background are reset to defaults until message 2 delivers new
	 * art.
	 */
	private void updateMusic(List<QPlayAutoSongListItem> playMusicList) {
		if (playMusicList != null && playMusicList.size() != 0) {
			QPlayAutoSongListItem item = playMusicList.get(MusicConfigs.playIndex);
			if (item.Name.equals("")) {
				songName = getString(R.string.qq_unknown_song);
				tvSongName.setText(songName);
			} else {
				songName = item.Name;
				tvSongName.setText(item.Name);
			}
			if (item.Artist.equals("")) {
				signerName = getString(R.string.qq_unknown_singer);
				tvSinger.setText(signerName);
			} else {
				signerName = item.Artist;
				tvSinger.setText(item.Artist);
			}
			if (playerLayout.isShown()) {
				view.setBackgroundResource(R.drawable.qplay_qqmusic_ic_default_bg);
			}
			songIcon.setImageResource(R.drawable.qplay_qqmusic_none_details);
			String time = CommonUtil.formatTime(item.Duration * 1000);
			this.time.setText(time);
		}
	}

	/**
	 * Maps a list key to the header label; any key not listed, including the ranking and radio
	 * keys, shows the music hall label.
	 */
	private void setPlayerTextName(String sign) {
		switch (sign) {
		case "MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}":
			submitBack.setText(getString(R.string.like));
			break;
		case "LOCAL_MUSIC":
			submitBack.setText(getString(R.string.download_music));
			break;
		case "搜索歌曲":
			submitBack.setText(getString(R.string.qq_search_song));
			break;
		case "LAST_PLAYLIST":
			submitBack.setText(getString(R.string.recent_play));
			break;
		default:
			submitBack.setText(getString(R.string.music_hall));
			break;
		}
	}

	/**
	 * Every click is ignored with a toast during a phone call or standby, before any view is
	 * checked.
	 */
	@Override
	public void onClick(View v) {
		if (Configs.isTelphoneState) {
			AOAToast.makeText(mContext, mContext.getResources().getString(R.string.welink_mix_telphone_str), Toast.LENGTH_SHORT).show();
			return;
		}
		if (Configs.isStandbyState) {
			AOAToast.makeText(mContext, mContext.getResources().getString(R.string.welink_mix_standby_str), Toast.LENGTH_SHORT).show();
			return;
		}

		switch (v.getId()) {
			case R.id.btn_submit:
				startConnection();
				break;
			case R.id.lnlyt_download_music:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_DownloadSongs");
				signPage("LOCAL_MUSIC");
				break;
			case R.id.lnlyt_like:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Ilike");
				signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
				break;
			case R.id.lnlyt_recent_play:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_RecentlyPlayed");
				signPage("LAST_PLAYLIST");
				break;
			case R.id.lnlyt_music_hall:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_MusicMuseum");
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Ranking");
				// With no network the music hall is not opened; only the network error view is
				// left visible, outside updateLayout, so lastMusicState is not changed.
				if (!aif.checkNetworkState()) {
					netWorkError.setVisibility(View.VISIBLE);
					submitLayout.setVisibility(View.GONE);
					loginSuccessLayout.setVisibility(View.GONE);
					playerLayout.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.GONE);
					loginLayout.setVisibility(View.GONE);
					searchFailLayout.setVisibility(View.GONE);
					imvSearch.setVisibility(View.GONE);
					updateBg(1);
					return;
				}
				updateLayout(5);
				break;
			case R.id.imv_song_list:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_MusicList");
				// Opens the song-list dialog with the last playlist reply so it can page in more
				// songs.
				QPlayUtil.setMusicDialog(mContext, 2, mMainActivity, 2, 0, playList);
				break;
			case R.id.imv_play_song:
				// After the final song in order mode, the button replays the current index instead
				// of resuming, and clears the flag.
				if (MusicConfigs.isLastSong) {
					LogManager.e("Music", "qq:play");
					mMainActivity.play(MusicConfigs.playIndex);
					MusicConfigs.isLastSong = false;
				} else if (mMainActivity.getPlayState() == 3) {
					MusicConfigs.userManualClickPause = true;
					mMainActivity.pause();
				} else {
					// While an error is stored, play is not attempted; the error message is shown
					// again.
					if (mCurErrorNo > 0) {
						showError(mCurErrorNo);
						return;
					}
					LogManager.e("Music", "qq:play");
					mMainActivity.play();
				}
				break;
			case R.id.imv_pre_song:
				// Example: accepted clicks at 10000 ms; a tap at 11000 is ignored (gap 1000); a
				// tap at 11600 is accepted (gap 1600 > 1500). Ignored taps do not move the timer.
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				if (timeInMillis - lastPreClickTime > MIN_CLICK_DELAY_TIME) {
					lastPreClickTime = timeInMillis;
					LogManager.e("Music", "qq:playPre");
					mMainActivity.playPre();
				}
				break;
			case R.id.imv_next_song:
				long timeInMillis1 = Calendar.getInstance().getTimeInMillis();
				if (timeInMillis1 - lastNextClickTime > MIN_CLICK_DELAY_TIME) {
					lastNextClickTime = timeInMillis1;
					LogManager.e("Music", "qq:playNext");
					mMainActivity.playNext();
				}
				break;
			case R.id.btn_login_button:
				// The first press opens the login deep link and switches the button to its loading
				// text; the second press resets the text and, with signFinalName cleared, requests
				// the favourites list again.
				if (!MusicConfigs.loginLoadButton) {
					loginQplay();
					loginPrompt.setVisibility(View.GONE);
					loginButton.setText(R.string.login_Load_button);
					loginPromptText.setText(R.string.login_Load_prompt);
					MusicConfigs.loginLoadButton = true;
				} else {
					updateLoginText();
					MusicConfigs.signFinalName = "";
					signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
				}
				break;
			case R.id.btn_download:
				onQQMusicAppInstalled(mContext);
				break;
			case R.id.imv_play_mode:
				// Cycles 0 → 1 → 2 → 3 → 0; mode 3 is set to -1 first so the increment wraps it to
				// 0.
				if (MusicConfigs.signPlayMode == 3) {
					MusicConfigs.signPlayMode = -1;
				}
				MusicConfigs.signPlayMode++;
				setMoshIcon();
				break;
			case R.id.imv_page_back:
			case R.id.tv_submit_back:
				pageAllBack();
				break;
			case R.id.lnlyt_board_hot_music://热歌榜
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_HotSong");
				setPlayMusic(musicID[0]);
				break;
			case R.id.lnlyt_board_new_music://新歌榜
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_NewSong");
				setPlayMusic(musicID[1]);
				break;
			case R.id.lnlyt_board_net_music://网络歌曲
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_NetWorkSong");
				setPlayMusic(musicID[2]);
				break;
			case R.id.lnlyt_board_k_music://K歌金曲
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_KSong");
				setPlayMusic(musicID[3]);
				break;
			case R.id.lnlyt_board_main_land_music://内地榜
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Mainland");
				setPlayMusic(musicID[4]);
				break;
			case R.id.lnlyt_board_hk_music://港台榜
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_HK&Taiwan");
				setPlayMusic(musicID[5]);
				break;
			case R.id.lnlyt_radio_hot_music://热歌
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_HotSong");
				setPlayMusic(radioID[0]);
				break;
			case R.id.lnlyt_radio_famous_music://一人一首
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_OnePerson");
				setPlayMusic(radioID[1]);
				break;
			case R.id.lnlyt_radio_bass_music://车载低音炮
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_CarSubwoofer");
				setPlayMusic(radioID[2]);
				break;
			case R.id.lnlyt_radio_ktv_music://KTV必点歌
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic__KTV");
				setPlayMusic(radioID[3]);
				break;
			case R.id.lnlyt_radio_net_popular_music://网络流行
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_NetworkPopular");
				setPlayMusic(radioID[4]);
				break;
			case R.id.lnlyt_radio_dj_music://DJ热碟
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_DJP");
				setPlayMusic(radioID[5]);
				break;
			case R.id.lnlyt_radio_classic_music://伤感
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Sad");
				setPlayMusic(radioID[7]);
				break;
			case R.id.lnlyt_radio_sad_music://个性电台
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Classic");
				setPlayMusic(radioID[6]);
				break;
			case R.id.imv_submit_go_music_stop:
				gotoPlayer();
				break;
			case R.id.imv_submit_music_source:
				backMusicYinYuanPage();
				StatisticsManager.onEvent_View_OnClick(mContext, "Music_SoundSource");
				break;
			case R.id.tv_music_hall_music_board:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Ranking");
				isMusicPhb = true;
				horizontalScrollView.setVisibility(View.VISIBLE);
				radioScrollView.setVisibility(View.GONE);
				// A negative target is clamped to the left edge by the scroll view, so this
				// returns the row to its first screen.
				if (isPhbMoveToTwoPage) {
					horizontalScrollView.smoothScrollTo(-itemWidth * 2, 0);
				}

				leftCheckLine.setSelected(true);
				rightCheckLine.setSelected(false);

				musicHallBoard.setTextColor(mContext.getResources().getColor(R.color.music_chart_rodio_checked));
				musicHallRadio.setTextColor(mContext.getResources().getColor(R.color.music_chart_rodio));

				set();
				break;
			case R.id.tv_music_hall_radio:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Radio");
				isMusicPhb = false;
				horizontalScrollView.setVisibility(View.GONE);
				radioScrollView.setVisibility(View.VISIBLE);
				if (isDTMoveToTwoPage) {
					// Same return to the first screen for the radio row, whose width is four items
					// longer.
					radioScrollView.smoothScrollTo(-itemWidth * 4, 0);
				}

				leftCheckLine.setSelected(false);
				rightCheckLine.setSelected(true);

				musicHallBoard.setTextColor(mContext.getResources().getColor(R.color.music_chart_rodio));
				musicHallRadio.setTextColor(mContext.getResources().getColor(R.color.music_chart_rodio_checked));
				set();
				break;
			case R.id.imv_music_hall_left:
				if (isMusicPhb) {
					// Left arrow returns the active row to its start and set() restores the page-1
					// arrow states.
					horizontalScrollView.smoothScrollTo(-itemWidth * 2, 0);
					isPhbMoveToTwoPage = false;
				} else {
					radioScrollView.smoothScrollTo(-itemWidth * 4, 0);
					isDTMoveToTwoPage = false;
				}
				set();
				break;
			case R.id.imv_music_hall_right:
				if (isMusicPhb) {
					// Right arrow scrolls by the hidden part of the row: two items for six board
					// entries, four for eight radio entries, with four visible.
					horizontalScrollView.smoothScrollTo(itemWidth * 2, 0);
					isPhbMoveToTwoPage = true;
				} else {
					radioScrollView.smoothScrollTo(itemWidth * 4, 0);
					isDTMoveToTwoPage = true;
				}
				// The right arrow is disabled and the left enabled, and the page label shows page
				// 2 of 2.
				musicHallRight.setClickable(false);
				musicHallRight.setEnabled(false);
				musicHallLeft.setClickable(true);
				musicHallLeft.setEnabled(true);
				musicHallPage.setText(String.format(getString(R.string.xima_page_show2), 2, 2));
				break;

			case R.id.imv_qq_music_search:
				StatisticsManager.onEvent_View_OnClick(mContext, "QQMusic_Search");
				// Opens the search page and marks isSearch so search replies and art messages are
				// forwarded to it.
				aif.showPage(10016, 10022, null, false, null, null);
				isSearch = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Handles data from other pages: a Boolean tag is a voice start that links if needed; Integer
	 * 1 plays a given song list from a given index; Integer 3 returns to the player when a list
	 * exists and no call is active.
	 */
	@Override
	public void setFilterObj(int fromPosition,final FilterObj obj) {
		super.setFilterObj(fromPosition, obj);
		if (obj != null && obj.getTag() != null) {
			if (Boolean.class.isInstance(obj.getTag())) {
				isYuYinStart = (boolean) obj.getTag();
				if (isYuYinStart && !MusicConfigs.isLink) {
					startConnection();
				}
			} else if (Integer.class.isInstance(obj.getTag())) {
				switch ((int) obj.getTag()) {
					case 1:
						// objs must hold the start index at 0 and the song list at 1.
						ArrayList<Object> objs = obj.getObjs();
						int index = (int) objs.get(0);
						playSearch((List<QPlayAutoSongListItem>) objs.get(1), index);
						break;
					case 3:
						if (MusicConfigs.playMusicList != null && MusicConfigs.playMusicList.size() != 0&&!Configs.isTelphoneState) {
							updateLayout(2);
							continuePlaySong();
						}
						break;
				}
			}
		}
		
	}
	
	
	/**
	 * Back first hides a visible loading overlay, otherwise steps back one screen; every key is
	 * consumed because it always returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mLoadingDialog.getVisibility() == View.VISIBLE) {
				mLoadingDialog.setVisibility(View.GONE);
			}else {
				pageAllBack();
			}
		}
		return true;
	}

	/**
	 * Starts a ranking or radio list; the loading overlay shows only for a different list, since
	 * reopening the current one returns straight to the player.
	 */
	private void setPlayMusic(String id){
		if(!aif.checkNetworkState()){
			mMainActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			MusicConfigs.isOpenMusicHallPage = false;
			return;
		} else {
			if(!id.equals(MusicConfigs.signFinalName)) {
				showDialog();
			}
			// Marks the request as coming from the music hall so UpdateListData keeps the hall as
			// the back target.
			MusicConfigs.isMusicHallPage = true;
			signPage(id);
		}
	}

	/**
	 * Steps back one level from the visible screen: home screens leave the page, the player
	 * returns to the hall or the home screen, other screens return to the linked home screen.
	 */
	private void pageAllBack() {
		if (submitLayout.getVisibility() == View.VISIBLE || loginSuccessLayout.getVisibility() == View.VISIBLE
				|| downloadLayout.getVisibility() == View.VISIBLE) {
			backMainPage();
		} else if (playerLayout.getVisibility() == View.VISIBLE) {
			// Set when the hall is shown and cleared when a list is started from elsewhere, so it
			// records where the player was opened from.
			if (MusicConfigs.isOpenMusicHallPage) {
				updateLayout(5);
			} else {
				updateLayout(1);
			}
		} else if (loginLayout.getVisibility() == View.VISIBLE || searchFailLayout.getVisibility() == View.VISIBLE) {
			updateLayout(1);
		} else {
			if (musicHallLayout.getVisibility() == View.VISIBLE) {
				MusicConfigs.isOpenMusicHallPage = false;
				updateLayout(1);
			} else {
				if (netWorkError.getVisibility() == View.VISIBLE) {
					updateLayout(1);
				}
			}
		}
	}

	/**
	 * Only data addressed to this page's position 10016 is handled.
	 */
	@Override
	public void onReceiveData(int startPosition, int dataType,final Object obj) {
		super.onReceiveData(startPosition, dataType, obj);
		if(startPosition == getMyViewPosition()){
			switch (dataType) {
				case 29:
					setMoshIcon();
					break;
				case 34:
					if (ictQQMusic) {
						startConnection();
					}
					break;
				// A song search request; if not linked yet it is kept, and a connection is started
				// 100 ms later through message 99, after which the connect handler runs the
				// search.
				case 35:
					result = (MusicBean) obj;
					if(MusicConfigs.isLink){
						searchQQMusic();
					} else {
						isLinkQQMusic = true;
						mHandler.sendEmptyMessageDelayed(99, 100);
					}
					break;
				// Plays the song at the flag index, only when it is inside the current list.
				case 38:
					if (obj != null) {
						int flag = ((FilterObj) obj).getFlag();
						if (MusicConfigs.playMusicList != null && MusicConfigs.playMusicList.size() > flag) {
							LogManager.e("Music", "qq:play");
							mMainActivity.play(flag);
						}
					}
					break;
				case 42:
					// A "start" value only schedules message 20 one second later to resync the
					// animation; any other value resyncs it now.
					if (obj.toString().equals("start")) {
						mHandler.sendEmptyMessageDelayed(20, 1000);
						return;
					}
					startAnimation(0);
					break;
				case 60:
					startAnimation(0);
					break;
				case 224:
					if (obj != null) {
						isYuYinStart = (Boolean) obj;
						if (isYuYinStart && !MusicConfigs.isLink) {
							startConnection();
						}
					}
					break;
				// A true value while linked opens the favourites list.
				case 225:
					if (obj != null && (Boolean)obj && MusicConfigs.isLink) {
						signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends song, keyword and singer as one query; the reply comes back as command 14.
	 */
	private void searchQQMusic() {
		if (result != null) {
			QPlayAutoJNI.RequestSearch(result.getSong() + " " + result.getKeyword() + "  " + result.getSinger(), 0);
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10016;
	}

	/**
	 * The only place that switches screens: 0 link prompt, 1 linked home, 2 player, 3 download, 4
	 * login, 5 music hall, 6 search failed. Each case hides the loading overlay.
	 */
	private void updateLayout(int flag) {
		// Page statistics start when entering the player and end when leaving it; moving between
		// two other screens records nothing.
		if (flag == 2 && lastMusicState != 2) {
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		if (flag != 2 && lastMusicState == 2) {
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		lastMusicState = flag;
		switch (flag) {
		case 0:
			submitLayout.setVisibility(View.VISIBLE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			submitGoMusicStop.setVisibility(View.VISIBLE);
            submitMusicSource.setVisibility(View.VISIBLE);
			imvSearch.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			submitBack.setText(R.string.qq_music_name);
			updateBg(1);
			stopDialog();
			break;
		case 1:
			submitLayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.VISIBLE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			submitGoMusicStop.setVisibility(View.VISIBLE);
            submitMusicSource.setVisibility(View.VISIBLE);
			imvSearch.setVisibility(View.VISIBLE);
			netWorkError.setVisibility(View.GONE);
			submitBack.setText(R.string.qq_music_name);
			updateBg(1);
			stopDialog();
			break;
		// The player screen uses the darkened mask and hides the go-to-player button.
		case 2:
			updateBg(0);
			submitLayout.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			submitGoMusicStop.setVisibility(View.GONE);
            submitMusicSource.setVisibility(View.VISIBLE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			imvSearch.setVisibility(View.GONE);
			stopDialog();
			break;
		case 3:
            submitGoMusicStop.setVisibility(View.GONE);
            submitMusicSource.setVisibility(View.GONE);
			submitBack.setText(R.string.qq_music_name);
			submitLayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			imvSearch.setVisibility(View.GONE);
			updateBg(1);
			stopDialog();
			break;
		case 4:
            submitGoMusicStop.setVisibility(View.GONE);
            submitMusicSource.setVisibility(View.GONE);
			submitBack.setText(R.string.like);
			submitLayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			imvSearch.setVisibility(View.GONE);
			updateBg(1);
			stopDialog();
			break;
		case 5:
            submitGoMusicStop.setVisibility(View.VISIBLE);
            submitMusicSource.setVisibility(View.VISIBLE);
			musicHallLayout.setVisibility(View.VISIBLE);
			submitBack.setText(R.string.music_hall);
			submitLayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			searchFailLayout.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			imvSearch.setVisibility(View.GONE);
			// Showing the hall marks it as the back target for a player opened from it.
			MusicConfigs.isOpenMusicHallPage = true;
			updateBg(1);
			stopDialog();
			break;
		case 6:
			submitLayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			musicHallLayout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.VISIBLE);
            submitGoMusicStop.setVisibility(View.GONE);
            submitMusicSource.setVisibility(View.GONE);
			netWorkError.setVisibility(View.GONE);
			imvSearch.setVisibility(View.GONE);
			updateBg(1);
			stopDialog();
			break;
		}
	}

	/**
	 * Checks that the app is installed, then opens a custom-scheme URI carrying the login command
	 * JSON, URL-encoded as UTF-8.
	 */
	private void loginQplay() {
		String data = String.format("{\"cmd\":\"login\",\"callbackurl\":\"qplayauto://login\",\"devicebrand\":\"%s\",\"deviceid\":\"xxx\"}", carBrandName);
		if (!CommonUtil.isInstalled(mContext, "com.tencent.qqmusic")) {
			mMainActivity.showAlert(getString(R.string.qq_download_app));
			return;
		}
		try {
			data = "qqmusic://qq.com/other/qplayauto?p=" + URLEncoder.encode(data, "utf-8");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(data);
			intent.setData(content_url);
			mContext.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the login button to its first state so the next press opens the login link again.
	 */
	private void updateLoginText() {
		MusicConfigs.loginLoadButton = false;
		loginPrompt.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login_button);
		loginPromptText.setText(R.string.login_prompt_text);
	}

	/**
	 * Each time the page appears it resets isSearch, shows the hot-word bar, records statistics
	 * and resyncs the progress bar from MainActivity.
	 */
	@Override
	public void viewWillAppear(int viewPosition) {
		super.viewWillAppear(viewPosition);

		isSearch = false;
		Log.e("message", "qq音乐界面开始计时");
		currentTimeMillis = System.currentTimeMillis();
		hotWordNav = mMainActivity.getHotWordNav();
		Log.e("message", "开始进入QQ音乐==" + hotWordNav);
		hotWordNav.showHotNav(true, hotwordRelay, hotLaunchTxt, 3, currentTimeMillis);

		StatisticsManager.onEvent_ModuleOpen(mContext, "Music_QQ");
		StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Music_QQ", true, System.currentTimeMillis());
		// Called each time the page appears, passing channel value 4.
		sendDataToCarManager.getInstance(mMainActivity).onMuChannel(4);
		// Statistics for the player page restart only if the player was the screen shown when the
		// page was left.
		if (lastMusicState == 2) {
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		progressPlay.setMax(mMainActivity.getTotalTimes());
		progressPlay.setProgress(mMainActivity.getPlayPosition());
		String time = CommonUtil.formatTime(mMainActivity.getPlayPosition() * 1000);
		currentTime.setText(time);
		// Restores a loading overlay that was visible when the page was last left, as recorded in
		// viewWillDisappear.
		if (Configs.isShowDialog) {
			showDialog();
			Configs.isShowDialog = false;
		}
	}

	@Override
	public void viewDidAppear(int viewPosition) {
		super.viewDidAppear(viewPosition);
		// Resyncs the playing animation 600 ms after the page is fully shown.
		mHandler.sendEmptyMessageDelayed(updatePalyState, 600);
	}

	/**
	 * Ends timing and page statistics, closes the song-list dialog and remembers a visible loading
	 * overlay through Configs.isShowDialog.
	 */
	@Override
	public void viewWillDisappear(int viewPosition) {
		super.viewWillDisappear(viewPosition);

		Log.e("message", "qq音乐界面结束计时");
		hotWordNav.showHotNav(false, hotwordRelay, hotLaunchTxt, 3, currentTimeMillis);

		StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Music_QQ", false, System.currentTimeMillis());
		if(lastMusicState == 2){
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
			QPlayUtil.musicDialog.dismiss();
		}
		if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.VISIBLE) {
			Configs.isShowDialog = true;
		}
	}

	@Override
	public void viewDidDisappear(int viewPosition) {
		super.viewDidDisappear(viewPosition);
	}

	/**
	 * Rechecks install and link state on resume; a linked session only changes the screen when
	 * MusicModuleConfigs.isQQLogin() is true.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAnimation(0);
		if (!MusicConfigs.isAppInstalled(mContext, "com.tencent.qqmusic")) {
			updateLayout(3);
		} else if (MusicConfigs.isAppInstalled(mContext, "com.tencent.qqmusic") && !MusicConfigs.isLink) {
			updateLayout(0);
		} else if (MusicModuleConfigs.isQQLogin()){
			updateLayout(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives JNI callbacks and MainActivity player events by message code; several codes share
	 * arg1 and arg2 for sub-cases.
	 */
	private class QPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogManager.e("Music", "msg.what:" + msg.what);
			switch (msg.what) {
			// Commands from the phone app, with the command type in arg1 and the request ID in
			// arg2.
			case 1:
				ParseMobileCommand(msg.arg1, msg.arg2, msg.obj);
				break;
			// Media data: arg1 2 is album art, arg1 3 is lyrics, with arg2 choosing the parser
			// call.
			case 2:
				LogManager.e("Music", "msg.what:" + msg.what + ",msg.arg1:" + msg.arg1 + ",msg.arg2:" + msg.arg2);
				// While the search page is open, art is forwarded there with type 1 and not shown
				// here.
				if (msg.arg1 == 2) {
					if (isSearch) {
						mMainActivity.sendToPage(10022, 1, msg.obj);
						break;
					}
					// Undecodable art falls back to the default image.
					Bitmap bitmap = CommonUtil.bytes2Bitmap(((QMusicBean) msg.obj).getPICBitData());
					if (bitmap == null) {
						songIcon.setImageResource(R.drawable.qplay_qqmusic_none_details);
						Bitmap readBitmap = CommonUtil.drawableToBitmap(mContext.getDrawable(R.drawable.qplay_qqmusic_none_details));
						if(readBitmap != null) {
							readBitmap.recycle();
						}
					} else {
						songIcon.setImageBitmap(bitmap);
						// The blurred art becomes the page background only while the player is
						// visible.
						Bitmap blur = MusicConfigs.fastBlur(bitmap, 20);
						if (blur != null) {
							BitmapDrawable bd = new BitmapDrawable(blur);
							if (playerLayout.isShown()) {
								view.setBackground(bd);
							}
						}
						// The previous cached art is recycled before being replaced, so only the
						// newest bitmap stays cached; page 1 is then told with type 48.
						if (MusicConfigs.qqSongAlbumIcon != null) {
							MusicConfigs.qqSongAlbumIcon.recycle();
							MusicConfigs.qqSongAlbumIcon = null;
						}
						MusicConfigs.qqSongAlbumIcon = bitmap;
						mMainActivity.sendToPage(1, 48, null);
					}
				} else if (msg.arg1 == 3) {
					if (msg.arg2 == 0) {
						lyric.setText(R.string.lyric_text);
						String lyricText = new String((byte[]) msg.obj);
						LrcParser parser = new LrcParser();
						mMainActivity.setLyricList(parser.parser(lyricText));
						lyrcList = parser.getLyricList();
						QPlayUtil.setLyrcList(lyrcList);
					} else if (msg.arg2 == 1) {
						lyric.setText(R.string.lyric_text);
						String lyricText = new String((byte[]) msg.obj);
						LrcParser parser = new LrcParser();
						mMainActivity.setLyricList(parser.parser(lyricText, false));
						lyrcList = parser.getLyricList();
						QPlayUtil.setLyrcList(lyrcList);
					}
				}
				break;
			// Link state changes, with the result in arg1.
			case 4:
				LogManager.e("Music", "connect,msg.arg1:" + msg.arg1);
				switch (msg.arg1) {
				// Linked: the device info is requested and isLink set; the service binding, voice
				// confirmation and any pending search wait 3000 ms.
				case 0:
					QPlayAutoJNI.RequestMobileDeviceInfos();
					MusicConfigs.isLink = true;
					ictQQMusic = false;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							backPage();
							if (isYuYinStart) {
								WakeParseData.getInstance().playWeakData(mContext, "已打开QQ音乐");
								isYuYinStart = false;
							}
							if(isLinkQQMusic){
								searchQQMusic();
								isLinkQQMusic = false;
							}
						}
					}, 3000);
					break;
				// Link stopped: the session is stopped and the link prompt shown, keeping the
				// current song and dialogs.
				case 1:
					QPlayAutoJNI.Stop();
					MusicConfigs.isLink = false;
					ictQQMusic = false;
					backPage();
					promptText.setText(R.string.qplay_prompt_text);
					updateLayout(0);
					break;
				// Disconnect codes 2 and 4 also stop playback, clear the playing list key and
				// login state, close dialogs and mark ictQQMusic for a later reconnect.
				case 2:
				case 4:
                    mMainActivity.sendToPage(1, 46, null);
					QPlayAutoJNI.Stop();
					mMainActivity.stop();
					MusicConfigs.signFinalName = "";
					startAnimation(0);
					ictQQMusic = true;
					MusicConfigs.isLink = false;
					// Playback is exited only if MainActivity has not already set its exit flag,
					// which startMusicPCMThread later clears.
					if (!mMainActivity.getPlayExitFlagState()) {
						mMainActivity.exitPlay();
					}
					updateLoginText();
					promptText.setText(R.string.submit_prompt_text);
					updateLayout(0);
					stopDialog();
					if (QPlayUtil.musicDialog != null) {
						QPlayUtil.musicDialog.dismiss();
					}
					break;
                }
				break;
			case 5:
				// This event with arg1 2 and positive arg2 clears the stored error and hides the
				// loading overlay.
				if (msg.arg1 == 2 && msg.arg2 > 0) {
					mCurErrorNo = -1;
					stopDialog();
				}
				break;
			// Playback end or failure: arg1 0 is a failure coded in arg2, arg1 1 is a song
			// finishing. Failure codes with their own branch leave the switch early; other codes
			// reach the shared lines at the end.
			case 11:
				LogManager.e("Music", "msg.what:" + msg.what + ",msg.arg1:" + msg.arg1 + ",msg.arg2:" + msg.arg2 + "-------------------");
				if (msg.arg1 == 0) {
					if (msg.arg2 == 0) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取PCM数据错误!");
						mMainActivity.showAlert(getString(R.string.qq_read_pcm_error));
						break;
					} else if (msg.arg2 == 2) {
						// Code 2 shows the loading overlay only while the player is visible and
						// not after the final song in order mode.
						LogManager.e("Music", "showDialog");
						if (playerLayout.isShown()) {
							if (!MusicConfigs.isLastSong) {
								showDialog();
							}
						}
						break;
					} else if (msg.arg2 == 105) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，歌曲不存在!");
						mMainActivity.showAlert(getString(R.string.qq_song_not_exist));
						break;
					} else if (msg.arg2 == 106 || msg.arg2 == 108) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取数据错误!");
						mMainActivity.showAlert(getString(R.string.qq_read_error));
						break;
					} else if (msg.arg2 == 109) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，没有版权!");
                        showErrorDialog(109);
						break;
					} else if (msg.arg2 == 110) {
						QPlayAutoJNI.SendInfo(1, TAG, "QQ音乐没有登录，请先登陆!");
						mMainActivity.showAlert(getString(R.string.qq_not_login));
                        MusicConfigs.loginState = false;
                        updateLayout(4);
						break;
					}
				} else if (msg.arg1 == 1) {
					// A finished song sets singlePlayState; in order mode (3) on the last index it
					// also marks isLastSong, stops, resets the play icon and tells page 1 with
					// 901, then playNext is called.
					if (msg.arg2 == 0) {
						MusicConfigs.singlePlayState = true;
						if (MusicConfigs.playMusicList != null && MusicConfigs.signPlayMode == 3
								&& MusicConfigs.playIndex == MusicConfigs.playMusicList.size() - 1) {
							MusicConfigs.isLastSong = true;
							mMainActivity.stop();
							startAnimation(0);
							if (QPlayUtil.musicDialog != null) {
								QPlayUtil.musicDialog.refreshData(null);
							}
							startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
							mMainActivity.sendToPage(1, 901, null);
						}
						LogManager.e("Music", "qq:playNext");
						mMainActivity.playNext();
					} else if (msg.arg2 == 1) {
						break;
					}
				}
				// Reached by finished songs and unhandled failure codes; arg1 1 reports
				// completion, anything else failure.
				QPlayUtil.updateAnimation();
				QPlayAutoJNI.SendInfo(1, TAG, msg.arg1 == 1 ? "播放完成!" : "播放失败!");
				break;
			// Buffering: shows the loading overlay and syncs the play icon with the player state.
			case 12:
				showDialog();
				if (mMainActivity.getPlayState() == 3) {
					startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
				} else {
					startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
				}
				QPlayAutoJNI.SendInfo(1, TAG, "正在缓冲数据...");
				break;
			// State change: arg1 3 shows the pause-style icon and hides the overlay unless an
			// error is stored, in which case nothing more is done.
			case 13:
				startAnimation(0);
				QPlayUtil.updateAnimation();
				if (msg.arg1 == 3) {
					if (mCurErrorNo > 0) {
						return;
					}
					QPlayUtil.sendID3Info(mContext);
					MusicConfigs.isRequestSuccess = true;
					stopDialog();
					startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
					refreshMusicDialog();
					// If a voice or send view is open when playback starts, playback is paused at
					// once and marked as muted for that view.
					if (Configs.isShowAitalkView || Configs.isShowWXSendView) {
						mMainActivity.pause();
						Configs.isMusicAitalkMute = true;
					}
				} else {
					startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
				}
				break;
			// A new song: labels and duration come from playMusicList at playIndex and the lyric
			// line is reset.
			case 14:
				showDialog();
				lyric.setText(R.string.lyric_text);
				updateMusic(MusicConfigs.playMusicList);
				break;
			case 15:
				mMainActivity.sendToPage(1, 20, null);
				break;
			// A timed lyric line, converted by onLyricStyle to HTML; an empty result shows "...".
			case 17:
				String logString = onLyricStyle((String) msg.obj);
				if(logString.equals("")){
					lyric.setText("...");
				}else{
					lyric.setText(Html.fromHtml(logString));
				}
				break;
			// Progress reset to zero, with null checks on both views.
			case 19: {
				if (progressPlay != null) {
					progressPlay.setProgress(0);
				}
				String zeroTime = CommonUtil.formatTime(0);
				if (currentTime != null) {
					currentTime.setText(zeroTime);
				}
				break;
			}
			case 20:
				startAnimation(0);
				break;
			case updatePalyState:
				startAnimation(0);
				break;
			// Delayed link request posted by data type 35 when a search arrives before linking.
			case 99:
				LogManager.e("Music", "startConnection");
				startConnection();
				break;
			// PCM packet from the player, forwarded to the car if allowed.
			case 100:
				sendPCMToCar((MusicPackageInfo) msg.obj);
				break;
			// New media format: clears the stored error, keeps a clone with plain bit and channel
			// counts for sendPCMToCar, and passes the unchanged object to QPlayer.
			case 101:
				mCurErrorNo = -1;
				infos = (QPlayAutoArguments.ResponseMediaInfos) ((QPlayAutoArguments.ResponseMediaInfos) msg.obj).clone();
				// Bit value 3 becomes 8 bits and any other value 16; channel value 16 becomes 1
				// channel and any other value 2.
				if (infos.Bit == 3) {
					infos.Bit = 8;
				} else {
					infos.Bit = 16;
				}
				if (infos.Channel == 16) {
					infos.Channel = 1;
				} else {
					infos.Channel = 2;
				}
				// the player waits for the song's format as QQ Music answered it
				QPlayer.getInstance().onMediaInfo((QPlayAutoArguments.ResponseMediaInfos) msg.obj);
				QPlayUtil.sendID3Info(mContext);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Progress is in seconds and converted to milliseconds for the label and car, e.g. 75 becomes
	 * 75000.
	 */
	@Override
	public void onProgress(final int duration,final int progress) {
		progressPlay.setMax(duration);
		progressPlay.setProgress(progress);
		final int currentTimes = progress*1000;
		String time = CommonUtil.formatTime(currentTimes);
		currentTime.setText(time);
		currentTime.postInvalidate();
		QPlayUtil.sendID3Progress(mContext, currentTimes);
	}
	
	/**
	 * Turns a timed lyric line into HTML, colouring the part already sung. Example:
	 * "A(100)B(200)C(300)" at 250 ms gives n = 200, so the result is "AB" in #30a3ff followed by
	 * "C".
	 */
	private String onLyricStyle(String lyrc){
		if(TextUtils.isEmpty(lyrc)){
			return "";
		}
		// Strips bracketed "[start,length]" headers and every ",digits", so "(1000,300)" becomes
		// the marker "(1000)".
		lyrc = lyrc.replaceAll("(\\[[0-9]*,[0-9]*\\])|(,[0-9]*)", "");
		String num = "\\(+[0-9]*\\)+";
		Pattern pattern = Pattern.compile(num);
		Matcher matcher = pattern.matcher(lyrc);
		// n stays -1 when no marker is earlier than the current position, so the split finds
		// nothing and the line is returned as one piece.
		int n = -1;
		// Markers are taken in order and the scan stops at the first one at or past the play
		// position, so n is the last passed marker.
		while(matcher.find()){
			String str = matcher.group();
			int currentNum = Integer.parseInt(str.replaceAll("\\(|\\)", ""));
			if(currentNum >= mMainActivity.getPlayPositionMs()){
				break;
			}
			n = currentNum;
		}
		// Splitting on the last passed marker gives the sung and unsung parts; a marker that
		// occurs twice gives more than two parts and the method returns "".
		String[] strings = lyrc.split("\\(" + n + "\\)");
		if(strings != null && strings.length == 2){
			String string = "<font color=\"#30a3ff\">" + strings[0].replaceAll("\\(+[0-9]*\\)+", "") + "</font>";
			string = string + strings[1].replaceAll("\\(+[0-9]*\\)+", "");
			return string;
		} else if(strings != null && strings.length == 1){
			// One piece ending in ")" means no marker has passed, so it is shown white; otherwise
			// the passed marker was at the end, e.g. "A(100)B(200)" at 300 ms, and the whole line
			// is coloured.
			if(!strings[0].endsWith(")")){
				strings[0] = "<font color=\"#30a3ff\">" + strings[0].replaceAll("\\(+[0-9]*\\)+", "") + "</font>";
				return strings[0];
			}
			strings[0] = "<font color=\"#ffffff\">" + strings[0].replaceAll("\\(+[0-9]*\\)+", "") + "</font>";
			return strings[0];
		} else {
			return "";
		}
		
	}
	
	/**
	 * Registers dialog ID 61, then opens the app download web page; resolveActivity is checked
	 * first so a missing browser shows a toast instead of failing to start.
	 */
	private void onQQMusicAppInstalled(final Context context) {
		PopDialogManager.getInstance(mContext).addDialogID(61);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("https://y.qq.com/m/download.html?autodown=1");
		intent.setData(uri);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			AOAToast.makeText(context, context.getString(R.string.explorer_inexistence), Toast.LENGTH_LONG).show();
		}
	}
	
	private void stopDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置音乐馆翻页状态为第一页
	 */
	private void set(){
		// Called after every tab switch and left arrow so the arrows and "1 / 2" label match the
		// row's first screen.
		musicHallRight.setClickable(true);
		musicHallRight.setEnabled(true);
		musicHallLeft.setEnabled(false);
		musicHallLeft.setClickable(false);
		musicHallPage.setText(String.format(getString(R.string.xima_page_show2), 1, 2));
	}

	/**
	 * 设置图片等的宽度
	 */
	private void setItemWidth(){
		// Every board and radio item gets the same quarter-width so four fill the visible area and
		// the fixed arrow scroll distances line up with item edges.
		boardHotMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardHotMusic.getLayoutParams().height));
		boardNewMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardNewMusic.getLayoutParams().height));
		boardNetMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardNetMusic.getLayoutParams().height));
		boardKMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardKMusic.getLayoutParams().height));
		boardMainLandMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardMainLandMusic.getLayoutParams().height));
		boardHkMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, boardHkMusic.getLayoutParams().height));

		radioSadMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioSadMusic.getLayoutParams().height));
		radioClassicMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioClassicMusic.getLayoutParams().height));
		radioDJMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioDJMusic.getLayoutParams().height));
		radioNetPopularMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioNetPopularMusic.getLayoutParams().height));
		radioKTVMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioKTVMusic.getLayoutParams().height));
		radioBassMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioBassMusic.getLayoutParams().height));
		radioFamousMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioFamousMusic.getLayoutParams().height));
		radioHotMusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, radioHotMusic.getLayoutParams().height));
	}

	/**
	 * The loading overlay is only shown while no error is stored and this page is the current one,
	 * so background events never raise it on another page.
	 */
	private void showDialog() {
		if (mCurErrorNo > 0) {
			return;
		}
		if (mMainActivity.getCurrentPagePosition() == getMyViewPosition()) {
			if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.GONE) {
				mLoadingDialog.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restarts the player only when MainActivity has its exit flag set, re-registering this
	 * handler first; otherwise it does nothing.
	 */
	private void startMusicPCMThread() {
		if (mMainActivity.getPlayExitFlagState()) {
			mMainActivity.setHandler(mHandler);
			mMainActivity.setPlayExitFlagState(false);
			mMainActivity.startPlay();
		}
	}

	/**
	 * Resumes only when not already in state 3, the user did not pause by hand, the head unit has
	 * not muted music and no call is active.
	 */
	private void continuePlaySong() {
		if (mMainActivity.getPlayState() != 3 && !MusicConfigs.userManualClickPause && !Configs.isHUMusicMute&&!Configs.isTelphoneState) {
			LogManager.e("Music", "qq:play");
			mMainActivity.play();
		}
	}

	/**
	 * Ends a request that cannot play: marks it done, hides the overlay, shows the idle play icon
	 * and notifies page 1 with type 20.
	 */
	private void allowPlay() {
		MusicConfigs.isRequestSuccess = true;
		stopDialog();
		startSong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		mMainActivity.sendToPage(1, 20, null);
	}

	/**
	 * Hides the overlay, then reports the error: 105 and 106/108 alert, 109 opens dialog 47, 110
	 * opens the login screen, 112 and 113 both open dialog 48; others only hide the overlay.
	 */
	private void showError(int errorNo) {
		stopDialog();
		switch (errorNo) {
			case 105:
				QPlayAutoJNI.SendInfo(1, TAG, "无法播放，歌曲不存在!");
				mMainActivity.showAlert(getString(R.string.qq_song_not_exist));
				break;
			case 106:
			case 108:
				QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取数据错误!");
				mMainActivity.showAlert(getString(R.string.qq_read_error));
				break;
			case 109:
				showErrorDialog(109);
				break;
			case 110:
				MusicConfigs.loginState = false;
				updateLayout(4);
				break;
			case 112:
                showErrorDialog(113);
				break;
			case 113:
                showErrorDialog(113);
				break;
			default:
				break;

		}
	}

    /**
     * allowPlay runs before queuing the dialog so the loading state is cleared either way; codes
     * other than 109 and 113 add no dialog.
     */
    private void showErrorDialog(int errorCode) {
		allowPlay();
        switch (errorCode) {
            case 109:
                PopDialogManager.getInstance(mMainActivity).addDialogID(47);
	            break;
            case 113:
                PopDialogManager.getInstance(mMainActivity).addDialogID(48);
                break;
            default:
                break;
        }
    }

	/**
	 * Refreshes the song-list dialog only while it is showing.
	 */
	private void refreshMusicDialog() {
		if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
			QPlayUtil.musicDialog.refreshData(null);
		}
	}

	/**
	 * Hides the dialog's loading footer and asks it to refresh with no new data.
	 */
	private void hideFooterView() {
		// Unlike refreshMusicDialog, this acts on the dialog whether or not it is showing.
		if (QPlayUtil.musicDialog != null) {
			QPlayUtil.musicDialog.hideFooterView();
			QPlayUtil.musicDialog.refreshData(null);
		}
	}
}
