/*
 * Stand-in for the outside class edu.uwf.net.HostConnectionInfo, which no registry serves:
 * only the members this project calls. It holds the address and ports of a server.
 */
package edu.uwf.net;

/** Address, service port and web server port of a host. */
public class HostConnectionInfo {

    /** Creates the connection info of a host. */
    public HostConnectionInfo(String ipAddress, int portNumber, int webserverPortNumber) {
        _ipAddress = ipAddress;
        _portNumber = portNumber;
        _webserverPortNumber = webserverPortNumber;
    }

    /** Returns the host's address. */
    public String getIPAddress() {
        return _ipAddress;
    }

    /** Returns the port of the host's service. */
    public int getPortNumber() {
        return _portNumber;
    }

    /** Returns the port of the host's web server. */
    public int getWebserverPortNumber() {
        return _webserverPortNumber;
    }

    private String _ipAddress;
    private int _portNumber;
    private int _webserverPortNumber;
}
