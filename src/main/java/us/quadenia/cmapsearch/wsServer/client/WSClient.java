/*
 * Sends one ServiceRequest to a remote "wsServer" service and turns its answer into a ServerReply.
 * processRequest opens a connection through RequestSender and reads a greeting line, answering a
 * retry prompt if one comes. It then checks the service signature, sends the request as an XML
 * String object and reads back an XML String object. Each call uses its own connection, closed in
 * a finally block, and the only state kept between calls is the host info given to the constructor.
 */
package us.quadenia.cmapsearch.wsServer.client;

import edu.uwf.io.CommHelper;
import edu.uwf.io.RequestSender;
import edu.uwf.net.HostConnectionInfo;

import java.io.ObjectOutputStream;

import us.quadenia.cmapsearch.wsServer.common.ServerReply;
import us.quadenia.cmapsearch.wsServer.common.ServiceRequest;

/**
 * Implements a simple client to communicate with a WSServer.
 *
 */
public class WSClient {

    // this client will be talking to a webservice
    public static final String SERVICE_NAME = "wsServer";

    // 2 minutes timeout when connecting to server
    public static final int TIMEOUT = 120000;

    /**
     * Creates a new WSClient.
     * @param hci the connection parameters for the server.
     * e.g. new HostConnectionInfo("127.0.0.1", 7890, 8080);
     */
    public WSClient(HostConnectionInfo hci) {
        _serverHCI = hci;
    }

    /**
     * Issues a call to a webservice in order to perform meta search and / or concept suggestion.
     * @param servReq the webservice request.
     * @return A valid ServerReply object if communication is successfull.
     * Otherwise returns null.
     */
    public ServerReply processRequest(ServiceRequest servReq) {
        System.out.println("WSClient :: processRequest()");
        ServerReply servReply = null;
        String serverHost = _serverHCI.getIPAddress();
        int serverPort = _serverHCI.getPortNumber();

        System.out.println("WSClient :: connecting to [" + serverHost + ":" + serverPort + "]");
        CommHelper commHelper = null;

        try {

            // connect to the server
            commHelper = RequestSender.talkToService(_serverHCI, SERVICE_NAME, TIMEOUT);
            // The handshake is line based. The first line is either the signature or the retry
            // prompt, and only those two strings are recognized.
            String response = commHelper.receiveLine();

            System.out.println("WSClient :: line received from server >>> " + response);
            boolean compatMode = false;

            // older servers ask for an extra call that defines what type of message we're going to send
            if (response.equals("RETRY-WSSv2")) {
                System.out.println("WSClient :: got \"RETRY-WSSv2\" string from" +
                        " server. sending xTalkToService:WSS");
                // After the retry prompt the client names its message type and reads a second
                // line, which must then be the signature.
                commHelper.sendLine("xTalkToService:WSS");
                response = commHelper.receiveLine();
                compatMode = true;
                System.out.println("WSClient :: line received AFTER RETRY >>> " + response);
            }

            // response from server should always be: "wsServer:2.0"
            if (!response.equals("wsServer:2.0")) {
                System.out.println("WSClient :: didn't receive the \"wsServer:2.0\" string. Returning null.");
                // Nothing has been sent at this point, so a wrong signature ends the call with
                // null. The finally block still closes the connection.
                return null;
            }

            // in compatibility mode an extra object output stream is opened on the socket
            ObjectOutputStream oosAux = null;

            if (compatMode) {
                try {
                    // Constructing an ObjectOutputStream writes the Java serialization stream
                    // header to the socket at once, so in compatibility mode that header goes out
                    // before the request object.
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
            // servReply keeps whatever it held when the failure happened. An error before the
            // reply is parsed returns null.
            ex.printStackTrace();
        }
        finally {
            // close connection; a close error cannot replace the result
            try {
                if (commHelper != null) {
                    commHelper.closeConnection();
                }
            }
            catch (Exception ex) {}
        }

        return servReply;
    }

    // server HCI
    private HostConnectionInfo _serverHCI;


}
