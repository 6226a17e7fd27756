/*
 * Builds the disclaimer page from its layout and routes clicks on the two text links and the agree
 * and disagree buttons to the listener passed in. Agreeing turns the three checkboxes into a list
 * of Android permission names. It then records acceptance in preferences under
 * "disclaimer_selected" and in Configs.isHideDisclaimer, and only after that hands the permissions
 * to the listener. The widgets are found in initView, which the base constructor calls before this
 * constructor stores the listener.
 */
package com.ellaza.meldeza.launcher.views.disclaimer;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;

/**
 * 免责声明界面
 *
 */
public class DisclaimerView extends BasePageView implements View.OnClickListener {

    /**
     * These fields are assigned inside initView while the superclass constructor is still running.
     * They have no initializers, and adding one, even "= null", would overwrite those values after
     * super() returns.
     */
    private Button btn_agree;
    private Button btn_disagree;
    private CheckBox chkbx_location;
    private CheckBox chkbx_storage;
    private CheckBox chkbx_information;
    private TextView tv_clause;
    private TextView tv_privacy;
    private onClick mClick;

    public DisclaimerView(Context context, onClick listener) {
        super(context);
        this.mClick = listener;
    }

    @Override
    public View initView() {
        View inflate = View.inflate(mContext, R.layout.layout_disclaimer, null);
        tv_clause = (TextView) inflate.findViewById(R.id.tv_clause);
        tv_privacy = (TextView) inflate.findViewById(R.id.tv_privacy);
        chkbx_location = (CheckBox) inflate.findViewById(R.id.chkbx_location);
        chkbx_storage = (CheckBox) inflate.findViewById(R.id.chkbx_storage);
        chkbx_information = (CheckBox) inflate.findViewById(R.id.chkbx_information);
        btn_agree = (Button) inflate.findViewById(R.id.btn_agree);
        btn_disagree = (Button) inflate.findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(this);
        tv_clause.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clause:
                mClick.onClause();
                break;
            case R.id.tv_privacy:
                mClick.onPrivacy();
                break;
            case R.id.btn_agree:
                // Each checked box adds its permissions in a fixed order. For example, location
                // and storage checked gives ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE,
                // WRITE_EXTERNAL_STORAGE. With no boxes checked the user still agrees, with an
                // empty array.
                ArrayList<String> perList = new ArrayList<>();
                if (chkbx_location.isChecked()) {
                    perList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (chkbx_storage.isChecked()) {
                    perList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (chkbx_information.isChecked()) {
                    perList.add(Manifest.permission.READ_PHONE_STATE);
                }
                // Acceptance is saved before the callback, so both flags are already set by the
                // time onAgree runs.
                MyPreferenceManager.getInstance(mContext).commitBoolean("disclaimer_selected",true);
                Configs.isHideDisclaimer = true;
                mClick.onAgree(perList.toArray(new String[perList.size()]));
                break;
            case R.id.btn_disagree:
                mClick.onDisagree();
                break;

            default:
                break;
        }

    }

    /**
     * Callbacks for the page's four actions; onAgree receives only the permissions whose boxes
     * were checked.
     */
    public interface onClick {
        void onDisagree();

        void onAgree(String[] permissions);

        void onClause();

        void onPrivacy();
    }

}
