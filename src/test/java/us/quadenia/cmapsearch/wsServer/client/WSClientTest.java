/*
 * Checks WSClient and WSClientCXL against stub web-service servers on free local ports, one using
 * the current handshake and one the legacy one. Each test sends the same request from request(): a
 * query, a limit of two pages, a three-concept map with entity "1" selected, and a request for
 * concepts. contents flattens a reply into page text followed by concept texts, so replies can be
 * compared as lists. Other tests check that a refused connection and a wrong server signature both
 * give null, and that the client then closes the socket.
 */
package us.quadenia.cmapsearch.wsServer.client;

import static org.junit.Assert.*;

import edu.uwf.net.HostConnectionInfo;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WSServer;
import us.quadenia.cmapsearch.common.SuggestedConceptInfo;
import us.quadenia.cmapsearch.common.WebPageInfo;
import us.quadenia.cmapsearch.wsServer.common.ServerReply;
import us.quadenia.cmapsearch.wsServer.common.ServiceRequest;

public class WSClientTest {

    private static HostConnectionInfo _server;
    private static HostConnectionInfo _legacyServer;

    /**
     * The ServerSocket is bound and listening before the stub starts, so its port can be returned
     * at once and clients can connect.
     */
    private static HostConnectionInfo start(boolean legacy) throws Exception {
        ServerSocket serverSocket = new ServerSocket(0);
        new WSServer(serverSocket, legacy).start();
        return new HostConnectionInfo("localhost", serverSocket.getLocalPort(), 8080);
    }

    /**
     * Both stubs start once for the whole class, and every test only opens client connections to
     * them.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        _server = start(false);
        _legacyServer = start(true);
    }

    private static ServiceRequest request() {
        ServiceRequest request = new ServiceRequest();
        request.setMetaSearchQuery("concept maps");
        request.setMaxPageCount(2);
        request.setEncMap("#MapName[Seasons]#Concepts[Seasons;Sun;Summer]#LinkingPhrases[causes]");
        request.setSelectedEntities(new Vector(Arrays.asList("1")));
        request.setRequestConcepts(true);
        return request;
    }

    /** The reply's page titles and summaries, then its concepts. */
    private static List<String> contents(ServerReply reply) {
        List<String> contents = new ArrayList<>();
        for (Object page : reply.getPageInfosV()) {
            contents.add(((WebPageInfo)page).getTitle() + " " + ((WebPageInfo)page).getSummary());
        }
        for (Object concept : reply.getSuggConceptInfosV()) {
            contents.add(((SuggestedConceptInfo)concept).getConceptText());
        }
        return contents;
    }

    @Test
    public void getsPagesAndConceptsForTheRequest() {
        ServerReply reply = new WSClient(_server).processRequest(request());

        List<String> contents = contents(reply);
        assertEquals(4, contents.size());                    // two pages, the limit, and two concepts
        // The first two entries are pages, each of which must contain "concept" or "maps" as a
        // whole word in any case. The page text is the failure message.
        for (String page : contents.subList(0, 2)) {
            assertTrue(page, page.toLowerCase().matches(".*\\b(concept|maps)\\b.*"));
        }
        assertEquals(Arrays.asList("Seasons", "Summer"), contents.subList(2, 4));
        // The reply carries back the request it answers.
        assertEquals("concept maps", reply.getServiceRequest().getMetaSearchQuery());
    }

    @Test
    public void speaksTheLegacyHandshakeAndTheCxlService() {
        // The current client and current server give the reference list. The other three pairings
        // must match it entry for entry, so both handshakes and both client classes return the
        // same pages and concepts in the same order.
        List<String> expected = contents(new WSClient(_server).processRequest(request()));

        assertEquals(expected, contents(new WSClient(_legacyServer).processRequest(request())));
        assertEquals(expected, contents(new WSClientCXL(_server).processRequest(request())));
        assertEquals(expected, contents(new WSClientCXL(_legacyServer).processRequest(request())));
    }

    @Test
    public void givesNullWhenNoServerListens() throws Exception {
        // A port bound and then closed is very likely free, so connecting to it is refused.
        ServerSocket serverSocket = new ServerSocket(0);
        HostConnectionInfo closed = new HostConnectionInfo("localhost", serverSocket.getLocalPort(), 8080);
        serverSocket.close();

        // Neither client throws when the connection fails; each returns null.
        assertNull(new WSClient(closed).processRequest(request()));
        assertNull(new WSClientCXL(closed).processRequest(request()));
    }

    @Test
    public void closesTheConnectionOnAWrongSignature() throws Exception {
        ServerSocket serverSocket = new ServerSocket(0);
        // Hand-written server: it sends a signature line the client does not accept, then reads
        // until the client closes.
        Future<?> serverSide = Executors.newSingleThreadExecutor().submit(() -> {
            try (Socket socket = serverSocket.accept()) {
                socket.getOutputStream().write("otherServer:1.0\n".getBytes());
                // If the client never closes, read times out after five seconds, and that
                // exception comes out of serverSide.get() below.
                socket.setSoTimeout(5000);
                while (socket.getInputStream().read() != -1) {}    // until the client closes
            }
            return null;
        });

        assertNull(new WSClient(new HostConnectionInfo("localhost", serverSocket.getLocalPort(), 8080))
                   .processRequest(request()));
        serverSide.get();    // throws when the client left the connection open
    }
}
