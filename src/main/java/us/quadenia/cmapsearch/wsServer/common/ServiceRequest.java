/*
 * Carries the parameters of one service call: an encoded map, IDs of selected entities, a
 * meta-search query with its type and page limit, and a concept-suggestion flag with its concept
 * limit. toXml writes these as a WSServiceRequest document, and the String constructors rebuild an
 * instance by parsing one. WSClient sends toXml output, and ServerReply embeds it in its own XML
 * and reads it back. The _utf8Encoded flag chooses the charset used on both paths, and it must be
 * set before parsing.
 */
package us.quadenia.cmapsearch.wsServer.common;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Represent one web service request.
 *
 * This class encapsulates most of the data used by the client to perform
 * its requests and by the server to process one such request.
 *
 * Publicly available classes (e.g. ServerReply) are used
 * to issue the call to the web service (check WSClient).
 *
 */
public class ServiceRequest {
    // version of the message as defined by the protocol
    public static final String SERVICE_REQUEST_VER_2_0 = "ServiceRequestVer2.0";
    /**
     * toXml always writes VER_3_0 in the version attribute, and initFromXml never checks it.
     */
    public static final String SERVICE_REQUEST_VER_3_0 = "ServiceRequestVer3.0";

    // encoding if we're going to de/serialize from/to a byte array
    public static final boolean UTF_8_ENCODED = true;

    /**
     * Initializes a new instance.
     *
     * A unique request ID is assigned (System.currentTimeMillis());
     * the defautl encoding is UTF-8
     */
    public ServiceRequest() {
        // The ID is the creation time in milliseconds. Parsing does not replace it, so a rebuilt
        // request carries a new ID.
        _requestId = System.currentTimeMillis();
        _utf8Encoded = UTF_8_ENCODED;
    }

    /**
     * Initializes a new instance, from the passed XML text.
     */
    public ServiceRequest(String xmlServRequest, boolean utf8Encoded) {
        // this() runs first to set the ID. The flag is assigned before initFromXml because that
        // method uses it to choose how the string becomes bytes.
        this();
        _utf8Encoded = utf8Encoded;
        initFromXml(xmlServRequest);
    }

    /**
     * Creates a new UTF-8 encoded instance.
     */
    public ServiceRequest(String xmlServRequest) {
        this(xmlServRequest, UTF_8_ENCODED);
    }

    /**
     * Gets the unique identifier of this request.
     */
    public long getRequestId() {
        return _requestId;
    }

    public void setRequestId(long reqId) {
        _requestId = reqId;
    }

    /**
     * Set the query that should be used with the metasearch facility.
     *
     */
    public void setMetaSearchQuery(String msQuery) {
        _metaSearchQuery = msQuery;
    }

    /**
     * Defines the type of the meta search query.
     */
    public void setMetaSearchQueryType(String msQueryType) {
        _metaSearchQueryType = msQueryType;
    }

    /**
     * Get the query that should be used with the meta search facility.
     */
    public String getMetaSearchQuery() {
        return _metaSearchQuery;
    }

    /**
     * Gets de query type.
     */
    public String getMetaSearchQueryType() {
        return _metaSearchQueryType;
    }

    /**
     * Flags this request to perform metasearch using the
     * meta search query.
     * @see setMetaSearchQuery
     */
    public void setDoMetasearch(boolean doMetasearch) {
        _doMetasearch = doMetasearch;
    }

    /**
     * Gets the value of the metasearch flag.
     */
    public boolean getDoMetasearch() {
        return _doMetasearch;
    }

    /**
     * Flags this request to suggest concepts to be used in metasearch
     * @see setMetaSearchQuery
     */
    public void setRequestConcepts(boolean request) {
        _requestConcepts = request;
    }

    /**
     * Gets the value of the request concepts flag.
     */
    public boolean getRequestConcepts() {
        return _requestConcepts;
    }

    /**
     * Sets the maximum number of pages the sender of this msg would like to receive.
     *
     * @param count the max number of external pages to be retrieved (e.g. when doing meta-search).
     * Allowed values: -1, >= 0.
     */
    public void setMaxPageCount(int count) {
        // Values below -1 are ignored and the previous limit stays, so setMaxPageCount(-5) leaves
        // the default 15. -1 means no limit in ServerReply.addPageInfo.
        if (count >= -1) {
            _maxPageCount = count;
        }
    }

