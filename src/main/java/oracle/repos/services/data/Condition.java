package oracle.repos.services.data;

/**
 * Basic condition constants
 *
 * Description:
 * <pre>
 *  A constants interface
 * 
 * EXAMPLE:
 *    switch(nRC)
 *    {
 *      case Condition.TRUE:
 *        // do something to accepted item
 *        break;
 *      case Condition.FALSE:
 *        // do something to rejected item
 *        break;
 *      default:
 *        // do something else
 *        break;
 *    }
 * </pre>
 */
public interface Condition
{
    /**
     * Tests met the false criteria
     */
    final static int FALSE = 0;
    /**
     * Tests met the true criteria
     */
    final static int TRUE = 1;
    /**
     * Tests returned ambiguous condition
     */
    final static int AMBIGIOUS = 2;
}
