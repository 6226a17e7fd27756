/*
 * Pairs a DatastoreItem, which carries the stored state and sizes, with an optional DataUpdateTask
 * for work in progress. It derives status predicates, progress values and sizes from the two. The
 * item-state checks (0, 1, 2) apply only while no task is set. The task-state checks return false,
 * or 0, whenever the task is null. Because of this, calling setDataUpdateTask changes which
 * predicates a caller such as CityItemParent sees.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Arrays;

public class DatastoreInfo {

    private DatastoreItem datastoreItem;

    private DataUpdateTask dataUpdateTask;

    private boolean hasChildren;

    private DatastoreItem[] cityItems;

    private ArrayList<DatastoreInfo> cityInfos;

    /**
     * The item must be non-null. Most methods read its fields directly, including toString, and
     * would throw NullPointerException otherwise.
     */
    public DatastoreInfo(DatastoreItem item) {
        super();
        this.datastoreItem = item;
    }

    public void setDataUpdateTask(DataUpdateTask dataUpdateTask) {
        this.dataUpdateTask = dataUpdateTask;
    }

    public DataUpdateTask getDataUpdateTask() {
        return this.dataUpdateTask;
    }

    public void setCityItems(DatastoreItem[] cityItems) {
        this.cityItems = cityItems;
    }

    public void setCityInfos(ArrayList<DatastoreInfo> infos) {
        this.cityInfos = infos;
    }

    public ArrayList<DatastoreInfo> getCityInfos() {
        return cityInfos;
    }



    public int getDataStoreState() {
        return this.datastoreItem.state;
    }

    public int getDataUpdateTaskState() {
        // A missing task reports 0, so callers cannot tell "no task" apart from a task whose state
        // is 0.
        return this.dataUpdateTask == null ? 0
                : this.dataUpdateTask.state;
    }

    public String getItemId() {
        return this.datastoreItem.id;
    }

    public String getItemName() {
        return this.datastoreItem.name;
    }

    public String getDescription() {
        return this.datastoreItem.description;
    }

    /**
     * The answer comes from the item's hasSubnodes flag, not from the hasChildren field.
     */
    public boolean isHasChildren() {
        return this.datastoreItem.hasSubnodes;
    }

    public DatastoreItem getDatastoreItem() {
        return datastoreItem;
    }

    // 完整大小
    public int getLocalDataSize() {
        return datastoreItem.fullUpdateDataSize;
    }

    // 增量大小
    public int getUpdataDataSize() {
        return datastoreItem.incrementUpdateDataSize;
    }

    /**
     * This and the next two checks also require that no task is set. Once any task is attached,
     * all three return false even if the item state matches.
     */
    public boolean isNeedUpdate() {
        return (this.datastoreItem.state == 1) && (this.dataUpdateTask == null);
    }

    public boolean isDownLoadedAndUpdate() {
        return (this.datastoreItem.state == 2) && (this.dataUpdateTask == null);
    }

    public boolean isNotDownLoaded() {
        return (this.datastoreItem.state == 0) && (this.dataUpdateTask == null);
    }

    public boolean isFailed() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 7;
    }

    // 正在安装
    public boolean isInstalling() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 4;
    }

    public boolean isPaused() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 6;
    }

    // 获取已经下载的大小
    public int getLoadedSize() {

        if (this.dataUpdateTask == null) {
            return datastoreItem.localDataSize;
        } else {
            // With a task present, the downloaded size is estimated as the progress times the full
            // size, then truncated. For example, a progress of 0.25 with fullUpdateDataSize 400000
            // gives 100000. Without a task, the stored localDataSize is returned instead.
            return (int) (this.dataUpdateTask.downloadProgress * datastoreItem.fullUpdateDataSize);
        }

    }

    public boolean isDownLoading() {
        if (dataUpdateTask == null) {
            return false;
        }
        // Any positive task state counts as downloading, including the paused and failed states,
        // so callers must test those first.
        return dataUpdateTask.state > 0;
    }

    /**
     * This tests the same state, 4, as isInstalling.
     */
    public boolean isApplying() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 4;
    }

    public boolean isRealDownLoading() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 2;
    }

    public boolean isWaiting() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 9;
    }

    public boolean isQueryFileList() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 1;
    }

    public float getInstallProgress() {
        if (this.dataUpdateTask == null) {
            return 0f;
        }
        return this.dataUpdateTask.installProgress;
    }

    public float getDownLoadProgress() {
        if (this.dataUpdateTask == null) {
            return 0f;
        }
        return this.dataUpdateTask.downloadProgress;
    }

    /**
     * Pausing is allowed in states 2, 4 and 9, which are the states that isRealDownLoading,
     * isApplying and isWaiting test.
     */
    public boolean canPause() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 2
                || this.dataUpdateTask.state == 4
                || this.dataUpdateTask.state == 9;
    }

    /**
     * canResume and carRetry test the same states as isPaused (6) and isFailed (7).
     */
    public boolean canResume() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 6;
    }

    public boolean carRetry() {
        if (this.dataUpdateTask == null) {
            return false;
        }
        return this.dataUpdateTask.state == 7;
    }

    @Override
    public String toString() {
        // Every getter and predicate is called here, so this throws if the item is null.
        return "DatastoreInfo{" +
                "datastoreItem=" + datastoreItem +
                ", dataUpdateTask=" + dataUpdateTask +
                ", hasChildren=" + hasChildren +
                ", cityItems=" + Arrays.toString(cityItems) +
                ", cityInfos=" + cityInfos +
                ", dataStoreState=" + getDataStoreState() +
                ", dataUpdateTaskState=" + getDataUpdateTaskState() +
                ", itemId='" + getItemId() + '\'' +
                ", itemName='" + getItemName() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", localDataSize=" + getLocalDataSize() +
                ", updataDataSize=" + getUpdataDataSize() +
                ", needUpdate=" + isNeedUpdate() +
                ", downLoadedAndUpdate=" + isDownLoadedAndUpdate() +
                ", notDownLoaded=" + isNotDownLoaded() +
                ", failed=" + isFailed() +
                ", installing=" + isInstalling() +
                ", paused=" + isPaused() +
                ", loadedSize=" + getLoadedSize() +
                ", downLoading=" + isDownLoading() +
                ", applying=" + isApplying() +
                ", realDownLoading=" + isRealDownLoading() +
                ", waiting=" + isWaiting() +
                ", queryFileList=" + isQueryFileList() +
                ", installProgress=" + getInstallProgress() +
                ", downLoadProgress=" + getDownLoadProgress() +
                ", canPause=" + canPause() +
                ", canResume=" + canResume() +
                ", carRetry=" + carRetry() +
                '}';
    }
}