    /**
     * Gets the maximum number of pages the sender of this msg would like
     * to receive.
     */
    public int getMaxPageCount() {
        return _maxPageCount;
    }

    /**
     * Sets the maximum number of concepts the sender of this msg would
     * like to receive.
     *
     * @param count the max number of concepts to be retrieved (e.g. when doing concept suggestion).
     * Allowed values: -1, >= 0.
     */
    public void setMaxConceptCount(int count) {
        // Same range rule as the page limit. -1 means no limit and the default is 25.
        if (count >= -1) {
            _maxConceptCount = count;
        }
    }

    /**
     * Gets the maximum number of concepts the sender of this msg
     * would like to receive.
     */
    public int getMaxConceptCount() {
        return _maxConceptCount;
    }

    /**
     * Sets the encoded map.
     *
     * @param encMap is a string-encoded object that contains the
     * concept information relative to a cmap.
     */
    public void setEncMap(String encMap) {
        _encodedMap = encMap;
    }

    /**
     * Gets the encoded map that should be used by the server to
     * instantiate the object it represents.
     */
    public String getEncMap() {
        return _encodedMap;
    }

    /**
     * Sets the list of selected entities which will be used to perform the
     * search (and/or to retrieve more concepts to be used in the search
     * or selected as main concepts by client).
     * Each entity should be identified by it's unique ID.
     * @see #setEncMap
     */
    public void setSelectedEntities(Vector selEntitiesIDs) {
        // The elements must be Strings, because toXml casts each one to String.
        _selectedEntities = selEntitiesIDs;
    }

    /**
     * Gets the list of selected entities IDs.
     */
    public Vector getSelectedEntities() {
        return _selectedEntities;
    }

    /**
     * Sets the encoding to be used when serializing this class.
     */
    public void setUTF8Encoded(boolean val) {
        _utf8Encoded = val;
    }

    /**
     * True if this class is set to be UTF-8 encoded when serialized
     * (toXml method).
     */
    public boolean isUTF8Encoded() {
        return _utf8Encoded;
    }

    /**
     * Converts this class into a XML string.
     */
    public String toXml() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter osw = null;

            // With the flag off, the writer uses the platform's default charset. The declaration
            // line still says UTF-8, and the buffer is decoded in the charset it was written in.
            if (_utf8Encoded) {
                osw = new OutputStreamWriter(baos, "UTF-8");
            }
            else {
                osw = new OutputStreamWriter(baos);
            }

            BufferedWriter bw = new BufferedWriter(osw);
            // The timestamp is taken on each call, so two serializations of the same request
            // differ in this attribute.
            String timestamp = Long.toString(System.currentTimeMillis());

            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            bw.write("<WSServiceRequest version=\"" + SERVICE_REQUEST_VER_3_0 + "\" " + "timestamp=\""
                    + timestamp + "\" " + " requestID=\"" + _requestId + "\" " + ">\n");

            // A null map is left out, so parsing keeps the map null.
            if (_encodedMap != null) {
                bw.write("  <encodedMap encMap=\"" + escapeForXml(_encodedMap) + "\"/>\n");
            }
            bw.write("  <selectedEntities>\n");

            // optionally send the entities ids
            if ((_selectedEntities != null) && (!_selectedEntities.isEmpty())) {
                Enumeration en = _selectedEntities.elements();

                while (en.hasMoreElements()) {
                    String id = (String)en.nextElement();
                    bw.write("    <entity id=\"");
                    bw.write(escapeForXml(id));
                    bw.write("\"/>\n");
                }
            }

            bw.write("  </selectedEntities>\n");
            // Flags are written as true or false and limits in decimal, which is what initFromXml
            // parses back.
            bw.write("  <metasearch use=\"" + _doMetasearch + "\" " +
                            " queryType=\"" + escapeForXml(_metaSearchQueryType) + "\" " +
                            " query=\"" + escapeForXml(_metaSearchQuery) + "\" " +
                            " numresults=\"" + _maxPageCount + "\" " +
                            " />\n");
            bw.write("  <conceptSuggester use=\"" + _requestConcepts + "\" " +
                            " numresults=\"" + _maxConceptCount + "\" " +
                            " />\n");

            bw.write("</WSServiceRequest>\n");

