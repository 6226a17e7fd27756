package com.ellaza.meldeza.launcher.presenters.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.ContactManager;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.models.bean.AiuiSemanticBean;
import com.ellaza.meldeza.launcher.models.bean.PhoneContact;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkListener;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchListener;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.AiuiSpeech;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.ISpeechUserListener;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.IWelinkSpeech;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.MiExToast;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.SougouType;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.SpeechResult;
import com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineSearchFactroy;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherManager;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.meldeza.android.welink.core.SwapViewDialog;
import com.meldeza.welink.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 语音助手窗口
 * <p/>
 * The voice assistant's session over the launcher (Configs.isShowAitalkView while it is open): its
 * panel (what it hears and answers over the RecordView wave) shows through MiExToast, it greets and
 * listens through an IWelinkSpeech (the car's microphone while the car records, else the phone's),
 * does what it hears and answers by speech; it ends by the user, a key or the car, and passes the
 * assistant's states (OnAitalkListener codes) to whoever listens, such as the WeChat location dialog.
 */
public class WmAitalkManager implements ISpeechUserListener {

    private static final String TAG = "WmAitalkManager";
    /** The scene codes that MainActivity.onCommandReceive(Context, CommandInfo) (the voice commands) takes. */
    private static final Set<Integer> VOICE_COMMANDS = new HashSet<>(Arrays.asList(6, 8, 23, 26, 27, 41, 49, 52, 53, 54, 76, 132));
    /**
     * Both the page position asked for and the key of the weather filter object.
     */
    private static final int WEATHER_PAGE = 10019;

    private static WmAitalkManager instance;

    private Context mContext;
    private OnAitalkListener onAitalkListener;
    private final Random random = new Random();
    private MiExToast toast;
    private View panel;
    private TextView panelText;
    private IWelinkSpeech speech;

    private WmAitalkManager(Context context) {
        mContext = context;
    }

