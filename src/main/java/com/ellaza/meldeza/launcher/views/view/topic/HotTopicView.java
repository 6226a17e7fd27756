/*
 * Shows the hot-topic entry icon: handleTopicData picks configuration entries marked
 * "launcher_Operate" with status "1" and, for each, adds a PNG or GIF child to the topic_icon
 * frame. The title text appears only after the image loader calls ImageCall.onShowImage, which
 * also sets the flag isShowTopic() reports.
 */
package com.ellaza.meldeza.launcher.views.view.topic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.util.GifView;
import com.ellaza.meldeza.launcher.common.util.ImageCacheUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 热点话题图标视图
 */
public class HotTopicView extends RelativeLayout{

    private Context mContext;
    private GifView gifView;
    /**
     * Created on the first PNG entry and reused for later ones.
     */
    private ImageCacheUtil imageCacheUtil;
    /**
     * Written by handleTopicData but read only when an image callback fires, so with two matching
     * entries the first image to load shows the second entry's title.
     */
    private String title;

    public HotTopicView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public HotTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view lets findViewById below find topic_icon and topic_title.
        LayoutInflater.from(context).inflate(R.layout.layout_topic_view, this, true);
    }

    /**
     * configBeans must be non-null; null entries are skipped, and every matching entry adds
     * another view instead of replacing the last one.
     */
    public void handleTopicData(List<HotTopicBean.DataBean.ConfigBean> configBeans){
        for (int i = 0; i < configBeans.size(); i++) {
            HotTopicBean.DataBean.ConfigBean configBean = configBeans.get(i);
            if (configBean == null) {
                continue;
            }
            //找出已启用的主界面入口配置,解析数据
            if ("launcher_Operate".equals(configBean.getMark()) && "1".equals(configBean.getStatus())) {
                String logoType = configBean.getIconType();
                String logoUrl = configBean.getIcon();
                title = configBean.getTitle();
                showIcon(logoType, logoUrl);
            }
        }
    }

    private void showTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.topic_title);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * An iconType other than PNG or GIF adds no view and no callback, so its title is never shown.
     */
    private void showIcon(String logoType, String logoUrl) {
        FrameLayout iconLayout = (FrameLayout) findViewById(R.id.topic_icon);
        LogManager.e("topic", "type = " + logoType + ",url = " + logoUrl);
        if ("PNG".equals(logoType)) { //显示静态图片
            if (imageCacheUtil == null) {
                imageCacheUtil = new ImageCacheUtil(mContext);
            }
            ImageView imageView = new ImageView(mContext);
            // -1 is MATCH_PARENT, so the image fills the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setId(R.id.image_hot_topic_png);
            iconLayout.addView(imageView);
            // Cleared before loading so isShowTopic() turns true only after this image reports
            // being shown.
            isShowTopic = false;
            imageCacheUtil.disPlayHotTopicImage(imageView, logoUrl, new ImageCall());


        } else if ("GIF".equals(logoType)) { //显示gif图片
            // Overwrites the previous GifView reference; earlier GIFs stay in the frame.
            gifView = new GifView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            gifView.setLayoutParams(layoutParams);
            isShowTopic = false;
            gifView.setUrl(logoUrl,new ImageCall());
            iconLayout.addView(gifView);
        }
    }

    public interface ImageShow {
        void onShowImage();
    }
    private volatile boolean isShowTopic = false;  //话题图片是否已显示
    public boolean isShowTopic(){
        return isShowTopic;
    }
    private class ImageCall implements ImageShow {

        @Override
        public void onShowImage() {
            isShowTopic = true;
            if (!TextUtils.isEmpty(title)){
                showTitle(title);
            }
        }
    }
}
