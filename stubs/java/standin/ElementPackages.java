/*
 * Part of the stand-in for the repository database: the per-element-type packages
 * (<PRODUCT>O<ELEMENT>, such as CIOFOLDER). None is written yet, so a call to one fails with an
 * error naming it.
 */
package standin;

import java.sql.SQLException;

final class ElementPackages
{
    private ElementPackages()
    {
    }

    static boolean isElementPackage(Session session, String strPackage)
    {
        return false;
    }

    static Object call(Session session, String strPackage, String strName, Arg[] args) throws SQLException
    {
        throw new PlsqlException("others", "PLS-00201: identifier '" + strPackage + "." + strName + "' must be declared", 201);
    }
}
