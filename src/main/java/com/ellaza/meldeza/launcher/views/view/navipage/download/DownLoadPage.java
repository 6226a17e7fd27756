/*
 * Builds the offline map download screen: a full city tree and a list of downloading or downloaded
 * entries, swapped inside one frame by the two title tabs. Both lists and the bulk-action buttons
 * read their state from the shared DatastoreController singleton. The constructor wires
 * everything, registers a refresh listener that rebuilds both lists and the button states, and
 * only then calls start(). Deleting takes two steps: showTipsDialog stores the item in mDeleteInfo
 * and queues dialog 62, and a later local broadcast with action "62" makes the receiver hand that
 * stored item to deleteDownload.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.ProvinceItemParent;
import com.ellaza.meldeza.launcher.models.bean.navi.TreeItem;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.control.DatastoreController;
import com.ellaza.meldeza.launcher.presenters.control.LayouteUtils;
import com.ellaza.meldeza.launcher.presenters.manager.ItemHelperFactory;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.TreeRecyclerType;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：离线地图下载页
 */

public class DownLoadPage extends BasePage {
    private TextView cityText;
    private TextView downloadText;
    private FrameLayout viewPager;
    private Resources resources;
    private Context context;
    private LinearLayout cityView;
    private LinearLayout downloadView;
    private RecyclerView vDownLoadList;
    /**
     * Index 0 holds the city list and index 1 the download list; selectCity indexes this list
     * directly by tab position.
     */
    private List<View> views;
    private LayoutInflater inflater;
    private RecyclerView vAllDatasList;
    private List<TreeItem> downloadTreeItemList=null;
    private View dView;
    /**
     * Starts at -1 so the first selectCity(0) call is not swallowed by the same-position check.
     */
    private int curPosition=-1;
    private TextView tv_empty_view;
    private RelativeLayout rl_empty_view;
    /*下载完成分割线*/
    private DividerItemDecoration dividerItemDecoration;
    private int colorWhite;
    private int colorBlack;

    private ActivityInterface anInterface;
    private TreeRecyclerAdapter mAllAdapter;
    private TreeRecyclerAdapter mDownloadAdapter;
    /**
     * Fetched from the controller only when the city adapter is first built; later refreshes
     * rebuild the tree from this same list instead of fetching again.
     */
    private List<DatastoreInfo> mEntitiesAll;
    private List<TreeItem> treeItemList=null;
    private List<DatastoreInfo> mEntitiesDownload;
    private LinearLayout llyt_datastore_download;
    private EditText search_edit_text;
    private TextView updateBtn;
    private TextView downloadBtn;
    private TextView pauseBtn;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Item awaiting delete confirmation; set in showTipsDialog only when deletion is allowed, and
     * read by the broadcast receiver.
     */
    private DatastoreInfo mDeleteInfo;

    public DownLoadPage(Context context, View inflatePage, ActivityInterface anInterface) {
        super(context, inflatePage, anInterface);
        this.context = context;
        resources = context.getResources();
        dView = inflatePage;
        this.anInterface = anInterface;
        initView();
    }

