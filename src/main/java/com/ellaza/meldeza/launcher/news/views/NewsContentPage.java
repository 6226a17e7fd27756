/*
 * Shows one news item out of the list handed in through setFilterObj and reads it aloud through
 * TTSManager. showNews stops any reading and sets the previous and next buttons. It then lays the
 * item out at once, or, when its content is empty, asks NewsProvider for the detail;
 * onProviderResponse swaps the fetched bean into newsList and lays it out. startReading queues
 * every paragraph at once, and each end callback in onSoundChanged moves paragraphIndex, the
 * character count, the progress bar, the time and the scroll on by one. isPlaying and isPaused
 * together decide what the play button, pausing and resuming do.
 */
package com.ellaza.meldeza.launcher.news.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.provider.Provider;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.news.common.utils.newsTool;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.ellaza.meldeza.launcher.news.models.dao.NewsProvider;
import com.ellaza.meldeza.launcher.news.presenters.NewsPresenter;
import com.ellaza.meldeza.launcher.news.views.interfaces.INewsContentView;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnTTSListener;
import com.ellaza.meldeza.launcher.presenters.manager.TTSManager;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情页: shows one news item and reads it aloud paragraph by paragraph, following the
 * paragraph read with the scroll and the progress; previous and next go through the list it was
 * opened with.
 */
