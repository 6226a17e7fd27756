/*
 * Settings screen made of a left ListView of categories and a NoScrollViewPager holding one
 * BasePageView per category at the same index. The categories are voice, navigation and, only when
 * Configs.isShowWeChat is set, messages. Clicking a category logs a statistics event, switches the
 * pager without animation and highlights the row. On each page change the previous page view is
 * destroyed and the new one loads its data. External requests from setFilterObj and onReceiveData
 * mostly select a category by simulating a list click, and resume and pause are forwarded to the
 * current page.
 */
package com.ellaza.meldeza.launcher.views.view.settingpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.models.bean.LeftListBean;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.ellaza.meldeza.launcher.views.widget.LazyViewPager;
import com.ellaza.meldeza.launcher.views.widget.NoScrollViewPager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends BasePage implements View.OnClickListener {
    /**
     * Category indices, shared by the left list and pagerList, whose entries are added in the same
     * order.
     */
    public static final int TYPE_VOICE_SETTING = 0;
    public static final int TYPE_NAVI_SETTING = 1;
    public static final int TYPE_MESSAGE_SETTING = 2;
    /**
     * Index of the selected category. It changes only in the left-list click handler and decides
     * which page receives onResume and onPause.
     */
    private int currentPosition = 0;
    private static final String VOICE_SETTING = "语音设置";
    private static final String NAVI_SETTING = "导航设置";
    private static final String MESSAGE_SETTING = "消息设置";
    private Context mContext;
    private ActivityInterface mAif;
    private View mRootView;
    private ListView main_leftlist;
    private NoScrollViewPager vp_main_content;
    private ContentAdapter mAdapter;
    private LeftListAdapter leftlistAdapter;
    private ArrayList<BasePageView> pagerList = new ArrayList<BasePageView>();
    private boolean isCarHasNew = false;
    /**
     * Page the pager last selected, kept so that page can be destroyed when another one is chosen.
     */
    private int lastPosition = 0;
    private static final int TYPE_SHOW_SETTING = 0;
    private MainActivity mBaseActivity;


    /**
     * aif must be a MainActivity or the cast throws. initView has to run first because the later
     * steps use the list and pager it finds.
     */
    public SettingPage(Context context,View rootView,ActivityInterface aif) {
        super(context,rootView,aif);
        mContext = context;
        mAif = aif;
        mBaseActivity =(MainActivity)aif;
        mRootView = rootView;
        initView(rootView);
        initLeftListData();
        initContentData();

    }
    /**
     * Returns the current page view only while the navigation or message category is selected.
     * With voice selected it returns null.
     */
    public BasePageView getSettingPageNaviView(){
        String channelSID=getClickName(currentPosition);
        if (channelSID.equals("Setting_NavigationSettings")||channelSID.equals("Launcher_Setting_MessageSettings")){
            return pagerList.get(currentPosition);
        }
        return null;
    }
    private void initView(View view){
        main_leftlist = (ListView)view.findViewById(R.id.main_leftlist);
        vp_main_content = (NoScrollViewPager)view.findViewById(R.id.vp_main_content);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        updateViewBg();
    }

    /**
     * Logs the display-setting statistics event when the screen is built, the same event
     * viewDidAppear logs.
     */
    private void initLeftListData() {
        StatisticsManager.onEvent_View_OnClick(mContext,"Setting_DisplaySetting");
        ArrayList<LeftListBean> settingLeftItemList = getSettingLeftItemList();
        leftlistAdapter = new LeftListAdapter(settingLeftItemList );
        main_leftlist.setAdapter(leftlistAdapter);
        main_leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A tap on the row that is already selected is ignored, so it logs no duplicate
                // event and reloads nothing.
                if(leftlistAdapter.getSelectItem() == position){
                    return;
                }
                currentPosition = position;
                String channelSID = getClickName(currentPosition);
                StatisticsManager.onEvent_View_OnClick(mContext,channelSID);
                // Switching pages here leaves it to the page-change listener set in
                // initContentData to destroy the old page and load the new one.
                vp_main_content.setCurrentItem(position, false);
                leftlistAdapter.setSelectItem(position);
                leftlistAdapter.notifyDataSetChanged();
            }


        });
    }
    /**
     * Pages are added in the same order and under the same Configs.isShowWeChat check as the left
     * list, so list row i and pager page i always match. Each add index equals the current size.
     */
    private void initContentData() {
        if (pagerList == null) {
            pagerList = new ArrayList<BasePageView>();
        }
        pagerList.add(TYPE_VOICE_SETTING, new SettingPageVoiceView(mContext,mAif,mBaseActivity) );
        pagerList.add(TYPE_NAVI_SETTING, new SettingPageNaviView(mContext,mAif,mBaseActivity));
        if (Configs.isShowWeChat) {
            pagerList.add(TYPE_MESSAGE_SETTING, new SettingPageMessageView(mContext,mAif));
        }
        mAdapter = new ContentAdapter();
        vp_main_content.setAdapter(mAdapter);
        vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a page that is actually being left is destroyed, so reselecting the same
                // index just reloads it.
                if (lastPosition != position) {
                    pagerList.get(lastPosition).destroy();
                }
                lastPosition = position;
                BasePageView basePageView = pagerList.get(position);
                basePageView.loadingPageData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        vp_main_content.setCurrentItem(lastPosition, false);
    }
    @Override
    public void setFilterObj(int type, FilterObj filterObj) {
        super.setFilterObj(type, filterObj);

        if(null!=filterObj&&null!=filterObj.getTag()){
            Object tag = filterObj.getTag();
            int flag = filterObj.getType();
            if(Boolean.class.isInstance(tag)){
                Boolean isShow2TaxiPage = (Boolean) tag;
                if(isShow2TaxiPage && leftlistAdapter.getCount()>3){
                    // performItemClick runs the list's click listener, so currentPosition,
                    // statistics and the pager all update as if the user had tapped the row.
                    main_leftlist.performItemClick(leftlistAdapter.getView(3,null,null), 3,
                            main_leftlist.getItemIdAtPosition(3));
                }
            }else if(Integer.class.isInstance(tag)){
                if(flag==TYPE_NAVI_SETTING){
                    int typeSettingPage = (Integer)tag;

                }else if(Integer.class.isInstance(tag)){

                    int typeSettingPage = (Integer)tag;
                    if(pagerList.size()>typeSettingPage){
                        main_leftlist.performItemClick(leftlistAdapter.getView(typeSettingPage,null,null),typeSettingPage,
                                main_leftlist.getItemIdAtPosition(typeSettingPage));
                        main_leftlist.setSelection(typeSettingPage);
                    }
                }
            }
        }
        if(null!=filterObj&&filterObj.getFlag() == 3&&leftlistAdapter.getCount()>2){
            main_leftlist.performItemClick(leftlistAdapter.getView(2,null,null), 2,
                    main_leftlist.getItemIdAtPosition(2));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle call to the page chosen by the last left-list click.
        if(null != pagerList && pagerList.size()>0){
            pagerList.get(currentPosition).onResume();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        if(null != pagerList &&pagerList.size()>0){
            pagerList.get(currentPosition).onPause();
        }
    }
    @Override
    public void viewDidAppear(int pre) {
        super.viewDidAppear(pre);
        ((MainActivity)mAif).sendMuChannelByViewPos(10014);
        StatisticsManager.onEvent_View_OnClick(mContext,"Setting_DisplaySetting");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        goBack();
        return true;
    }

    @Override
    public void goBack() {
        mAif.showPrevious(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                mAif.showPrevious(null);
                break;
            default:
                break;
        }

    }
    @Override
    public void onReceiveData(int from, int type, Object obj) {
        super.onReceiveData(from, type, obj);
        if(type==302){
            // Index 0 always holds the SettingPageVoiceView added first in initContentData, so
            // this cast matches.
            SettingPageVoiceView voiceView = (SettingPageVoiceView)pagerList.get(TYPE_VOICE_SETTING);
            if(null!=voiceView){
                voiceView.soundRecordAvailable((Boolean) obj);
                voiceView.updateButton();
            }
        }else if(type == 303){
            vp_main_content.setCurrentItem(2, false);
            leftlistAdapter.setSelectItem(2);
            leftlistAdapter.notifyDataSetChanged();
        } else if (type == 304) {
            int typeSettingPage = (Integer)obj;
            if(pagerList.size()>typeSettingPage){
                main_leftlist.performItemClick(leftlistAdapter.getView(typeSettingPage,null,null),typeSettingPage,
                        main_leftlist.getItemIdAtPosition(typeSettingPage));
                main_leftlist.setSelection(typeSettingPage);
            }
        }
    }
    /**
     * Builds the row labels in the same order and under the same condition as the pages in
     * pagerList.
     */
    private ArrayList<LeftListBean> getSettingLeftItemList(){
        ArrayList<LeftListBean> list = new ArrayList<LeftListBean>();
        list.add(new LeftListBean(0, VOICE_SETTING));
        list.add(new LeftListBean(1, NAVI_SETTING));
        if (Configs.isShowWeChat) {
            list.add(new LeftListBean(2, MESSAGE_SETTING));
        }
        return list;
    }
    /**
     * Draws the left category rows. selectitem marks the highlighted row and starts at 0 to match
     * the pager's first page.
     */
    private class LeftListAdapter extends ScaleAdapter {

        private List<LeftListBean> list = null;
        private int selectitem = 0;
        private boolean hasNewVersion = false;

        public void setHasNewVersion(boolean hasNewVersion){
            this.hasNewVersion = hasNewVersion;
            notifyDataSetChanged();
        }

        public LeftListAdapter(List<LeftListBean> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns a freshly built row view rather than the LeftListBean.
            return getView(position, null, main_leftlist);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public void setSelectItem(int item){
            this.selectitem = item;
        }
        public int getSelectItem(){
            return this.selectitem;
        }
        LayoutInflater linflater = LayoutInflater.from(mContext);
        @Override
        public View getScaleView(int position, View v, ViewGroup arg2) {
            if (list == null) {
                return null;
            }
            ChannelIDItemHolder holder = null;
            if(v != null && v.getTag() instanceof ChannelIDItemHolder){
                holder = (ChannelIDItemHolder)v.getTag();
            } else {
                v = linflater.inflate(R.layout.listview_item_onetext, null);
                holder = new ChannelIDItemHolder();
                holder.listitem_onetext_content =
                        (TextView)v.findViewById(R.id.listitem_onetext_content);
                v.setTag(holder);
            }
            LeftListBean bean = list.get(position);

            holder.listitem_onetext_content.setText(bean.getName());
            holder.listitem_onetext_content.setBackground(mContext.getResources().
                    getDrawable(position == selectitem?R.drawable.left_menu_select:R.color.transparent));

            return v;
        }

        class ChannelIDItemHolder{
            TextView listitem_onetext_content;
        }

    }
    /**
     * Serves the pre-built page views. instantiateItem adds a page's base view, and destroyItem
     * removes only that view, keeping the BasePageView in pagerList for later reuse. That view is
     * also the key object, so isViewFromObject compares by identity.
     */
    private class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePageView basePageView = pagerList.get(position);
            View rootView = basePageView.getBaseView();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View rootView = (View) object;
            container.removeView(rootView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    private void updateViewBg(){
        // Chooses the night or day page background once, when the view is set up.
        if (CommonUtil.isNight()) {
            mRootView
                    .setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mRootView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
    }
    /**
     * Maps a category index to its statistics event name. An index outside 0–2 gives an empty
     * string.
     */
    private String getClickName(int currentPosition){
        String channelSID="";
        switch (currentPosition){
            case TYPE_VOICE_SETTING:
                channelSID = "Setting_VoiceSettings";
                break;
            case TYPE_NAVI_SETTING:
                channelSID = "Setting_NavigationSettings";
                break;
            case TYPE_MESSAGE_SETTING:
                channelSID = "Launcher_Setting_MessageSettings";
                break;
        }
        return channelSID;
    }

    @Override
    public int getMyViewPosition() {
        return 10014;
    }


}
