/*
 * Holds one queued log entry: session id, log type, raw content, an optional launch or terminate
 * log, a timestamp and a retry count.
 */
package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

public final class LogRecord {
	public String sid;
	public MapbarStatistic.LogType type;
	public long time;
	public String content;
	public LaunchLog launchLog;
	public TerminateLog terminateLog;
	public int retryCount = 0;

    /** Builder for {@link LogRecord}. */
    public static final class LogRecordBuilder {
        public String sid;
        public MapbarStatistic.LogType type;
        public String content;
        public LaunchLog launchLog;
        public TerminateLog terminateLog;
        public int retryCount = 0;
        
        /**
         * The time is always reset to 0, so callers must set it after build. Every other field is
         * copied directly, and the log objects are shared, not duplicated.
         */
        public final LogRecord build() {
            LogRecord args_ = new LogRecord();
            args_.time = 0L;
            args_.sid = this.sid;
            args_.type = this.type;
            args_.content = this.content;
            args_.retryCount = this.retryCount;
            args_.launchLog = this.launchLog;
            args_.terminateLog = this.terminateLog;
            return args_;
        }
    }    
}
