/*
 * Part of the stand-in for the repository database: finds the repository's PL/SQL packages. Each
 * package is a class in standin.pkg named after it (jr_sys_privs: JrSysPrivs) whose public static
 * methods (get_repos_owner: getReposOwner(Session, Arg[])) are its subprograms and whose public
 * static fields are its constants. A subprogram that is not written fails with an error naming it.
 */
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;

public final class Packages
{
    private Packages()
    {
    }

    static String javaName(String strName, boolean bClass)
    {
        StringBuilder name = new StringBuilder();
        boolean bUpper = bClass;
        for (char c : strName.toLowerCase().toCharArray())
        {
            if (c == '_')
                bUpper = true;
            else
            {
                name.append(bUpper ? Character.toUpperCase(c) : c);
                bUpper = false;
            }
        }
        // A subprogram named like a Java keyword (assert) gets a trailing underscore.
        return !bClass && javax.lang.model.SourceVersion.isKeyword(name) ? name + "_" : name.toString();
    }

    private static Class<?> packageClass(String strPackage)
    {
        try
        {
            return Class.forName("standin.pkg." + javaName(strPackage, true));
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    private static SQLException undeclared(String strPackage, String strName)
    {
        return new PlsqlException("others", "PLS-00201: identifier '" + strPackage + "." + strName + "' must be declared", 201);
    }

    static boolean hasConstant(String strPackage, String strName)
    {
        Class<?> c = packageClass(strPackage);
        if (c == null)
            return false;
        try
        {
            return Modifier.isStatic(c.getField(strName).getModifiers());
        }
        catch (NoSuchFieldException e)
        {
            return false;
        }
    }

    static Object constant(String strPackage, String strName) throws SQLException
    {
        try
        {
            Field field = packageClass(strPackage).getField(strName);
            return field.get(null);
        }
        catch (ReflectiveOperationException e)
        {
            throw undeclared(strPackage, strName);
        }
    }

    /** Calls a subprogram; a procedure returns null. */
    public static Object call(Session session, String strPackage, String strName, Arg[] args) throws SQLException
    {
        Class<?> c = packageClass(strPackage);
        Method method = null;
        try
        {
            if (c != null)
                method = c.getMethod(javaName(strName, false), Session.class, Arg[].class);
        }
        catch (NoSuchMethodException e)
        {
            // an element package's own subprograms follow
        }
        if (method == null && ElementPackages.isElementPackage(session, strPackage))
            return ElementPackages.call(session, strPackage, strName, args);
        if (method == null)
            throw undeclared(strPackage, strName);
        try
        {
            return method.invoke(null, session, args);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof SQLException)
                throw (SQLException) e.getCause();
            throw new SQLException("ORA-06512: at \"" + strPackage + "." + strName + "\": " + e.getCause(), "65000", 6512, e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw undeclared(strPackage, strName);
        }
    }
}
