/*
 * Checks ServerReply. Adding pages and concepts stops at the request's limits. The XML it writes
 * in UTF-8 and in ISO-8859-1 reads back with its request, a non-ASCII title and the characters &,
 * < and > intact. Processing time is measured only between startProcessing and finishProcessing.
 */
package us.quadenia.cmapsearch.wsServer.common;

import static org.junit.Assert.*;

import java.net.URL;

import org.junit.Test;

import us.quadenia.cmapsearch.common.SuggestedConceptInfo;
import us.quadenia.cmapsearch.common.WebPageInfo;

public class ServerReplyTest {

    private static WebPageInfo page(String title) throws Exception {
        WebPageInfo wpi = new WebPageInfo();
        wpi.setTitle(title);
        wpi.setURL(new URL("http://pages.example/" + title));
        // The summary's '&' and the concept's '<' and '>' make the round trip show that XML
        // special characters survive.
        wpi.setSummary("About " + title + " & more");
        return wpi;
    }

    @Test
    public void keepsItemsWithinTheRequestLimits() throws Exception {
        ServiceRequest request = new ServiceRequest();
        request.setMaxPageCount(2);
        // -1 means no limit: all 30 concepts are kept, while the page limit of 2 turns away the
        // third page.
        request.setMaxConceptCount(-1);
        ServerReply reply = new ServerReply(request);

        for (int i = 0; i < 3; i++) reply.addPageInfo(page("p" + i));
        for (int i = 0; i < 30; i++) reply.addSuggConceptInfo(new SuggestedConceptInfo("c" + i));

        assertEquals(2, reply.getPageInfosV().size());
        assertEquals(30, reply.getSuggConceptInfosV().size());

        // A limit of 0 lets no page in at all.
        request.setMaxPageCount(0);
        ServerReply none = new ServerReply(request);
        none.addPageInfo(page("p"));
        assertTrue(none.getPageInfosV().isEmpty());
    }

    private static void assertReadBack(String xml, String title) throws Exception {
        // Parsing the XML also restores the request that was written with the reply.
        ServerReply read = new ServerReply(xml);
        WebPageInfo wpi = (WebPageInfo)read.getPageInfosV().get(0);

        assertEquals(title, wpi.getTitle());
        assertEquals(new URL("http://pages.example/" + title), wpi.getURL());
        assertEquals("About " + title + " & more", wpi.getSummary());
        assertEquals("Solar <wind>",
                     ((SuggestedConceptInfo)read.getSuggConceptInfosV().get(0)).getConceptText());
        assertEquals(title + " & sun", read.getServiceRequest().getMetaSearchQuery());
    }

    private static ServerReply reply(String title) throws Exception {
        ServiceRequest request = new ServiceRequest();
        request.setMetaSearchQuery(title + " & sun");
        ServerReply reply = new ServerReply(request);
        reply.addPageInfo(page(title));
        reply.addSuggConceptInfo(new SuggestedConceptInfo("Solar <wind>"));
        return reply;
    }

    @Test
    public void readsBackItsXmlWithTheRequest() throws Exception {
        assertReadBack(reply("Sün").toXml_UTF_8(), "Sün");
        assertReadBack(reply("Sün").toXml_ISO8859_1(), "Sün");
        // Text that is not XML gives a reply without a request instead of an exception.
        assertNull(new ServerReply("not xml").getServiceRequest());
    }

    @Test
    public void timesProcessingOnlyAfterAStart() throws Exception {
        ServerReply reply = new ServerReply(new ServiceRequest());
        reply.finishProcessing();
        // finishProcessing with no start before it leaves the time at 0.
        assertEquals(0, reply.getProcessingTimeInMillis());

        reply.startProcessing();
        Thread.sleep(20);
        reply.finishProcessing();
        // With a 20 ms sleep between start and finish, the measured time is at least 20.
        assertTrue(reply.getProcessingTimeInMillis() >= 20);
    }
}
