/*
 * Robolectric tests of the Post, User, UserSession and Analytics singletons. Callbacks are dynamic
 * proxies that append each call to a shared queue. Each test then polls that queue for up to 10
 * seconds for the expected call. Analytics is checked through its private queue and busy flag,
 * read by reflection.
 */
package com.tormelia.service.module.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tormelia.service.module.AnalyticsObject;
import com.tormelia.service.module.ext.callback.PostCallback;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * With the AES key and MD5 settings blank in the code, every request fails in the client before
 * anything is sent: Post and User end in their Fail callback with -0x7ffffffb, the session throws,
 * and an analytics dispatch queues its items again.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * No test here expects a reply from this address.
     */
    private static final String URL = "http://127.0.0.1:9/";
    /**
     * A blocking queue lets callbacks made on other threads reach the test's poll.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test initialises the session before the singleton it exercises.
        UserSession.INSTANCE.init(context, URL + "session", true);
    }

    /** A callback that records each call as "method[args]". */
    private <T> T recorder(Class<T> type) {
        // Any method of the interface is recorded as its name plus Arrays.toString(args). For
        // example, "respInstantPostReceivedFail[7, -2147483643]"; a call without arguments gives
        // "name null".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args))));
    }

    @Test
    public void postReceivedEndsInItsFailCallback() throws Exception {
        Post.INSTANCE.init(context, URL + "post", true);
        Post.INSTANCE.reqInstantPostReceived(7L, recorder(PostCallback.class));
        // poll returns null after 10 seconds with no callback, which fails the comparison.
        assertEquals("respInstantPostReceivedFail[7, -2147483643]", calls.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void postSendRejectsTheReservedKeyBeforeSending() throws Exception {
        Post.INSTANCE.init(context, URL + "post", true);
        assertThrows(Exception.class, () -> Post.INSTANCE.reqInstantPostSend("01000000000",
                Collections.singletonMap("postidx", "1"), "null", recorder(PostCallback.class)));
        // No callback may follow the exception.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void userScoreListEndsInItsFailCallback() throws Exception {
        User.INSTANCE.init(context, URL + "user", true);
        User.INSTANCE.reqUserFriendScoreList(10, recorder(UserCallback.class));
        assertEquals("respUserFriendScoreListFail[-2147483643]", calls.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void userScoreListEndsInItsFailCallbackWhenWifiGivesNoAddress() throws Exception {
        // Connection info whose MAC address is null.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(null);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        User.INSTANCE.init(context, URL + "user", true);
        // the address is read on the caller's thread; a caller that never returns leaves no callback
        Thread caller = new Thread(() -> {
            try {
                User.INSTANCE.reqUserFriendScoreList(10, recorder(UserCallback.class));
            } catch (Exception e) {
                // An exception lands in the queue as text, so the assertion shows it instead of a
                // callback.
                calls.add(e.toString());
            }
        });
        // Daemon, so a caller that never returns does not keep the JVM alive.
        caller.setDaemon(true);
        caller.start();
        assertEquals("respUserFriendScoreListFail[-2147483643]", calls.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void sessionThrows() {
        assertThrows(Exception.class,
                () -> UserSession.INSTANCE.reqAppSession(context.getPackageName(), "01000000000", "02:00:00:00:00:00"));
    }

    @Test
    public void analyticsDispatchQueuesTheFailedPageAgain() throws Exception {
        Analytics.INSTANCE.init(context, URL + "analytics");
        // Both fields are declared on AnalyticsObject, so Analytics.INSTANCE must be one or get
        // throws.
        Field queue = AnalyticsObject.class.getDeclaredField("mArrObj");
        Field busy = AnalyticsObject.class.getDeclaredField("mbDispatch");
        queue.setAccessible(true);
        busy.setAccessible(true);
        // the singleton outlives other test classes: start from an idle, empty queue
        waitIdle(busy);
        ((List<?>) queue.get(Analytics.INSTANCE)).clear();
        Analytics.INSTANCE.laPage("intro");
        Analytics.INSTANCE.dispatch();
        waitIdle(busy);
        // After the dispatch finishes, the single laPage item must be back in the queue.
        assertEquals(1, ((List<?>) queue.get(Analytics.INSTANCE)).size());
    }

    /**
     * Polls every 20 ms for up to 10 seconds. On timeout it returns without failing, so a dispatch
     * still running shows up as a wrong queue size.
     */
    private static void waitIdle(Field busy) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (busy.getBoolean(Analytics.INSTANCE) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }
}
