package us.quadenia.cmapsearch.common;

import java.net.URL;

/** Describes one web page found by meta search: its title, URL,
    summary and rank. */
public class WebPageInfo
/*--------------------*/
{
  /** Creates an empty page description. */
  public WebPageInfo()
  /*----------------*/
  {
  }

  //============================================================

  /** Sets the page title. */
  public void setTitle(String title)
  /*------------------------------*/
  {
      _title = title;
  }

  /** Returns the page title. */
  public String getTitle()
  /*--------------------*/
  {
      return _title;
  }

  //------------------------------------------------------------

  /** Sets the page URL. */
  public void setURL(URL url)
  /*-----------------------*/
  {
      _url = url;
  }

  /** Returns the page URL. */
  public URL getURL()
  /*---------------*/
  {
      return _url;
  }

  //------------------------------------------------------------

  /** Sets the page summary. */
  public void setSummary(String summary)
  /*----------------------------------*/
  {
      _summary = summary;
  }

  /** Returns the page summary. */
  public String getSummary()
  /*----------------------*/
  {
      return _summary;
  }

  //------------------------------------------------------------

  /** Sets the page rank. */
  public void setRank(float rank)
  /*---------------------------*/
  {
      _rank = rank;
  }

  //============================================================

  private String _title = null;
  private URL _url = null;
  private String _summary = null;
  private float _rank = 0;
}
