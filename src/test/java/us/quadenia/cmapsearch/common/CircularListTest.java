/*
 * Checks CircularList, a fixed-size ring holding the latest objects, read back by offset from the
 * newest: its capacity is raised to at least 10, reads wrap around, large offsets are capped, and
 * reset empties it.
 */
package us.quadenia.cmapsearch.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class CircularListTest {

    @Test
    public void keepsTheLastObjectsAndReadsThemByOffset() {
        CircularList list = new CircularList(3);    // raised to the minimum of 10
        assertEquals(10, list.size());
        for (int i = 0; i < 12; i++) list.putObject("o" + i);

        assertEquals("o11", list.getObject());
        assertEquals("o10", list.getOffsetObject(1));
        assertEquals("o8", list.getOffsetObject(3));       // read across the wrap-around
        assertEquals("o2", list.getMaxOffsetObject());     // the oldest one kept
        // Twelve puts into ten slots leave o2 to o11. Offset 50 is cut to 8 (size 10 minus 2), so
        // it reads o3, one newer than the o2 that getMaxOffsetObject gives.
        assertEquals("o3", list.getOffsetObject(50));      // capped at size - 2
        assertTrue(list.contains("o2"));
        assertFalse(list.contains("o1"));                  // overwritten

        list.reset();
        assertNull(list.getObject());
        assertFalse(list.contains("o11"));
    }
}
