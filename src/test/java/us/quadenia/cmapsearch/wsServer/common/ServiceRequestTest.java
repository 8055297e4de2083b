/*
 * Checks that the XML round trip of ServiceRequest restores every field, including a query holding
 * < & > " and '. Page and concept limits below -1 are ignored, so a new request keeps its values
 * of 15 and 25.
 */
package us.quadenia.cmapsearch.wsServer.common;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ServiceRequestTest {

    @Test
    public void writesAndReadsItsXml() {
        ServiceRequest request = new ServiceRequest();
        request.setEncMap("#Concepts[Sun;Moon]");
        request.setSelectedEntities(new Vector(Arrays.asList("0", "3")));
        request.setMetaSearchQuery("sun <&>\"' moon");
        request.setMetaSearchQueryType("keywords");
        request.setDoMetasearch(false);
        request.setRequestConcepts(true);
        request.setMaxPageCount(4);
        // -1 is accepted and survives the round trip, unlike the lower values in the next test.
        request.setMaxConceptCount(-1);

        ServiceRequest read = new ServiceRequest(request.toXml());

        assertEquals("#Concepts[Sun;Moon]", read.getEncMap());
        assertEquals(Arrays.asList("0", "3"), read.getSelectedEntities());
        assertEquals("sun <&>\"' moon", read.getMetaSearchQuery());
        assertEquals("keywords", read.getMetaSearchQueryType());
        assertFalse(read.getDoMetasearch());
        assertTrue(read.getRequestConcepts());
        assertEquals(4, read.getMaxPageCount());
        assertEquals(-1, read.getMaxConceptCount());

        // Set after the XML was made, so only the setter and getter are checked, with a value
        // beyond the int range.
        request.setRequestId(1700000000123L);
        assertEquals(1700000000123L, request.getRequestId());
    }

    @Test
    public void ignoresLimitsBelowMinusOne() {
        ServiceRequest request = new ServiceRequest();
        request.setMaxPageCount(-5);
        request.setMaxConceptCount(-2);

        assertEquals(15, request.getMaxPageCount());
        assertEquals(25, request.getMaxConceptCount());
    }
}
