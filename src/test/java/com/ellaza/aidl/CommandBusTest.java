/*
 * Checks that the aidl command bus routes commands between two clients registered in one process.
 * The test hands the service's binder to Robolectric so that ServiceManager's bind gets it. One
 * client registers through ServiceManager and the other directly on the stub, commands go both
 * ways, and the main looper is drained before each client's received lists are compared.
 */
package com.ellaza.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cross-app command bus: apps bind MyAidlService, register under an id and send each other commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandBusTest {

    @Test
    public void commandSentByOneClientArrivesAtTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a created service, and the shadow returns it for any bindService
        // to that component.
        IBinder binder = Robolectric.buildService(MyAidlService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), MyAidlService.class.getName()), binder);

        // the launcher joins through ServiceManager, as the app does
        ServiceManager launcher = ServiceManager.getInstance(app);
        final List<String> toLauncher = new ArrayList<>();
        launcher.addResultCallback(new ServiceManager.ResultCallback() {
            @Override
            public void onDataReceive(String receiveId, String result) {
            }

            @Override
            public void callBack(String result) {
                toLauncher.add(result);
            }
        });
        // Registers under the id "launcher"; the idle lets the service connection, which is
        // delivered on the main looper, complete before commands are sent.
        launcher.startAssistantService("launcher");
        shadowOf(Looper.getMainLooper()).idle();

        // a second app registers on the same service
        final List<String> toAitalk = new ArrayList<>();
        final List<String> repliable = new ArrayList<>();
        // In the same process asInterface yields the local stub, so calls go straight into the
        // service.
        IMyAidlService aitalk = IMyAidlService.Stub.asInterface(binder);
        aitalk.registerClient("aitalk", new AIDLCallback.Stub() {
            @Override
            public void callBackResult(String data) {
                toAitalk.add(data);
            }

            @Override
            public void callBackResultAndBack(String sendId, String data) {
                repliable.add(sendId + " " + data);
            }
        });

        aitalk.sendCommandToApp("launcher", "{\"method\":\"openMap\"}");
        launcher.sendAIDLCommandToApp("aitalk", "{\"method\":\"speak\"}");
        // a command that wants an answer comes with its sender's id
        launcher.sendAIDLCommandToAndBackApp("aitalk", "{\"method\":\"ask\"}");
        // the package name stands for the launcher too
        aitalk.sendCommandToApp("com.meldeza.welink.launcher", "{\"method\":\"home\"}");
        // Deliveries are posted to the main looper, so nothing is asserted until it has run.
        shadowOf(Looper.getMainLooper()).idle();

        // Commands addressed to the id and to the package name both land in the launcher's
        // callBack, in the order they were sent.
        assertEquals(List.of("{\"method\":\"openMap\"}", "{\"method\":\"home\"}"), toLauncher);
        assertEquals(List.of("{\"method\":\"speak\"}"), toAitalk);
        // The reply-wanted command arrives through callBackResultAndBack with the sender id
        // "launcher" in front.
        assertEquals(List.of("launcher {\"method\":\"ask\"}"), repliable);
    }
}
