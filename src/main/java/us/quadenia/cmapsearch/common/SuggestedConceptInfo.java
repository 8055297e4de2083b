package us.quadenia.cmapsearch.common;

/** Describes one concept suggested for a map. */
public class SuggestedConceptInfo
/*-----------------------------*/
{
  /** Creates a suggestion holding the concept's text. */
  public SuggestedConceptInfo(String conceptText)
  /*-------------------------------------------*/
  {
      _conceptText = conceptText;
  }

  //============================================================

  /** Returns the text of the suggested concept. */
  public String getConceptText()
  /*--------------------------*/
  {
      return _conceptText;
  }

  //============================================================

  private String _conceptText;
}
