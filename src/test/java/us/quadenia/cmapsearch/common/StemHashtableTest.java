/*
 * Checks that StemHashtable files a value under the stem of its key, so put("running") is found by
 * "runs" and "run", while getNoTransformKey matches only the stored stem.
 */
package us.quadenia.cmapsearch.common;

import static org.junit.Assert.*;

import org.junit.Test;

import us.quadenia.text.LangUtils;

public class StemHashtableTest {

    @Test
    public void findsValuesUnderAnyFormOfTheWord() {
        StemHashtable table = new StemHashtable(new LangUtils());
        table.put("running", "value");

        assertEquals("value", table.get("runs"));
        assertTrue(table.containsKey("run"));
        assertEquals("value", table.getNoTransformKey("run"));
        assertNull(table.getNoTransformKey("running"));
        assertNull(table.get("walking"));
    }
}
