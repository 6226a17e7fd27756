/*
 * Binds one DatastoreInfo row into a list ViewHolder. It fills the item name, description and
 * size, then picks the status text, text color, trailing icon, button background and row
 * clickability. These choices come from the download state together with the value getDataOwner
 * returns. Owner 0 uses the downloaded-list status wording, a pause icon and a touch listener.
 * Owners 1 and 2 use the city-list wording and enable the row only when there is something to
 * download.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.presenters.control.DatastoreUIUtil;
import com.ellaza.meldeza.launcher.presenters.control.LayouteUtils;
import com.ellaza.meldeza.launcher.views.view.navipage.download.ViewHolder;
import com.meldeza.welink.launcher.R;

public class CityItemParent extends TreeItem<DatastoreInfo> {

    /**
     * Returning false leaves the touch unconsumed, so the event still reaches the button's other
     * handlers. It is attached only for owner 0 rows that are not fully downloaded.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        DatastoreInfo info = getData();
        // With no data bound, none of the views are touched, so a recycled row keeps whatever it
        // showed last.
        if (info == null) {
            return;
        }
        // 下载状态
        int datastoreState = info.getDataStoreState();
        int updateState = info.getDataUpdateTaskState();
        long totalSize = DatastoreUIUtil.getVisibleFriendlySize(info);
        System.out.print(totalSize);

        TextView downloadBtn = (TextView) holder.getView(R.id.btn_download);

	    holder.setText(R.id.tv_content, info.getItemName());

        // This stays null when the owner value is not 0, 1 or 2, and the button is then given null
        // text.
        String downloadText = null;

        if (getDataOwner() == 0) {

            downloadText = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(
                    datastoreState, updateState);

        } else if (getDataOwner() == 1 || getDataOwner() == 2) {

            downloadText = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(
                    datastoreState, updateState);
        }

        downloadBtn.setText(downloadText);
	    holder.setText(R.id.tv_datastore_message, info.getDescription());

	    holder.setText(R.id.datastore_item_size, DatastoreUIUtil.getFriendlySize(totalSize));
        System.out.print(DatastoreUIUtil.getFriendlySize(totalSize) + " ");

        // Branch order matters. isDownLoading is true for every positive task state, including the
        // paused (6) and failed (7) states, so those have to be caught first. For example, a task
        // in state 2 falls through to the final else branch, where owner 0 shows the pause icon.
        // The needUpdate and "not downloading" branches cover the cases where no task exists.
        if (info.isDownLoadedAndUpdate()) {
            // 已经下载
            holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(
                    R.color.white30));
            downloadBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        } else if (info.isFailed()) {

            if (getDataOwner() == 0) {
                holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(
                        R.color.FC30));
            } else if (getDataOwner() == 1 || getDataOwner() == 2) {
                downloadBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }
        } else if (info.isPaused()) {

            if (getDataOwner() == 0) {
                downloadBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            } else if (getDataOwner() == 1) {
            } else if (getDataOwner() == 2) {
            }
        } else if (info.isNeedUpdate() == true) {
            // 待更新时保持原样
        } else if (info.isDownLoading() == false) {

            if (getDataOwner() == 0) {
                downloadBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }

        } else {

            if (getDataOwner() == 0) {
                // 第一个列表 显示的是暂停
                holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(
                        R.color.FC30));
                downloadBtn
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                LayouteUtils
                                        .getDrawable(R.drawable.ic_datastore_pause_land),
                                null);

            } else if (getDataOwner() == 1) {

            } else if (getDataOwner() == 2) {

            }

        }

        // This runs after the state branches on purpose. For owners 1 and 2, it overrides any text
        // color set above with a solid white style when an item can be downloaded or updated, and
        // a dimmed style otherwise.
        if (getDataOwner() == 1 || getDataOwner() == 2) {

            if (info.isNotDownLoaded() || info.isNeedUpdate()) {

                downloadBtn.setBackground(LayouteUtils.getDrawable(
                        R.drawable.bg_btn_shape_white));
                downloadBtn.setTextColor(LayouteUtils.getColorById(
                        R.color.white));

            } else {
                downloadBtn.setBackground(LayouteUtils.getDrawable(
                        R.drawable.bg_btn_shape_white30));
                downloadBtn.setTextColor(LayouteUtils.getColorById(
                        R.color.white30));

            }
        }

        // For owner 0 the row is always clickable, and only the button's touch listener depends on
        // completion. For owners 1 and 2, the row itself is enabled only while a download or
        // update is still possible.
        if (getDataOwner() == 0) {
            holder.getView(R.id.data_store_con_layout).setClickable(true);
            // 如果是完成 那么点击没有作用

            if (info.isDownLoadedAndUpdate()) {
                holder.setOnTouchListener(R.id.btn_download, null);
            } else {
                holder.setOnTouchListener(R.id.btn_download, touchListener);
            }
        } else if (getDataOwner() == 1 || getDataOwner() == 2) {


            if (info.isNeedUpdate() || info.isNotDownLoaded()) {
                holder.getView(R.id.data_store_con_layout).setClickable(true);
            } else {
                holder.getView(R.id.data_store_con_layout).setClickable(false);
            }
        }
    }
	@Override
	public int initLayoutId() {
		return R.layout.item_datastore_childh;
	}

}
