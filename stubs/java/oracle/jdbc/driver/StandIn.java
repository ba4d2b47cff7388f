/*
 * Part of the stand-in for the database driver: the driver's connection, statement and result set
 * types as proxies over H2's. Statements go to H2 through the stand-in's SQL rewriting; calls
 * (prepareCall) run in the stand-in's PL/SQL executor. Numbers come back as oracle.sql.NUMBER and
 * LOBs as the stand-in's oracle.sql LOB types.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.LobRegistry;
import oracle.sql.NUMBER;
import standin.Plsql;
import standin.Session;
import standin.SqlRewriter;
import standin.Values;

final class StandIn
{
    private StandIn()
    {
    }

    private static Object forward(Object target, Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause() instanceof SQLException ? standin.PlsqlException.fromH2((SQLException) e.getCause()) : e.getCause();
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] {type}, handler));
    }

    static OracleConnection connection(Connection h2, String strUser)
    {
        final Session session = new Session(h2, strUser);
        final OracleConnection[] self = new OracleConnection[1];
        self[0] = proxy(OracleConnection.class, (p, method, args) -> {
            switch (method.getName())
            {
                case "setDefaultRowPrefetch":
                    // The prefetch size is ignored, unlike the real driver, which uses it as the
                    // row count fetched per round trip.
                    return null;
                case "prepareCall":
                    return call(self[0], session, (String) args[0]);
                case "prepareStatement":
                    args[0] = SqlRewriter.rewrite((String) args[0]);
                    return prepared(self[0], (PreparedStatement) forward(h2, method, args));
                case "createStatement":
                    return statement(self[0], (Statement) forward(h2, method, args));
                case "getMetaData":
                    return metaData(self[0], h2.getMetaData());
                case "unwrap":
                    return ((Class<?>) args[0]).isInstance(p) ? p : forward(h2, method, args);
                default:
                    return forward(h2, method, args);
            }
        });
        return self[0];
    }

    private static DatabaseMetaData metaData(Connection conn, DatabaseMetaData h2)
    {
        return proxy(DatabaseMetaData.class, (p, method, args) -> {
            switch (method.getName())
            {
                case "getDatabaseProductVersion":
                    // A fixed product text built from H2's version, where the real driver reports
                    // the database server's own version banner.
                    return "Repository database stand-in Release " + h2.getDatabaseProductVersion().split(" ")[0]
                        + " - Production\nH2 Release " + h2.getDatabaseProductVersion() + " - Production";
                case "getDriverName":
                    return "Repository stand-in driver";
                case "getDriverVersion":
                    return h2.getDriverVersion();
                case "getConnection":
                    return conn;
                default:
                    return forward(h2, method, args);
            }
        });
    }

    private static Statement statement(Connection conn, Statement h2)
    {
        return proxy(Statement.class, (p, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String && method.getName().startsWith("execute"))
                args[0] = SqlRewriter.rewrite((String) args[0]);
            Object result = forward(h2, method, args);
            if (result instanceof ResultSet)
                return resultSet((ResultSet) result, conn);
            return method.getName().equals("getConnection") ? conn : result;
        });
    }

    private static PreparedStatement prepared(Connection conn, PreparedStatement h2)
    {
        return proxy(OraclePreparedStatement.class, (p, method, args) -> {
            switch (method.getName())
            {
                case "setOracleObject":
                    // Only NUMBER values are accepted here; any other Datum fails with
                    // ClassCastException, while the real driver binds any Datum subclass.
                    h2.setBigDecimal((Integer) args[0], args[1] == null ? null : ((NUMBER) args[1]).bigDecimalValue());
                    return null;
                case "setBLOB":
                    h2.setBytes((Integer) args[0], args[1] == null ? null : ((BLOB) args[1]).getBytes(1, (int) ((BLOB) args[1]).length()));
                    return null;
                case "setCLOB":
                    h2.setString((Integer) args[0], args[1] == null ? null : ((CLOB) args[1]).getSubString(1, (int) ((CLOB) args[1]).length()));
                    return null;
                case "setBFILE":
                    h2.setString((Integer) args[0], args[1] == null ? null : new String(((BFILE) args[1]).getLocator()));
                    return null;
                case "getConnection":
                    return conn;
                default:
                    Object result = forward(h2, method, args);
                    return result instanceof ResultSet ? resultSet((ResultSet) result, conn) : result;
            }
        });
    }

    /** A LOB read from H2 becomes a copy the stand-in can find again by its locator. */
    private static Object lob(Object value, Connection conn) throws SQLException
    {
        if (value instanceof Blob && !(value instanceof BLOB))
        {
            BLOB blob = new BLOB((OracleConnection) conn, LobRegistry.create(false));
            blob.putBytes(1, ((Blob) value).getBytes(1, (int) ((Blob) value).length()));
            return blob;
        }
        if (value instanceof Clob && !(value instanceof CLOB))
        {
            CLOB clob = new CLOB((OracleConnection) conn, LobRegistry.create(false));
            clob.putString(1, ((Clob) value).getSubString(1, (int) ((Clob) value).length()));
            return clob;
        }
        return value;
    }

    private static ResultSet resultSet(ResultSet h2, Connection conn)
    {
        return proxy(OracleResultSet.class, (p, method, args) -> {
            switch (method.getName())
            {
                case "getOracleObject":
                {
                    // Every column is read as a number, so a non-numeric column fails, unlike the
                    // real driver, which returns the Datum subclass matching the column type.
                    BigDecimal value = h2.getBigDecimal((Integer) args[0]);
                    return value == null ? null : new NUMBER(value);
                }
                case "getBLOB":
                case "getCLOB":
                    return lob(h2.getObject((Integer) args[0]), conn);
                case "getBFILE":
                {
                    String strLocator = h2.getString((Integer) args[0]);
                    return strLocator == null ? null : new BFILE((OracleConnection) conn, strLocator.getBytes());
                }
                case "getObject":
                    return lob(forward(h2, method, args), conn);
                default:
                    return forward(h2, method, args);
            }
        });
    }

    /** A call: a PL/SQL block run by the stand-in's executor with the binds set on it. */
    private static CallableStatement call(Connection conn, Session session, String strBlock)
    {
        Map<Integer, Object> in = new HashMap<>();
        Map<Integer, Integer> outTypes = new HashMap<>();
        Map<Integer, Object> results = new HashMap<>();
        Object[] last = new Object[1];
        return proxy(OracleCallableStatement.class, (p, method, args) -> {
            String strName = method.getName();
            if (strName.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
            {
                Object value = strName.equals("setNull") ? null : args[1];
                in.put((Integer) args[0], Values.fromJdbc(value));
                return null;
            }
            switch (strName)
            {
                case "registerOutParameter":
                    outTypes.put((Integer) args[0], (Integer) args[1]);
                    return null;
                case "execute":
                case "executeUpdate":
                    results.clear();
                    results.putAll(Plsql.execute(session, strBlock, in));
                    return strName.equals("execute") ? Boolean.FALSE : (Object) 0;
                case "clearParameters":
                    in.clear();
                    return null;
                // close does nothing and isClosed stays false, whereas a real statement reports
                // closed after close.
                case "close":
                case "clearWarnings":
                    return null;
                case "isClosed":
                    return Boolean.FALSE;
                case "getConnection":
                    return conn;
                case "wasNull":
                    return last[0] == null;
                default:
                    break;
            }
            if (strName.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
            {
                Object value = results.get(args[0]);
                last[0] = value;
                return outValue(conn, strName, value, outTypes.get(args[0]));
            }
            throw new SQLException("ORA-17023: Unsupported feature: " + strName, "0A000", 17023);
        });
    }

    private static Object outValue(Connection conn, String strGetter, Object value, Integer type) throws SQLException
    {
        switch (strGetter)
        {
            case "getOracleObject":
                // An OUT value is always returned as NUMBER, whatever type was registered for it.
                return value == null ? null : new NUMBER((BigDecimal) Values.toNumber(value));
            case "getBigDecimal":
                return Values.toNumber(value);
            case "getInt":
                return value == null ? 0 : ((BigDecimal) Values.toNumber(value)).intValue();
            case "getLong":
                return value == null ? 0L : ((BigDecimal) Values.toNumber(value)).longValue();
            case "getString":
                return value == null ? null : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            case "getTimestamp":
                return (Timestamp) value;
            case "getBLOB":
                return value instanceof byte[] ? new BLOB((OracleConnection) conn, (byte[]) value) : lob(value, conn);
            case "getCLOB":
                return value instanceof byte[] ? new CLOB((OracleConnection) conn, (byte[]) value) : lob(value, conn);
            case "getBFILE":
                return lob(value, conn);
            case "getObject":
                if (value == null)
                    return null;
                if (type != null && (type == Types.VARCHAR || type == Types.CHAR))
                    return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
                if (type != null && type == Types.INTEGER)
                    return ((BigDecimal) Values.toNumber(value)).intValue();
                if (value instanceof Boolean)
                    return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
                // A locator made by the stand-in's dbms_lob comes back as the type registered.
                if (value instanceof byte[] && type != null && (type == Types.BLOB || type == Types.CLOB))
                    return outValue(conn, type == Types.BLOB ? "getBLOB" : "getCLOB", value, type);
                return lob(value, conn);
            default:
                throw new SQLException("ORA-17023: Unsupported feature: " + strGetter, "0A000", 17023);
        }
    }
}
