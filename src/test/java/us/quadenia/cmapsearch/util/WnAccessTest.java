package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;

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

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket serverSocket = new ServerSocket(0);
        new WordNetServer(serverSocket).start();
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
        assertEquals("qzxvbnw", _wnAccess.getStem("qzxvbnw"));
    }
}
