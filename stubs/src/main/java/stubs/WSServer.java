/*
 * Plain stand-in for the web-service server ("wsServer" and "wsServerCXL") that WSClient and
 * WSClientCXL talk to, which is not here; the real one searches the web. It speaks the same
 * handshake and answers from the request itself and the pages in stubs/data/pages.txt.
 */
package stubs;

import edu.uwf.io.CommHelper;

import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import us.quadenia.cmapsearch.common.SuggestedConceptInfo;
import us.quadenia.cmapsearch.common.WebPageInfo;
import us.quadenia.cmapsearch.wsServer.common.ServerReply;
import us.quadenia.cmapsearch.wsServer.common.ServiceRequest;

/** Answers service requests, one thread a connection; legacy mode asks for the older handshake. */
public class WSServer extends StubServer {

    /** The pages searched, one "title|url|summary" a line, read from the working directory. */
    public static final String PAGES_FILE = "stubs/data/pages.txt";

    /** Serves on the passed socket once started, as an older server when legacy is true. */
    public WSServer(ServerSocket serverSocket, boolean legacy) {
        super(serverSocket);
        _legacy = legacy;
    }

    /** Listens on the port in args[0]; a second argument --legacy makes it an older server. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        boolean legacy = (args.length > 1) && args[1].equals("--legacy");
        new WSServer(new ServerSocket(port), legacy).start();
        System.out.println("WSServer :: listening on port " + port + (legacy ? " (legacy)" : ""));
    }

    protected void serve(Socket socket) {
        try (socket) {
            CommHelper commHelper = new CommHelper(socket);
            String service = commHelper.receiveLine();
            if (_legacy) {
                commHelper.sendLine("RETRY-WSSv2");
                String type = commHelper.receiveLine();
                service = "xTalkToService:WSS".equals(type) ? "TalkToService:wsServer"
                        : "TalkToService:WSSCXL".equals(type) ? "TalkToService:wsServerCXL" : type;
            }
            String signature = "TalkToService:wsServer".equals(service) ? "wsServer:2.0"
                    : "TalkToService:wsServerCXL".equals(service) ? "wsServerCXL:1.0" : null;
            if (signature == null) {
                commHelper.sendLine("unknown service: " + service);
                return;
            }
            commHelper.sendLine(signature);
            if (_legacy) {
                new ObjectInputStream(socket.getInputStream());   // the client's extra stream header
            }

            ServiceRequest request = new ServiceRequest((String)commHelper.receiveObject());
            ServerReply reply = new ServerReply(request);
            reply.startProcessing();
            if (request.getDoMetasearch()) {
                addPages(reply, request.getMetaSearchQuery());
            }
            if (request.getRequestConcepts()) {
                addConcepts(reply, request);
            }
            reply.finishProcessing();
            commHelper.sendObject(reply.toXml_UTF_8());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Adds, in file order, each page whose title or summary holds a word of the query. */
    private static void addPages(ServerReply reply, String query) throws Exception {
        List<String> queryWords = Arrays.asList(words(query));
        for (String line : Files.readAllLines(Paths.get(PAGES_FILE))) {
            String[] fields = line.split("\\|");
            if (fields.length < 3) {
                continue;
            }
            List<String> pageWords = Arrays.asList(words(fields[0] + " " + fields[2]));
            if (queryWords.stream().anyMatch(w -> !w.isEmpty() && pageWords.contains(w))) {
                reply.addPageInfo(page(fields));
            }
        }
    }

    private static WebPageInfo page(String[] fields) throws MalformedURLException {
        WebPageInfo wpi = new WebPageInfo();
        wpi.setTitle(fields[0]);
        wpi.setURL(new URL(fields[1]));
        wpi.setSummary(fields[2]);
        return wpi;
    }

    /** Suggests each concept of the request's map that is not among the selected entities. */
    private static void addConcepts(ServerReply reply, ServiceRequest request) {
        String concepts = section(request.getEncMap(), "Concepts");
        if (concepts == null) {
            return;
        }
        String[] labels = concepts.split(";");
        List selected = request.getSelectedEntities();
        for (int i = 0; i < labels.length; i++) {
            if (selected == null || !selected.contains(Integer.toString(i))) {
                reply.addSuggConceptInfo(new SuggestedConceptInfo(labels[i]));
            }
        }
    }

    private boolean _legacy;
}
