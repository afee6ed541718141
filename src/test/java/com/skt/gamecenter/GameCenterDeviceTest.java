/*
 * Covers the device-side flows. The join page runs in a WebView activity, and following its links
 * finishes that activity with a result. invokeTstoreShop builds an intent only when a matching
 * launcher activity is installed. Upgrade broadcasts set and clear a session flag. Downloaded
 * images are kept in a static cache that serves later views without the server.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.skt.gamecenter.io.FileManager;
import com.skt.gamecenter.oauth.JoinTstoreActivity;
import com.skt.gamecenter.stub.GameCenterServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The join page, the T store product page, the upgrade broadcasts and the image cache. */
public class GameCenterDeviceTest extends GameCenterTestBase {

    /** Follows the join page as its user would: the page's link, then where the stand-in sends the WebView. */
    private static String follow(String url, String linkText) throws Exception {
        // The page is fetched over plain HTTP, just as the WebView would load it.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The link is found by its visible text, which directly follows the closing of the href
        // attribute.
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + linkText + "<").matcher(html);
        assertTrue(html, m.find());
        // Hrefs in HTML carry & as &amp;, so the link is unescaped before use.
        String link = m.group(1).replace("&amp;", "&");
        // Links with the tsgc: scheme go straight to the WebView client, without any HTTP request.
        if (link.startsWith("tsgc:")) return link;
        HttpURLConnection agree = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the Location header shows where the server sends the
        // WebView next.
        agree.setInstanceFollowRedirects(false);
        agree.getResponseCode();
        return agree.getHeaderField("Location");
    }

    private ShadowActivity joinPage(String linkText) throws Exception {
        // A plain activity stands in as the caller, and the join page must be started from it for
        // a result with request code 1.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenter.invokeTstoreJoinPage(login);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Activity join = Robolectric.buildActivity(JoinTstoreActivity.class, started.intent).setup().get();
        ViewGroup content = join.findViewById(android.R.id.content);
        // The WebView is the first child of the first view under the activity's content root.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(GameCenterServer.BASE + "mobile/agreePage.do?mdn="));
        // The final URL is handed to the WebView client as a navigation, and handling it must
        // finish the join activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, follow(page, linkText));
        assertTrue(join.isFinishing());
        return shadowOf(join);
    }

    @Test
    public void joinPageMakesAMemberAndReturnsOk() throws Exception {
        // A number that is not a member gets 1100 from authTstore. After Agree, that same number
        // can log in.
        startSdk(GameCenterServer.NOT_MEMBER_MDN);
        Reply r = new Reply();
        api.authTstore(r);
        r.await("1100");
        assertEquals(Activity.RESULT_OK, joinPage("Agree").getResultCode());
        login();
        assertTrue(session().isUserLogin());
    }

    @Test
    public void joinPageCancelReturnsCanceled() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, joinPage("Cancel").getResultCode());
    }

    @Test
    public void productPageOpensInTheTstoreApp() {
        // With no matching activity installed, nothing is started.
        GameCenterInternal.invokeTstoreShop("AB1234"); // the T store app is not installed: nothing opens
        assertNull(shadowOf(app).getNextStartedActivity());

        // The activity is registered with a MAIN and LAUNCHER filter, and only then does
        // invokeTstoreShop start it.
        ComponentName store = new ComponentName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);
        GameCenterInternal.invokeTstoreShop("AB1234");
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(store, shop.getComponent());
        assertEquals("COLLAB_ACTION", shop.getAction());
        // The product reference travels as a byte array extra, not as a String, so it is compared
        // byte by byte.
        assertArrayEquals("PRODUCT_VIEW/001234/0".getBytes(), shop.getByteArrayExtra("com.skt.skaf.COL.URI"));
        assertEquals("A000Z00040", shop.getStringExtra("com.skt.skaf.COL.REQUESTER"));
    }

    @Test
    public void upgradeBroadcastsSetAndClearTheFlag() {
        new UpgradeGameCenterReceiver(app, GameCenterServer.GAME_ID).registerReceiver();
        Intent doing = new Intent("com.skt.skaf.OA00273701.action.DOING_UPGRADE");
        // A DOING_UPGRADE broadcast for another game id leaves the flag off.
        app.sendBroadcast(new Intent(doing).putExtra("gameId", "GC00000001"));
        // Broadcasts are delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isDoingUpgrade());
        app.sendBroadcast(new Intent(doing).putExtra("gameId", GameCenterServer.GAME_ID));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session().isDoingUpgrade());
        // An INSTALLED broadcast naming the package clears the flag.
        app.sendBroadcast(new Intent("com.skt.skaf.Z0000OMPDL.INSTALLED").putExtra("packageName", "com.skt.skaf.OA00273701"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isDoingUpgrade());

        // Both broadcasts are queued before one idle and arrive in order. The ERROR broadcast
        // clears the flag just set.
        app.sendBroadcast(new Intent(doing).putExtra("gameId", GameCenterServer.GAME_ID));
        app.sendBroadcast(new Intent("com.skt.skaf.Z0000OMPDL.ERROR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isDoingUpgrade());
    }

    @Test
    public void imageIsDownloadedOnceThenServedFromTheCache() {
        String url = GameCenterServer.BASE + "img/common1.png";
        FileManager files = new FileManager();
        ImageView first = new ImageView(app), second = new ImageView(app);
        // The download runs off the calling thread, so the test polls until the view gets its
        // drawable.
        files.getDownLoadImage(url, first);
        waitFor(() -> first.getDrawable() != null);
        // The cache is static and keyed by URL. The view shows that very Bitmap instance.
        Bitmap cached = FileManager.getCacheImage(url);
        assertSame(cached, ((BitmapDrawable) first.getDrawable()).getBitmap());

        // Once the server is stopped, the second view can only be filled from the cache.
        server.stop(); // a second view needs no server
        files.getDownLoadImage(url, second);
        waitFor(() -> second.getDrawable() != null);
        assertSame(cached, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }
}
