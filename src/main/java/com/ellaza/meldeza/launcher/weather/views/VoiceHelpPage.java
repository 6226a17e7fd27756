/*
 * Page that shows the voice help content as an expandable list filled by HelpAdapter. Both the
 * back button and any key press return to the previous page through
 * ActivityInterface.showPrevious(null).
 */
package com.ellaza.meldeza.launcher.weather.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.views.adapters.HelpAdapter;
import com.meldeza.welink.launcher.R;

public class VoiceHelpPage extends BasePage {

    private ActivityInterface anInterface;

    public VoiceHelpPage(Context context, View containerView, ActivityInterface anInterface) {
        super(context, containerView, anInterface);
        this.anInterface = anInterface;
        // 初始化控件
        ExpandableListView listView = (ExpandableListView) containerView.findViewById(R.id.epdlst_help_content);
        ScaleTextView btn_back = (ScaleTextView) containerView.findViewById(R.id.btn_help_back);

        HelpAdapter adapter = new HelpAdapter(context);
        listView.setAdapter(adapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anInterface.showPrevious(null);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, and returning true consumes the event.
        anInterface.showPrevious(null);
        return true;
    }

    @Override
    public int getMyViewPosition() {
        // Returns a fixed position value used by the page framework.
        return 10021;
    }
}
