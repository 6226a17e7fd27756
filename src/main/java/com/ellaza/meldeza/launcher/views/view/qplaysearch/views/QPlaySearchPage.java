/*
 * Android page for the music search screen. It holds a text field, a list of past searches, a
 * paged result list and one shared overlay for the spinner or the empty and error messages. The
 * presenter drives it through the IQPlaySearchView methods, and search replies reach it through
 * onReceiveData. Results collect in searchResult and are shown five per page; albumNowPage and
 * albumPageTotal decide which slice goes into a fresh adapter and which paging buttons are
 * enabled. Picking a song hands its index and the whole result list back to the previous page.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.presenters.QPlaySearchPresenter;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.views.adapters.SearchHistoryAdapter;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.views.adapters.SearchResultAdapter;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.views.interfaces.IQPlaySearchView;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.android.welink.control.input.IEditorActionListener;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QPlaySearchPage extends BasePage implements IQPlaySearchView, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {


    private Context context;

    private View view;

    private ActivityInterface anInterface;

    private QPlaySearchPresenter presenter;

    private ScaleEditText edtSearch;

    private ScaleFrameLayout flytHistory;

    private ScaleLinearLayout lnlytSearchResult;

    private ScaleRelativeLayout rlytSearchingNEmpty;

    private ScaleImageView btnPre;

    private ScaleImageView btnNext;

    private ScaleTextView tvPageIndex;

    private ScaleImageView imvEmpty;

    private ScaleTextView tvEmpty;

    private ProgressBar pbarSearching;

    private ScaleTextView tvSearching;

    private ListView lvSearchResult;

    private ScaleImageView imvClearInput;

    private RecyclerView rvSearchHistory;

    /**
     * Holds every loaded result across all fetched pages; the list view shows only a five-item
     * slice of it.
     */
    private List<QPlayAutoSongListItem> searchResult;

    private List<String> searchHistory;

    private SearchResultAdapter searchResultAdapter;

    private SearchHistoryAdapter historyAdapter;

    HashMap<String, Bitmap> picMap = new HashMap<String, Bitmap>();
    private int albumNowPage = 1;// 当前页，从1开始
    private int albumPageCount = 5;// 每页记录数
    private int albumPageTotal;// 总页数
    /**
     * Count of loaded results, set in showAlbumListView.
     */
    private int totalRecord;
    /**
     * Slice for the current page, rebuilt on each page change and given to a new adapter.
     */
    private List<QPlayAutoSongListItem> newAlbumList;

    public QPlaySearchPage(Context context, View view, ActivityInterface anInterface) {
        super(context, view, anInterface);
        this.searchResult = new ArrayList<>();
        this.context = context;
        this.view = view;
        this.anInterface = anInterface;
        // The presenter must exist before initView, which hands it to the history adapter. start()
        // runs afterwards so the views it fills have already been found.
        this.presenter = new QPlaySearchPresenter(context, this);
        initView();
        presenter.start();

    }


    private void initView() {
        edtSearch = (ScaleEditText) view.findViewById(R.id.edt_search);
        // The flag is global, so the input controller is started only when the flag is still unset
        // as this code runs.
        if (!Configs.isKeyboardStart) {
            Configs.isKeyboardStart = true;
            ((MainActivity) context).mMainController.mInputController.start(edtSearch);
        }
        ((MainActivity) context).mMainController.mInputController.setListener(new IEditorActionListener() {
            @Override
            public void onEditorAction(EditText mTextView, Object actionId) {
                // The input controller reports its Enter key as the string "ENTER". On that key it
                // hides its input view and runs the same search as the IME action.
                if (actionId instanceof String){
                    if (((String) actionId).equals("ENTER")){
                        ((MainActivity) context).mMainController.mInputController.setInputViewVisible(false);
                        presenter.search();
                    }
                }
            }
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) context).mMainController.mInputController.setCurrentEditText(edtSearch, event);
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run and the input controller handles the touch instead.
                return true;
            }
        });
        imvClearInput = (ScaleImageView) view.findViewById(R.id.imv_clear_input);
        flytHistory = (ScaleFrameLayout) view.findViewById(R.id.flyt_history);
        rvSearchHistory = (RecyclerView) view.findViewById(R.id.rv_search_history);
        lnlytSearchResult = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_search_result);
        lvSearchResult = (ListView) view.findViewById(R.id.lv_album_list);
        tvPageIndex = (ScaleTextView) view.findViewById(R.id.tv_page_index);
        rlytSearchingNEmpty = (ScaleRelativeLayout) view.findViewById(R.id.rlyt_searching);
        pbarSearching = (ProgressBar) view.findViewById(R.id.pbar_searching);
        tvSearching = (ScaleTextView) view.findViewById(R.id.tv_searching);
        imvEmpty = (ScaleImageView) view.findViewById(R.id.imv_empty);
        tvEmpty = (ScaleTextView) view.findViewById(R.id.tv_empty);
        btnPre = (ScaleImageView) view.findViewById(R.id.btn_previous_page);
        btnNext = (ScaleImageView) view.findViewById(R.id.btn_next_page);
        view.findViewById(R.id.imv_back).setOnClickListener(this);
        view.findViewById(R.id.imv_switch_music_source).setOnClickListener(this);
        view.findViewById(R.id.tv_clear_history).setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imvClearInput.setOnClickListener(this);
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnEditorActionListener(this);

        rvSearchHistory.setLayoutManager(new LinearLayoutManager(context));
        // searchHistory is still null here because presenter.start() runs after initView;
        // showHistory later passes the list through setData.
        historyAdapter = new SearchHistoryAdapter(context, searchHistory, presenter);
        rvSearchHistory.setAdapter(historyAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, returns to the previous page and is consumed.
        anInterface.showPrevious(null);
        return true;
    }

    @Override
    public void onReceiveData(int fromPosition, int protocolType, Object object) {
        super.onReceiveData(fromPosition, protocolType, object);
        // Only replies addressed to this page's position with protocol type 0 go to the presenter.
        if (fromPosition == getMyViewPosition() && protocolType == 0) {
            presenter.onGetData(object);
        }
    }
    

    @Override
    public void setkeyWord(String keyWord) {
        edtSearch.setText(keyWord);
        // Puts the cursor after the last character.
        edtSearch.setSelection(keyWord.length());
    }

    @Override
    public void showHistory(List<String> searchHistory) {
        this.searchHistory = searchHistory;
        // A missing or empty history shows the empty overlay with type 2, the no-records text.
        if (this.searchHistory == null || this.searchHistory.size() == 0) {
            showEmptyView(2);
        } else {
            flytHistory.setVisibility(View.VISIBLE);
            rvSearchHistory.setVisibility(View.VISIBLE);
            lnlytSearchResult.setVisibility(View.GONE);
            imvEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
        }
        // Runs in both branches, so the adapter gets the current list even when it is empty.
        historyAdapter.setData(this.searchHistory);
    }

    @Override
    public void showErrorView() {
        showEmptyView(1);
    }

    @Override
    public void showSearching(boolean isSearching) {
        // Hides the history while the spinner shows; the result list keeps its current visibility.
        if (isSearching) {
            flytHistory.setVisibility(View.GONE);
            rvSearchHistory.setVisibility(View.GONE);
            rlytSearchingNEmpty.setVisibility(View.VISIBLE);
            rlytSearchingNEmpty.setClickable(false);
            pbarSearching.setVisibility(View.VISIBLE);
            tvSearching.setVisibility(View.VISIBLE);
            imvEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            // Turning the spinner off hides the whole overlay, including any empty or error
            // message, so callers must show those afterwards.
            rlytSearchingNEmpty.setVisibility(View.GONE);
            rlytSearchingNEmpty.setClickable(false);
            pbarSearching.setVisibility(View.GONE);
            tvSearching.setVisibility(View.GONE);
            imvEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResult(QPlayAutoSongListItem[] searchResultItemArray) {
        // A fresh first page resets the page index to 1 and drops earlier results.
        albumNowPage = 1;
        searchResult.clear();
        flytHistory.setVisibility(View.GONE);
        rvSearchHistory.setVisibility(View.GONE);
        lnlytSearchResult.setVisibility(View.VISIBLE);
        searchResult.addAll(Arrays.asList(searchResultItemArray));
        showAlbumListView();
    }

    @Override
    public void showSearchResult(boolean isClear, QPlayAutoSongListItem[] searchResultItemArray) {
        // Without clearing, new items are appended and albumNowPage is kept, so the view stays on
        // the page the user moved to.
        if (isClear) {
            searchResult.clear();
        }
        flytHistory.setVisibility(View.GONE);
        rvSearchHistory.setVisibility(View.GONE);
        lnlytSearchResult.setVisibility(View.VISIBLE);
        searchResult.addAll(Arrays.asList(searchResultItemArray));
        showAlbumListView();
    }

    private void showAlbumListView() {
        totalRecord = searchResult.size();
        // Rounds up: 12 results give 12 / 5 + 1 = 3 pages, 10 give exactly 2, and none give 0.
        if (totalRecord % albumPageCount == 0) {
            albumPageTotal = totalRecord / albumPageCount;
        } else {
            albumPageTotal = totalRecord / albumPageCount + 1;
        }
        tvPageIndex.setText(String.format(getString(R.string.xima_page_show), 1, albumPageTotal));
        updateAlbumAdapter();
    }

    private void updateAlbumAdapter() {

        if (newAlbumList != null) {
            newAlbumList.clear();
            newAlbumList = null;
            picMap.clear();
        }
        newAlbumList = new ArrayList<QPlayAutoSongListItem>();
        // A page before the last takes five items starting at (albumNowPage - 1) * 5, and the size
        // check skips missing ones. With 12 results, page 2 covers indices 5 to 9.
        if (albumNowPage != albumPageTotal) {
            for (int k = (albumNowPage - 1) * albumPageCount; k < albumNowPage * albumPageCount; k++) {
                if (searchResult.size() > k) {
                    newAlbumList.add(searchResult.get(k));
                }
            }
        } else {
            if (searchResult != null) {
                // The last page runs to the end of the list: with 12 results, page 3 holds indices
                // 10 and 11.
                for (int k = (albumNowPage - 1) * albumPageCount; k < searchResult.size(); k++) {
                    if (searchResult.size() > k) {
                        newAlbumList.add(searchResult.get(k));
                    }
                }
            }
        }
        // A new adapter and click listener are made for every page. The listener reads the
        // albumNowPage and newAlbumList fields when the click happens.
        searchResultAdapter = new SearchResultAdapter(context, newAlbumList);
        lvSearchResult.setAdapter(searchResultAdapter);
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < newAlbumList.size()) {
                    // Turns the row within the page into an index in searchResult: row 1 on page 2
                    // is (2 - 1) * 5 + 1 = 6.
                    int nowItem = (albumNowPage - 1) * albumPageCount + position;
                    selectMusic(nowItem);
                }
            }
        });
        // Replaces the total-pages text set in showAlbumListView with the current page number.
        tvPageIndex.setText(String.format(getString(R.string.qq_page_show), albumNowPage));
        setAlbumPageStatus();
    }

    private void selectMusic(int position) {
        // Packs the chosen index and the full result list, tagged 1, and returns to the previous
        // page with them, so the receiver gets both the position and the whole list.
        FilterObj filterObj = new FilterObj();
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(position);
        objects.add(searchResult);
        filterObj.setObjs(objects);
        filterObj.setTag(1);
        anInterface.showPrevious(filterObj);
    }

    private void setAlbumPageStatus() {
        // With a single page, both buttons are disabled.
        if (albumNowPage == 1) {
            this.btnPre.setEnabled(false);
        } else {
            this.btnPre.setEnabled(true);
        }
        if (albumNowPage == albumPageTotal) {
            this.btnNext.setEnabled(false);
        } else {
            this.btnNext.setEnabled(true);
        }
    }

    @Override
    public void showEmptyView(int type) {
        lnlytSearchResult.setVisibility(View.GONE);
        flytHistory.setVisibility(View.GONE);
        rvSearchHistory.setVisibility(View.GONE);
        pbarSearching.setVisibility(View.GONE);
        tvSearching.setVisibility(View.GONE);
        rlytSearchingNEmpty.setVisibility(View.VISIBLE);
        imvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.VISIBLE);
        // Type 0 means no results, 1 a network failure and 2 no history. Any other value shows the
        // overlay with whatever text and image it last had.
        switch (type) {
            case 0:
                tvEmpty.setText(R.string.xima_search_empty);
                imvEmpty.setImageResource(R.drawable.music_ximalaya_ic_find);
                rlytSearchingNEmpty.setClickable(false);
                break;
            case 1:
                tvEmpty.setText(R.string.xima_net_failed);
                imvEmpty.setImageResource(R.drawable.music_ximalaya_wifi);
                // Only the network-error overlay is tappable, and a tap repeats the last search.
                rlytSearchingNEmpty.setClickable(true);
                rlytSearchingNEmpty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.reSearch();
                    }
                });
                break;
            case 2:
                imvEmpty.setImageResource(R.drawable.music_ximalaya_ic_find);
                tvEmpty.setText("无搜索记录");
                rlytSearchingNEmpty.setClickable(false);
                break;
        }
    }

    @Override
    public String getSearchWord() {
        return edtSearch.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public int getMyViewPosition() {
        // onReceiveData compares incoming positions with this value.
        return 10022;
    }

    @Override
    public void onClick(View v) {
        // During a phone call or standby, every button on the page is blocked and a toast explains
        // why.
        if (Configs.isTelphoneState) {
            AOAToast.makeText(context, context.getResources().getString(R.string.welink_mix_telphone_str), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Configs.isStandbyState) {
            AOAToast.makeText(context, context.getResources().getString(R.string.welink_mix_standby_str), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_next_page:
                // Next moves forward only while pages remain; updateSearchContent then either
                // pages locally or asks the server for more.
                if (albumNowPage < albumPageTotal) {
                    albumNowPage++;
                    updateSearchContent(totalRecord);
                }
                break;
            case R.id.btn_previous_page:
                if (albumNowPage > 1) {
                    albumNowPage--;
                    updateAlbumAdapter();
                }
                break;
            case R.id.imv_back:
                // Hides the controller's input view before leaving the page.
                if (((MainActivity) context).mMainController.mInputController.isKeyboardShow()) {
                    ((MainActivity) context).mMainController.mInputController.setInputViewVisible(false);
                }
                anInterface.showPrevious(null);
                break;
            case R.id.imv_clear_input:
                // Emptying the text triggers afterTextChanged, which shows the history again.
                edtSearch.setText("");
                break;
            case R.id.tv_clear_history:
                presenter.clearHistory();
                break;
            case R.id.imv_switch_music_source:
                if (((MainActivity) context).mMainController.mInputController.isKeyboardShow()) {
                    ((MainActivity) context).mMainController.mInputController.setInputViewVisible(false);
                }
                QPlayUtil.setMusicDialog(context, 1, anInterface,0,0,null);
                break;
        }
    }

    public void updateSearchContent(int total) {
        // Index of the new page's first item, using the same five-per-page size. When it lies past
        // the loaded results, the next batch is requested and shown once onGetData appends it;
        // otherwise the page comes from memory.
        int start = (albumNowPage - 1) * 5;
        if (start >= searchResult.size()){
            presenter.requestNextPage();
        } else {
            updateAlbumAdapter();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field, or leaving only spaces, hides the clear button and brings the
        // history back.
        if (!s.toString().trim().isEmpty()) {
            imvClearInput.setVisibility(View.VISIBLE);
        } else {
            imvClearInput.setVisibility(View.GONE);
            presenter.showHistory();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        // && binds tighter than ||, so this fires on the IME search action or on an Enter key
        // event; key may be null, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || key != null
                && key.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            presenter.search();
            InputMethodManager imm =
                    (InputMethodManager) edtSearch.getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
            // Hides the system keyboard after the search starts.
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
            return true;
        }
        return false;
    }
    
    @Override
    public void viewWillAppear(int fromPosition) {
        // The background is picked by night mode each time the page appears, before the base class
        // handles the appearance.
        if (CommonUtil.isNight()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.page_bg_day));
        }
    	super.viewWillAppear(fromPosition);
    }
}