    /**
     * Order matters: the inflated views, the views list and the RecyclerViews must exist before
     * initSwitchTitle (selectCity uses viewPager and views) and before initStateBtn, whose
     * initStateColor touches the buttons.
     */
    private void initView() {
        colorBlack = resources.getColor(R.color.black);
        colorWhite = resources.getColor(R.color.white);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPager = dView.findViewById(R.id.datastore_vp);
        // Both pages are inflated without a parent; only selectCity attaches one of them to the
        // frame.
        downloadView = (LinearLayout) View.inflate(context, R.layout.datastore_download_list, null);

        rl_empty_view = downloadView.findViewById(R.id.rl_empty_view);

        cityView = (LinearLayout) View.inflate(context, R.layout.ndatastore_city_list, null);

        llyt_datastore_download = downloadView.findViewById(R.id.llyt_datastore_download);
        tv_empty_view = downloadView.findViewById(R.id.tv_empty_view);
        Drawable divider = resources.getDrawable(R.drawable.datastore_divider_bg);
        int itemHeight = LayouteUtils.getPxByDimens(R.dimen.dp1);
        dividerItemDecoration = new DividerItemDecoration(context, 1, divider, itemHeight);

        vAllDatasList = (RecyclerView) cityView.findViewById(R.id.city_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        vAllDatasList.setLayoutManager(layoutManager);
        vAllDatasList.addItemDecoration(dividerItemDecoration);

        vDownLoadList = (RecyclerView) downloadView.findViewById(R.id.datastore_download_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        vDownLoadList.setLayoutManager(manager);
        vDownLoadList.addItemDecoration(dividerItemDecoration);

        views = new ArrayList<>();
        views.add(cityView);
        views.add(downloadView);
        initSwitchTitle();
        initAllList();
        // If the controller has no downloading entries yet, no download adapter is created here;
        // refreshDownloadList builds it later once data appears.
        initDownloadList();
        initStateBtn();
        // 设置空数据状态下的  TextView 值
        tv_empty_view.setText(resources.getString(R.string.navi_dataupdate_tip));

        /**
         *  监听数据刷新 刷新下载页面
         */

        DatastoreController.InstanceHolder.DATASTORECONTROLLER.setRefreshListener(new DatastoreController.DataRefreshListener() {
            // Runs on each controller refresh: the city list is rebuilt from the cached entities,
            // the download list is fetched again, and the bulk buttons are re-enabled or greyed.
            @Override
            public void refreshData() {
                initAllList();
                refreshDownloadList();
                initStateColor();
            }
        });
        dView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // 弹窗点击删除 回调
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's contents are not inspected; the only guard is whether a delete was
                // requested through showTipsDialog.
                if(mDeleteInfo!=null){
                    DatastoreController.InstanceHolder.DATASTORECONTROLLER.deleteDownload(mDeleteInfo);
                }
            }
        };
        // The action string "62" matches the id under which showTipsDialog stores the confirmation
        // text and queues the dialog.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(String.valueOf(62)));
        // 进入页面 触发一次列表刷新
        DatastoreController.InstanceHolder.DATASTORECONTROLLER.start();
    }
    /**
     * Each bulk button logs a statistics event and then calls the controller; whether it is
     * clickable is decided by initStateColor, here once and again on every refresh.
     */
    private void initStateBtn() {
        updateBtn = (TextView) downloadView.findViewById(R.id.update_all);
        downloadBtn = (TextView) downloadView.findViewById(R.id.start_all);
        pauseBtn = (TextView) downloadView.findViewById(R.id.pause_all);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_AllUpdate");
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.upDataDownLoadingDatas();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_AllDownload");
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.downloadingDatas();
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_AllPause");
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.pauseDatas();
            }
        });
        initStateColor();

    }
    /**
     * Each button is white and clickable only when its matching controller state holds: update-all
     * follows hasUpdate, start-all follows hasPause, pause-all follows hasDownLoading; otherwise
     * it gets white50 and stops taking clicks. For example, with only paused items, start-all is
     * the only active button.
     */
    private void initStateColor() {
        boolean hasUp = DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasUpdate();
        boolean hasPause = DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasPause();
        boolean hasLoading = DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasDownLoading();

        int color;
        if(hasUp){
            color = LayouteUtils.getColorById(R.color.white);
            updateBtn.setClickable(true);
        }else {
            color = LayouteUtils.getColorById(R.color.white50);
            updateBtn.setClickable(false);
        }
        updateBtn.setTextColor(color);

        if(hasPause){
            color = LayouteUtils.getColorById(R.color.white);
            downloadBtn.setClickable(true);
        }else {
            color = LayouteUtils.getColorById(R.color.white50);
            downloadBtn.setClickable(false);
        }
        downloadBtn.setTextColor(color);

        if(hasLoading){
            color = LayouteUtils.getColorById(R.color.white);
            pauseBtn.setClickable(true);
        }else {
            color = LayouteUtils.getColorById(R.color.white50);
            pauseBtn.setClickable(false);
        }
        pauseBtn.setTextColor(color);


        downloadBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasPause() ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.white50));
        pauseBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasDownLoading() ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.white50));
    }

    private void initSwitchTitle() {
        // Logs the city-list event once at construction, just as a click on the city tab would.
        StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_CityList");
        cityText = dView.findViewById(R.id.city_text);
        downloadText = dView.findViewById(R.id.download_text);
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_CityList");
                selectCity(0);
            }
        });
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(context, "OfflineMap_DownloadManagement");
                selectCity(1);
            }
        });
        // Shows the city list first; this works because curPosition is still -1.
        selectCity(0);
    }

    /**
     * Replaces the frame's single child with views.get(position) and moves the highlight
     * background to the matching tab; 0 means the city list, and any other value highlights the
     * download tab. Position must be 0 or 1, since views holds two entries. Repeating the current
     * position does nothing.
     */
    public void selectCity(int position) {
        if (curPosition == position) {
            return;
        }
        viewPager.removeAllViews();
        viewPager.addView(views.get(position));
        cityText.setBackground(position == 0 ? context.getResources().getDrawable(R.drawable.left_menu_select) : null);
        downloadText.setBackground(position == 0 ? null : context.getResources().getDrawable(R.drawable.left_menu_select));
        curPosition = position;
    }

    /**
     * 初始化城市列表
     */
    private void initAllList() {
        // With no adapter yet, the entities are fetched and an adapter is created only if they are
        // non-empty; on empty data the adapter stays null, so the next call fetches again.
        if(mAllAdapter==null){
            mEntitiesAll=DatastoreController.InstanceHolder.DATASTORECONTROLLER.getAllDatas();
            if(mEntitiesAll!=null&&mEntitiesAll.size()>0) {
                treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null, 1);
                mAllAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.CITY_PAGE);
                mAllAdapter.setCacheExpandEnable(true);
                mAllAdapter.setDatas(treeItemList);
                vAllDatasList.setAdapter(mAllAdapter);
                mAllAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int groupPosition, int childPosition, int childChildPosition, DatastoreInfo info) {
                        // City clicks are handed straight to the controller with the clicked
                        // entry.
                        DatastoreController.InstanceHolder.DATASTORECONTROLLER.onCityListItemClick(info);
                    }
                });
            }
        }else{
            // Existing adapter: the tree is rebuilt from the cached mEntitiesAll rather than
            // freshly fetched data, then the adapter is notified.
            if(mEntitiesAll!=null&&mEntitiesAll.size()>0) {
                treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null, 1);
                mAllAdapter.setDatas(treeItemList);
            }
            mAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化下载列表
     */
    private void initDownloadList() {
        // Mirrors initAllList: the adapter is built only when the first fetch returns entries;
        // otherwise the empty view is shown and the adapter stays null.
        if(mDownloadAdapter==null){
            mEntitiesDownload=DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();
            if(mEntitiesDownload!=null&&mEntitiesDownload.size()>0) {
                isDownloadedListHasData(true);
                downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload, ProvinceItemParent.class, null, 0);
                mDownloadAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.DOWNLOAD);
                mDownloadAdapter.setCacheExpandEnable(true);
                mDownloadAdapter.setDatas(downloadTreeItemList);
                vDownLoadList.setAdapter(mDownloadAdapter);
                mDownloadAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int groupPosition, int childPosition, int childChildPosition, DatastoreInfo info) {
                        DatastoreController.InstanceHolder.DATASTORECONTROLLER.onDownloadingItemClick(info);
                    }
                });
                // Tapping delete opens the confirmation flow rather than deleting at once.
                mDownloadAdapter.setOnDeleteClickListener(new TreeRecyclerAdapter.OnDeleteClickListener() {
                    @Override
                    public void onDelete(DatastoreInfo info) {
                        showTipsDialog(info);
                    }
                });
            }else{
                isDownloadedListHasData(false);
            }
        }else{
            // This branch only notifies; the actual refetch and rebuild live in
            // refreshDownloadList.
            mDownloadAdapter.notifyDataSetChanged();
        }
    }
    private void refreshDownloadList() {
        // Fetched fresh on every refresh; null or empty switches the page to the empty view.
        List<DatastoreInfo> downloadingDatas = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();
        if(downloadingDatas!=null&&downloadingDatas.size()>0) {
            isDownloadedListHasData(true);
            // First data after an empty start: initDownloadList fetches again and creates the
            // adapter and listeners.
            if(mDownloadAdapter==null){
                initDownloadList();
            }else {
                // The adapter exists only after mEntitiesDownload was set to a non-empty list, so
                // here the fresh list always replaces the old one before the tree is rebuilt.
                if(mEntitiesDownload!=null){
                    mEntitiesDownload=downloadingDatas;
                }
                downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload, ProvinceItemParent.class, null, 0);
                mDownloadAdapter.setDatas(downloadTreeItemList, TreeRecyclerType.SHOW_EXPAND);
                mDownloadAdapter.notifyDataSetChanged();
            }
        }else {
            isDownloadedListHasData(false);
        }
    }

    /**
     * 如果列表无数据  则显示空视图
     * 反之，则显示列表数据
     */
    private void isDownloadedListHasData(boolean isShowEmpty) {
        // Despite its name, true shows the download list and hides the empty view, and false does
        // the opposite. Visibility changes only when the target view is not already VISIBLE, so
        // repeated calls in the same state do nothing.
        if(isShowEmpty){
            if(llyt_datastore_download.getVisibility()!=View.VISIBLE){
                llyt_datastore_download.setVisibility(View.VISIBLE);
                rl_empty_view.setVisibility(View.GONE);
            }
        }else{
            if(rl_empty_view.getVisibility()!=View.VISIBLE){
                rl_empty_view.setVisibility(View.VISIBLE);
                llyt_datastore_download.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFilterObj(int type, FilterObj obj) {
        // A null filter skips straight to the base class.
        if(obj!=null){
            String key = (String) obj.getTag();
            LogManager.d("download",obj.getKey());

            // When the filter key is "SettingPage", the car's current point is turned into a
            // region name, and that region is passed to the controller's setLocationDownload.
            if("SettingPage".equals(obj.getKey())){
                Point carPoint= NaviManager.getNaviManager().getCarPoint();
                String regionByPoint = NaviManager.getNaviManager().getRegionByPoint(carPoint);
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.setLocationDownload(regionByPoint);
            }
        }
        super.setFilterObj(type, obj);
    }

    /**
     * Chooses between a delete confirmation (dialog 62) and a refusal notice (dialog 63). Deletion
     * is refused while the item is applying, for base data while the downloading list holds more
     * than one entry, and for eye data while it holds more than two. Example: base data with three
     * entries listed gives the refusal; with only itself listed it gives the base-data
     * confirmation. Each dialog's text is saved in preferences under the same id that is queued.
     */
    private void showTipsDialog(DatastoreInfo info) {
        if(info==null){
            return;
        }
        String notice = null;
        boolean canViewDelete = true;
        if (info.isApplying()) {
            notice = resources.getString(R.string.datastore_tips_delete_apply);
            canViewDelete = false;
        } else {
            // 正在下载
            int downloadListSize = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas().size();
            // 删除基础数据包
            if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(info.getItemId()) && downloadListSize >1) {
                notice = resources.getString(R.string.datastore_tips_delete_base_not);
                canViewDelete = false;
            }
            // 删除电子眼 页面提示
            else if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(info.getItemId())&& downloadListSize >2) {
                notice =resources.getString(R.string.datastore_tips_delete_eye_not);
                canViewDelete = false;
            }
        }
        if(info!=null){
            if(canViewDelete){
                String msg = null;
                if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(info.getItemId())) {
                    msg = resources.getString(R.string.datastore_tips_delete_base);
                } else if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(info.getItemId())) {
                    msg = resources.getString(R.string.datastore_tips_delete_eye);
                } else{
                    // Replaces the literal "%s" in the template with the item name.
                    msg = resources.getString(R.string.datastore_tips_delete_data).replace("%s", info.getItemName());
                }
                // Set only on the confirmation path, so the broadcast receiver deletes exactly
                // this item.
                mDeleteInfo=info;
                MyPreferenceManager.getInstance(context).commitString(String.valueOf(62), msg);
                PopDialogManager.getInstance(context).addDialogID(62);
            } else {
                // If no refusal text was chosen, no dialog is queued at all.
                if(!TextUtils.isEmpty(notice)){
                    MyPreferenceManager.getInstance(context).commitString(String.valueOf(63), notice);
                    PopDialogManager.getInstance(context).addDialogID(63);
                }
            }
        }
    }

    @Override
    public void viewWillAppear(int transitionId) {
        super.viewWillAppear(transitionId);
        // The background is chosen again each time the page is about to appear, so a day/night
        // switch shows on the next appearance.
        if(CommonUtil.isNight()){
            dView.setBackground(context.getResources().getDrawable(R.drawable.page_bg_night));
        }else{
            dView.setBackground(context.getResources().getDrawable(R.drawable.page_bg_day));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base cleanup so the receiver no longer fires for a destroyed
        // page.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void onBack() {
        anInterface.showPrevious();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes to the previous page; every other key goes to the base class.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getMyViewPosition() {
        return 101;
    }
}
