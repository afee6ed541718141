/*
 * Covers game data requests, each identified by the request id in its Reply. These are the game
 * list and detail, achievements, score posting and ranking, and save-file upload and download.
 * Save files come back through FileManager.getDownLoadFile, which reports data or an error code to
 * a callback on another thread. A cut-off download is shown to end in failure.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.skt.gamecenter.dataset.ResponseValueDataList;
import com.skt.gamecenter.io.FileManager;
import com.skt.gamecenter.stub.GameCenterServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Games, achievements, scores and save data. */
public class GameCenterGameTest extends GameCenterTestBase {

    @Test
    public void gameListAndDetail() throws Exception {
        Reply r = new Reply();
        api.getGameList(r);
        // The count value in the reply matches the number of game entries parsed.
        assertEquals(20, r.await("0000").id);
        assertEquals(Integer.parseInt(r.value("count")), r.data.getDataListSize("game"));
        assertEquals(GameCenterServer.GAME_ID, r.data.getListData(0, "game").getResponseValue("gcid"));

        api.getGameDetail(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(21, r.await("0000").id);
        assertEquals("com.belrefen.KRskFSAC1", r.value("packageName"));
        assertEquals(1, r.data.getDataListSize("gamePreview"));
        assertNotNull(r.data.getListData(0, "gamePreview").getResponseValue("orgUrl"));
    }

    @Test
    public void achievementIsUnlocked() throws Exception {
        login();
        Reply r = new Reply();
        // setAchievement takes no game id, yet the request carries GAME_ID as gcid.
        api.setAchievement(r, "A2", "10");
        assertEquals(23, r.await("0000").id);
        assertEquals(GameCenterServer.GAME_ID, server.lastParams("setAchievement3").get("gcid"));

        api.getAchievementList(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(22, r.await("0000").id);
        // Only A2, the achievement just set, has a date, so the current count is 1.
        assertEquals("1", r.value("myCurrCount"));
        assertEquals(2, r.data.getDataListSize("achievement"));
        ResponseValueDataList a1 = r.data.getListData(0, "achievement"), a2 = r.data.getListData(1, "achievement");
        assertNull(a1.getResponseValue("date"));
        assertNotNull(a2.getResponseValue("date"));
    }

    @Test
    public void scoreIsRanked() throws Exception {
        login();
        Reply r = new Reply();
        api.setPoint(r, GameCenterServer.GAME_ID, "LB1", "700", "700");
        assertEquals(25, r.await("0000").id);
        // Posting a score sends mode 2 to the server.
        assertEquals("2", server.lastParams("setPoint3").get("mode"));

        api.getRankList(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(24, r.await("0000").id);
        assertEquals("1", r.value("myRanking"));
        assertEquals("700", r.value("myPoint"));
        assertEquals(2, r.data.getDataListSize("userInfo"));
        assertEquals("Rival", r.data.getListData(1, "userInfo").getResponseValue("nickname"));
    }

    @Test
    public void saveDataIsUploadedAndDownloaded() throws Exception {
        login();
        byte[] save = "stage=7;gold=1200".getBytes(StandardCharsets.UTF_8);
        Reply r = new Reply();
        api.uploadSavefile(r, GameCenterServer.GAME_ID, save);
        assertEquals(26, r.await("0000").id);

        api.downloadSavefile(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(27, r.await("0000").id);
        AtomicReference<byte[]> got = new AtomicReference<>();
        // The reply gives only the save URL. Fetching the bytes is a separate asynchronous
        // download, and the callback's data is what gets compared.
        new FileManager().getDownLoadFile((data, code, msg) -> got.set(data), r.value("saveUrl"));
        waitFor(() -> got.get() != null);
        assertArrayEquals(save, got.get());
    }

    @Test
    public void saveDownloadCutOffMidwayIsAFailure() throws Exception {
        // A one-shot server on a free loopback port handles a single connection and never sends a
        // full reply.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket c = listener.accept()) {
                    c.getInputStream().read(new byte[4096]);
                    // The header announces chunked encoding and one 5-byte chunk follows, then the
                    // socket closes without the terminating zero-length chunk.
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nstage\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                }
            }).start();
            AtomicReference<String> code = new AtomicReference<>();
            new FileManager().getDownLoadFile((data, c, msg) -> code.set(c), "http://127.0.0.1:" + listener.getLocalPort() + "/save");
            waitFor(() -> code.get() != null);
            // The broken body reaches the callback as code 9999.
            assertEquals("9999", code.get());
        }
    }
}
