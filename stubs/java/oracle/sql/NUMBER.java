/*
 * Stand-in for the database driver's oracle.sql.NUMBER, which can't be had here: a decimal number.
 * Its byte form is the number's plain decimal text.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class NUMBER extends Datum
{
    private final BigDecimal m_value;

    public NUMBER(BigDecimal value)
    {
        m_value = value;
    }

    public NUMBER(int n)
    {
        this(BigDecimal.valueOf(n));
    }

    public NUMBER(long n)
    {
        this(BigDecimal.valueOf(n));
    }

    public NUMBER(double d) throws SQLException
    {
        this(BigDecimal.valueOf(d));
    }

    public NUMBER(String strValue, int nScale) throws SQLException
    {
        // This stub ignores the scale argument, so the value keeps exactly the digits of the text;
        // the driver's constructor takes the given scale into account.
        this(parse(strValue));
    }

    private static BigDecimal parse(String strValue) throws SQLException
    {
        try
        {
            return new BigDecimal(strValue.trim());
        }
        catch (NumberFormatException e)
        {
            throw new SQLException("ORA-01722: invalid number", "42000", 1722);
        }
    }

    public static NUMBER zero()
    {
        return new NUMBER(BigDecimal.ZERO);
    }

    public static BigDecimal toBigDecimal(byte[] arrBytes) throws SQLException
    {
        return parse(new String(arrBytes, StandardCharsets.US_ASCII));
    }

    public static String toString(byte[] arrBytes)
    {
        return new String(arrBytes, StandardCharsets.US_ASCII);
    }

    public BigDecimal bigDecimalValue()
    {
        return m_value;
    }

    public byte[] toBytes()
    {
        return shareBytes();
    }

    public byte[] shareBytes()
    {
        BigDecimal value = m_value.signum() == 0 ? BigDecimal.ZERO : m_value.stripTrailingZeros();
        return value.toPlainString().getBytes(StandardCharsets.US_ASCII);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof NUMBER && m_value.compareTo(((NUMBER) obj).m_value) == 0;
    }

    public int hashCode()
    {
        return m_value.stripTrailingZeros().hashCode();
    }

    public int compareTo(NUMBER other)
    {
        return m_value.compareTo(other.m_value);
    }

    public int sign()
    {
        return m_value.signum();
    }

    public NUMBER add(NUMBER other) throws SQLException
    {
        return new NUMBER(m_value.add(other.m_value));
    }

    public NUMBER truncate(int nDecimalPlaces) throws SQLException
    {
        return new NUMBER(m_value.setScale(nDecimalPlaces, RoundingMode.DOWN));
    }

    public int intValue() throws SQLException { return m_value.intValue(); }
    public long longValue() throws SQLException { return m_value.longValue(); }
    public byte byteValue() throws SQLException { return m_value.byteValue(); }
    public short shortValue() throws SQLException { return m_value.shortValue(); }
    public float floatValue() { return m_value.floatValue(); }
    public double doubleValue() { return m_value.doubleValue(); }

    public String toString()
    {
        return toString(shareBytes());
    }
}
