/*
 * Stand-in for liblicense (the natives of com.ellaza.license.License) on a machine that holds no
 * licence: every check refuses, as the library does without a licence file. It grants nothing.
 */
package natives;

import com.ellaza.license.License;
import com.ellaza.license.LicenseRight;
import com.ellaza.license.LicenseRightNew;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(License.class)
public class ShadowLicense {

    @Implementation
    protected static boolean nativeInit(String path, String id, int type, String model) {
        return false;
    }

    @Implementation
    protected static int nativeGetRight(LicenseRight right) {
        return License.Error.licenseFileError;
    }

    @Implementation
    protected static int nativeGetRightNew(LicenseRightNew lrn) {
        return License.Error.licenseFileError;
    }

    @Implementation
    protected static boolean nativeActivate(String code) {
        return false;
    }

    @Implementation
    protected static boolean nativeActivateNew(String code) {
        return false;
    }

    @Implementation
    protected static boolean nativeAutoActivate() {
        return false;
    }

    @Implementation
    protected static boolean nativeAutoActivateNew() {
        return false;
    }

    /** The library reports a missing id or code as the text "null". */
    @Implementation
    protected static String nativeGetDeviceId() {
        return "null";
    }

    @Implementation
    protected static String nativeGetActivationCode() {
        return "null";
    }

    @Implementation
    protected static String nativeGetActivationCodeNew() {
        return "null";
    }
}
