/*
 * Robolectric base for the Game Center SDK tests. Before each test, setUpDevice grants the
 * phone-state permission and sets the network operator. It then starts a GameCenterServer and
 * initialises the SDK with the member's phone number. The server is stopped after each test. Tests
 * pass a Reply as the receiver of a GCAPIManager call and block in Reply.await. That call uses
 * waitFor, which keeps running the main looper until the reply's code is set.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.skt.gamecenter.api.GCAPIManager;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.stub.GameCenterServer;
import com.skt.gamecenter.util.Utility;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device (phone number, SKT network), an initialised SDK and the Game Center stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCenterTestBase {
    protected Application app;
    protected GameCenterServer server;
    protected final GCAPIManager api = new GCAPIManager();

    /**
     * Device state is set and the server started before startSdk initialises the SDK.
     */
    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
        startServer();
        startSdk(GameCenterServer.MEMBER_MDN);
    }

    /**
     * Overridable; setUpDevice calls it before startSdk.
     */
    protected void startServer() throws Exception {
        server = new GameCenterServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SDK keeps its first Context for good; each test's device is a new one, so its session starts afresh. */
    protected void startSdk(String phoneNumber) throws Exception {
        // Clears the private static sInstance by reflection; set takes null as its target because
        // the field is static.
        Field instance = GameCenterInternal.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The phone number goes on the device before initialize.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phoneNumber);
        GameCenterInternal.initialize(app, GameCenterServer.GAME_ID, Utility.SERVER_DEV);
    }

    protected static GameCenterInternal session() {
        return GameCenterInternal.getInstance();
    }

    /**
     * Tries up to 1000 rounds. Each round idles the main looper, which runs posted callbacks, then
     * sleeps 10 ms if still not done. That gives about 10 seconds before it fails with "no reply".
     */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!done.getAsBoolean()) fail("no reply");
    }

    /**
     * Any code other than "0000" fails the test, with the server's message.
     */
    protected void login() throws Exception {
        Reply r = new Reply();
        api.authTstore(r);
        r.await("0000");
    }

    /** What the app's receiver gets: the interface id, code, message and data of the last reply. */
    protected static class Reply implements ClientReceiver {
        /**
         * Fields are volatile because the receiver may run on another thread while the test thread
         * reads them; id stays -1 until a reply arrives.
         */
        public volatile int id = -1;
        public volatile String code, msg;
        public volatile ResponseValueData data;

        @Override
        public boolean onResponseData(int interfaceId, String responseCode, String responseMsg, ResponseValueData d) {
            id = interfaceId;
            msg = responseMsg;
            data = d;
            // The code is written last because await watches for code != null. Once code is seen,
            // id, msg and data are already visible.
            code = responseCode;
            return true;
        }

        public Reply await(String expectedCode) {
            waitFor(() -> code != null);
            // The reply message is the assertion's failure text.
            assertEquals(msg, expectedCode, code);
            return this;
        }

        public String value(String key) {
            // Throws NullPointerException when the reply carried no data.
            return data.getResponseValue(key);
        }
    }
}
