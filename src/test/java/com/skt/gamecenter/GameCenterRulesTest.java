/*
 * Checks reply parsing and the result codes a receiver gets. XMLParser and JSONParser are fed
 * literal replies directly. Game-list requests go to a local HttpServer that answers with whatever
 * status and body a test sets, which shows how a mismatched method name and each HTTP status are
 * mapped. A last test checks where writeTextFile puts a file.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.skt.gamecenter.dataset.JSONParser;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.dataset.XMLParser;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.io.FileManager;
import com.skt.gamecenter.stub.GameCenterServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONException;
import org.junit.Test;

/** Reply parsing, the method-name check and the HTTP status codes the receiver gets. */
public class GameCenterRulesTest extends GameCenterTestBase {
    /**
     * The test thread writes status and body, and the server's handler thread reads them, so both
     * fields are volatile.
     */
    private HttpServer http;
    private volatile int status;
    private volatile String body;

    /** Instead of the stand-in: a server on its port that answers getGameList3 with the status and body a test sets. */
    @Override
    protected void startServer() throws Exception {
        // Binding GameCenterServer.PORT puts this server where the SDK already sends its requests.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", GameCenterServer.PORT), 0);
        http.createContext("/", ex -> {
            boolean list = ex.getRequestURI().getPath().equals("/game/getGameList3.do");
            // Only the game-list path returns the set status and body. Every other path gets 404.
            byte[] b = list ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpExchange that no body follows.
            ex.sendResponseHeaders(list ? status : 404, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
    }

    @Override
    public void stopServer() {
        http.stop(0);
    }

    private static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Wraps the given fields in a success header with the given method name.
     */
    private static String xml(String method, String rest) {
        return "<message><method>" + method + "</method><code>0000</code><msg>SUCCESS</msg>" + rest + "</message>";
    }

    @Test
    public void xmlReplyGivesValuesAndRegisteredLists() throws Exception {
        XMLParser parser = new XMLParser();
        // Only elements registered with addHasChildElementTag become lists. The children of the
        // unregistered my element are flattened into top-level values, so rank reads directly.
        parser.setStartTagName("message");
        parser.addHasChildElementTag("game");
        ResponseValueData data = new ResponseValueData(parser.parsingData(in(xml("getGameList3",
                "<count>2</count><game><id>1</id><name>Tom &amp; Jerry</name></game><game><id>2</id><name>B</name></game>"
                + "<my><rank>3</rank></my>")), "getGameList3", 20));
        assertEquals("getGameList3", data.getResMethod());
        assertEquals("0000", data.getResCode());
        assertEquals("2", data.getResponseValue("count"));
        assertEquals("3", data.getResponseValue("rank"));
        assertEquals(2, data.getDataListSize("game"));
        assertEquals("Tom & Jerry", data.getListData(0, "game").getResponseValue("name"));
        assertEquals("2", data.getListData(1, "game").getResponseValue("id"));
        // An unregistered list name gives size 0 and null rather than an exception.
        assertEquals(0, data.getDataListSize("friend"));
        assertNull(data.getListData(0, "friend"));
    }

    @Test
    public void jsonReplyNeedsItsStatusAndEveryFriendField() throws Exception {
        String friend = "{\"name\":\"Lee\",\"mdn\":\"01033334444\",\"id\":\"M2\",\"imageUrl\":\"u\",\"invitationYN\":\"Y\","
                + "\"invitedYN\":\"N\",\"ranking\":1,\"point\":500,\"messageYN\":\"Y\",\"isMine\":\"N\"}";
        String status = "\"resultStatus\":{\"method\":\"getPBFriendList3\",\"code\":\"0000\",\"msg\":\"SUCCESS\"}";
        ResponseValueData data = new ResponseValueData(new JSONParser().parsingData(
                in("{" + status + ",\"returnValue\":[" + friend + "," + friend.replace("Lee", "Choi") + "]}"), "getPBFriendList3", 13));
        assertEquals("getPBFriendList3", data.getResMethod());
        assertEquals(2, data.getDataListSize("friend"));
        assertEquals("Choi", data.getListData(1, "friend").getResponseValue("name"));
        assertEquals("500", data.getListData(0, "friend").getResponseValue("point"));
        try {
            // Without resultStatus, parsing fails with GeneralException 5001.
            new JSONParser().parsingData(in("{\"returnValue\":[]}"), "getPBFriendList3", 13);
            fail("no status accepted");
        } catch (GeneralException e) {
            assertEquals("5001", e.getErrorCode());
        }
        try {
            // A friend object without isMine makes the parser throw JSONException.
            new JSONParser().parsingData(in("{" + status + ",\"returnValue\":[" + friend.replace(",\"isMine\":\"N\"", "") + "]}"),
                    "getPBFriendList3", 13);
            fail("friend without isMine accepted");
        } catch (JSONException expected) {
        }
    }

    private Reply gameList(int httpStatus, String reply) {
        status = httpStatus;
        body = reply;
        Reply r = new Reply();
        api.getGameList(r);
        // This polls for any code rather than using await, because each case expects a different
        // code.
        waitFor(() -> r.code != null);
        return r;
    }

    @Test
    public void methodMismatchAndHttpStatusesReachTheReceiverAsCodes() {
        assertEquals("1", gameList(200, xml("getGameList3", "<count>1</count>")).value("count"));
        // A reply for another method is rejected with 4001 and no data. An empty 200 body gives
        // 0000, also with no data.
        Reply mismatch = gameList(200, xml("getUserInfo3", ""));
        assertEquals("4001", mismatch.code);
        assertNull(mismatch.data);
        Reply empty = gameList(200, "");
        assertEquals("0000", empty.code);
        assertNull(empty.data);
        // 404 and 401 pass through as they are, and 503 is reported as 500. The remaining status
        // here, 403, is reported as 4001 with the message Network IO Error.
        assertEquals("404", gameList(404, "").code);
        assertEquals("401", gameList(401, "").code);
        assertEquals("500", gameList(503, "").code);
        Reply other = gameList(403, "");
        assertEquals("4001", other.code);
        assertEquals("Network IO Error.", other.msg);
        Reply mapToJsonApi = new Reply();
        // Request 13, which the friend tests show as the phone-book rank list, is sent with no
        // parameters and ends in 4001.
        session().httpRequest(mapToJsonApi, 13, new HashMap<String, String>());
        mapToJsonApi.await("4001");
    }

    @Test
    public void textFileWrittenByNameLandsInThePrivateFilesWhereItIsRead() throws Exception {
        // A bare file name is written into the app's private files directory.
        FileManager.writeTextFile("note.txt", "stage=7");
        assertEquals("stage=7", new String(Files.readAllBytes(new File(app.getFilesDir(), "note.txt").toPath()), StandardCharsets.UTF_8));
    }
}
