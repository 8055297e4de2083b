package us.quadenia.cmapsearch.common;

/**
 * Implements a circular queue using an Object array.
 */
public class CircularList
/*------------------------------------------------------*/
{
  /** 
   * Creates a list of Objects with 'lsize' max number of elements. 
   */
  public CircularList(int lsize) 
  /*-------------------------------*/
  {
      if (lsize < 10) lsize = 10;  // set minimum of 10
      _listSize = lsize;
      reset();
  }
 
  /**
   * Initializes the Object list.
   */
  public void reset()
  /*---------------*/
  {
      _idx = 0;
      _obj = new Object [_listSize];
      for (int i=0; i < _listSize; i++) _obj[i] = null;
  }
  
  //============================================================

  /** Puts next Object in list. When idx is at the list limit,
      it resets to zero. */
  public synchronized void putObject(Object obj)
  /*-----------------------------------------*/
  {
      _obj[_idx] = obj;
      if (_debug) System.out.println("[CircularList "+_idx+"] - Added: "+obj.toString());
      _idx++;
      if (_idx >= _listSize)
        _idx = 0;
  }

  //============================================================
  
  /** Returns the previously Object added to the list. */
  public synchronized Object getObject()
  /*----------------------------------*/
  {
      long objIndex = _idx - 1;  //index of previous Object in circular buffer
      if (objIndex < 0) objIndex = (_listSize - 1);
      return _obj[(int)objIndex];
  }
  
  /** Returns the Object added to the list using the maximum allowed
      offset, that is, using the list size. */
  public synchronized Object getMaxOffsetObject()
  /*---------------------------------------------*/
  {
      return _obj[_idx];
  }

  //============================================================
  
  /** Returns the previously Object added to the list at the 
      given offset. */
  public synchronized Object getOffsetObject(long offset)
  /*----------------------------------------------------*/
  {
      //check if requested offset is off-limits
      if (offset > (_listSize - 2))
      {
          offset = _listSize - 2;
          System.out.println("Offset is off-limits. Changing offset to "+offset);
      }
      long objIndex = (_idx - 1) - offset;  //index of offset Object in circular buffer
      if (objIndex < 0) {
        objIndex = _listSize + objIndex;
        if ((objIndex < 0) || (objIndex < _idx)) return null;
      }
      return _obj[(int)objIndex];
  }
  
  //============================================================

  /** Look for a object that equals the passed argument in the list. 
      Uses Object.equals() to compare items. */
  public synchronized boolean contains(Object obj)
  /*--------------------------------------------*/
  {
      for (int i=_obj.length-1; i >= 0; i--)
      {
          if (obj.equals(_obj[i]))
              return true;
      }
      return false;
  }
  
  //============================================================

  public int size() 
  /*---------------*/
  {
      return _listSize;
  }
  
  //============================================================

  private boolean _debug = false;  // used in development and testing.
  
  private int _listSize;
  private int _idx = 0;
  private Object[] _obj;

}
