package oracle.repos.services.data;

/**
 * Defines a set of valid values for a property. A property definition may
 * define a range of valid values that an instance of that property may take.
 *
 */
public class Range
{
  private String m_strName      = null;
  private String m_strLowValue  = null;
  private String m_strHighValue = null;

  /**
   * Values are stored as given. Nulls are accepted, and nothing checks that low is not above high
   * or parses them.
   */
  public Range(String strName, String strLowValue, String strHighValue)
  {
    m_strName      = strName;
    m_strLowValue  = strLowValue;
    m_strHighValue = strHighValue;
  }

  /**
   * Returns the range name.
   *
   * @return  The range name.
   */
  public String getName ()
  {
    return m_strName;
  }

  /**
   * Returns the low value of the range.<BR>
   *
   * @return  The low value of the range.
   */
  public String getLowValue ()
  {
    return m_strLowValue;
  }

  /**
   * Returns the high value of the range.
   *
   * @return  The high value of the range.
   */
  public String getHighValue ()
  {
    return m_strHighValue;
  }
}