public class NewsContentPage extends BasePage implements INewsContentView, View.OnClickListener, OnTTSListener,
        OnProviderListener {

    /**
     * The TTS source id of news on the car (PCM type 5).
     */
    private static final int TTS_TYPE_NEWS = 5;
    /**
     * Reading speed used for the times shown: characters a second.
     */
    private static final int CHARS_PER_SECOND = 4;

    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private TextView tvTitle;
    private ScrollView scvContent;
    private LinearLayout lnlytContent;
    private View btnPrevious;
    private View btnNext;
    private ImageView btnPlay;
    private SeekBar sbarProgress;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    /**
     * Loading indicator, visible only while a news detail is being fetched.
     */
    private View pbarLoading;

    private TTSManager ttsManager;
    private NewsProvider provider;
    /**
     * Replaced, not cleared, by setFilterObj; showNews sets newsIndex only to an index inside this
     * list.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private int newsIndex;
    /**
     * Trimmed non-empty lines in the order they are laid out and queued to TTS; paragraphIndex is
     * the one being spoken.
     */
    private List<String> paragraphs = new ArrayList<>();
    private int paragraphIndex;
    /**
     * Character counts behind the progress bar and the times; readChars counts only paragraphs
     * whose end callback has arrived.
     */
    private int totalChars;
    private int readChars;
    /**
     * isPlaying is true from startReading until the last paragraph ends or stopReading runs;
     * isPaused only matters while isPlaying is true.
     */
    private boolean isPlaying;
    private boolean isPaused;
    /**
     * Set by viewWillAppear and viewWillDisappear; it decides whether a detail that arrives later
     * is read aloud.
     */
    private boolean isShown;

    public NewsContentPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        view.findViewById(R.id.news_content_back).setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_news_content_title);
        scvContent = (ScrollView) view.findViewById(R.id.scv_news_content);
        lnlytContent = (LinearLayout) view.findViewById(R.id.lnlyt_news_content);
        btnPrevious = view.findViewById(R.id.btn_news_content_previous);
        btnNext = view.findViewById(R.id.btn_news_content_next);
        btnPlay = (ImageView) view.findViewById(R.id.btn_news_content_play);
        sbarProgress = (SeekBar) view.findViewById(R.id.sbar_news_content);
        tvCurrentTime = (TextView) view.findViewById(R.id.tv_news_current_time);
        tvTotalTime = (TextView) view.findViewById(R.id.tv_news_total_time);
        pbarLoading = view.findViewById(R.id.pbar_news_content);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        // The progress is a percentage; onSoundChanged computes it.
        sbarProgress.setMax(100);

        // The manager reports its play states back through onSoundChanged on this page.
        ttsManager = new TTSManager(this);
        ttsManager.init(context, null);
        provider = new NewsProvider(context);
        // The answers to getNewsDetail arrive in onProviderResponse.
        provider.setOnProviderListener(this);
    }

    /**
     * objs[0] is the news list, position the index of the item to show (out of range: the first).
     */
    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        super.setFilterObj(fromPosition, filterObj);
        // If objs[0] is not a list, the current news and list stay as they are.
        if (filterObj == null || filterObj.getObjs() == null || filterObj.getObjs().isEmpty()
                || !(filterObj.getObjs().get(0) instanceof List)) {
            return;
        }
        newsList = new ArrayList<>();
        // Entries that are not NewsBean are dropped, so an all-foreign list leaves newsList empty
        // and showNews then returns without a change.
        for (Object o : (List<?>) filterObj.getObjs().get(0)) {
            if (o instanceof NewsBean) {
                newsList.add((NewsBean) o);
            }
        }
        int index = filterObj.getPosition();
        // Example: position 5 with 3 beans shows item 0.
        showNews(index >= 0 && index < newsList.size() ? index : 0);
    }

    private void showNews(int index) {
        if (index < 0 || index >= newsList.size()) {
            return;
        }
        // stopReading clears isPlaying, so late end callbacks of the old item are ignored by
        // onSoundChanged and cannot advance the new item's counters.
        stopReading();
        newsIndex = index;
        setBtnPreviousEnable(index > 0);
        setBtnNextEnable(index < newsList.size() - 1);
        NewsBean bean = newsList.get(index);
        setNewsTitle(bean.getTitle());
        lnlytContent.removeAllViews();
        // Without content, the layout waits for onProviderResponse, which checks that newsIndex
        // still points at this news id.
        if (TextUtils.isEmpty(bean.getContent())) {
            showProgressDialog();
            provider.getNewsDetail(bean.getNewsId());
            return;
        }
        showContent(bean);
    }

    private void showContent(NewsBean bean) {
        showContent(bean, true);
    }

    /** Lays the news out, and reads it aloud only when read is true. */
    private void showContent(NewsBean bean, boolean read) {
        // Title and children are rebuilt here too, because the fetched bean can differ from the
        // one showNews showed.
        setNewsTitle(bean.getTitle());
        lnlytContent.removeAllViews();
        paragraphs.clear();
        TextView info = new TextView(mContext);
        info.setText(bean.getSource() + "  " + newsTool.formatDateTime(bean.getPubDate()));
        newsContentAddView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // totalChars adds the same trimmed lengths that onSoundChanged later adds to readChars, so
        // the two meet at 100.
        totalChars = 0;
        // Blank lines are skipped, so no empty paragraph is queued to TTS or counted.
        for (String line : bean.getContent().split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            paragraphs.add(line.trim());
            totalChars += line.trim().length();
            TextView paragraph = new TextView(mContext);
            paragraph.setText(line.trim());
            paragraph.setTextColor(mContext.getResources().getColor(R.color.white));
            newsContentAddView(paragraph, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Integer division: 130 characters at 4 a second give a total time of 32 seconds.
        setTime(newsTool.formatSeconds(0), newsTool.formatSeconds(totalChars / CHARS_PER_SECOND));
        setProgress(0);
        // read is false when a detail arrives while the page is hidden.
        if (read) {
            startReading();
        }
    }

    private void startReading() {
        // With no paragraphs nothing is queued, and isPlaying stays false.
        if (paragraphs.isEmpty()) {
            return;
        }
        // Always starts from the first paragraph, so resuming from a stopped or finished state
        // replays the whole item.
        paragraphIndex = 0;
        readChars = 0;
        isPlaying = true;
        isPaused = false;
        switchPlayButton(false);
        // the TTS manager reads the queued paragraphs in turn
        for (String paragraph : paragraphs) {
            ttsManager.play(paragraph, TTS_TYPE_NEWS);
        }
    }

    private void stopReading() {
        isPlaying = false;
        isPaused = false;
        ttsManager.stop();
        switchPlayButton(true);
    }

    private void pauseReading() {
        // Only a running, unpaused reading is paused; in any other state this does nothing.
        if (isPlaying && !isPaused) {
            isPaused = true;
            ttsManager.pausePlay();
            switchPlayButton(true);
        }
    }

    private void resumeReading() {
        // A paused reading continues, a stopped or finished one restarts, and a running one is
        // left as it is.
        if (isPlaying && isPaused) {
            isPaused = false;
            ttsManager.resumePlay();
            switchPlayButton(false);
        } else if (!isPlaying) {
            startReading();
        }
    }

    /**
     * A paragraph ended: the next one is shown, the last one ends the reading.
     */
    @Override
    public void onSoundChanged(int status) {
        // Play states other than the end, and ends that arrive after stopReading, are ignored.
        if (status != TTSManager.TTS_PLAY_STATE_END || !isPlaying) {
            return;
        }
        // Example: paragraphs of 40 and 60 characters give totalChars 100; the first end makes
        // readChars 40, progress 40 and the current time 10 seconds.
        readChars += paragraphs.get(paragraphIndex).length();
        paragraphIndex++;
        // The zero check keeps the division defined.
        setProgress(totalChars == 0 ? 100 : readChars * 100 / totalChars);
        setCurrentTime(newsTool.formatSeconds(readChars / CHARS_PER_SECOND));
        if (paragraphIndex < paragraphs.size()) {
            // Child 0 is the source line, so paragraph i is child i + 1.
            scrollTo(paragraphIndex + 1, getNewsContentTitleHeight());
        } else {
            // The last paragraph has ended; the next press of the play button restarts through
            // resumeReading.
            isPlaying = false;
            switchPlayButton(true);
        }
    }

    @Override
    public void onProviderResponse(int requestCode, int resultCode, ProviderResult result) {
        // The loading indicator is hidden on every answer, whether it succeeded or failed.
        closeProgressDialog();
        if (resultCode != Provider.RESULT_OK || result == null) {
            showAlert("新闻获取失败，请稍后再试");
            return;
        }
        try {
            // The response body must be JSON with a "data" object; a parse failure goes to the
            // catch below.
            NewsBean bean = NewsPresenter.toNewsBean(new JSONObject(result.getResponseStr()).getJSONObject("data"));
            // If the user has moved to another item meanwhile, the fetched bean is dropped.
            if (newsIndex < newsList.size() && TextUtils.equals(bean.getNewsId(), newsList.get(newsIndex).getNewsId())) {
                newsList.set(newsIndex, bean);
                // It is read aloud only while the page is shown.
                showContent(bean, isShown);
            }
        } catch (Exception e) {
            showAlert("新闻获取失败，请稍后再试");
        }
    }

    @Override
    public void onReadResponse(int requestCode, int size) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_content_back:
                goBack();
                break;
            case R.id.btn_news_content_previous:
                showNews(newsIndex - 1);
                break;
            case R.id.btn_news_content_next:
                showNews(newsIndex + 1);
                break;
            case R.id.btn_news_content_play:
                // The play button pauses a running reading; otherwise it resumes or restarts.
                if (isPlaying && !isPaused) {
                    pauseReading();
                } else {
                    resumeReading();
                }
                break;
        }
    }

    @Override
    public void onReceiveData(int fromPosition, int what, Object object) {
        super.onReceiveData(fromPosition, what, object);
        // Only messages addressed to this page's position, 8, are handled.
        if (fromPosition != getMyViewPosition()) {
            return;
        }
        switch (what) {
            case 25:
                // 30: navigation speaks over the news, 31: it is done, 83: the next news.
                if (Integer.valueOf(30).equals(object)) {
                    pauseReading();
                } else if (Integer.valueOf(31).equals(object)) {
                    resumeReading();
                } else if (Integer.valueOf(83).equals(object)) {
                    // Past the last item, showNews ignores the index and nothing changes.
                    showNews(newsIndex + 1);
                }
                break;
            case 101:
            // These pause, and 118 resumes, with the same state checks as the play button.
            case 117:
                pauseReading();
                break;
            case 118:
                resumeReading();
                break;
            case 210:
                // The connection state goes straight to the TTS manager.
                ttsManager.onConnectStateChanged(true);
                break;
            case 211:
                ttsManager.onConnectStateChanged(false);
                break;
        }
    }

    @Override
    public void setBtnPreviousEnable(boolean enable) {
        btnPrevious.setEnabled(enable);
    }

    @Override
    public void setBtnNextEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    @Override
    public void switchPlayButton(boolean isfinished) {
        // isfinished true shows the play icon; false shows the stop icon while reading.
        btnPlay.setImageResource(isfinished ? R.drawable.qplay_qqmusic_ic_details_play_n : R.drawable.qplay_qqmusic_stop);
    }

    @Override
    public void setNewsTitle(String newsTitle) {
        tvTitle.setText(newsTitle);
    }

    @Override
    public void setTotalTime(String time) {
        tvTotalTime.setText(time);
    }

    @Override
    public void setCurrentTime(String time) {
        tvCurrentTime.setText(time);
    }

    @Override
    public void setProgress(int progress) {
        sbarProgress.setProgress(progress);
    }

    @Override
    public void closeProgressDialog() {
        pbarLoading.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog() {
        pbarLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlert(String alert) {
        mAif.showAlert(alert);
    }

    @Override
    public boolean isShowView() {
        return isShown;
    }

    @Override
    public int getNewsContentHeight() {
        return lnlytContent.getHeight();
    }

    @Override
    public int getNewsContentChildHeight(int location) {
        View child = lnlytContent.getChildAt(location);
        // A missing child counts as 0, so an index past the end adds nothing to scrollTo's sum.
        return child == null ? 0 : child.getHeight();
    }

    @Override
    public int getNewsContentChildCount() {
        return lnlytContent.getChildCount();
    }

    @Override
    public int getNewsContentTitleHeight() {
        return tvTitle.getHeight();
    }

    @Override
    public int getNewsContentChildViewPosition(View view) {
        return lnlytContent.indexOfChild(view);
    }

    @Override
    public void setTime(String currentPostion, String totalPostion) {
        setCurrentTime(currentPostion);
        setTotalTime(totalPostion);
    }

    @Override
    public void goBack() {
        // Reading stops before the page is left, so speech does not continue on the previous page.
        stopReading();
        mAif.showPrevious(null);
    }

    @Override
    public void scrollTo(int location, int newsContentTitleHeight) {
        int y = newsContentTitleHeight;
        for (int i = 0; i < location && i < getNewsContentChildCount(); i++) {
            y += getNewsContentChildHeight(i);
        }
        scvContent.smoothScrollTo(0, y);
    }

    @Override
    public void newsContentAddView(View newsItemView, ViewGroup.LayoutParams layoutParams) {
        lnlytContent.addView(newsItemView, layoutParams);
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        isShown = true;
        if (CommonUtil.isNight()) {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
    }

    @Override
    public void viewWillDisappear(int fromPosition) {
        super.viewWillDisappear(fromPosition);
        // Hiding the page always stops the reading; it is not resumed on return.
        isShown = false;
        stopReading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        // Must match the fromPosition that onReceiveData checks.
        return 8;
    }
}
