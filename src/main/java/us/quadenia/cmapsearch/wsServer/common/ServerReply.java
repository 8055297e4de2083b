/*
 * Holds the result of one service call: web pages from meta search, suggested concepts, the
 * ServiceRequest that produced them and a processing time. A server builds it with the
 * request-based constructor and adds items, which the request's limits cap. It brackets the work
 * with startProcessing and finishProcessing, then serializes with one of the toXml methods. A
 * client rebuilds it with the String constructor, which parses that XML. The two toXml methods
 * write the same elements and attributes and differ only in the declared encoding and in how
 * errors surface.
 */
package us.quadenia.cmapsearch.wsServer.common;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import us.quadenia.cmapsearch.common.SuggestedConceptInfo;
import us.quadenia.cmapsearch.common.WebPageInfo;

/**
 * Represents a typical web service reply, which encapsulates meta search and
 * concept suggestion result sets.
 *
 */
public class ServerReply {

    // not accessible
    private ServerReply() {
        // Both lists start empty and non-null. Setting either to null through its setter turns the
        // matching add method into a no-op and makes serialization fail.
        _pageInfosV = new Vector();
        _suggConcInfosV = new Vector();
    }

    /**
     * Constructor.
     * @param sr the web service request that originated this answer
     * (i.e. was used to build this answer).
     */
    public ServerReply(ServiceRequest sr) {
        // this() runs first so the lists exist before any item is added.
        this();
        _serviceRequest = sr;
    }

    /**
     * Constructor.
     * @param xml a XML representation of the class, in a string.
     */
    public ServerReply(String xml) {
        // Parsing happens here. A null or unparsable string leaves an empty reply with no request.
        this();
        initFromXml(xml);
    }

    /**
     * Sets the web service info list
     */
    public void setPageInfosV(Vector v) {
        _pageInfosV = v;
    }

    /**
     * Gets the info list.
     * @return a Vector of WebPageInfo objects, as answer to the
     * meta search process.
     */
    public Vector getPageInfosV() {
        return _pageInfosV;
    }

    /**
     * Adds the passed WebPageInfo to the list.
     */
    public void addPageInfo(WebPageInfo wpi) {
        if (_pageInfosV == null) {
            return;
        }
        // let's reply only with the requested number max of pages,
        // no matter if we get more from Google, for example.
        // this amount will be based on the max site count
        // that this reply was generated from
        boolean canAdd = true;
        if (_serviceRequest != null) {
            // With no request attached, every page is accepted. Otherwise -1 means unlimited and
            // any other value caps the list: with a limit of 3 a fourth page is silently dropped,
            // and a limit of 0 accepts none. Lists supplied through setPageInfosV are never
            // trimmed.
            int limit = _serviceRequest._maxPageCount;
            // _maxPageCount can be -1
            canAdd = (limit == -1) || (_pageInfosV.size() < limit);
        }
        if (canAdd) {
            _pageInfosV.add(wpi);
        }
    }

    /**
     * Sets the concept info list
     */
    public void setSuggConceptInfosV(Vector v) {
        _suggConcInfosV = v;
    }

    /**
     * gets the info list.
     * @return a Vector of SuggestedConceptInfo objects, as answer to the
     * suggest concepts process.
     */
    public Vector getSuggConceptInfosV() {
        return _suggConcInfosV;
    }

    /**
     * Adds the passed SuggestedConceptInfo to the list.
     */
    public void addSuggConceptInfo(SuggestedConceptInfo sci) {
        if (_suggConcInfosV == null) {
            return;
        }

        // For now, the paramenter "suggest concepts" doesn't allow '
        // to request a % of the maximum possible number,
        // so for now it's either -1 or it's the absolute number of concepts.
        // Also, _suggConcInfosV might already be filled at this point, since all
        // suggested concepts are received at once

        boolean canAdd = true;
        if (_serviceRequest != null) {
            // Same cap rule, using the concept limit. With the default of 25, the first 25
            // concepts added are kept and later ones are ignored.
            int limit = _serviceRequest.getMaxConceptCount();
            canAdd = (limit == -1) || (_suggConcInfosV.size() < limit);
        }
        if (canAdd) {
            _suggConcInfosV.add(sci);
        }
    }

    /**
     * Sets the service request that originated this answer.
     */
    public void setServiceRequest(ServiceRequest sr) {
        _serviceRequest = sr;
    }

