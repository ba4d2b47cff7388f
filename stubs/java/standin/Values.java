/*
 * Part of the stand-in for the repository database: the value forms PL/SQL works with (numbers as
 * BigDecimal, strings, booleans, dates, collections as lists, records as maps) and their
 * conversion from the JDBC forms.
 */
package standin;

import java.math.BigDecimal;
import java.sql.Timestamp;

import oracle.sql.NUMBER;

public final class Values
{
    private Values()
    {
    }

    /** The PL/SQL form of a bound value. */
    public static Object fromJdbc(Object value)
    {
        if (value instanceof NUMBER)
            return ((NUMBER) value).bigDecimalValue();
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return BigDecimal.valueOf(((Number) value).longValue());
        if (value instanceof Double || value instanceof Float)
            return BigDecimal.valueOf(((Number) value).doubleValue());
        if (value instanceof java.sql.Date)
            return new Timestamp(((java.sql.Date) value).getTime());
        if ("".equals(value))
            return null;
        return value;
    }

    public static Object toNumber(Object value)
    {
        if (value == null || value instanceof BigDecimal)
            return value;
        if (value instanceof Number)
            return fromJdbc(value);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        return new BigDecimal(value.toString().trim());
    }

    /** True when a condition holds; NULL does not. */
    public static boolean isTrue(Object value)
    {
        return Boolean.TRUE.equals(value);
    }

    /** Compares two values as PL/SQL does; null when either is NULL. */
    public static Integer compare(Object a, Object b)
    {
        if (a == null || b == null)
            return null;
        if (a instanceof BigDecimal || b instanceof BigDecimal)
            return ((BigDecimal) toNumber(a)).compareTo((BigDecimal) toNumber(b));
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }
}
