/*
 * Stand-in for the WordNet server's class projects.wordnet.wnCollectionReader.Synset, which no
 * registry serves: only the members this project calls. It carries a synset's id.
 */
package projects.wordnet.wnCollectionReader;

import java.io.Serializable;

/** A WordNet synset, known by its id. */
public class Synset implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Creates the synset with the passed id. */
    public Synset(int id) {
        _id = id;
    }

    /** Returns the synset's id. */
    public int getId() {
        return _id;
    }

    private int _id;
}
