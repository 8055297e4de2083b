/*
 * Checks WnAccess against a stub WordNet server: synonym, synset, stem and context-ranked lookups,
 * null answers for unknown words, reconnection after the server drops its connections, and lookups
 * from several threads at once. startServer starts the stub on a free port and records every
 * socket it serves in SERVED. It sets wordnet.host and wordnet.port before calling
 * WnAccess.getInstance, so the instance built there finds the stub. All tests then share that one
 * instance.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WordNetServer;

public class WnAccessTest {

    // the labels of the sample map in WnAccess.main
    private static final String MAP =
        "#MapName[SeasonsCopy]"
        + "#Concepts[Length of Day;23.5 Degree Tilt of Axis;Amount of Sunlight;Seasons;Winter;Sun;Position in Orbit;Height of Sun Above Horizon;Summer;A. Sample 4/27/95;Negligible Effect;Temperature Variations]"
        + "#LinkingPhrases[determined by;causes;shorter in;longer in;lower in;is;In June  North Points Toward;determined by;are determined by;Slightly Further in June to;higher in]#RootConcepts[3,9]"
        + "#SelectedConcepts[]#Version[1.1]";
    private static final int SUN_THE_STAR = 9473312;
    private static final int SUNDAY = 15188844;    // fifth in WordNet's order

    private static WnAccess _wnAccess;
    /**
     * Copy-on-write, because the stub adds sockets on the server side while the reconnect test
     * iterates over them.
     */
    private static final List<Socket> SERVED = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket serverSocket = new ServerSocket(0);
        new WordNetServer(serverSocket) {
            // Records each accepted connection before handling it, so a test can later close them
            // all.
            protected void serve(Socket socket) {
                SERVED.add(socket);
                super.serve(socket);
            }
        }.start();
        System.setProperty("wordnet.host", "localhost");
        System.setProperty("wordnet.port", Integer.toString(serverSocket.getLocalPort()));
        _wnAccess = WnAccess.getInstance();
    }

    @Test
    public void asksTheServerForSynonymsSynsetsAndStems() {
        assertTrue(Arrays.asList(_wnAccess.getSynonyms("car")).contains("automobile"));
        int[] ids = _wnAccess.getSynsetIDsForWord("sun");
        assertEquals(SUN_THE_STAR, ids[0]);
        assertEquals("run", _wnAccess.getStem("running"));

        // The map's other labels are the context for ranking the synsets of "sun". SUNDAY, fifth
        // in the plain list, comes second here, and the length matches the plain lookup, so
        // ranking reorders the IDs without dropping any.
        int[] byContext = _wnAccess.getSynsetIDsByContext(MAP, "sun");
        assertEquals(SUN_THE_STAR, byContext[0]);
        assertEquals(SUNDAY, byContext[1]);
        assertEquals(ids.length, byContext.length);
    }

    @Test
    public void answersNullForWordsWordNetLacks() {
        assertNull(_wnAccess.getSynsetIDsForWord("qzxvbnw"));
        assertNull(_wnAccess.getSynonyms("qzxvbnw"));
        assertNull(_wnAccess.getSynsetIDsByContext(MAP, "qzxvbnw"));
        // An unknown word comes back from getStem unchanged, where the other lookups give null.
        assertEquals("qzxvbnw", _wnAccess.getStem("qzxvbnw"));
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        assertEquals("run", _wnAccess.getStem("running"));
        // Closing the server ends of every served socket leaves WnAccess holding a dead
        // connection.
        for (Socket socket : SERVED) {
            socket.close();
        }

        _wnAccess.getSynsetIDsForWord("sun");    // fails on the dropped connection
        // The call after the failed one has to open a new connection and give the right IDs.
        assertEquals(SUN_THE_STAR, _wnAccess.getSynsetIDsForWord("sun")[0]);
    }

    @Test
    public void answersEachThreadItsOwnLookup() throws Exception {
        String[] words = {"sun", "car", "tree", "moon", "river", "house"};
        int[][] expected = new int[words.length][];
        for (int w = 0; w < words.length; w++) {
            // The expected answers are taken first, one word at a time from this thread.
            expected[w] = _wnAccess.getSynsetIDsForWord(words[w]);
            assertNotNull(expected[w]);
        }
        ExecutorService pool = Executors.newFixedThreadPool(words.length);
        // The barrier holds each of the six tasks until all are running, so their lookups overlap.
        CyclicBarrier start = new CyclicBarrier(words.length);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int w = 0; w < words.length; w++) {
            int word = w;
            results.add(pool.submit(() -> {
                start.await();
                for (int i = 0; i < 10; i++) {
                    // A mismatch means a thread got an answer meant for another word, such as the
                    // IDs for "car" returned to the "sun" lookup.
                    if (!Arrays.equals(expected[word], _wnAccess.getSynsetIDsForWord(words[word]))) return false;
                }
                return true;
            }));
        }
        for (Future<Boolean> result : results) {
            // The 30-second limit turns a hang into a failure, and an exception in a task comes
            // out here as ExecutionException.
            assertTrue(result.get(30, TimeUnit.SECONDS));
        }
        pool.shutdownNow();
    }
}
