/*
 * Sends one search and concept-suggestion request to a web-service server and prints the reply.
 * Run: java -cp target/classes examples/WSClientExample.java HOST PORT "QUERY"
 */
import edu.uwf.net.HostConnectionInfo;

import us.quadenia.cmapsearch.common.SuggestedConceptInfo;
import us.quadenia.cmapsearch.common.WebPageInfo;
import us.quadenia.cmapsearch.wsServer.client.WSClient;
import us.quadenia.cmapsearch.wsServer.common.ServerReply;
import us.quadenia.cmapsearch.wsServer.common.ServiceRequest;

/**
 * Sends one request built from the command line to a web-service server and prints each page found
 * and each concept suggested; args[0] is the host, args[1] the port and args[2] the query.
 */
public class WSClientExample {

    public static void main(String[] args) {
        ServiceRequest request = new ServiceRequest();
        // Fewer than three arguments stop the program here with ArrayIndexOutOfBoundsException.
        request.setMetaSearchQuery(args[2]);
        // Encoded map of #Name[value] sections, with the concepts in one section separated by ';'.
        request.setEncMap("#MapName[Seasons]#Concepts[Seasons;Sun;Tilt of Axis]#LinkingPhrases[determined by]");
        request.setRequestConcepts(true);

        // Integer.parseInt throws NumberFormatException when the port argument is not a number.
        WSClient client = new WSClient(new HostConnectionInfo(args[0], Integer.parseInt(args[1]), 8080));
        // The loops below expect a reply, so a server has to be listening at that host and port.
        ServerReply reply = client.processRequest(request);

        // The reply's vectors are raw, so each item comes out as Object and is cast.
        for (Object page : reply.getPageInfosV()) {
            WebPageInfo wpi = (WebPageInfo)page;
            System.out.println("page: " + wpi.getTitle() + " <" + wpi.getURL() + ">");
        }
        for (Object concept : reply.getSuggConceptInfosV()) {
            System.out.println("concept: " + ((SuggestedConceptInfo)concept).getConceptText());
        }
    }
}
