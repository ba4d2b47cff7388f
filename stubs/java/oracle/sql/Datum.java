/*
 * Stand-in for the database driver's oracle.sql.Datum, which can't be had here: the common type of
 * the values the driver hands over in the database's own form.
 */
package oracle.sql;

import java.sql.SQLException;

public abstract class Datum
{
    public Object toJdbc() throws SQLException
    {
        return this;
    }

    public boolean isConvertibleTo(Class c)
    {
        return c.isInstance(this);
    }
}
