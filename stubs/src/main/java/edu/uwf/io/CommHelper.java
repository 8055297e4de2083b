/*
 * Stand-in for the outside class edu.uwf.io.CommHelper, which no registry serves: only the members
 * this project calls. It exchanges lines and serialized objects over one socket.
 */
package edu.uwf.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

/** Sends and receives lines and objects on a socket. */
public class CommHelper {

    /** Wraps the passed connected socket. */
    public CommHelper(Socket socket) {
        _socket = socket;
    }

    /**
     * Reads one line, up to '\n', a byte at a time so nothing after it is consumed. '\r' is
     * dropped; returns null at the end of the stream.
     */
    public String receiveLine() throws IOException {
        InputStream in = _socket.getInputStream();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    /** Writes the line and a '\n', and flushes. */
    public void sendLine(String line) throws IOException {
        OutputStream out = _socket.getOutputStream();
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    /** Returns the socket of this connection. */
    public Socket getSocket() {
        return _socket;
    }

    /** Writes the object on the connection's object stream, opened at its first use. */
    public void sendObject(Object obj) throws IOException {
        if (_oos == null) {
            _oos = new ObjectOutputStream(_socket.getOutputStream());
        }
        _oos.writeObject(obj);
        _oos.flush();
    }

    /** Reads an object from the connection's object stream, opened at its first use. */
    public Object receiveObject() throws IOException, ClassNotFoundException {
        if (_ois == null) {
            _ois = new ObjectInputStream(_socket.getInputStream());
        }
        return _ois.readObject();
    }

    /** Closes the socket. */
    public void closeConnection() throws IOException {
        _socket.close();
    }

    private Socket _socket;
    private ObjectOutputStream _oos = null;
    private ObjectInputStream _ois = null;
}
