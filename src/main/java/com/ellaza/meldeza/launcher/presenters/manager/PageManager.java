/*
 * Builds the launcher's pages from numeric page ids: each id inflates its layout and wraps the
 * view in the matching BasePage subclass, and the pair is returned as a PageObject tagged with the
 * id. The map page is the exception: it is built once, added straight into the main activity's
 * container above the bottom bar, and the same page and view are handed back on later requests. An
 * unknown id leaves both null and ends in an IllegalArgumentException.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.news.views.NewsContentPage;
import com.ellaza.meldeza.launcher.news.views.NewsPage;
import com.ellaza.meldeza.launcher.views.view.MainPage;
import com.ellaza.meldeza.launcher.views.view.helppage.HelpPage;
import com.ellaza.meldeza.launcher.views.view.messagepage.MessagePage;
import com.ellaza.meldeza.launcher.views.view.navipage.ManNaviPage;
import com.ellaza.meldeza.launcher.views.view.navipage.MapPage;
import com.ellaza.meldeza.launcher.views.view.navipage.MyTripPage;
import com.ellaza.meldeza.launcher.views.view.navipage.SearchPage;
import com.ellaza.meldeza.launcher.views.view.navipage.download.DownLoadPage;
import com.ellaza.meldeza.launcher.views.view.phonepage.PhonePage;
import com.ellaza.meldeza.launcher.views.view.qplaypage.LocalMusicPage;
import com.ellaza.meldeza.launcher.views.view.qplaypage.QPlayPage;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPage;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.views.QPlaySearchPage;
import com.ellaza.meldeza.launcher.views.view.settingpage.SettingPage;
import com.ellaza.meldeza.launcher.views.view.userpage.UserPage;
import com.ellaza.meldeza.launcher.weather.views.VoiceHelpPage;
import com.ellaza.meldeza.launcher.weather.views.WeatherPage;
import com.meldeza.welink.launcher.R;

/**
 * 根据页面编号创建页面及其视图
 */

public class PageManager {
    /**
     * Holds the MainActivity passed in; id 20001 casts it back to MainActivity to look up
     * container views.
     */
    private Context mContext;
    /**
     * Built once from the activity; views are inflated with no parent, so they stay unattached
     * until the caller adds them.
     */
    private LayoutInflater mInflater;
    private ActivityInterface mActivityInterface;

    /**
     * View of the cached map page, returned with it on repeat requests; it is set together with
     * mapPage.
     */
    private View mapView;

