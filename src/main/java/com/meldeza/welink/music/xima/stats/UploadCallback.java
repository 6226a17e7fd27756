/*
 * Receives the end of an asynchronous OkHttp upload call and only writes a log line: the exception
 * message on failure, or the status code and body text on a response.
 */
package com.meldeza.welink.music.xima.stats;

import com.meldeza.welink.music.MusicConfigs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs how a play record upload ended; a failed record is not sent again.
 */
class UploadCallback implements Callback {
    final PlayStatsReporter reporter;

    UploadCallback(PlayStatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MusicConfigs.writeLoge("upload", "failed:" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The body is read to text before the finally block runs, because it can't be read
            // after close. The finally block closes the response even when that read throws, so
            // the connection is released.
            MusicConfigs.writeLog("upload", "code:" + response.code() + "," + response.body().string());
        } finally {
            response.close();
        }
    }
}
