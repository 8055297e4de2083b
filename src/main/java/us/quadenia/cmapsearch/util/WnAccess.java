package us.quadenia.cmapsearch.util;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;

import projects.wordnet.wnCollectionReader.Synset;
import projects.wordnet.wnUtilServer.WnUtilServerCommonData;

import us.quadenia.cmapsearch.util.parsers.EnhancedEncMapParser;

/** Used to access the WordNet server. */
public final class WnAccess
/*-----------------------*/
{

	private WnAccess()
	/*--------------*/
	{
		checkConnection();
	}
	
	/** Returns the singleton of this class. */
	public static synchronized WnAccess getInstance()
	/*---------------------------------------------*/
	{
		if (_wnAccessInstance == null)
			_wnAccessInstance = new WnAccess();
		
		return _wnAccessInstance;
	}
	
	/** Returns the list of synonyms for the supplied word. The list
		does not include sense information. */
	public String[] getSynonyms(String word)
	/*------------------------------------*/
	{
		return getSynonymsFromServer(word);
	}
	
	/**
	* Returns the list of sysnset ids for the supplied word.
	* If no synsets are found, returns null.
	*/
	public int[] getSynsetIDsForWord(String word)
	/*-----------------------------------------*/
	{
		return getSynsetIDsFromServer(word);
	}
	
	/** Returns the stem for a given word. This is used when it's
		required to find stems in the WN database. */
	public String getStem(String word)
	/*------------------------------*/
	{
		return getStemFromServer(word);
	}

	/**
	 * Get sense IDs a word has in a given encodedMap.
	 * Uses the context specified in the encoded Map to do the
	 * synset matching.
	 * Methods getSynonyms and getSynsetIDsForWord do not use this context
	 * to do the synset matching.
	 */
	public int[] getSynsetIDsByContext(String encMap, String word)
	{
		return getSynsetIDsFromServerSortedByContext(encMap, word);
	}

	//============================================================

	private synchronized String[] getSynonymsFromServer(String word)
	/*-----------------------------------------------*/
	{
		String request =
            "stringSynonyms"
			+ WnUtilServerCommonData.SEP_S
			+ word
			+ WnUtilServerCommonData.SEP_S
			+ null;
		checkConnection();
		String[] result = null;
		try
		{
			_oos.writeObject(request);
			result = (String[]) _ois.readObject();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dropConnection();
		}

		return result;
	}

	//============================================================
	
	private synchronized int[] getSynsetIDsFromServer(String word)
	/*---------------------------------------------*/
	{
		Synset[] synsets = null;

		String request =
            "synsets"
			+ WnUtilServerCommonData.SEP_S
			+ word
			+ WnUtilServerCommonData.SEP_S
			+ null;

		checkConnection();
		try
		{
			_oos.writeObject(request);
			synsets = (Synset[]) _ois.readObject();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dropConnection();
		}
		
		if (synsets == null) return null;	// return null if nothing found
		
		// build int[] with IDs and return
		int[] result = new int[synsets.length];
		for (int i=0; i < result.length; i++)
			result[i] = synsets[i].getId();

		return result;
	}

	//============================================================

	/**
	 * Returns the synset ids for the given word, in the order
	 * returned by the server.
	 */
	private synchronized int[] getSynsetIDsFromServerSortedByContext(String encMap, String word)
	{
		// The server expects the old encoded map format, so the
		// enhanced encoded map is converted first.
		EnhancedEncMapParser parser = new EnhancedEncMapParser(encMap);
		encMap = parser.getOldEncodedVersion();

		Synset[] synsets = null;

		String request =
			"synsetContext"
				+ WnUtilServerCommonData.SEP_S
				+ encMap
				+ WnUtilServerCommonData.SEP_S
				+ word;

		checkConnection();
		try
		{
			_oos.writeObject(request);
			synsets = (Synset[]) _ois.readObject();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dropConnection();
		}

		if (synsets == null)
			return null; // return null if nothing found

		// build int[] with IDs and return
		int[] result = new int[synsets.length];
		for (int i = 0; i < result.length; i++)
			result[i] = synsets[i].getId();

		return result;
	}
	
	//============================================================
	
	/** Returns the stem for the given word calculated on the server. */
	private synchronized String getStemFromServer(String word)
	/*-----------------------------------------*/
	{
		word = word.replace('|', ' ');	//to comply with old format as 'at|the|time'
		String request =
            "stem"
			+ WnUtilServerCommonData.SEP_S
			+ word;
		
		checkConnection();
		String result = word;
		try
		{
			_oos.writeObject(request);
			result = (String) _ois.readObject();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dropConnection();
		}
		
		return result;
	}

	//============================================================

	/** Check the connection status of the persistent streams. If
		they are closed, tries to re-open them. */
	private void checkConnection()
	/*-------------------------*/
	{
		// check if connection is alredy on
		if  (_connSocket != null && _connSocket.isConnected())
			return;
		
		try
		{
			_connSocket = new Socket(_serverHost, _serverPort);
			_oos = new ObjectOutputStream(_connSocket.getOutputStream());
			_ois = new ObjectInputStream(_connSocket.getInputStream())
			{
				protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException
				{
					if (!isExpectedReplyClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not expected in reply");
					return super.resolveClass(desc);
				}
			};
		} catch (Exception ex)
		{
			ex.printStackTrace();
			dropConnection();
		}
	}

	/** Closes the connection after a failed exchange, so that the
		next request opens a new one. */
	private void dropConnection()
	/*-------------------------*/
	{
		try
		{
			if (_connSocket != null) _connSocket.close();
		} catch (Exception ex)
		{
		}
		_connSocket = null;
	}

	/** Returns true if the named class may appear in a reply from the
		WordNet server (strings, core types and WordNet data). */
	private static boolean isExpectedReplyClass(String name)
	{
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') i++;
		if (i > 0 && i == name.length() - 1) return true;	// primitive array
		if (i > 0 && name.charAt(i) == 'L' && name.endsWith(";"))
			name = name.substring(i + 1, name.length() - 1);
		return name.startsWith("java.lang.")
			|| name.startsWith("java.util.")
			|| name.startsWith("projects.wordnet.");
	}
	
	//============================================================

	public static void main(String[] args)
	/*----------------------------------*/
	{
		String encMap = "#MapName[SeasonsCopy]#Concepts[Length of Day;23.5 Degree Tilt of Axis;Amount of Sunlight;Seasons;Winter;Sun;Position in Orbit;Height of Sun Above Horizon;Summer;A. Sample 4/27/95;Negligible Effect;Temperature Variations]#LinkingPhrases[determined by;causes;shorter in;longer in;lower in;is;In June  North Points Toward;determined by;are determined by;Slightly Further in June to;higher in]#RootConcepts[3,9]#Relations[2,7|0|1,0^6,0^8,3^4,2;7,0^0,0|1|5,6;3,8|2|0,7^7,7^11,1;|3|2,8;0,2^7,4|4|;6,9^1,6|5|;7,0^0,0|6|10,5^5,9;2,7|7|1,0^6,0^4,4^8,10;0,3^7,10|8|;|9|;6,5|10|;2,1|11|]#ShortestPaths[0,2,3;1,7,2,3|1,0,2,3;2,3;3;4,0,2,3|4,7,2,3;5,6,7,2,3|5,6,0,2,3|5,1,7,2,3|5,1,0,2,3;6,7,2,3|6,0,2,3;7,2,3;8,0,2,3|8,7,2,3;9;10,6,7,2,3|10,6,0,2,3;11,2,3]#SelectedConcepts[]#Version[1.1]";
		
		String word = "sun";
		WnAccess wna = WnAccess.getInstance();

		int[] synIDs = wna.getSynsetIDsByContext(encMap, word);
		if (synIDs == null) return;	// server unreachable or no synsets
		for (int i=0; i < synIDs.length; i++)
			System.out.println(synIDs[i]);
	}
	
	//============================================================	

	private static WnAccess _wnAccessInstance = null;


	private String _serverHost = System.getProperty("wordnet.host", "wordnet-server.example");
	private int _serverPort = Integer.getInteger("wordnet.port", 5001);
	
	private ObjectOutputStream _oos;
	private ObjectInputStream _ois;
	private Socket _connSocket;
}
