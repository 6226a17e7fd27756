/*
 * Drives the launcher's main screen. The activity forwards its lifecycle and key callbacks here,
 * and the first onResume(int) builds the input controller, the page manager and the root page. The
 * launching intent becomes a FilterObj that tells the first pushed page what to open, such as a
 * news item taken from an extra or from a JSON command. Two flags set the order of events:
 * isFinishInitView makes setup run once, and isFinishInit makes key handling swallow events until
 * setup has finished. Outgoing commands go out as broadcasts that carry a JSON string in the
 * COMMAND_DATA extra.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.news.common.utils.newsTool;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.ellaza.meldeza.launcher.presenters.manager.PageManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.views.view.MainPage;
import com.ellaza.meldeza.launcher.views.view.navipage.MapPage;
import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainController {
    /**
     * Owning activity, used for view lookups, the launching intent, page pushing and sending
     * broadcasts.
     */
    private com.ellaza.meldeza.launcher.MainActivity mBaseActivity;
    /**
     * Null until initView runs, so onKeyDown treats null as not ready.
     */
    public InputController mInputController;
    /**
     * Assigned only in initView, so createPage needs the first onResume(int) to have run.
     */
    private PageManager mPageManager;
    /**
     * isFinishInitView flips at the start of setup to block reentry, while isFinishInit flips only
     * after the root page is pushed.
     */
    private boolean isFinishInitView = false, isFinishInit = false;
    private TextView tv_current_time;

    public MainController(MainActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        // Looked up once here, so the activity's layout must already be set when the controller is
        // built; onStartSpeek and onStartDiscern recolor this view.
        tv_current_time = (TextView) this.mBaseActivity.findViewById(R.id.tv_time);
    }

    public void onPause() {
    }

    /**
     * Only the first call does any work; condition is ignored, and later calls return at once.
     */
    public void onResume(int condition) {
        if (!isFinishInitView) {
            // Set before initView rather than after, so a resume triggered during setup cannot
            // start setup a second time.
            isFinishInitView = true;
            initView();
        }
    }

    public PageObject createPage(int myPageId) {
        return mPageManager.createPage(myPageId);
    }


    private void initView() {
        // The map engine starts only when all three permissions are already granted; otherwise
        // startup goes on without it and Configs.isInitNivaEngine keeps its previous value.
        if (XPermissionManager.getInstance(mBaseActivity).checkPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        })) {
            Configs.isInitNivaEngine = true;
            MapPage.initNivaEngine(mBaseActivity);
        }

        mInputController = InputController.getInstance(mBaseActivity);
        // The keyboard view comes from the activity and must exist before this runs.
        mInputController.setRootView(mBaseActivity.mKeyboardView);
        mPageManager = new PageManager(mBaseActivity, mBaseActivity);
        View mainView = mBaseActivity.findViewById(R.id.launcher_main_ebo);
        // The root page gets whatever the launching intent asks for, or null for a plain launch.
        FilterObj filterObj = intentToFilter(mBaseActivity.getIntent());
        // Page id 1 wraps the main layout view with a MainPage presenter.
        PageObject mainPage = new PageObject(1, mainView, new MainPage(mBaseActivity, mainView, mBaseActivity));
        mBaseActivity.pushPage(mainPage, -1, filterObj);
        // Set last, so keys stay swallowed until the root page has been pushed.
        isFinishInit = true;
    }

    /**
     * Turns the launching intent into a page filter, or returns null when the intent asks for
     * nothing. Without a URI, an "appMessageId" extra opens a news item. With a URI, only
     * meldeza.news links give a filter, and bad JSON in them is dropped silently.
     */
    private FilterObj intentToFilter(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            // Example: appMessageId "n1" with assistField "202" gives a filter whose only object
            // is a list holding one NewsBean with id "n1". The filter also gets the second key
            // string, action -1000, and position and tag 8.
            String appMessageId = intent.getStringExtra("appMessageId");
            String assistField = intent.getStringExtra("assistField");
            if (!TextUtils.isEmpty(appMessageId)) {
                FilterObj filterObj = new FilterObj();
                ArrayList<Object> objs = new ArrayList<>();
                ArrayList<NewsBean> newsBeanList = new ArrayList<>();
                NewsBean bean = new NewsBean();
                bean.setNewsId(appMessageId);
                newsBeanList.add(bean);
                objs.add(newsBeanList);
                filterObj.setFlag(0);//标识符
                filterObj.setObjs(objs);//对象
                // assistField only picks the key; any other value, null included, falls through to
                // the generic key.
                if ("201".equals(assistField)) {
                    filterObj.setKey("今日要闻");//关键词
                } else if ("202".equals(assistField)) {
                    filterObj.setKey("本地新闻");//关键词
                } else {
                    filterObj.setKey("新闻");//关键词
                }
                filterObj.setAction(-1000);//动画
                filterObj.setPosition(8);//页面位置
                filterObj.setTag(8);//页面类型
                return filterObj;
            }
        } else {
            String scheme = uri.getScheme();
            // The music scheme only prints the extra, then falls through to return null.
            if ("meldeza.music".equals(scheme)) {
                String data = uri.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(data) && data.startsWith("detail")) {
                    String extra = intent.getStringExtra("com.ellaza.meldeza");
                    System.out.println("extra -- >" + extra);
                }
            } else if ("meldeza.news".equals(scheme)) {
                String data = uri.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(data)) {
                    // For a play link, an extra like {"command":{"method":"next"}} becomes a
                    // filter with action 0, tag 1 and key "next". A missing command or method, or
                    // unparseable JSON, returns null.
                    if (data.startsWith("play")) {
                        String extra = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                if (jsonObject.has("command")) {
                                    JSONObject obj = jsonObject.getJSONObject("command");
                                    if (obj.has("method")) {
                                        String method = obj.getString("method");
                                        FilterObj filterObj = new FilterObj();
                                        filterObj.setAction(0);
                                        filterObj.setTag(1);
                                        filterObj.setKey(method);
                                        return filterObj;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else if (data.startsWith("detail")) {
                        String extra = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                if (jsonObject.has("command")) {
                                    JSONObject obj = jsonObject.getJSONObject("command");
                                    if (obj.has("method")) {
                                        String method = obj.getString("method");
                                        // Any method other than showNewsDetail, or a missing or
                                        // unparseable extData, ends in null.
                                        if (method.equals("showNewsDetail")) {
                                            if (!obj.has("extData")) {
                                                return null;
                                            }
                                            JSONObject extDataObj = obj.getJSONObject("extData");
                                            NewsBean newsBean = formatJsonObj(extDataObj);
                                            if (newsBean == null) {
                                                return null;
                                            }
                                            ArrayList<NewsBean> newsBeanList = new ArrayList<>();
                                            newsBeanList.add(newsBean);

                                            FilterObj filterObj = new FilterObj();
                                            ArrayList<Object> objs = new ArrayList<>();
                                            objs.add(newsBeanList);
                                            filterObj.setFlag(0);//标识
                                            filterObj.setObjs(objs);//对象
                                            filterObj.setKey("今日要闻");//关键词
                                            // The action is 0 rather than -1000 when the current
                                            // page already sits at view position 8, the same
                                            // position the appMessageId path sets.
                                            boolean isCurrentXinWenPage = false;
                                            PageObject currentPage = mBaseActivity.getCurrentPageObj();
                                            if (currentPage != null) {
                                                int position = currentPage.getPage().getMyViewPosition();
                                                if (position == 8) {
                                                    isCurrentXinWenPage = true;
                                                }
                                            }
                                            if (!isCurrentXinWenPage) {
                                                filterObj.setAction(-1000);//动画
                                            } else {
                                                filterObj.setAction(0);//动画
                                            }
                                            // Unlike the appMessageId path, no position is set
                                            // here.
                                            filterObj.setTag(8);//页面类型
                                            return filterObj;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies each known key that is present into a fresh NewsBean and leaves absent keys at the
     * bean's defaults; pubDate goes through newsTool.parseDateTime. Any exception, from JSON
     * access or from date parsing, makes the whole result null, which intentToFilter turns into a
     * null filter.
     */
    private NewsBean formatJsonObj(JSONObject data) {
        try {
            NewsBean newsBean = new NewsBean();
            if (data.has("newsId")) {
                newsBean.setNewsId(data.getString("newsId"));
            }
            if (data.has("title")) {
                newsBean.setTitle(data.getString("title"));
            }
            if (data.has("abstracts")) {
                newsBean.setAbstracts(data.getString("abstracts"));
            }
            if (data.has("pubDate")) {
                String pubDate = data.getString("pubDate");
                newsBean.setPubDate(newsTool.parseDateTime(pubDate));
            }
            if (data.has("source")) {
                newsBean.setSource(data.getString("source"));
            }
            if (data.has("smallpicurl")) {
                newsBean.setSmallpicurl(data.getString("smallpicurl"));
            }
            if (data.has("newsType")) {
                newsBean.setNewsType(data.getString("newsType"));
            }
            if (data.has("author")) {
                newsBean.setAuthor(data.getString("author"));
            }
            if (data.has("content")) {
                newsBean.setContent(data.getString("content"));
            }

            return newsBean;
        } catch (Exception e) {

        }
        return null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no input controller yet, false is returned and the key counts as unhandled.
        if (mInputController == null) {
            return false;
        }
        // Once it exists, the input controller gets first claim on every key.
        if (mInputController.onKeyDown(keyCode, event)) {
            return true;
        }
        // 初始化完成之前消费按键
        if (!isFinishInit) {
            return true;
        }
        return false;
    }


    /**
     * Returns true, marking the event consumed, until setup finishes; afterwards false leaves
     * dispatch to the caller.
     */
    @SuppressWarnings("unused")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 初始化之前不派发
        if (!isFinishInit) {
            return true;
        }
        return false;
    }


    /**
     * Separate from onResume(int): every call here sends the interaction broadcast again, not just
     * the first.
     */
    public void onResume() {
        sendBroadcast();
    }

    private void sendBroadcast() {
        Intent mIntent = new Intent();
        String command = "";
        // Builds a JSON object with moduleName, version 0 and a command whose method is
        // startInteraction and whose extData.lists names four modules.
        JSONObject obj = new JSONObject();
        try {
            obj.put("moduleName", "MeldeZa");
            obj.put("version", 0);

            JSONObject command_obj = new JSONObject();
            command_obj.put("method", "startInteraction");

            JSONObject extData_obj = new JSONObject();
            JSONArray lists = new JSONArray();
            lists.put("Weather");
            lists.put("Music");
            lists.put("Navigation");
            lists.put("OBD");
            extData_obj.put("lists", lists);

            command_obj.put("extData", extData_obj);
            obj.put("command", command_obj);
            command = obj.toString();
        } catch (JSONException e) {
            // If building the JSON fails, command stays empty and the broadcast still goes out
            // with that empty payload.
            e.printStackTrace();
        }
        mIntent.setAction("com.meldeza.action.COMMAND_SEND");
        mIntent.putExtra("com.meldeza.extra.COMMAND_DATA", command);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state get
        // the broadcast too.
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mBaseActivity.sendBroadcast(mIntent);
    }


    public void onStartSpeek() {
        // The time view turns white here and gray in onStartDiscern, so these two calls switch its
        // look back and forth.
        tv_current_time.setTextColor(Color.WHITE);
    }

    public void onStartDiscern() {
        tv_current_time.setTextColor(Color.GRAY);
    }

    /**
     * Both are placeholders: snapToScreen does nothing, and getPageIndex always reports 0.
     */
    public void snapToScreen(int whichScreen) {
    }

    public int getPageIndex() {
        return 0;
    }


    /**
     * 发送指令广播
     *
     * @param action
     * @param moduleName
     * @param method
     * @param packagename
     */
    public void sendCommandBroadCast(String action, String moduleName, String method, String packagename) {
        // Uses the same JSON shape as sendBroadcast but takes moduleName and method from the
        // caller. extData is always present and holds packagename only when it is non-empty, so
        // method "open" with a null packagename gives "extData":{}.
        Intent mIntent = new Intent();
        String command = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("moduleName", moduleName);
            obj.put("version", 0);

            JSONObject command_obj = new JSONObject();
            command_obj.put("method", method);

            JSONObject extData_obj = new JSONObject();
            if (!TextUtils.isEmpty(packagename)) {
                extData_obj.put("packagename", packagename);
            }
            command_obj.put("extData", extData_obj);
            obj.put("command", command_obj);
            command = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIntent.setAction(action);
        mIntent.putExtra("com.meldeza.extra.COMMAND_DATA", command);
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mBaseActivity.sendBroadcast(mIntent);
    }
}
