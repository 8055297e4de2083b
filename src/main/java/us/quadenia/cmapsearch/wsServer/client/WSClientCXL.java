/*
 * Sends one ServiceRequest to a remote "wsServerCXL" service and turns its answer into a
 * ServerReply. It uses the same line-based handshake and XML-string exchange as WSClient, with its
 * own retry answer and signature. Like that class, it closes the connection in a finally block.
 * Only the host info given to the constructor is kept between calls.
 */
package us.quadenia.cmapsearch.wsServer.client;

import edu.uwf.io.CommHelper;
import edu.uwf.io.RequestSender;
import edu.uwf.net.HostConnectionInfo;

import java.io.ObjectOutputStream;

import us.quadenia.cmapsearch.wsServer.common.ServerReply;
import us.quadenia.cmapsearch.wsServer.common.ServiceRequest;

/**
 * Implements a simple client to communicate with a WSServerCXL.
 *
 */
public class WSClientCXL {

    // this client will be talking to a webservice
    public static final String SERVICE_NAME = "wsServerCXL";

    // 2 minutes timeout when connecting to server
    public static final int TIMEOUT = 120000;

    /**
     * Creates a new WSClientCXL.
     * @param hci the connection parameters for the server.
     * e.g. new HostConnectionInfo("127.0.0.1", 7890, 8080);
     */
    public WSClientCXL(HostConnectionInfo hci) {
        _serverHCI = hci;
    }

    /**
     * Issues a call to a webservice in order to perform meta search and / or concept suggestion.
     * @param servReq the webservice request.
     * @return A valid ServerReply object if communication is successfull.
     * Otherwise returns null.
     */
    public ServerReply processRequest(ServiceRequest servReq) {
        log("processRequest()");
        ServerReply servReply = null;
        String serverHost = _serverHCI.getIPAddress();
        int serverPort = _serverHCI.getPortNumber();

        log("connecting to [" + serverHost + ":" + serverPort + "]");
        CommHelper commHelper = null;

        try {
            // connect to the server
            commHelper = RequestSender.talkToService(_serverHCI, SERVICE_NAME, TIMEOUT);
            String response = commHelper.receiveLine();

            log("line received from server >>> " + response);
            boolean compatMode = false;

            // older servers ask for an extra call that defines what type of message we're going to send
            if (response.equals("RETRY-WSSv2")) {
                log("got \"RETRY-WSSv2\" string from server. sending TalkToService:WSSCXL");
                // The type line here is "TalkToService:WSSCXL", without the leading x that
                // WSClient sends. The next line must then be the signature.
                commHelper.sendLine("TalkToService:WSSCXL");
                response = commHelper.receiveLine();
                compatMode = true;
                log("line received AFTER RETRY >>> " + response);
            }

            // response from server should always be: "wsServerCXL:1.0"
            if (!response.equals("wsServerCXL:1.0")) {
                log("didn't receive the \"wsServerCXL:1.0\" string. Returning null.");
                // This return sits inside the try, so the finally block still runs and closes the
                // connection.
                return null;
            }

            // in compatibility mode an extra object output stream is opened on the socket
            ObjectOutputStream oosAux = null;

            if (compatMode) {
                try {
                    // Constructing an ObjectOutputStream writes the Java serialization stream
                    // header to the socket immediately, ahead of the request object.
                    oosAux = new ObjectOutputStream(commHelper.getSocket().getOutputStream());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // this is our current method
            String xmlRequest = servReq.toXml();
            commHelper.sendObject(xmlRequest);

            // get reply from server
            String xmlReply = (String)commHelper.receiveObject();
            servReply = new ServerReply(xmlReply);

            // in the case of compatibility mode, the Socket OOS was opened and must be closed
            if (oosAux != null) {
                oosAux.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Close errors are swallowed so they cannot replace the result. A reply parsed before
            // a failing close is still returned.
            try {
                if (commHelper != null) {
                    commHelper.closeConnection();
                }
            }
            catch (Exception ex) {}
        }

        return servReply;
    }

    private void log(String msg) {
        System.out.println("[WSClientCXL] " + msg);
    }

    // server HCI
    private HostConnectionInfo _serverHCI;
}
