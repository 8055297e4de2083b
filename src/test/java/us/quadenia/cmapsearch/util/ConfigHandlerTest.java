/*
 * Checks ConfigHandler, which loads a properties file and answers string, int and boolean lookups
 * with defaults, a system property of the same name taking the place of the file's value. The
 * first test writes its file in a temporary folder. The second puts the file in ../conf and passes
 * only its name, so the handler has to look in that folder to find it.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigHandlerTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * close flushes the writer, so the handler reads the whole file.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter fw = new FileWriter(file);
        fw.write(text);
        fw.close();
    }

    @Test
    public void readsTheFileAndLetsSystemPropertiesWin() throws Exception {
        File file = _tmp.newFile("test.properties");
        write(file, "name=fromFile\ncount=12\nflag=true\nbad=twelve\noverridden=fromFile\n");
        // Set before the handler is built and cleared in finally, so the override does not reach
        // other tests.
        System.setProperty("overridden", "fromSystem");
        try {
            ConfigHandler config = new ConfigHandler(file.getAbsolutePath());

            assertEquals("fromFile", config.getString("name"));
            assertEquals("fromSystem", config.getString("overridden"));
            assertEquals(12, config.getInt("count", 5));
            assertTrue(config.getBoolean("flag", false));
            assertEquals(5, config.getInt("bad", 5));           // not a number
            assertEquals(5, config.getInt("missing", 5));
            assertFalse(config.getBoolean("missing", false));
            assertEquals("dflt", config.getString("missing", "dflt"));
            // Nothing is asserted on the printout; the call only has to complete without throwing.
            config.printConfig();
        }
        finally {
            System.clearProperty("overridden");
        }
    }

    @Test
    public void fallsBackToTheConfFolderBesideTheWorkingDirectory() throws Exception {
        File conf = new File("../conf");
        // mkdir returns false when ../conf already exists, so made lets finally remove the folder
        // only when this test created it.
        boolean made = conf.mkdir();
        // nanoTime in the name keeps the test file from overwriting another file in that folder.
        File file = new File(conf, "cmapsearch-test-" + System.nanoTime() + ".properties");
        write(file, "where=conf\n");
        try {
            ConfigHandler config = new ConfigHandler(file.getName());
            assertEquals("conf", config.getString("where"));
            // A name found in neither place gives a handler whose lookups return null rather than
            // an exception.
            assertNull(new ConfigHandler("no-such-file.properties").getString("where"));
        }
        finally {
            file.delete();
            if (made) conf.delete();
        }
    }
}
