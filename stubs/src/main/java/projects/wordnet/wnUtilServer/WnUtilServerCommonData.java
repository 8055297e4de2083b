/*
 * Stand-in for the WordNet server's class projects.wordnet.wnUtilServer.WnUtilServerCommonData,
 * which no registry serves: only the member this project uses.
 */
package projects.wordnet.wnUtilServer;

/** Data shared by the WordNet server and its clients. */
public class WnUtilServerCommonData {

    /** Separates the fields of a request; it occurs in no word or encoded map. */
    public static final String SEP_S = "~~";
}