    /**
     * Gets the service request that originated this answer.
     */
    public ServiceRequest getServiceRequest() {
        return _serviceRequest;
    }

    /**
     * Stores the current system time as the starting time of the processing
     * being "wrapped" by this class.
     */
    public void startProcessing() {
        _startProcessingTimeStamp = System.currentTimeMillis();
    }

    /**
     * Stores the current system time as the ending time of the processing
     * being "wrapped" by this class.
     *
     * Also computes the approximate amount of time of the procesing.
     */
    public void finishProcessing() {
        long now = System.currentTimeMillis();
        // A time is computed only when a start was recorded. Resetting the stamp to -1 means a
        // second finish without a new start keeps the earlier duration. Example: a start at 1000
        // ms and a finish at 1250 ms gives 250.
        if (_startProcessingTimeStamp != -1) {
            _processingTime = (now - _startProcessingTimeStamp);
            _startProcessingTimeStamp = -1;
        }
    }

    /**
     * Gets the aprox amount of time it took to process this
     * service request.
     * @return the processing time, in millis.
     */
    public long getProcessingTimeInMillis() {
        return _processingTime;
    }

    /**
     * Converts this class into a XML string (UTF-8 encoded).
     */
    public String toXml_UTF_8() {
        try {
            // The writer encodes to UTF-8 in memory, and the buffer is decoded as UTF-8 at the
            // end, so the encoding the content passes through matches the declaration.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(osw);

            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            bw.write("<WSServerReply>");

            if (_serviceRequest != null) {
                // The whole request document, including its own XML declaration, is escaped into a
                // single attribute. The parser unescapes it again when initFromXml reads reqText.
                String servReq = escapeForXml(_serviceRequest.toXml());
                bw.write("  <WSServiceRequest reqText=\"" + servReq  + "\" />");
            }

            bw.write("  <WebPageList>");

            for (int i = 0; i < _pageInfosV.size(); i++) {
                WebPageInfo wpi = (WebPageInfo)_pageInfosV.elementAt(i);

                // id and rank both carry the list position, so pages get ranks 0, 1, 2 and parse
                // back as 0.0, 1.0, 2.0, whatever rank each WebPageInfo held. getURL() must be
                // non-null. A null title or summary is written as the text null.
                bw.write("    <WebPageInfo id=\"" + i + "\" " +
                                 "title =\""
                                 + escapeForXml(wpi.getTitle()) + "\" "+
                                 "url =\""
                                 + escapeForXml(wpi.getURL().toString()) + "\" " +
                                 "summary =\""
                                 + escapeForXml( wpi.getSummary()) + "\" " +
                                 "rank =\""  + i + "\" " +  "/>");
            }
            bw.write("  </WebPageList>");
            bw.write("  <SuggestedConceptList>");

            for (int i = 0; i < _suggConcInfosV.size(); i++) {
                SuggestedConceptInfo sci = (SuggestedConceptInfo)_suggConcInfosV.elementAt(i);

                bw.write("    <SuggestedConcept id=\"" + i + "\" " +
                                 "concept =\""
                                 + escapeForXml(sci.getConceptText()) + "\" " +  "/>");
            }

            bw.write("  </SuggestedConceptList>");
            bw.write("</WSServerReply>");

            bw.flush();
            bw.close();

            // Any exception, such as a null list or null URL, ends here and the method returns
            // null.
            return baos.toString("UTF-8");
        }
        catch (Exception ex) {
            System.out.println("ServerReply:: problems converting reply into XML");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Converts this class into a XML string (declared as ISO-8859-1).
     */
    public String toXml_ISO8859_1() {
        // There is no try here, so exceptions reach the caller. The returned String is only
        // labelled ISO-8859-1, and the caller must encode it that way for the label to hold.
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        sb.append("<WSServerReply>");

        if (_serviceRequest != null) {
            String servReq = escapeForXml(_serviceRequest.toXml());
            sb.append("  <WSServiceRequest reqText=\"" + servReq  + "\" />");
        }

        sb.append("  <WebPageList>");

        for (int i = 0; i < _pageInfosV.size(); i++) {
            WebPageInfo wpi = (WebPageInfo)_pageInfosV.elementAt(i);

            sb.append("    <WebPageInfo id=\"" + i + "\" " +
                             "title =\""
                             + escapeForXml(wpi.getTitle()) + "\" "+
                             "url =\""
                             + escapeForXml(wpi.getURL().toString()) + "\" " +
                             "summary =\""
                             + escapeForXml( wpi.getSummary()) + "\" " +
                             "rank =\""  + i + "\" " +  "/>");
        }
        sb.append("  </WebPageList>");
        sb.append("  <SuggestedConceptList>");

        for (int i = 0; i < _suggConcInfosV.size(); i++) {
            SuggestedConceptInfo sci = (SuggestedConceptInfo)_suggConcInfosV.elementAt(i);

            sb.append("    <SuggestedConcept id=\"" + i + "\" " +
                             "concept =\""
                             + escapeForXml(sci.getConceptText()) + "\" " +  "/>");
        }

        sb.append("  </SuggestedConceptList>");
        sb.append("</WSServerReply>");

        return sb.toString();
    }

    /**
     * Initialize this object from a XML string
     */
    public void initFromXml(String xml) {
        if (xml == null) {
            return;
        }

        try {
            // read as characters, so the declared encoding (UTF-8 or ISO-8859-1) cannot garble them
            InputSource source = new InputSource(new StringReader(xml));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(source);

            Element root = doc.getDocumentElement();
            // WebPageList and SuggestedConceptList must both exist. A missing one makes item(0)
            // return null and the next call throws, caught below, so parsing stops. For example,
            // with no WebPageList both lists stay empty and no request is read. Parsed items are
            // appended to the current lists, so calling this on a filled reply adds to them.
            NodeList nodeList = root.getElementsByTagName("WebPageList");
            Element elem = (Element)nodeList.item(0);
            nodeList = elem.getElementsByTagName("WebPageInfo");

            for (int i = 0; i < nodeList.getLength(); i++) {
                elem = (Element)nodeList.item(i);

                // Each page has its own try, so a page with a malformed url or a non-numeric rank
                // is skipped while the others still load.
                try {
                    WebPageInfo wpi = new WebPageInfo();
                    wpi.setTitle(elem.getAttribute("title"));
                    URL url  = new URL(elem.getAttribute("url"));
                    wpi.setURL(url);
                    wpi.setSummary(elem.getAttribute("summary"));
                    wpi.setRank(Float.parseFloat(elem.getAttribute("rank")));
                    _pageInfosV.add(wpi);
                }
                catch (Exception ex) {}
            }

            nodeList = root.getElementsByTagName("SuggestedConceptList");
            elem = (Element)nodeList.item(0);
            nodeList = elem.getElementsByTagName("SuggestedConcept");

            for (int i = 0; i < nodeList.getLength(); i++) {
                elem = (Element)nodeList.item(i);
                // Concepts have no per-item try, so a failure here stops the rest of the parse,
                // including the request.
                SuggestedConceptInfo sci = new SuggestedConceptInfo(elem.getAttribute("concept"));
                _suggConcInfosV.add(sci);
            }

            // get the service request, if any
            nodeList = root.getElementsByTagName("WSServiceRequest");

            // The request is optional. Its reqText value arrives already unescaped and is parsed
            // as a UTF-8 ServiceRequest.
            if (nodeList.getLength() > 0) {
                elem = (Element)nodeList.item(0);

                if (elem != null) {
                    String servReq = elem.getAttribute("reqText");
                    _serviceRequest = new ServiceRequest(servReq);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Escape invalid XML chars.
     */
    private String escapeForXml(String str) {
        // & must be replaced first. Otherwise the & inside entities added by later replacements
        // would be escaped again, so "a<b" would become "a&amp;lt;b" instead of "a&lt;b". A null
        // input returns null.
        if (str == null) {
            return null;
        }

        str = str.replaceAll("&", "&amp;");
        str = str.replaceAll("<", "&lt;");
        str = str.replaceAll(">", "&gt;");
        str = str.replaceAll("\'", "&apos;");
        str = str.replaceAll("\"", "&quot;");

        return str;
    }

    // used to measure the amount of time spent processing (if any is necessary)
    private long _startProcessingTimeStamp = -1;
    /**
     * A start stamp of -1 means no measurement is running. _processingTime stays 0 until
     * finishProcessing follows startProcessing.
     */
    protected long _processingTime = 0;

    // might contain WebPageInfoV info
    protected Vector _pageInfosV;

    // might contain suggested conceptsInfo
    protected Vector _suggConcInfosV;

    // associated request
    protected ServiceRequest _serviceRequest = null;
}
