/*
 * Builds the my-trip panel inside a MyTripPage. It shows the stored home and company names and
 * turns taps into one of three things: navigation, setting a place, or switching the page to its
 * history or favourites content. setPage must run before any tap, since the set, history and
 * favourite paths go through mPage. setPage also registers the view with mNaviManager, whose
 * setHome and setCom notices rerun init to refresh the labels; removeObserver undoes this. Each
 * navigation or set action is handed to OutCallNaviManager.requestPermission as a filter callback
 * rather than run directly.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

/**
 * 我的行程主界面: home and company (a tap routes there, or sets the place when there is none; the
 * set button changes it), the history destinations and the favourites.
 */
public class MyTripMainView extends BaseView implements View.OnClickListener {

    /**
     * Set by setPage; the set, history and favourite actions all dereference it.
     */
    private MyTripPage mPage;
    private TextView mHomeAddress;
    private TextView mCompanyAddress;

    public MyTripMainView(Context context) {
        super(context);
    }

    public MyTripMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // Inflated without a parent, so the params given to addView below are the ones that apply.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_mytrip_main_layout, null);
        mHomeAddress = (TextView) view.findViewById(R.id.mytrip_home_address);
        mCompanyAddress = (TextView) view.findViewById(R.id.mytrip_company_address);
        view.findViewById(R.id.mytrip_home).setOnClickListener(this);
        view.findViewById(R.id.mytrip_home_set).setOnClickListener(this);
        view.findViewById(R.id.mytrip_company).setOnClickListener(this);
        view.findViewById(R.id.mytrip_company_set).setOnClickListener(this);
        view.findViewById(R.id.mytrip_history).setOnClickListener(this);
        view.findViewById(R.id.mytrip_favorite).setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Also listens to the map for home and company being set there.
     */
    public void setPage(MyTripPage page) {
        mPage = page;
        // Registration lasts until removeObserver is called.
        mNaviManager.addObserver(this);
        // Fills the labels at once rather than waiting for a setHome or setCom notice.
        init();
    }

    public void init() {
        PoiFavorite home = UserMsg.getHomeAddress();
        PoiFavorite company = UserMsg.getComAddress();
        // With nothing stored the label asks the user to tap to set the place, and a tap on that
        // row then calls setHome instead of navigating.
        mHomeAddress.setText(home == null ? "点击设置家的地址" : home.name);
        mCompanyAddress.setText(company == null ? "点击设置公司地址" : company.name);
    }

    /**
     * Routes need the map engine ready.
     */
    public boolean canRoute() {
        return mNaviManager.isMapInitFinish();
    }

    /**
     * Nothing to step back through inside this view.
     */
    public boolean onBack() {
        return true;
    }

    public void removeObserver() {
        mNaviManager.deleteObserver(this);
    }

    @Override
    public void updata(MapStatus status, Object object) {
        // Only the two place-changing statuses refresh the labels; zoom, group-navigation and any
        // other notices are ignored.
        switch (status) {
            case setHome:
            case setCom:
                init();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires a MainActivity context; any other context throws ClassCastException on
        // the first tap.
        final MainActivity activity = (MainActivity) getContext();
        switch (v.getId()) {
            case R.id.mytrip_home:
                // The stored address is read again at tap time, so the branch follows what is
                // stored now rather than what the label shows.
                if (UserMsg.getHomeAddress() == null) {
                    setHome(activity);
                } else {
                    // Only the go-home branch records a statistics event; setting the place
                    // records none.
                    StatisticsManager.onEvent_View_OnClick(getContext(), "MyTrip_GoHome");
                    OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
                        @Override
                        public void filter() {
                            // Going there uses the one-argument goHome, while setHome uses the
                            // overload that also takes the page's view position.
                            OutCallNaviManager.goHome(activity);
                        }
                    });
                }
                break;
            case R.id.mytrip_home_set:
                setHome(activity);
                break;
            case R.id.mytrip_company:
                if (UserMsg.getComAddress() == null) {
                    setCompany(activity);
                } else {
                    StatisticsManager.onEvent_View_OnClick(getContext(), "MyTrip_GoCompany");
                    OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
                        @Override
                        public void filter() {
                            OutCallNaviManager.goCom(activity);
                        }
                    });
                }
                break;
            case R.id.mytrip_company_set:
                setCompany(activity);
                break;
            case R.id.mytrip_history:
                // The page switches the content; history uses index 2 and favourites index 3, both
                // with the same true flag.
                mPage.showContentView(2, true);
                break;
            case R.id.mytrip_favorite:
                mPage.showContentView(3, true);
                break;
        }
    }

    /**
     * Shared by the home row when nothing is stored and by the home set button.
     */
    private void setHome(final MainActivity activity) {
        OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
            @Override
            public void filter() {
                // The flag is set on the page before goHome is called with the page's own
                // position.
                mPage.setFromOutPage(true);
                OutCallNaviManager.goHome(activity, mPage.getMyViewPosition());
            }
        });
    }

    /**
     * Same path as setHome, using goCom for the company.
     */
    private void setCompany(final MainActivity activity) {
        OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
            @Override
            public void filter() {
                mPage.setFromOutPage(true);
                OutCallNaviManager.goCom(activity, mPage.getMyViewPosition());
            }
        });
    }
}
