/*
 * Stand-in for the outside class edu.uwf.net.HostConnectionInfo, which no registry serves:
 * only the members this project calls. It holds the address and service port of a server.
 */
package edu.uwf.net;

/** Address and service port of a host. */
public class HostConnectionInfo {

    /** Creates the connection info of a host; this project reads no web server port. */
    public HostConnectionInfo(String ipAddress, int portNumber, int webserverPortNumber) {
        _ipAddress = ipAddress;
        _portNumber = portNumber;
    }

    /** Returns the host's address. */
    public String getIPAddress() {
        return _ipAddress;
    }

    /** Returns the port of the host's service. */
    public int getPortNumber() {
        return _portNumber;
    }

    private String _ipAddress;
    private int _portNumber;
}
