/*
 * Checks that isStopWord of StopWords ignores case, accepting "The" and "between" but not
 * "concept".
 */
package us.quadenia.cmapsearch.util.stopwords;

import static org.junit.Assert.*;

import org.junit.Test;

public class StopWordsTest {

    @Test
    public void tellsStopWordsRegardlessOfCase() {
        assertTrue(StopWords.isStopWord("The"));
        assertTrue(StopWords.isStopWord("between"));
        assertFalse(StopWords.isStopWord("concept"));
    }
}
