/*
 * Checks ServerStats counters. incValue and addToValue create named values and add to them, and an
 * unknown name reads as -1. saveMRTGValues writes two chosen values in a four-line file. A value
 * can be reset to 0 or deleted.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerStatsTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Minimal subclass: its daily reset clears only "requests", and its report does nothing.
     */
    static class Stats extends ServerStats {
        public void resetDailyCounters() {
            resetValue("requests");
        }

        public void doReport() {
        }
    }

    @Test
    public void countsAndWritesMrtgFiles() throws Exception {
        Stats stats = new Stats();
        stats.incValue("requests");
        stats.incValue("requests");
        stats.addToValue("bytes", 500);
        stats.addToValue("bytes", 250);

        assertEquals(2, stats.getValue("requests"));
        assertEquals(750, stats.getValue("bytes"));
        assertEquals(-1, stats.getValue("unknown"));

        File file = new File(_tmp.getRoot(), "mrtg.txt");
        stats.saveMRTGValues(file.getPath(), "requests", "bytes");
        // The file holds the two named values in the order passed, then two lines of 0.
        assertEquals(Arrays.asList("2", "750", "0", "0"), Files.readAllLines(file.toPath()));

        stats.resetDailyCounters();
        // A reset value stays known at 0, unlike after deleteValue below, where the name reads -1
        // again.
        assertEquals(0, stats.getValue("requests"));
        stats.deleteValue("bytes");
        assertEquals(-1, stats.getValue("bytes"));
    }
}
