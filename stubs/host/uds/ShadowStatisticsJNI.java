/*
 * Stand-in for the UDS statistics native library (libmd, libStatisticsLibs) behind
 * com.quatevik.wedata.kittx.uds.jni.StatisticsJNI, under Robolectric. Its package is instrumented
 * (robolectric.properties), so loading the library does nothing and the other natives answer 0
 * (success). The natives that take an event, an extension, a GPS fix or an error keep what they
 * are handed, so a test can see what reached the native layer; they answer 0 for a record and -1
 * for none.
 */
package uds;

import com.quatevik.wedata.kittx.uds.jni.StatisticsJNI;
import com.quatevik.wedata.kittx.uds.jni.model.ErrorInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventInfo;
import com.quatevik.wedata.kittx.uds.jni.model.GpsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StatisticsJNI.class)
public class ShadowStatisticsJNI {
    public static final List<EventInfo> events = Collections.synchronizedList(new ArrayList<EventInfo>());
    public static final List<String> extensions = Collections.synchronizedList(new ArrayList<String>());
    public static final List<GpsInfo> fixes = Collections.synchronizedList(new ArrayList<GpsInfo>());
    public static final List<ErrorInfo> errors = Collections.synchronizedList(new ArrayList<ErrorInfo>());

    @Implementation
    protected int nativeAddEventData(EventInfo info) {
        return keep(events, info);
    }

    @Implementation
    protected int nativeAddExtData(String info) {
        return keep(extensions, info);
    }

    @Implementation
    protected int nativeAddGpsData(GpsInfo info) {
        return keep(fixes, info);
    }

    @Implementation
    protected int nativeAddErrorData(ErrorInfo info) {
        return keep(errors, info);
    }

    private static <T> int keep(List<T> list, T record) {
        if (record == null) {
            return -1;
        }
        list.add(record);
        return 0;
    }
}
