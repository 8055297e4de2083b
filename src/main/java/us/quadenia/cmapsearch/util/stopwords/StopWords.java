/*
 * Loads a stop-word list once, when the class is first initialized, from the resource
 * data/StopWords_en.txt found next to this class. Each entry is stored lower-cased in a shared
 * table, which isStopWord then queries without regard to case.
 */
package us.quadenia.cmapsearch.util.stopwords;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * Utility class that loads a stopword list and can then recognize them as such.
 *
 */
public abstract class StopWords {

    // hashtable containing the list of stopwords
    public static Hashtable _stopList = new Hashtable();

    static {
        try {
            URL u = StopWords.class.getResource("data/StopWords_en.txt");

            if (u == null) {
                System.out.println("StopWords:: couldn't find stopwords list !!!! ** WARNING **");
            }
            else {
                InputStreamReader isr = new InputStreamReader(u.openStream());
                BufferedReader reader = new BufferedReader(isr);

                String line;
                // Each whole line becomes one entry and is not trimmed, so spaces stay part of the
                // word. A missing resource or a read error leaves the table empty or partly
                // filled, and lookups of absent words return false.
                while ((line = reader.readLine()) != null) {
                    line = line.toLowerCase();
                    _stopList.put(line, line);
                }

                reader.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isStopWord(String word) {
        // word must not be null. Lower-casing both sides lets "The" match an entry "the".
        word = word.toLowerCase();

        // check if StopWordsSet was successfully initialized
        if (_stopList != null) {
            return _stopList.containsKey(word);
        }
        else {
            return false;
        }
    }


}
