/*
 * Stand-in for the outside class edu.uwf.io.RequestSender, which no registry serves: only the
 * member this project calls. It opens a connection to a named service of a server.
 */
package edu.uwf.io;

import edu.uwf.net.HostConnectionInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Opens connections to the services of a server. */
public class RequestSender {

    /**
     * Connects to the host within timeout ms (also the read timeout), asks for the named service
     * with the line "TalkToService:" + serviceName and returns the connection. A failure throws.
     */
    public static CommHelper talkToService(HostConnectionInfo hci, String serviceName, int timeout)
            throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(hci.getIPAddress(), hci.getPortNumber()), timeout);
            socket.setSoTimeout(timeout);
            CommHelper commHelper = new CommHelper(socket);
            commHelper.sendLine("TalkToService:" + serviceName);
            return commHelper;
        }
        catch (IOException ex) {
            socket.close();
            throw ex;
        }
    }
}
