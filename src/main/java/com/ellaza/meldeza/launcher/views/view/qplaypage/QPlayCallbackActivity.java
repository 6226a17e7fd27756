/*
 * Handles a deep-link callback: it reads the qmlogin query parameter from the launching intent's
 * URI into the shared static MusicModuleConfigs.LOADSUCESS flag, then starts MainActivity and
 * finishes itself.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ellaza.meldeza.launcher.MainActivity;

public class QPlayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSchemeInfos();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSchemeInfos();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        this.finish();
    }


    private void getSchemeInfos(){
        Uri uri = this.getIntent().getData();
        // With no data URI the flag keeps its earlier value; only "1" (case-insensitive) marks
        // success, while any other value, including a missing parameter, sets it to 0.
        if (uri!=null){
            String qm = uri.getQueryParameter("qmlogin");
            if ("1".equalsIgnoreCase(qm)){
                //登录成功回调
                MusicModuleConfigs.LOADSUCESS = 1;
            }else
            {
                //如果登录失败处理
                MusicModuleConfigs.LOADSUCESS = 0;
            }
        }
    }
}
