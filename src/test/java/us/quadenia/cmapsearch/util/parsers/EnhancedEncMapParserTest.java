/*
 * Checks that getOldEncodedVersion of EnhancedEncMapParser removes a #Version section in the
 * middle or at the end of the map and keeps the other sections in order. A map without one comes
 * back unchanged, with its ',', '|' and empty brackets passed through.
 */
package us.quadenia.cmapsearch.util.parsers;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnhancedEncMapParserTest {

    private static final String OLD_MAP =
        "#MapName[Seasons]#Concepts[Sun;Summer]#LinkingPhrases[causes]#Relations[0,1|0|]#SelectedConcepts[]";

    @Test
    public void dropsTheVersionSectionOnly() {
        String enhanced = "#MapName[Seasons]#Concepts[Sun;Summer]#Version[1.1]"
            + "#LinkingPhrases[causes]#Relations[0,1|0|]#SelectedConcepts[]";

        assertEquals(OLD_MAP, new EnhancedEncMapParser(enhanced).getOldEncodedVersion());
        assertEquals(OLD_MAP, new EnhancedEncMapParser(OLD_MAP + "#Version[1.1]").getOldEncodedVersion());
        assertEquals(OLD_MAP, new EnhancedEncMapParser(OLD_MAP).getOldEncodedVersion());
    }
}
