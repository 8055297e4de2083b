package us.quadenia.text;

import org.tartarus.snowball.ext.englishStemmer;

/** Reduces English words to their stems with the Snowball English stemmer. */
public class Stemmer
/*----------------*/
{
  /** Returns the stem of the passed word ("running" gives "run"). */
  public synchronized String getStem(String word)
  /*-------------------------------------------*/
  {
      _stemmer.setCurrent(word);
      _stemmer.stem();
      return _stemmer.getCurrent();
  }

  //============================================================

  private englishStemmer _stemmer = new englishStemmer();
}
