package us.quadenia.cmapsearch.util.parsers;

import java.util.Vector;

/** Reads an encoded map, a series of #Name[value] sections, in the
    enhanced format, which adds a #Version[...] section to the old one. */
public class EnhancedEncMapParser
/*-----------------------------*/
{
  /** Splits the passed encoded map into its sections, in order. */
  public EnhancedEncMapParser(String encMap)
  /*--------------------------------------*/
  {
      int start = encMap.indexOf('#');
      while (start != -1)
      {
          // a section ends at the ']' that comes right before the next '#' or the end
          int next = encMap.indexOf("]#", start);
          int end = (next == -1) ? encMap.length() : next + 1;
          _sections.add(encMap.substring(start, end));
          start = (next == -1) ? -1 : next + 1;
      }
  }

  //============================================================

  /** Returns the map in the old encoded format: the same sections,
      in the same order, without the Version section. */
  public String getOldEncodedVersion()
  /*--------------------------------*/
  {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < _sections.size(); i++)
      {
          String section = (String)_sections.elementAt(i);
          if (!section.startsWith("#Version["))
              sb.append(section);
      }
      return sb.toString();
  }

  //============================================================

  private Vector _sections = new Vector();
}
