/*
 * Refuses the disclaimer on a started phone and checks two results: the activity finishes and the
 * process is asked to exit with status 0. A temporary SecurityManager turns that exit into a
 * SecurityException, so the test process survives. The previous manager is restored in finally,
 * whatever the outcome.
 */
package com.ellaza.meldeza.launcher.views.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellaza.meldeza.launcher.Started;

import device.Device;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disclaimer refused: the app ends. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerViewTest {

    @After
    public void tearDown() throws Exception {
        Started.end();
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingTheDisclaimerFinishesTheAppAndEndsItsProcess() throws Exception {
        Device.Phone phone = Started.phone();
        // the process's end is caught here, so that the tests' own process goes on
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            phone.command("click btn_disagree");
            // This line is reached only if the click returns without an exit request.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(phone.activity.isFinishing());
    }
}
