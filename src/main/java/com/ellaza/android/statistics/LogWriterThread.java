/*
 * Runs forever, taking LogRecords from the shared event queue and passing them to storage. Records
 * with retry count 0 are inserted. Records with count 1 update the stored log and hand any
 * attached launch or terminate log back to the shared statistic state. Records with any other
 * count are taken and dropped.
 */
package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.concurrent.LinkedBlockingQueue;

public final class LogWriterThread extends Thread {

    @Override
    public final void run() {
        // Creates the queue if none exists yet, so that take() has something to block on.
        if (MapbarStatistic.eventQueue == null) {
            MapbarStatistic.eventQueue = new LinkedBlockingQueue<>();
        }

        while (true) {
            try {
                LogRecord take = MapbarStatistic.eventQueue.take();
                if (take != null) {
                    if (take.retryCount == 0) {
                        UdsAbnormalController.insertLog(take);
                        continue;
                    }
                    if (take.retryCount == 1) {
                        UdsAbnormalController.updateLog(take);
                        LaunchLog left = take.launchLog;
                        if (left != null) {
                            MapbarStatistic.launchInfo = take.launchLog;
                        }

                        TerminateLog right = take.terminateLog;
                        if (right != null) {
                            MapbarStatistic.terminateInfo = take.terminateLog;
                            take.terminateLog = null;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, an interrupt of take() included, is printed and the loop goes on
                // to the next record.
                e.printStackTrace();
            }
        }
    }

}
