package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RDate;
import oracle.repos.services.ReposServiceException;

/**
 * Defines operators that can be used in boolean comparison between values
 * of types: String, GID and RDate.
 *
 */
public class Operator
{
  /**
   * Holds one of the OperatorType codes. The constructor only accepts values from EQUALS to
   * NOT_EQUAL (0 to 2).
   */
  int m_nOperatorType;

  /**
   * Creates an instance of the Operator class.
   *
   * @param  nOperatorType The operator type code.
   * @exception ReposServiceException
   */
  public Operator (int  nOperatorType)
                   throws ReposServiceException
  {
    // This range check relies on the codes being contiguous: 0, 1 and 2 pass, while -1 or 3 throw.
    // A new code outside 0..2 needs this bound widened.
    if ((nOperatorType < Operator.OperatorType.EQUALS) ||
        (nOperatorType > Operator.OperatorType.NOT_EQUAL))
    {
      String strInvalidOperType[] = {Integer.toString(nOperatorType)};
      throw new ReposServiceException (getClass(), IReposException.RSJ_INVALID_OPERATION_TYPE, strInvalidOperType);
    }
    m_nOperatorType = nOperatorType;
  }

  /**
   * Evaluates the given values.
   *
   * @param  objValue1 A Value.
   * @param  objValue2 A Value.
   * @exception ReposServiceException
   * @return  <B>TRUE</B> Objects passed in this function match with the Operator type
   *          specified in this Operator object<br>
   *          <B>FALSE</B> Objects passed in this function does not match
   *          with the Operator type specified in this Operator object.
   */
  public boolean evaluate (Object objValue1, Object objValue2)
                   throws ReposServiceException
  {
    // The default branch is reached only if the field is changed after construction, because the
    // constructor already rejects other codes.
    switch (m_nOperatorType)
    {
      case Operator.OperatorType.EQUALS:
        // objValue1 must be non-null. Equality is decided by objValue1's own equals method.
        return objValue1.equals (objValue2);

      case Operator.OperatorType.GREATER_THAN:
        // Both arguments are typed Object here, so this call always binds to greaterThan(Object,
        // Object), which dispatches on the runtime class.
        return greaterThan (objValue1, objValue2);

      case Operator.OperatorType.NOT_EQUAL:
        return !(objValue1.equals (objValue2));

      default:
        String strInvalidOperatorType[] = {Integer.toString (m_nOperatorType)};
        throw new ReposServiceException (this, IReposException.RSJ_INVALID_OPERATION_TYPE, strInvalidOperatorType);
    }
  }

  /**
   * Determines whether the Value1 is greater than the Value2.
   *
   * @param  strValue1  The first value to be compared.
   * @param  strValue2  The second value to be compared.
   * @exception ReposServiceException
   * @return  <B>TRUE</B> The first value is greater than the second one.
   *          <B>FALSE</B> Otherwise.
   */
  public boolean greaterThan (String  strValue1,
                              String  strValue2)
                   throws ReposServiceException
  {
    // Compares lexicographically by UTF-16 code unit, so "10" is not greater than "9", and upper
    // case sorts before lower case.
    return strValue1.compareTo (strValue2) > 0;
  }

  /**
   * Determines whether the Value1 is greater than the Value2.
   *
   * @param  gidValue1  The first value to be compared.
   * @param  gidValue2  The second value to be compared.
   * @exception ReposServiceException
   * @return  <B>TRUE</B> The first value is greater than the second one.
   *          <B>FALSE</B> Otherwise.
   */
  public boolean greaterThan (GID     gidValue1,
                              GID     gidValue2)
                   throws ReposServiceException
  {
    return gidValue1.greaterThan (gidValue2);
  }

  /**
   * Determines whether the Value1 is greater than the Value2.
   *
   * @param  objValue1  The first value to be compared.
   * @param  objValue2  The second value to be compared.
   * @exception ReposServiceException
   * @return  <B>TRUE</B> The first value is greater than the second one.
   *          <B>FALSE</B> Otherwise.
   */
  public boolean greaterThan (Object  objValue1,
                              Object  objValue2)
                   throws ReposServiceException
  {
    // Matching is on the exact runtime class name, so a subclass of GID or RDate is not matched
    // and throws RSJ_ILLEGAL_OPERATION. The class of the second value is not checked, and a
    // different type fails the cast with ClassCastException.
    String strClassName = objValue1.getClass ().getName ();

    if (strClassName.equals ("java.lang.String"))
    {
      return ((String)objValue1).compareTo ((String)objValue2) > 0;
    }
    else if (strClassName.equals ("oracle.repos.services.GID"))
    {
      return ((GID)objValue1).greaterThan ((GID)objValue2);
    }
    else if (strClassName.equals ("oracle.repos.services.RDate"))
    {
      return ((RDate)objValue1).after ((RDate)objValue2);
    }
    else
    {
      String strBadClass[] = {strClassName};
      throw new ReposServiceException (this, IReposException.RSJ_ILLEGAL_OPERATION, strBadClass);
    }
  }

  /**
   * Returns a string representation of this Operator object.
   *
   * @return The string representation of this Operator object.
   */
  public String toString ()
  {
    // Gives the comparison symbols, with "<>" for NOT_EQUAL.
    switch (m_nOperatorType)
    {
      case Operator.OperatorType.EQUALS:
        return "=";

      case Operator.OperatorType.GREATER_THAN:
        return ">";

      case Operator.OperatorType.NOT_EQUAL:
        return "<>";

      default:
        return "Invalid Operation Type";
    }
  }

  /**
   * The interface for operator type.
   */
  public interface OperatorType
  {
    /** Equals */
    public final int EQUALS       = 0;

    /** Greater than */
    public final int GREATER_THAN = 1;

    /** Not equal */
    public final int NOT_EQUAL    = 2;
  }
}