            bw.flush();
            bw.close();

            return _utf8Encoded ? baos.toString("UTF-8") : baos.toString();
        }
        catch (Exception ex) {
            System.out.println("ServiceRequest:: problems converting reply into XML");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Initializes this service request from a XML representation.
     */
    private void initFromXml(String xml) {
        // Only encodedMap, selectedEntities, metasearch and conceptSuggester are read. The
        // version, timestamp and requestID attributes are ignored.
        if (xml == null) {
            return;
        }

        try {
            byte[] bytes = null;

            // The string becomes bytes in UTF-8, or in the platform default when the flag is off.
            // The parser decodes them in that same charset, whatever the declaration names.
            if (_utf8Encoded) {
                bytes = xml.getBytes("UTF-8");
            }
            else {
                bytes = xml.getBytes();
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            InputSource source = new InputSource(bais);
            source.setEncoding(_utf8Encoded ? "UTF-8" : Charset.defaultCharset().name());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(source);

            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getElementsByTagName("encodedMap");
            Element elem = (Element)nodeList.item(0);

            // A missing element leaves the matching fields at their current values, which are the
            // construction defaults.
            if (elem != null) {
                _encodedMap = elem.getAttribute("encMap");
            }

            nodeList = root.getElementsByTagName("selectedEntities");
            elem = (Element)nodeList.item(0);

            // When the element exists, a new Vector replaces the list. An element with no entity
            // children therefore gives an empty list, not null.
            if (elem != null) {
                nodeList = elem.getElementsByTagName("entity");

                if (nodeList != null) {
                    _selectedEntities = new Vector();

                    for (int i = 0; i < nodeList.getLength(); i++) {
                        elem = (Element)nodeList.item(i);
                        String id = elem.getAttribute("id");
                        _selectedEntities.add(id);
                    }
                }
            }

            nodeList = root.getElementsByTagName("metasearch");
            elem = (Element)nodeList.item(0);

            // The fields are assigned in order with numresults last. A missing or non-numeric
            // numresults throws NumberFormatException after the query, type and flag are already
            // set. That leaves _maxPageCount unchanged and skips conceptSuggester entirely.
            if (elem != null) {
                _metaSearchQuery = elem.getAttribute("query");
                _metaSearchQueryType = elem.getAttribute("queryType");
                _doMetasearch = Boolean.valueOf(elem.getAttribute("use")).booleanValue();
                _maxPageCount = Integer.parseInt(elem.getAttribute("numresults"));
            }

            nodeList = root.getElementsByTagName("conceptSuggester");
            elem = (Element)nodeList.item(0);

            if (elem != null) {
                // Boolean.valueOf is true only for "true", ignoring case, so a missing use
                // attribute reads as false.
                _requestConcepts = Boolean.valueOf(elem.getAttribute("use")).booleanValue();
                _maxConceptCount = Integer.parseInt(elem.getAttribute("numresults"));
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
        if (str == null) {
            return null;
        }

        // & goes first so the entities added by the later replacements are not escaped twice. For
        // example, "<" becomes "&lt;", not "&amp;lt;".
        str = str.replaceAll("&", "&amp;");
        str = str.replaceAll("<", "&lt;");
        str = str.replaceAll(">", "&gt;");
        str = str.replaceAll("\'", "&apos;");
        str = str.replaceAll("\"", "&quot;");

        return str;
    }

    /**
     * Both limits accept -1 for no limit. Their setters ignore anything below -1.
     */
    protected int _maxPageCount = 15;    // number of external pages to retrieve (e.g. when doing meta-search)
    protected int _maxConceptCount = 25; // number of concepts to retrieve (e.g. when doing concept suggestion)

    protected long _requestId = 0; // unique request ID

    // payload of the request
    protected String _encodedMap = null;
    protected String _metaSearchQuery = "";
    protected String _metaSearchQueryType = "";
    /**
     * By default meta search is on, concept suggestion is off, and the query and type are empty.
     * The map and the entity list stay null until they are set or parsed.
     */
    protected boolean _doMetasearch = true;
    protected boolean _requestConcepts = false;
    protected Vector _selectedEntities = null;

    // by default, when serializing and creating from XML, assume
    // the encoding should be UTF-8
    private boolean _utf8Encoded = UTF_8_ENCODED;


}
