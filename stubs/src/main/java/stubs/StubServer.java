/*
 * Shared part of the stand-in servers in stubs/ (WordNetServer, WSServer): the accept loop and
 * the reading of an encoded map's labels. Not a replacement for anything itself.
 */
package stubs;

import java.net.ServerSocket;
import java.net.Socket;

/** A server that answers each connection in a thread of its own. */
public abstract class StubServer {

    /** Serves on the passed socket once started. */
    protected StubServer(ServerSocket serverSocket) {
        _serverSocket = serverSocket;
    }

    /** Accepts connections in a thread of its own until the socket closes. */
    public void start() {
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = _serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                }
            }
            catch (Exception ex) {
                // socket closed: stop serving
            }
        }, getClass().getSimpleName()).start();
    }

    /** Answers one connection. */
    protected abstract void serve(Socket socket);

    /** The text of the encoded map's #name[...] section, or null when the map has none. */
    protected static String section(String encMap, String name) {
        int start = (encMap == null) ? -1 : encMap.indexOf("#" + name + "[");
        if (start == -1) {
            return null;
        }
        start += name.length() + 2;
        return encMap.substring(start, encMap.indexOf(']', start));
    }

    /** The lower-case words of the text. */
    protected static String[] words(String text) {
        return text.toLowerCase().split("[^\\p{L}\\p{N}]+");
    }

    private ServerSocket _serverSocket;
}
