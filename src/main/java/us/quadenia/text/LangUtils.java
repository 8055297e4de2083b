package us.quadenia.text;

/** Language utilities; hands out the stemmer used for word keys. */
public class LangUtils
/*------------------*/
{
  /** Creates the utilities with an English stemmer. */
  public LangUtils()
  /*--------------*/
  {
      _stemmer = new Stemmer();
  }

  //============================================================

  /** Returns the stemmer of this instance. */
  public Stemmer getStemmer()
  /*-----------------------*/
  {
      return _stemmer;
  }

  //============================================================

  private Stemmer _stemmer;
}
