/*
 * Stand-in for the repository package ciilok (id generation), which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Arg;
import standin.Elements;
import standin.Session;

public final class Ciilok
{
    private Ciilok()
    {
    }

    /** idgen(IN OUT NumberArray, count): fills the array with that many new ids. */
    public static Object idgen(Session s, Arg[] args) throws SQLException
    {
        List<Object> ids = new ArrayList<>();
        for (int n = args[1].number().intValue(); n > 0; n--)
            ids.add(Elements.newId(s));
        args[0].set(ids);
        return null;
    }
}
