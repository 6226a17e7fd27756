/*
 * Runs the launcher's weather screen: a two-page pager (today and forecast) plus a status bar with
 * bluetooth, network, link and battery icons. A WeatherPresenter built in the constructor holds
 * this page as its view and calls back into the IWeatherView methods to fill the layout and to
 * switch between the loading, empty and content states. Outside events reach the page two ways:
 * through onReceiveData, which only handles messages sent from this page's own position, and
 * through setFilterObj, which is keyed by an integer tag. Weather and alarm payloads are handed to
 * the presenter rather than drawn here. Refresh and the empty-view text go through a
 * location-permission request, while a city picked in the favourite overlay is fed back through
 * setFilterObj as coordinates.
 */
package com.ellaza.meldeza.launcher.weather.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.weather.models.api.WeatherCallback;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherAlarmBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherData;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherManager;
import com.ellaza.meldeza.launcher.weather.presenters.WeatherPresenter;
import com.ellaza.meldeza.launcher.weather.views.adapters.WeatherPagerAdapter;
import com.ellaza.meldeza.launcher.weather.views.interfaces.IWeatherView;
import com.ellaza.meldeza.launcher.weather.views.widget.ForecastView;
import com.ellaza.meldeza.launcher.weather.views.widget.TagView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherPage extends BasePage implements IWeatherView, View.OnClickListener {

    /**
     * Last battery bucket drawn (1 low, 2 charging, 3 normal); starting at 0 matches none of them,
     * so the first battery broadcast always repaints the icon.
     */
    private int lastPowerStatus = 0;
    /**
     * Last percentage written to the text and clip level; each new broadcast is compared with it
     * so an unchanged percentage skips the redraw.
     */
    private int lastPowerSize = 0;
    /**
     * 小于等于此值为低电量
     */
    private static final int POSER_ALERT = 20;

    /**
     * Created before init() with this page as its view; it fetches weather data and calls back
     * into the IWeatherView methods below.
     */
    private WeatherPresenter presenter;

    /**
     * Context, activity bridge and root layout kept from the constructor; the root holds the
     * status bar, loading, empty and pager views, while the two pager pages are inflated
     * separately from con.
     */
    private Context con;
    private ActivityInterface anInterface;
    private View view;
    private ScaleImageView imvWeatherIcon;
    private ForecastView forecastView;

    private LinearLayout mLoadingDialog;
    private ScaleTextView tvUpdateTime;
    private ScaleTextView tvIndexWear;
    private ScaleTextView tvIndexWash;
    private ScaleTextView tvIndexUVRays;
    private ScaleTextView tvIndexTour;
    private ScaleTextView tvIndexTraffic;
    private ScaleTextView tvIndexSport;
    private ScaleTextView tvCity;
    private ScaleImageView imvRefresh;
    private ScaleTextView tvTemperature;
    private ScaleTextView tvWeatherNWind;
    private ScaleTextView tvAirQualityIndex;
    private ScaleTextView tvAirQuality;
    private ScaleTextView tvSeeing;
    private ScaleTextView tvWeatherTrafficNum;
    private LinearLayout lnlytAlarm;
    private ScaleFrameLayout lnlytEmpty;
    private ScaleLinearLayout lnlytIndicator;
    private ScaleImageView imvPageOne;
    private ScaleImageView imvPageTwo;

    //当前位置的城市
    private String mCurCity = "";

    /**
     * Page 0 is viewToday and page 1 is viewForecast; imvPageOne and imvPageTwo mirror the
     * selected index.
     */
    private ViewPager vpContent;
    private View viewToday;
    private View viewForecast;

    private ScaleImageView imvLinkState;
    private ScaleImageView imvElectricState;
    private ScaleTextView tvElectricState;
    private ScaleImageView imvChargeState;
    private ScaleImageView imvNetworkType;
    private ScaleImageView imvBluetooth;
    /**
     * While this overlay is showing, the key handler closes it instead of leaving the page.
     */
    private WeatherFavouriteView favouriteView;


    /**
     * Order matters: presenter.showPage() runs only after init() has assigned every view field, so
     * any callback the presenter makes at that point finds the views in place.
     */
    public WeatherPage(Context context, View view, ActivityInterface anInterface) {
        super(context, view, anInterface);
        this.con = context;
        this.anInterface = anInterface;
        this.view = view;
        presenter = new WeatherPresenter(this, anInterface);
        init();
        presenter.showPage();
    }

    /**
     * Finds views in the root layout and sets the bluetooth and network icons once from the
     * current state; later changes to those icons arrive through onReceiveData.
     */
    private void init() {
        mLoadingDialog = (LinearLayout) view.findViewById(R.id.lnlyt_loading_dialog);

        imvBluetooth = view.findViewById(R.id.iv_home_state_bluetooth);
        if (CommonUtil.isBluetoothConnect()) {
            imvBluetooth.setVisibility(View.VISIBLE);
        } else {
            imvBluetooth.setVisibility(View.GONE);
        }
        imvNetworkType = view.findViewById(R.id.iv_home_state_netWork);
        // Type 0 hides the icon, 1 shows wifi and 2 shows mobile; any other value leaves the icon
        // as the layout defined it.
        int netType = CommonUtil.getNetWorkType(con);
        switch (netType) {

            case 0:
                imvNetworkType.setVisibility(View.GONE);
                break;

            case 1:
                imvNetworkType.setVisibility(View.VISIBLE);
                imvNetworkType.setImageResource(R.drawable.home_state_wifi);
                break;

            case 2:
                imvNetworkType.setVisibility(View.VISIBLE);
                imvNetworkType.setImageResource(R.drawable.home_state_mobile);
                break;
        }

        imvLinkState = (ScaleImageView) view.findViewById(R.id.iv_home_state_link);
        imvElectricState = (ScaleImageView) view.findViewById(R.id.iv_home_state_electric);
        tvElectricState = (ScaleTextView) view.findViewById(R.id.tv_home_state_electric);
        imvChargeState = (ScaleImageView) view.findViewById(R.id.iv_home_state_bolt);

        imvPageOne = (ScaleImageView) view.findViewById(R.id.imv_weather_index_one);
        imvPageTwo = (ScaleImageView) view.findViewById(R.id.imv_weather_index_two);

        // Page 0 is shown first, so its indicator starts selected; the listener below keeps the
        // two indicators in step afterwards.
        imvPageOne.setSelected(true);

        lnlytEmpty = (ScaleFrameLayout) view.findViewById(R.id.lnlyt_weather_empty);
        view.findViewById(R.id.tv_weather_empty).setOnClickListener(this);

        lnlytIndicator = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_weather_index);

        initToday();
        initForecast();

        vpContent = (ViewPager) view.findViewById(R.id.vp_weather_content);
        // The adapter order fixes the indices the page-change listener relies on: position 0
        // selects imvPageOne and position 1 selects imvPageTwo.
        List<View> views = new ArrayList<>();
        views.add(viewToday);
        views.add(viewForecast);
        WeatherPagerAdapter adapter = new WeatherPagerAdapter(views);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                imvPageOne.setSelected(position == 0);
                imvPageTwo.setSelected(position == 1);
            }
        });

    }

    /**
     * Inflates the today page with no parent; it reaches the screen only through the pager adapter
     * built in init(), and all today fields are looked up inside viewToday rather than the root
     * view.
     */
    private void initToday() {
        viewToday = LayoutInflater.from(con).inflate(R.layout.layout_weather_today, null);
        tvIndexWear = viewToday.findViewById(R.id.tv_index_info_wear);
        tvIndexWash = viewToday.findViewById(R.id.tv_index_info_wash);
        tvIndexUVRays = viewToday.findViewById(R.id.tv_index_info_uv_rays);
        tvIndexTour = viewToday.findViewById(R.id.tv_index_info_tourism);
        tvIndexTraffic = viewToday.findViewById(R.id.tv_index_info_traffic);
        tvIndexSport = viewToday.findViewById(R.id.tv_index_info_sport);

        tvCity = viewToday.findViewById(R.id.tv_weather_city);
        imvRefresh = viewToday.findViewById(R.id.imv_refresh);
        imvRefresh.setOnClickListener(this);
        tvUpdateTime = viewToday.findViewById(R.id.tv_update_time);
        tvTemperature = viewToday.findViewById(R.id.tv_temperature);
        imvWeatherIcon = viewToday.findViewById(R.id.imv_weather_icon);
        tvWeatherNWind = viewToday.findViewById(R.id.tv_weather_and_wind);
        tvAirQualityIndex = viewToday.findViewById(R.id.tv_air_quality_index);
        tvAirQuality = viewToday.findViewById(R.id.tv_air_quality);
        tvSeeing = viewToday.findViewById(R.id.tv_seeing);
        tvWeatherTrafficNum = viewToday.findViewById(R.id.tv_weather_traffic_num);
        lnlytAlarm = viewToday.findViewById(R.id.lnlyt_weather_alarm);

        viewToday.findViewById(R.id.imv_weather_fav).setOnClickListener(this);
        // 常用城市: a city chosen there comes back as tag 57
        favouriteView = new WeatherFavouriteView(con, (FrameLayout) view.findViewById(R.id.flyt_weather_fav),
                new WeatherFavouriteView.OnCitySelected() {
                    @Override
                    public void onCitySelected(FilterObj filterObj) {
                        // The chosen city is routed through setFilterObj with this page's own
                        // position as the source id, the same path outside senders use.
                        setFilterObj(getMyViewPosition(), filterObj);
                    }
                });
    }

    private void initForecast() {
        viewForecast = LayoutInflater.from(con).inflate(R.layout.layout_weather_forecast, null);
        forecastView = viewForecast.findViewById(R.id.fv_weather_forecast);
    }

    /**
     * Every key reaching this handler is consumed, whatever keyCode is: it first dismisses the
     * favourite overlay if that is up, otherwise it leaves the page through onBack().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (favouriteView.isShowing()) {
            favouriteView.hide();
            return true;
        }
        onBack();
        return true;
    }

    @Override
    public void onBack() {
        anInterface.showPrevious(1, null, null, null);
    }

    @Override
    public void showEmptyView(boolean show) {
        // The loading indicator is hidden first, so neither the empty view nor the content is left
        // sitting under the spinner.
        stopDialog();
        if (show) {
            vpContent.setVisibility(View.GONE);
            lnlytIndicator.setVisibility(View.GONE);
            lnlytEmpty.setVisibility(View.VISIBLE);
        } else {
            vpContent.setVisibility(View.VISIBLE);
            lnlytIndicator.setVisibility(View.VISIBLE);
            lnlytEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWeatherInfo(WeatherBean.DataBean data) {
        WeatherBean.LocationBean location = data.getLocation();
        String cityName = "";
        if (location != null) {
            String adminName = location.getAdminname();
            cityName = location.getCityname();
            // The city label is replaced only when both names are present; cityName is still kept
            // for the traffic-limit check below even when the label is skipped.
            if (!TextUtils.isEmpty(adminName) && !TextUtils.isEmpty(cityName)) {
                String cityInfo = String.format(con.getResources().getString(R.string.weather_city), cityName, adminName);
                tvCity.setText(cityInfo);
            }
        }


        WeatherBean.CurrentWeatherBean current = data.getCurrentWeather();
        if (current != null) {
            if (!TextUtils.isEmpty(current.getTemperature())) {
                tvTemperature.setText(con.getResources().getString(R.string.weather_temperature, current.getTemperature()));
            }

            // The returned array is used as a pair: index 0 supplies the weather text in the
            // format below, and index 1 is a drawable resource id chosen for day or night.
            Object[] objs = WeatherData.weatherInfo(current.getWeather(), CommonUtil.isNight());
            Drawable drawable = con.getResources().getDrawable((Integer) objs[1]);
            // The icon is scaled to six times its intrinsic size before it is shown; for example,
            // a 32x32 drawable becomes 192x192.
            Drawable enlargeDrawable = CommonUtil.zoomDrawable(drawable, drawable.getIntrinsicWidth() * 6, drawable.getIntrinsicHeight() * 6);
            imvWeatherIcon.setImageDrawable(enlargeDrawable);

            tvWeatherNWind.setText(con.getResources().getString(R.string.weather_n_wind,
                    objs[0],
                    WeatherData.windDirection(current.getWindDirection()),
                    String.format(con.getResources().getString(R.string.wind_level), current.getWindPower())));

            tvSeeing.setText(con.getResources().getString(R.string.weather_seeing, current.getVisibility()));
        }
        WeatherBean.WeatherAirBean weatherAir = data.getWeatherAir();
        if (weatherAir != null) {
            tvAirQualityIndex.setText(con.getResources().getString(R.string.weather_air_index, weatherAir.getAqi()));
            if (!TextUtils.isEmpty(weatherAir.getDesc())) {
                tvAirQuality.setText(weatherAir.getDesc());
            }
            // The badge colour comes from the AQI; the text view's background must be a
            // GradientDrawable (a shape), or this cast throws.
            GradientDrawable drawable = (GradientDrawable) tvAirQuality.getBackground();
            drawable.setColor(WeatherData.airIndexColor(weatherAir.getAqi()));
            tvAirQuality.setBackground(drawable);
        }

        // Limit data is fetched only when the city name changes, so refreshing the same city does
        // not request it again. With no location, cityName stays empty and matches the initial
        // mCurCity, so no request is made until a named city arrives.
        if (!mCurCity.equals(cityName)) {
            //重新请求限号
            mCurCity = cityName;
            WeatherManager.getInstance().getDayLimitInfo(mCurCity, new WeatherCallback() {
                @Override
                public void onDayLimitNotify(String limits) {
                    if (LogManager.isLoggable()) {
                        LogManager.e("weather", "onDayLimitNotify = [" + limits + "]");
                    }
                    if (!TextUtils.isEmpty(limits)) {
                        // A three-character result is shown as its first and third characters
                        // joined by '&', so "3,8" becomes "3&8". Any other length is shown
                        // unchanged, and an empty result leaves the old text in place.
                        if (limits.length() == 3) {
                            tvWeatherTrafficNum.setText(con.getResources().getString(R.string.weather_traffic_num, "" + limits.charAt(0) + "&" + limits.charAt(2)));
                        } else {
                            tvWeatherTrafficNum.setText(con.getResources().getString(R.string.weather_traffic_num, limits));
                        }
                    }
                }
            });
        }

    }

    @Override
    public void showAlarmInfo(List<WeatherAlarmBean.DataBean> lists) {
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParam.rightMargin = (int) CommonUtil.dp2px(5);

        ScaleTextView tvLabel = new ScaleTextView(con);
        tvLabel.setText(con.getResources().getString(R.string.weather_alarm));
        tvLabel.setLayoutParams(childParam);

        // the alarms' row of the today view: the label, then a tag each
        clearAlarmInfo();
        lnlytAlarm.addView(tvLabel);
        for (WeatherAlarmBean.DataBean bean :
                lists) {
            TagView tagView = new TagView(con);
            tagView.setColor(WeatherData.alarmLevel(bean.getAlarmLevel()));
            tagView.setInfo(WeatherData.alarmType(bean.getAlarmType()));
            tagView.setLayoutParams(childParam);
            lnlytAlarm.addView(tagView);
        }
    }

    @Override
    public void clearAlarmInfo() {
        lnlytAlarm.removeAllViews();
    }

    @Override
    public void setFilterObj(int fromId, FilterObj filterObj) {
        super.setFilterObj(fromId, filterObj);
        if (filterObj == null || filterObj.getTag() == null) {
            return;
        }
        ArrayList <Object> objs = filterObj.getObjs();
        switch ((Integer) filterObj.getTag()) {

            case 56:
                imvLinkState.setVisibility((Integer) objs.get(0));
                imvElectricState.setImageDrawable((Drawable) objs.get(1));
                tvElectricState.setText((String) objs.get(2));
                tvElectricState.postInvalidate();//刷新View
                imvChargeState.setVisibility((Integer) objs.get(3));
                break;

            case 57:
                ArrayList<Object> lonLatS = filterObj.getObjs();
                float lon = (float) lonLatS.get(0);
                float lat = (float) lonLatS.get(1);
                presenter.getWeatherInfo(lon, lat, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiveData(int fromId, int type, Object object) {
        super.onReceiveData(fromId, type, object);
        if (fromId != getMyViewPosition()) {
            return;
        }
        switch (type) {

            case 206:
                imvBluetooth.setVisibility(View.VISIBLE);
                break;

            case 207:
                imvBluetooth.setVisibility(View.GONE);
                break;

            case 214:
                imvNetworkType.setVisibility(View.VISIBLE);
                imvNetworkType.setImageResource(R.drawable.home_state_wifi);
                break;

            case 215:
                imvNetworkType.setVisibility(View.VISIBLE);
                imvNetworkType.setImageResource(R.drawable.home_state_mobile);
                break;

            case 216:
                imvNetworkType.setVisibility(View.GONE);
                break;

            case 212:
                imvLinkState.setVisibility(View.VISIBLE);
                break;

            case 213:
                imvLinkState.setVisibility(View.GONE);
                break;

            case 200:
                // 4 is View.INVISIBLE: the battery icon is revealed on a battery update only if it
                // was invisible, so an icon set to GONE stays gone.
                if (4 == imvElectricState.getVisibility()) {
                    imvElectricState.setVisibility(View.VISIBLE);
                }
                //获取电量百分比
                Intent intent = ((Intent) object);
                //当前电量
                int level = intent.getIntExtra("level", 0);
                //总电量
                int scale = intent.getIntExtra("scale", 100);

                // Integer percentage: level 45 of scale 100 gives 45, and level 3 of scale 4 gives
                // 75. A missing scale extra defaults to 100 and a missing level to 0, which reads
                // as 0%.
                int percent = level * 100 / scale;

                //当前充电状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A full battery counts as charging, so the bolt stays visible while a full
                // battery is still on the charger.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    imvChargeState.setVisibility(View.VISIBLE);
                } else {
                    imvChargeState.setVisibility(View.INVISIBLE);
                }
                // 1: 低电量, 2: 充电中, 3: 普通
                int powerStatus;
                // Low battery wins over charging: at 15% while charging the bucket is 1 (red), at
                // 45% charging it is 2 (green), and at 45% not charging it is 3 (grey).
                if (percent <= POSER_ALERT) {
                    powerStatus = 1;
                } else if (isCharging) {
                    powerStatus = 2;
                } else {
                    powerStatus = 3;
                }

                boolean status_Changed = false;
                if (lastPowerStatus != powerStatus) {
                    //状态改变
                    switch (powerStatus) {
                        case 1:
                            imvElectricState.setImageResource(R.drawable.home_battery_red);
                            break;

                        case 2:
                            imvElectricState.setImageResource(R.drawable.home_battery_green);
                            break;

                        case 3:
                            imvElectricState.setImageResource(R.drawable.home_battery_grey);
                            break;
                    }

                    status_Changed = true;
                    lastPowerStatus = powerStatus;
                }
                // Text and clip are redrawn when the bucket changed or the percentage moved. The
                // bucket-change case is needed because setImageResource loaded a new drawable,
                // whose clip layer then has to be given its level again.
                if (status_Changed || lastPowerSize != percent) {
                    tvElectricState.setText(con.getResources().getString(R.string.status_power_percent, percent));
                    // The battery image must be a LayerDrawable with a ClipDrawable layer at
                    // clip_home_state_battery; calculateLevel turns the percent into the clip
                    // level, which sets how much of the fill shows.
                    ClipDrawable drawable = (ClipDrawable) ((LayerDrawable) imvElectricState.getDrawable()).findDrawableByLayerId(R.id.clip_home_state_battery);
                    drawable.setLevel(CommonUtil.calculateLevel(con, percent));
                    lastPowerSize = percent;
                }
                break;

            case 64:
                WeatherManager.getInstance().updateWeather();
                break;

        }
        // These checks run whether or not the switch matched. The object must be a
        // WeatherAlarmBean for 701 and a WeatherBean.DataBean for 1, or the casts throw.
        if (type == 701) {
            presenter.showWeatherAlarm(((WeatherAlarmBean) object).getData());
        } else if (type == 1) {
            WeatherBean.DataBean dataBean = (WeatherBean.DataBean) object;
            // One bean feeds both pages: the presenter updates the today page and the forecast
            // chart from the same data.
            presenter.showTodayWeather(dataBean);
            presenter.showForecastView(dataBean);
        }
    }

    @Override
    public void showIndex(List<WeatherBean.IndicesBean> list) {
        String wearDesc = list.get(0).getDesc();
        if (TextUtils.isEmpty(wearDesc)) {
            wearDesc = "未知";
        }
        tvIndexWear.setText(wearDesc);

        String washDesc = list.get(1).getDesc();
        if (TextUtils.isEmpty(washDesc)) {
            washDesc = "未知";
        }
        tvIndexWash.setText(washDesc);

        String uvDesc = list.get(2).getDesc();
        if (TextUtils.isEmpty(uvDesc)) {
            uvDesc = "未知";
        }
        tvIndexUVRays.setText(uvDesc);

        String tourDesc = list.get(3).getDesc();
        if (TextUtils.isEmpty(tourDesc)) {
            tourDesc = "未知";
        }
        tvIndexTour.setText(tourDesc);

        String trafficDesc = list.get(4).getDesc();
        if (TextUtils.isEmpty(trafficDesc)) {
            trafficDesc = "未知";
        }
        tvIndexTraffic.setText(trafficDesc);

        String sportDesc = list.get(5).getDesc();
        if (TextUtils.isEmpty(sportDesc)) {
            sportDesc = "未知";
        }
        tvIndexSport.setText(sportDesc);
    }

    @Override
    public void showForecast(List<String> dates, List<String> dayWeathers, List<Float> maxTemps, List<Float> minTemps, List<Integer> dayIcons, List<Integer> nightIcons) {
        forecastView.setData(dates, dayWeathers, maxTemps, minTemps, dayIcons, nightIcons);
    }

    @Override
    public void updateRefreshTime(String refreshTime) {
        tvUpdateTime.setText(refreshTime);
    }


    @Override
    public void showDialog() {
        vpContent.setVisibility(View.GONE);
        lnlytIndicator.setVisibility(View.GONE);
        lnlytEmpty.setVisibility(View.GONE);
        // The visibility checks make a repeated call change nothing.
        if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.GONE) {
            mLoadingDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopDialog() {
        if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.VISIBLE) {
            mLoadingDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewWillAppear(int pageId) {
        super.viewWillAppear(pageId);
        //统计模块打开
        StatisticsManager.onEvent_ModuleOpen(con, "Weather");
    }

    @Override
    public void viewDidAppear(int pageId) {
        super.viewDidAppear(pageId);
        //更新一次背景
        if (CommonUtil.isNight()) {
            view.setBackground(con.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            view.setBackground(con.getResources().getDrawable(R.drawable.page_bg_day));
        }
        presenter.viewDidAppear();
    }

    @Override
    public void viewWillDisappear(int pageId) {
        super.viewWillDisappear(pageId);

        presenter.viewWillDisappear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_refresh:
                //请求定位权限，再回调中请求天气服务
                requestLocaltionPermission();
                break;
            case R.id.tv_weather_empty:
                requestLocaltionPermission();
                break;
            case R.id.imv_weather_fav:
                favouriteView.show();
                break;
        }
    }

    /**
     * Sets the global Configs flag before asking, then requests fine location with request code
     * 105 through the activity's permission manager.
     */
    private void requestLocaltionPermission() {
        Configs.isRequestLocationPermission = true;
        LogManager.e("permissions", "请求定位权限");
        XPermissionManager.getInstance(MainActivity.getInstance()).requestPermissions(105,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new XPermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        LogManager.e("permissions", "获取定位权限成功!!!");
                        // Loading is shown before the last known location is read. A null location
                        // turns it off and shows the empty view; otherwise the presenter fetches
                        // weather for that point.
                        showDialog();
                        Location location = WeatherManager.getInstance().getCurLocation();
                        if (location != null) {
                            double lon = location.getLongitude();
                            double lat = location.getLatitude();
                            try {
                                // Coordinates are narrowed from double to float, which keeps about
                                // seven significant digits, so trailing decimals of a value like
                                // 116.40739 may round.
                                presenter.getWeatherInfo((float) lon, (float) lat, false);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopDialog();
                            lnlytEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, boolean neverAsk, String alertMsg) {
                        // A denial shows the empty view. When the system will no longer ask, a
                        // dialog (code 103) offers to open the settings page, and cancelling it
                        // does nothing.
                        stopDialog();
                        lnlytEmpty.setVisibility(View.VISIBLE);
                        if (neverAsk) {
                            PopDialogManager.getInstance(MainActivity.getInstance()).showPermissionDialog(103, alertMsg, new OnDialogListener() {

                                @Override
                                public void onOk() {
                                    XPermissionManager.getInstance(MainActivity.getInstance()).openSettingsPage();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onShowTips(int requestCode, boolean show) {
                        // Forwards the request code and tip state to the activity, which shows or
                        // hides its limit view.
                        LogManager.e("premissions", "onShowTips: requestCode: " + requestCode + ",needShowTips:: " + show);
                        MainActivity.getInstance().showPermissionLimitView(requestCode, show);
                    }
                });
    }

    @Override
    public int getMyViewPosition() {
        return 10019;
    }
}
