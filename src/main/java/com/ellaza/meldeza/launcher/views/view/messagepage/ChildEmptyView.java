package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.meldeza.welink.launcher.R;

/**
 * 卡片0: not logged in while the car is connected: asks to log in with the QR code; its button
 * starts the login (network first). The login's QR code and its scan state are shown here.
 */
public class ChildEmptyView extends AbsChildView {

    private Context mContext;
    private View mView;
    private Bitmap mQrCode;
    private int mTip;

    public ChildEmptyView(Context context) {
        mContext = context;
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.child_empty_view, null);
        mView = view;
        // A code or tip that arrived before the view existed was kept in the fields and is drawn
        // now.
        showQrCode(mQrCode, mTip);
        view.findViewById(R.id.child_empty_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(mContext)) {
                    // Without a network, dialog 2 is raised and no login starts.
                    PopDialogManager.getInstance(mContext).addDialogID(2);
                    return;
                }
                // the login starts afresh: the code shown is dropped until the new one comes
                showQrCode(null, 0);
                PlatformManager.getInstance(mContext).login();
            }
        });
        return view;
    }

    /**
     * The tip of the login's state with its QR code (null keeps the code shown); tip 0 is the
     * welcome again, with no code.
     */
    public void showQrCode(Bitmap qrCode, int tip) {
        // Tip 0 drops the code. Any other tip keeps the old code when null is passed. For example,
        // (null, R.string.x) after (bmp, R.string.y) still shows bmp.
        mQrCode = tip == 0 ? null : qrCode != null ? qrCode : mQrCode;
        mTip = tip;
        // Before initView() or after destroy(), only the fields are updated, for the next
        // initView().
        if (mView == null) {
            return;
        }
        ImageView qr = (ImageView) mView.findViewById(R.id.child_empty_qr);
        qr.setImageBitmap(mQrCode);
        qr.setVisibility(mQrCode != null ? View.VISIBLE : View.GONE);
        ((TextView) mView.findViewById(R.id.child_empty_tip)).setText(tip != 0 ? tip : R.string.message_login_tip);
    }

    @Override
    public void loadingPageData() {
    }

    @Override
    public void destroy() {
        // After this, showQrCode() only stores its arguments.
        mView = null;
    }
}
