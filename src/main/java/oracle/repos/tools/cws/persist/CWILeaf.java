package oracle.repos.tools.cws.persist;

import java.util.Enumeration;

/**
 * A named settings leaf holding one or more values.
 */
public interface CWILeaf
{
    /** The first value, or null. */
    Object getValue();

    Enumeration getValues();

    void addValue(Object value);
}