    /**
     * Keeps the first context it is given; contexts passed later are ignored until destroy clears
     * the instance.
     */
    public static synchronized WmAitalkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WmAitalkManager(context);
        }
        return instance;
    }

    public void setAitalkListener(OnAitalkListener listener) {
        this.onAitalkListener = listener;
    }

    /**
     * Tells the listener of a state of the assistant.
     */
    public void notifyStatus(int status, Object content) {
        if (onAitalkListener != null) {
            onAitalkListener.onRecordChanged(status, content);
        }
    }

    /**
     * Opens the assistant: its panel shows, it greets and listens.
     */
    public void startAitalkService() {
        // A second start while the assistant is open does nothing, so only one recording runs at a
        // time.
        if (Configs.isShowAitalkView) {
            return;
        }
        Configs.isShowAitalkView = true;
        String[] answers = AitalkConstants.GUIDE_ANSWER_AITALK;
        // GUIDE_ANSWER_AITALK must not be empty: nextInt(0) throws IllegalArgumentException.
        String greeting = answers[random.nextInt(answers.length)];
        LogManager.d(TAG, "startAitalkService:" + greeting);
        showPanel(greeting);
        speech = new AiuiSpeech();
        speech.init(mContext);
        speech.setSpeechUserListener(this);
        // Decides the microphone: the car's while Configs.isUSBRecordState is set, else the
        // phone's.
        speech.setParameters(IWelinkSpeech.PARAMETER_KEY_IS_USB_RECORD, Configs.isUSBRecordState);
        speech.startRecording();
        // The greeting is spoken after listening has started.
        SoundRecordManager.getSoundRecordManager().play(greeting, 4);
    }

    private void showPanel(String text) {
        // The activity's context when one exists, else the one this manager was made with.
        Context context = MainActivity.getInstance() != null ? MainActivity.getInstance() : mContext;
        // while the app shows on the car's display, the panel shows there too
        View onCar = SwapViewDialog.swapView;
        // getDisplay is null while the swapped view is not attached, and then the panel stays on
        // the phone.
        if (Configs.isConnectCar && onCar != null && onCar.getDisplay() != null) {
            context = context.createDisplayContext(onCar.getDisplay());
        }
        // Inflated with no parent; its size and place come from the params below.
        panel = LayoutInflater.from(context).inflate(R.layout.aitalk_view, null);
        panelText = (TextView) panel.findViewById(R.id.aitalk_text);
        panelText.setText(text);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.format = PixelFormat.TRANSLUCENT;
        // the keys stay the activity's, so that back closes the panel
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        toast = new MiExToast(context);
        toast.addView(panel, params);
    }

    /**
     * Closes the assistant (the reason, 0 = the system's keys, is only logged).
     */
    public void onClose(int reason) {
        LogManager.d(TAG, "onClose:" + reason);
        dismiss();
    }

    public void dismiss() {
        // Read before close clears the flag, so the listener hears the close once per open
        // session. A dismiss while closed still stops the speech.
        boolean wasShown = Configs.isShowAitalkView;
        close();
        SoundRecordManager.getSoundRecordManager().stopPlay();
        if (wasShown) {
            notifyStatus(OnAitalkListener.STATUS_CLOSE_LOCATIONVIEW, null);
        }
    }

    /**
     * The panel goes and the listening stops; what is being said goes on.
     */
    private void close() {
        Configs.isShowAitalkView = false;
        if (speech != null) {
            speech.destroy();
            speech = null;
        }
        if (panel != null) {
            // toast is set whenever panel is, because showPanel sets both.
            toast.removeView(panel);
            panel = null;
            panelText = null;
        }
    }

    // ---------------------------------------------------------------- listening

    @Override
    public void onSpeechState(int state) {
        // Other speech states are not passed on.
        if (state == STATUS_START_RECORD) {
            notifyStatus(OnAitalkListener.STATUS_START_RECORD, null);
        } else if (state == STATUS_STOP_RECORD) {
            notifyStatus(OnAitalkListener.STATUS_STOP_RECORD, null);
        }
    }

    @Override
    public void onError(int code) {
        LogManager.e(TAG, "onError:" + code);
        notifyStatus(OnAitalkListener.STATUS_DISTINGUISH_ERROR, code);
        // Any recognition error answers with a random line from COMMAND_GIDELANGUAGE_NORECORD.
        answer(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD[random.nextInt(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD.length)]);
    }

    @Override
    public void onPartResult(List<String> partResult) {
        if (panelText != null) {
            // The partial words are joined with no separator.
            panelText.setText(TextUtils.join("", partResult));
        }
        notifyStatus(OnAitalkListener.STATUS_START_DISTINGUISH, partResult);
    }

    @Override
    public void awakeUp(String s) {
    }

    /**
     * Does what was heard: a place is routed to, music played, the weather or a page shown, a
     * contact called; words it does not understand it says so to, and listens on.
     */
    @Override
    public void onResult(SpeechResult result) {
        LogManager.d(TAG, "onResult:" + result);
        notifyStatus(OnAitalkListener.STATUS_DISTINGUISH_RESULT, result.getSpeechInput());
        String service = result.getIntention();
        MainActivity activity = MainActivity.getInstance();
        // The session stays open here, and the panel shows the answer.
        if (service == null || SougouType.SERVICE_NO.equals(service) || activity == null) {
            String[] answers = AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT;
            answer(answers[random.nextInt(answers.length)]);
            return;
        }
        // The panel and the listening end before the action runs. The answer is still spoken,
        // because close leaves playback alone.
        close();
        String answer = result.getSpeechAnswer();
        switch (service) {
            case SougouType.SERVICE_MAPU:
                navigate(activity, slot(result, "endLoc"), answer);
                // Navigation and calls speak their answer themselves once the search or contact
                // lookup returns, so they return instead of falling through to answer.
                return;
            case SougouType.SERVICE_TELEPHONE:
                call(activity, slot(result, "name"), answer);
                return;
            case SougouType.SERVICE_WEATHER:
                FilterObj city = cityWeather(slot(result, "location"));
                // Null both when no place was named and when the map knows no such place.
                if (city == null) {
                    // the car's own city: the weather follows the car again
                    WeatherManager.getInstance().setNotLocate(false);
                    WeatherManager.getInstance().updateWeather();
                } else if (activity.getCurrentPagePosition() == WEATHER_PAGE) {
                    // showPage leaves the page shown as it is
                    activity.getCurrentPageObj().getPage().setFilterObj(WEATHER_PAGE, city);
                }
                activity.showPage(activity.getCurrentPagePosition(), WEATHER_PAGE, city, true, null, null);
                break;
            case SougouType.SERVICE_MUSICX:
                discern(activity, SougouType.SEARCH_QQMUSIC, "song", slot(result, "song"), "singer", slot(result, "artist"),
                        "keyword", result.getSpeechInput());
                break;
            case SougouType.SERVICE_INSTRUCTION:
                // The instruction must carry a numeric index slot; parseInt throws
                // NumberFormatException otherwise.
                int index = Integer.parseInt(slot(result, "index"));
                if ("OPEN".equals(result.getIntent())) {
                    OutRecordingManager.showPageByModel(activity, index);
                } else {
                    discern(activity, index);
                }
                break;
            default:
                break;
        }
        // panelText is null after close, so this answer is only spoken.
        answer(answer);
    }

    /**
     * The weather page's object for a named city (tag 57: its centre's longitude and latitude, from
     * the map's admin data); none for no place or a place it does not know.
     */
    private static FilterObj cityWeather(String city) {
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        WorldManager world = WorldManager.getInstance();
        if (!world.isInited()) {
            world.init();
        }
        // Asks for one result from offset 0, so only the best match counts.
        int[] ids = world.queryByKeywordOrPY(2 | 4, city, 0, 1); // cities and districts
        if (ids == null || ids.length == 0) {
            return null;
        }
        // Map points are in 1/100000 degree: x 11640000 is 116.4°.
        Point centre = new WmrObject(ids[0]).pos;
        FilterObj weather = new FilterObj();
        weather.setTag(57);
        // Stored as longitude, then latitude, in degrees as Float.
        weather.setObjs(new ArrayList<Object>(Arrays.asList(centre.x / 100000f, centre.y / 100000f)));
        return weather;
    }

    private static String slot(SpeechResult result, String name) {
        Object bean = result.getSemanticFormKey(name);
        // Null when the slot is missing or is not an AiuiSemanticBean.
        return bean instanceof AiuiSemanticBean ? ((AiuiSemanticBean) bean).getValue() : null;
    }

    private void answer(String text) {
        if (panelText != null) {
            panelText.setText(text);
        }
        SoundRecordManager.getSoundRecordManager().play(text, 4);
    }

    /**
     * The voice command of the scene code (SougouType), as the voice app sent it: to the voice
     * commands' handling where it has the code, else to the activity's and the page shown.
     */
    private void discern(MainActivity activity, int index, String... extras) {
        try {
            JSONObject extData = new JSONObject().put("index", index);
            // Extras are read as name/value pairs, and an odd last one is ignored. A null value is
            // stored as JSONObject.NULL because put(name, null) would remove the key.
            for (int i = 0; i + 1 < extras.length; i += 2) {
                extData.put(extras[i], extras[i + 1] == null ? JSONObject.NULL : extras[i + 1]);
            }
            if (VOICE_COMMANDS.contains(index)) {
                CommandInfo info = new CommandInfo();
                info.setMethod("onDiscernResult");
                info.setExtData(extData);
                MainApplication.getInstance().onCommandReceiveVoice(activity, info);
            } else {
                JSONObject command = new JSONObject().put("method", "onDiscernResult").put("extData", extData);
                // Sent as {"command":{"method":"onDiscernResult","extData":{"index":...}}}.
                activity.onCommandReceive(new JSONObject().put("command", command).toString(), true);
            }
        } catch (JSONException e) {
            LogManager.e(TAG, "discern:" + e.getMessage());
        }
    }

    /**
     * Searches the place around the car and routes to the first found.
     */
    private void navigate(final MainActivity activity, final String place, final String answer) {
        // The search runs only from the callback that requestPermission calls.
        OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
            @Override
            public void filter() {
                SearchParamBean param = new SearchParamBean(activity, place, new ISearchListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSearchResponseSuccess(Object obj, SearchParamBean bean, int type) {
                        // Anything but a List counts as nothing found.
                        List<PoiObj> pois = obj instanceof List ? (List<PoiObj>) obj : null;
                        if (pois == null || pois.isEmpty()) {
                            answer(activity.getString(R.string.aitalk_no_place, place));
                            return;
                        }
                        PoiObj found = pois.get(0);
                        Poi poi = new Poi();
                        poi.setName(found.name);
                        poi.setAddress(found.address);
                        // "lon,lat" in degrees: naviPoint (11640000, 3990000) gives "116.4,39.9".
                        poi.setNaviLocation(found.naviPoint.x / 100000.0 + "," + found.naviPoint.y / 100000.0);
                        OutCallNaviManager.goNaviByPoi(activity, poi, activity.getCurrentPagePosition());
                        answer(answer);
                    }
                });
                Point car = NaviManager.getNaviManager().getCarPoint();
                // With no car position the search gets no city and no centre.
                param.setCity(car == null ? null : NaviManager.getNaviManager().getRegionByPoint(car), 0);
                // The first page of ten results is asked for; only the first result is used.
                param.setPageSize(10);
                param.setPageNum(1);
                if (car != null) {
                    param.setLocation(car.x, car.y);
                }
                new OffLineSearchFactroy().creatKeywordSearch().doSearch(param);
            }
        });
    }

    /**
     * Calls the number, or the contact of the name, from the phone page: through the car when it
     * calls, else from the phone.
     */
    private void call(final MainActivity activity, final String name, final String answer) {
        // A name made only of digits, '+' and '-' is dialled as spoken, with no contact lookup.
        if (name != null && name.matches("[0-9+\\-]+")) {
            dial(activity, name, answer);
            return;
        }
        ContactManager.getsInstance(activity).getPhones(new ContactManager.onPhoneCallBack() {
            @Override
            public void onSuccess(ArrayList<PhoneContact> numberList) {
                for (PhoneContact contact : numberList) {
                    // The name must match exactly; the first contact that matches is called.
                    if (contact.getName().equals(name)) {
                        dial(activity, contact.getPhone(), answer);
                        return;
                    }
                }
                answer(activity.getString(R.string.aitalk_no_contact, name));
            }
        });
    }

    private void dial(MainActivity activity, String number, String answer) {
        // The phone scene goes out before dialling so the phone page is shown.
        discern(activity, SougouType.PLAY_PHONE);
        CommonUtil.dial(activity, number);
        answer(answer);
    }

    // ---------------------------------------------------------------- keys

    /**
     * Back closes an open assistant.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the assistant is open; otherwise the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && Configs.isShowAitalkView) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Whether the package's app is the one in front.
     */
    public boolean checkCurrentActivity(String packageName, boolean isProcess) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Compares the process name, so only the app's main process, named after its package,
            // matches.
            if (info.processName.equals(packageName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public void destroy() {
        dismiss();
        onAitalkListener = null;
        // The next getInstance makes a new manager with the context then given.
        instance = null;
    }
}
