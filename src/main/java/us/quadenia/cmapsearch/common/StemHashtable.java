package us.quadenia.cmapsearch.common;

import java.util.Hashtable;

import us.quadenia.text.LangUtils;

/** Works like a regular Hashtable, but calculates the stems
    of the Strings used as keys. */
public class StemHashtable extends Hashtable
/*---------------------------------------*/
 {
 

  /** Sets the LangUtils instance used as a call-back class so 
    * the stemmer algorithm is used properly. */
  public StemHashtable(LangUtils langUtils)
  {
      super();
      _langUtils = langUtils;
  }
  
  /**
   * Overiding put() to convert any String elements
   * to its base form automatically
   */
  public Object put(Object key, Object obj)
  {
      Object newKey = convertKey(key);
      return super.put(newKey, obj);
  }

  public Object get(Object key)
  {
      Object newKey = convertKey(key);
      return super.get(newKey);
  }
  
  /**
   * Overiding containsKey() to convert any String elements
   * to its base form automatically
   */
  public boolean containsKey(Object key)
  {
      Object newKey = convertKey(key);
      return super.containsKey(newKey);
  }

  /** Return the object in the hashtable using the given String as key
      without converting the key to its base form. */
  public Object getNoTransformKey(String key)
  {
      return super.get(key);
  }
  
  //============================================================
  
  private LangUtils _langUtils = null;

  //============================================================

  /**
   * Converts the key before storing the value or looking
   * up a key.  Used only by the put(), get() and
   * containsKey() methods.
   */
  public Object convertKey(Object key)
  /*----------------------------------*/
  {
      // For string keys, convert the key to its stem before
      // proceeding.  Otherwise return the original key.
      //
      if (key instanceof String)
      {
          return _langUtils.getStemmer().getStem((String)key);
      }
      return key;
  }


}