    /**
     * Takes a MainActivity rather than any Context, because map page creation looks up views in
     * it.
     */
    public PageManager(MainActivity context, ActivityInterface activityInterface) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mActivityInterface = activityInterface;
    }

    /**
     * Each call builds a fresh page and view, except for id 20001; ids 5, 10013 and 2 share the
     * user page, and the returned PageObject carries the id that was requested.
     */
    public PageObject createPage(int pageId) {
        BasePage basePage = null;
        View view = null;
        switch (pageId) {
            case 1:
                view = mInflater.inflate(R.layout.layout_main_ebo, null);
                basePage = new MainPage(mContext, view, mActivityInterface);
                break;
            // 5 (the "more" page of channel 6) and 10013 (where an action asks to sign in) are the
            // user centre
            case 5:
            case 10013:
            case 2:
                view = mInflater.inflate(R.layout.layout_user, null);
                basePage = new UserPage(mContext, view, mActivityInterface);
                break;
            case 3:
                view = mInflater.inflate(R.layout.layout_phone_page, null);
                basePage = new PhonePage(mContext, view, mActivityInterface);
                break;
            case 10014:
                view = mInflater.inflate(R.layout.layout_setting, null);
                basePage = new SettingPage(mContext, view, mActivityInterface);
                break;
            case 4:
                view = mInflater.inflate(R.layout.layout_message, null);
                basePage = new MessagePage(mContext, view, mActivityInterface);
                break;
            case 7:
                view = mInflater.inflate(R.layout.layout_news, null);
                basePage = new NewsPage(mContext, view, mActivityInterface);
                break;
            case 20005:
                view = mInflater.inflate(R.layout.navi_man_navi, null);
                basePage = new ManNaviPage(mContext, view, mActivityInterface);
                break;
            case 100:
                view = mInflater.inflate(R.layout.navi_searchpage_layout, null);
                basePage = new SearchPage(mContext, view, mActivityInterface);
                break;
            case 20001:
                // 地图页只创建一次，直接加入主容器并复用
                basePage = mapPage;
                // First request: the layout params fill the container and leave a bottom margin
                // equal to the bottom bar's measured height, so the map sits above the bar; if the
                // bar has not been measured yet, that height is 0 and the map reaches the bottom.
                if (basePage == null) {
                    View parentContainerView = ((MainActivity) mContext).findViewById( R.id.rlyt_main_container);
                    view = LayoutInflater.from(mContext).inflate(R.layout.navi_mappage_layout, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    ScaleLinearLayout bottomContainerView = (ScaleLinearLayout) (((MainActivity) mContext).findViewById(R.id.lnlyt_bottom_bar));
                    layoutParams.setMargins(0, 0, 0, bottomContainerView.getMeasuredHeight());
                    ((RelativeLayout) parentContainerView).addView(view, -1, layoutParams);
                    // The map view was just appended to the end of the container (index -1), so it
                    // is already attached, unlike the views of the other ids.
                    basePage = new MapPage(mContext, view, mActivityInterface);
                    // Caching both page and view makes later 20001 requests return the same
                    // objects instead of adding another map to the container.
                    mapPage = (MapPage) basePage;
                    mapView = view;
                } else {
                    // Repeat request: the attached view is reused, and nothing is inflated or
                    // added again.
                    view = mapView;
                }

                break;
            case 102:
                view = mInflater.inflate(R.layout.navi_mytrippage_layout, null);
                basePage = new MyTripPage(mContext, view, mActivityInterface);
                break;
            case 101:
                view = mInflater.inflate(R.layout.lay_datastore, null);
                basePage = new DownLoadPage(mContext, view, mActivityInterface);
                break;
            case 10016:
                view = mInflater.inflate(R.layout.layout_qplay_page, null);
                basePage = new QPlayPage(mContext, view, mActivityInterface);
                break;
            case 10018:
                view = mInflater.inflate(R.layout.layout_xima_page, null);
                basePage = new XiMaPage(mContext, view, mActivityInterface);
                break;
            case 10019:
                view = mInflater.inflate(R.layout.layout_weather, null);
                basePage = new WeatherPage(mContext, view, mActivityInterface);
                break;
            case 10023:
                view = mInflater.inflate(R.layout.layout_help, null);
                basePage = new HelpPage(mContext, view, mActivityInterface);
                break;
            case 10017:
                view = mInflater.inflate(R.layout.layout_local_music_page, null);
                basePage = new LocalMusicPage(mContext, view, mActivityInterface);
                break;
            case 10021:
                view = mInflater.inflate(R.layout.layout_voice_help, null);
                basePage = new VoiceHelpPage(mContext, view, mActivityInterface);
                break;
            case 10022:
                view = mInflater.inflate(R.layout.layout_qsearch_page, null);
                basePage = new QPlaySearchPage(mContext, view, mActivityInterface);
                break;
            case 8:
                view = mInflater.inflate(R.layout.layout_news_content, null);
                basePage = new NewsContentPage(mContext, view, mActivityInterface);
                break;
        }
        // Ids with no case leave both values null and reach the exception below; for example,
        // createPage(6) throws.
        if (basePage != null && view != null) {
            return new PageObject(pageId, view, basePage);
        }
        throw new IllegalArgumentException(
                "the Page is null or the View is null.");
    }

    /**
     * The single map page shared across calls; null until the first request for id 20001.
     */
    private MapPage mapPage;

}
