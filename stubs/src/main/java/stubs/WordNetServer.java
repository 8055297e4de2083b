/*
 * Replacement for the WordNet server that WnAccess talks to, which is not here. It answers the
 * same requests from real WordNet 3.1 data, read through extjwnl (Maven Central).
 */
package stubs;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

import projects.wordnet.wnCollectionReader.Synset;
import projects.wordnet.wnUtilServer.WnUtilServerCommonData;

/** Serves WordNet look-ups to WnAccess clients, one thread a connection. */
public class WordNetServer extends StubServer {

    /** Serves on the passed socket once started. */
    public WordNetServer(ServerSocket serverSocket) throws JWNLException {
        super(serverSocket);
        _dictionary = Dictionary.getDefaultResourceInstance();
    }

    /** Listens on the port in args[0] (5001 when absent) until killed. */
    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 5001;
        new WordNetServer(new ServerSocket(port)).start();
        System.out.println("WordNetServer :: listening on port " + port);
    }

    protected void serve(Socket socket) {
        try (socket) {
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            while (true) {
                String[] request = ((String)ois.readObject()).split(WnUtilServerCommonData.SEP_S);
                oos.writeObject(answer(request));
                oos.flush();
            }
        }
        catch (EOFException ex) {
            // the client went away
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized Object answer(String[] request) throws JWNLException {
        switch (request[0]) {
            case "stringSynonyms": return synonyms(request[1]);
            case "synsets": return toSynsets(synsets(request[1]));
            case "synsetContext": return toSynsets(byContext(synsets(request[2]), request[1]));
            case "stem": return stem(request[1]);
            default: return null;
        }
    }

    /** All synsets of the word, part of speech by part of speech, in WordNet's order. */
    private List<net.sf.extjwnl.data.Synset> synsets(String word) throws JWNLException {
        List<net.sf.extjwnl.data.Synset> result = new ArrayList<>();
        for (POS pos : POS.getAllPOS()) {
            IndexWord indexWord = _dictionary.lookupIndexWord(pos, word);
            if (indexWord != null) {
                result.addAll(indexWord.getSenses());
            }
        }
        return result;
    }

    private String[] synonyms(String word) throws JWNLException {
        Set<String> lemmas = new LinkedHashSet<>();
        for (net.sf.extjwnl.data.Synset synset : synsets(word)) {
            for (Word w : synset.getWords()) {
                lemmas.add(w.getLemma());
            }
        }
        return lemmas.isEmpty() ? null : lemmas.toArray(new String[0]);
    }

    /** Orders the synsets by how many of the words in the map's labels stand in their lemmas and gloss. */
    private List<net.sf.extjwnl.data.Synset> byContext(List<net.sf.extjwnl.data.Synset> synsets,
                                                       String encMap) {
        List<String> mapWords = new ArrayList<>();   // every word of every label, repeats kept
        for (String name : new String[] { "Concepts", "LinkingPhrases" }) {
            String labels = section(encMap, name);
            if (labels != null) {
                mapWords.addAll(Arrays.asList(words(labels)));
            }
        }
        Map<net.sf.extjwnl.data.Synset, Integer> scores = new HashMap<>();
        for (net.sf.extjwnl.data.Synset synset : synsets) {
            Set<String> synsetWords = new HashSet<>(Arrays.asList(words(synset.getGloss())));
            for (Word w : synset.getWords()) {
                synsetWords.addAll(Arrays.asList(words(w.getLemma())));
            }
            int score = 0;
            for (String mapWord : mapWords) {
                if (synsetWords.contains(mapWord)) {
                    score++;
                }
            }
            scores.put(synset, score);
        }
        List<net.sf.extjwnl.data.Synset> sorted = new ArrayList<>(synsets);
        sorted.sort((a, b) -> scores.get(b) - scores.get(a));   // stable: ties keep WordNet's order
        return sorted;
    }

    private static Synset[] toSynsets(List<net.sf.extjwnl.data.Synset> synsets) {
        if (synsets.isEmpty()) {
            return null;
        }
        Synset[] result = new Synset[synsets.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Synset((int)synsets.get(i).getOffset());
        }
        return result;
    }

    /** The shortest base form of the word in any part of speech, or the word itself. */
    private String stem(String word) throws JWNLException {
        String stem = null;
        for (POS pos : POS.getAllPOS()) {
            for (String form : _dictionary.getMorphologicalProcessor().lookupAllBaseForms(pos, word)) {
                if (stem == null || form.length() < stem.length()) {
                    stem = form;
                }
            }
        }
        return (stem == null) ? word : stem;
    }

    private Dictionary _dictionary;
}
