/*
 * Part of the stand-in for the repository database: one argument of a package procedure call,
 * with its value and, for an OUT or IN OUT parameter, where the procedure writes its result.
 */
package standin;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.function.Consumer;

public class Arg
{
    /** The name of a named argument (DEEP => ...), upper case; null when positional. */
    public final String name;
    private Object m_value;
    private final Consumer<Object> m_target;

    public Arg(String strName, Object value, Consumer<Object> target)
    {
        name = strName;
        m_value = value;
        m_target = target;
    }

    public Object get()
    {
        return m_value;
    }

    public BigDecimal number()
    {
        return m_value == null ? null : (BigDecimal) Values.toNumber(m_value);
    }

    public String string()
    {
        return m_value == null ? null : m_value.toString();
    }

    public boolean isNull()
    {
        return m_value == null;
    }

    /** Writes an OUT value. An argument that names no variable or bind can't take one. */
    public void set(Object value) throws SQLException
    {
        if (m_target == null)
            throw new PlsqlException("others", "PLS-00363: expression cannot be used as an assignment target", 363);
        m_value = value;
        m_target.accept(value);
    }
}
