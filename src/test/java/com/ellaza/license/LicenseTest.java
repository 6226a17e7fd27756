package com.ellaza.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device licence on a machine without one: every start is refused and nothing is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseTest {

    /**
     * The what codes of the messages License sends, in the order they arrive.
     */
    private final List<Integer> results = new ArrayList<>();

    /**
     * Bound to the main looper, so results arrive only when that looper is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.what);
        }
    };

    @Test
    public void initIsRefusedAndTheRightStaysUngranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The two MAC addresses are passed as one comma-separated string.
        License.init(app, app.getFilesDir().getPath(), "launcher", null, "02:00:00:00:00:00, 0A:1B:2C:3D:4E:5F", handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(License.Initialize.otherFailed, (int) results.get(0));
        LicenseRightNew right = new LicenseRightNew();
        // Without a licence the right stays ungranted and its expiry is never filled in.
        assertEquals(License.Error.general, License.getRightNew(right));
        assertNull(right.expiredTime);
        assertFalse(License.autoActivateNew());
        // Activation fails and the getters give null, since initialisation never succeeded.
        assertFalse(License.activateNew("0000-0000"));
        assertNull(License.getOriginalDeviceId());
        assertNull(License.getAppPath());
    }

    @Test
    public void initWithoutIdsOrDataPathReportsWhatIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // The overload without device IDs fails with deviceIdFailed; a null data path fails with
        // noAvailableDataPath, and the results arrive in call order.
        License.init(app, app.getFilesDir().getPath(), handler);
        License.init(app, null, handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals(License.Initialize.deviceIdFailed, (int) results.get(0));
        assertEquals(License.Initialize.noAvailableDataPath, (int) results.get(1));
        assertEquals(License.Error.general, License.getRightNew(new LicenseRightNew()));
    }
}
