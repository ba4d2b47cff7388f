/*
 * Part of the stand-in for the repository database: a small executor for the PL/SQL blocks the
 * repository's clients send. It knows declare sections with scalar, collection and record locals,
 * nested begin ... exception when ... end blocks, assignments, IF/ELSIF/ELSE, NULL, SELECT ... INTO
 * (run on H2), calls with positional, named and literal arguments, package constants and
 * variables, and positional binds ("?"), IN or OUT. Package procedures are Java methods
 * (Packages).
 */
package standin;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Plsql
{
    // ---------------------------------------------------------------- tokens

    private static final int IDENT = 0, NUM = 1, STR = 2, SYM = 3, BIND = 4, EOF = 5;

    private static final class Tok
    {
        int type;
        String text;
        String up;
        int start, end, bind;
    }

    private final String m_text;
    private final List<Tok> m_toks = new ArrayList<>();
    private int m_pos;

    private Plsql(String strText) throws SQLException
    {
        m_text = strText;
        tokenize();
    }

    private static SQLException syntax(String strWhat)
    {
        return new PlsqlException("others", "PLS-00103: Encountered " + strWhat, 103);
    }

    private void tokenize() throws SQLException
    {
        String s = m_text;
        int n = 0, nBinds = 0;
        while (true)
        {
            while (n < s.length())
            {
                if (Character.isWhitespace(s.charAt(n)))
                    n++;
                else if (s.startsWith("--", n))
                    n = s.indexOf('\n', n) < 0 ? s.length() : s.indexOf('\n', n);
                else if (s.startsWith("/*", n))
                    n = s.indexOf("*/", n) < 0 ? s.length() : s.indexOf("*/", n) + 2;
                else
                    break;
            }
            Tok t = new Tok();
            t.start = n;
            if (n >= s.length())
            {
                t.type = EOF;
                t.text = t.up = "<end of input>";
                t.end = n;
                m_toks.add(t);
                return;
            }
            char c = s.charAt(n);
            if (Character.isLetter(c))
            {
                while (n < s.length() && (Character.isLetterOrDigit(s.charAt(n)) || "_$#".indexOf(s.charAt(n)) >= 0))
                    n++;
                t.type = IDENT;
            }
            else if (c == '"')
            {
                int nEnd = s.indexOf('"', n + 1);
                if (nEnd < 0)
                    throw syntax("an unterminated quoted name");
                n = nEnd + 1;
                t.type = IDENT;
            }
            else if (Character.isDigit(c) || (c == '.' && n + 1 < s.length() && Character.isDigit(s.charAt(n + 1))))
            {
                // Only digits and dots are read, so an exponent literal such as 1E3, which PL/SQL
                // accepts, splits into a number followed by a name.
                while (n < s.length() && (Character.isDigit(s.charAt(n)) || s.charAt(n) == '.'))
                    n++;
                t.type = NUM;
            }
            else if (c == '\'')
            {
                StringBuilder str = new StringBuilder();
                n++;
                while (true)
                {
                    if (n >= s.length())
                        throw syntax("an unterminated string");
                    if (s.charAt(n) == '\'')
                    {
                        if (n + 1 < s.length() && s.charAt(n + 1) == '\'')
                        {
                            str.append('\'');
                            n += 2;
                            continue;
                        }
                        n++;
                        break;
                    }
                    str.append(s.charAt(n++));
                }
                t.type = STR;
                t.text = str.toString();
            }
            else if (c == '?')
            {
                n++;
                t.type = BIND;
                t.bind = ++nBinds;
            }
            else
            {
                String[] two = {":=", "=>", "<>", "!=", "<=", ">=", "||"};
                t.type = SYM;
                n++;
                for (String sym : two)
                    if (s.startsWith(sym, n - 1))
                        n = n - 1 + sym.length();
            }
            t.end = n;
            if (t.text == null)
                t.text = s.substring(t.start, n);
            t.up = t.type == IDENT && t.text.startsWith("\"") ? t.text.substring(1, t.text.length() - 1) : t.text.toUpperCase();
            m_toks.add(t);
        }
    }

    private Tok peek()
    {
        return m_toks.get(m_pos);
    }

    private Tok peek(int nAhead)
    {
        return m_toks.get(Math.min(m_pos + nAhead, m_toks.size() - 1));
    }

    private Tok next()
    {
        Tok t = m_toks.get(m_pos);
        if (t.type != EOF)
            m_pos++;
        return t;
    }

    private boolean is(String strUp)
    {
        Tok t = peek();
        return (t.type == IDENT || t.type == SYM) && t.up.equals(strUp);
    }

    private boolean accept(String strUp)
    {
        if (!is(strUp))
            return false;
        next();
        return true;
    }

    private Tok expect(String strUp) throws SQLException
    {
        if (!is(strUp))
            throw syntax("\"" + peek().text + "\" when expecting " + strUp);
        return next();
    }

    // ---------------------------------------------------------------- run time

    /** Variables of one block, and the binds of the whole call. */
    private static final class Frame
    {
        final Frame parent;
        final Map<String, Object> vars = new HashMap<>();
        final Run run;

        Frame(Frame parent, Run run)
        {
            this.parent = parent;
            this.run = run;
        }

        Frame owner(String strName)
        {
            for (Frame f = this; f != null; f = f.parent)
                if (f.vars.containsKey(strName))
                    return f;
            return null;
        }
    }

    private static final class Run
    {
        Session session;
        Map<Integer, Object> in;
        Map<Integer, Object> out = new HashMap<>();
    }

    private interface Stmt
    {
        void run(Frame f) throws SQLException;
    }

    private interface Expr
    {
        Object eval(Frame f) throws SQLException;
    }

    /** A reference: a bind, a variable (with record fields and a collection index), or a call. */
    private final class Ref implements Expr
    {
        int bind;
        List<String> parts = new ArrayList<>();
        List<Expr> args;
        List<String> argNames;

        public Object eval(Frame f) throws SQLException
        {
            if (bind > 0)
                return f.run.out.containsKey(bind) ? f.run.out.get(bind) : f.run.in.get(bind);
            Frame owner = f.owner(parts.get(0));
            if (owner != null)
            {
                Object value = owner.vars.get(parts.get(0));
                for (int n = 1; n < parts.size(); n++)
                    value = value == null ? null : ((Map) value).get(parts.get(n));
                if (args != null)
                {
                    int nIndex = ((BigDecimal) Values.toNumber(args.get(0).eval(f))).intValue();
                    List list = (List) value;
                    if (list == null || nIndex < 1 || nIndex > list.size())
                        throw new PlsqlException("no_data_found", "ORA-01403: no data found", 1403);
                    value = list.get(nIndex - 1);
                }
                return value;
            }
            if (parts.size() == 1 && args == null)
            {
                switch (parts.get(0))
                {
                    case "NULL": return null;
                    case "TRUE": return Boolean.TRUE;
                    case "FALSE": return Boolean.FALSE;
                    case "USER": return f.run.session.user;
                    case "SYSDATE": return new java.sql.Timestamp(System.currentTimeMillis());
                    default: break;
                }
            }
            String strPackage = parts.size() > 1 ? parts.get(parts.size() - 2) : "STANDARD";
            String strName = parts.get(parts.size() - 1);
            String strVariable = strPackage + "." + strName;
            if (args == null && f.run.session.state.containsKey(strVariable))
                return f.run.session.state.get(strVariable);
            if (args == null && Packages.hasConstant(strPackage, strName))
                return Packages.constant(strPackage, strName);
            return Packages.call(f.run.session, strPackage, strName, arguments(f));
        }

        private Arg[] arguments(Frame f) throws SQLException
        {
            if (args == null)
                return new Arg[0];
            Arg[] result = new Arg[args.size()];
            for (int n = 0; n < args.size(); n++)
            {
                Expr arg = args.get(n);
                java.util.function.Consumer<Object> target = null;
                if (arg instanceof Ref && ((Ref) arg).isTarget(f))
                {
                    final Ref ref = (Ref) arg;
                    target = value -> {
                        try
                        {
                            ref.assign(f, value);
                        }
                        catch (SQLException e)
                        {
                            throw new IllegalStateException(e);
                        }
                    };
                }
                result[n] = new Arg(argNames.get(n), arg.eval(f), target);
            }
            return result;
        }

        /** Whether a value can be assigned to it. */
        boolean isTarget(Frame f)
        {
            return bind > 0 || f.owner(parts.get(0)) != null || parts.size() == 2 && args == null;
        }

        void assign(Frame f, Object value) throws SQLException
        {
            if (bind > 0)
            {
                f.run.out.put(bind, value);
                return;
            }
            Frame owner = f.owner(parts.get(0));
            if (owner == null)
            {
                if (parts.size() != 2 || args != null)
                    throw new PlsqlException("others", "PLS-00201: identifier '" + String.join(".", parts) + "' must be declared", 201);
                // Any two-part name that is not a local becomes a session-wide package variable on
                // its first assignment, whether or not the package declares it. PL/SQL rejects the
                // block when the package has no such variable.
                f.run.session.state.put(parts.get(0) + "." + parts.get(1), value);
                return;
            }
            if (parts.size() == 1 && args == null)
            {
                owner.vars.put(parts.get(0), value);
                return;
            }
            Object container = owner.vars.get(parts.get(0));
            for (int n = 1; n < parts.size() - (args == null ? 1 : 0); n++)
                container = ((Map) container).computeIfAbsent(parts.get(n), k -> new LinkedHashMap<>());
            if (args == null)
            {
                ((Map) container).put(parts.get(parts.size() - 1), value);
                return;
            }
            int nIndex = ((BigDecimal) Values.toNumber(args.get(0).eval(f))).intValue();
            List list = (List) container;
            while (list.size() < nIndex)
                list.add(null);
            list.set(nIndex - 1, value);
        }
    }

    // ---------------------------------------------------------------- parser

    private Stmt parseProgram() throws SQLException
    {
        Stmt program;
        if (is("DECLARE") || is("BEGIN"))
        {
            program = parseBlock();
            accept(";");
        }
        else
        {
            List<Stmt> stmts = parseStatements();
            program = f -> runAll(stmts, f);
        }
        if (peek().type != EOF)
            throw syntax("\"" + peek().text + "\" after the end of the block");
        return program;
    }

    private static void runAll(List<Stmt> stmts, Frame f) throws SQLException
    {
        for (Stmt stmt : stmts)
            stmt.run(f);
    }

    private Stmt parseBlock() throws SQLException
    {
        Map<String, String> decls = new LinkedHashMap<>();
        Map<String, Expr> inits = new HashMap<>();
        if (accept("DECLARE"))
        {
            while (!is("BEGIN"))
            {
                Tok name = next();
                if (name.type != IDENT)
                    throw syntax("\"" + name.text + "\" in a declare section");
                StringBuilder type = new StringBuilder();
                while (!is(";") && !is(":=") && peek().type != EOF)
                    type.append(next().up);
                if (accept(":="))
                    inits.put(name.up, parseExpr());
                expect(";");
                decls.put(name.up, type.toString());
            }
        }
        expect("BEGIN");
        List<Stmt> body = parseStatements();
        List<String[]> handlerNames = new ArrayList<>();
        List<List<Stmt>> handlers = new ArrayList<>();
        if (accept("EXCEPTION"))
        {
            while (accept("WHEN"))
            {
                List<String> names = new ArrayList<>();
                names.add(next().up.toLowerCase());
                while (accept("OR"))
                    names.add(next().up.toLowerCase());
                expect("THEN");
                handlerNames.add(names.toArray(new String[0]));
                handlers.add(parseStatements());
            }
        }
        expect("END");
        if (peek().type == IDENT && !is("IF"))
            next();
        if (!accept(";") && peek().type != EOF)
            throw syntax("\"" + peek().text + "\" when expecting ;");
        return f -> {
            Frame frame = new Frame(f, f.run);
            for (Map.Entry<String, String> decl : decls.entrySet())
            {
                String strType = decl.getValue();
                Object value = null;
                // Only the text of the type is looked at. A type ending in .DATA gets an empty
                // record, one naming ARRAY, LIST or TABLE gets an empty list, and any other type
                // gets null. Values are never converted to the declared type, and CONSTANT or NOT
                // NULL in the type text is not enforced; PL/SQL enforces all of these.
                if (strType.endsWith(".DATA"))
                {
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("I", new LinkedHashMap<>());
                    record.put("V", new LinkedHashMap<>());
                    value = record;
                }
                else if (strType.contains("ARRAY") || strType.contains("LIST") || strType.contains("TABLE"))
                    value = new ArrayList<>();
                frame.vars.put(decl.getKey(), value);
                if (inits.containsKey(decl.getKey()))
                    frame.vars.put(decl.getKey(), inits.get(decl.getKey()).eval(frame));
            }
            try
            {
                runAll(body, frame);
            }
            catch (PlsqlException e)
            {
                // Only a PlsqlException reaches these handlers. Any other SQLException, such as
                // one raised by H2, passes by even WHEN OTHERS, which in PL/SQL catches any error.
                for (int n = 0; n < handlers.size(); n++)
                {
                    for (String strName : handlerNames.get(n))
                    {
                        if (strName.equals("others") || strName.equals(e.getName()))
                        {
                            runAll(handlers.get(n), frame);
                            return;
                        }
                    }
                }
                throw e;
            }
        };
    }

    private List<Stmt> parseStatements() throws SQLException
    {
        List<Stmt> stmts = new ArrayList<>();
        while (peek().type != EOF && !is("END") && !is("EXCEPTION") && !is("ELSIF") && !is("ELSE") && !is("WHEN"))
            stmts.add(parseStatement());
        return stmts;
    }

    private Stmt parseStatement() throws SQLException
    {
        if (is("BEGIN") || is("DECLARE"))
            return parseBlock();
        if (accept("NULL"))
        {
            endStatement();
            return f -> {};
        }
        if (accept("IF"))
            return parseIf();
        if (is("SELECT"))
            return parseSelectInto();
        Ref ref = parseRef();
        if (accept(":="))
        {
            Expr value = parseExpr();
            endStatement();
            return f -> ref.assign(f, value.eval(f));
        }
        endStatement();
        return f -> ref.eval(f);
    }

    private void endStatement() throws SQLException
    {
        if (!accept(";") && peek().type != EOF)
            throw syntax("\"" + peek().text + "\" when expecting ;");
    }

    private Stmt parseIf() throws SQLException
    {
        List<Expr> conds = new ArrayList<>();
        List<List<Stmt>> branches = new ArrayList<>();
        conds.add(parseExpr());
        expect("THEN");
        branches.add(parseStatements());
        while (accept("ELSIF"))
        {
            conds.add(parseExpr());
            expect("THEN");
            branches.add(parseStatements());
        }
        List<Stmt> otherwise = accept("ELSE") ? parseStatements() : new ArrayList<>();
        expect("END");
        expect("IF");
        endStatement();
        return f -> {
            for (int n = 0; n < conds.size(); n++)
            {
                if (Values.isTrue(conds.get(n).eval(f)))
                {
                    runAll(branches.get(n), f);
                    return;
                }
            }
            runAll(otherwise, f);
        };
    }

    /** SELECT ... INTO targets FROM ...: the query runs on H2 with the binds and locals it uses. */
    private Stmt parseSelectInto() throws SQLException
    {
        int nFirst = m_pos;
        int nInto = -1, nFrom = -1, nDepth = 0;
        while (peek().type != EOF && !(nDepth == 0 && is(";")))
        {
            if (is("("))
                nDepth++;
            else if (is(")"))
                nDepth--;
            else if (nDepth == 0 && is("INTO") && nInto < 0)
                nInto = m_pos;
            else if (nDepth == 0 && is("FROM") && nInto >= 0 && nFrom < 0)
                nFrom = m_pos;
            next();
        }
        int nLast = m_pos;
        endStatement();
        if (nInto < 0 || nFrom < 0)
            throw syntax("a SELECT without INTO");
        int nSaved = m_pos;
        m_pos = nInto + 1;
        List<Ref> targets = new ArrayList<>();
        while (m_pos < nFrom)
        {
            targets.add(parseRef());
            accept(",");
        }
        m_pos = nSaved;
        List<Integer> sqlToks = new ArrayList<>();
        for (int n = nFirst; n < nLast; n++)
            if (n < nInto || n >= nFrom)
                sqlToks.add(n);
        return f -> {
            StringBuilder sql = new StringBuilder();
            List<Object> values = new ArrayList<>();
            for (int n = 0; n < sqlToks.size(); n++)
            {
                int nTok = sqlToks.get(n);
                Tok t = m_toks.get(nTok);
                if (n > 0)
                    sql.append(sqlToks.get(n - 1) == nTok - 1 ? m_text.substring(m_toks.get(nTok - 1).end, t.start) : " ");
                boolean bField = nTok > 0 && m_toks.get(nTok - 1).text.equals(".");
                if (t.type == BIND)
                {
                    sql.append('?');
                    values.add(f.run.in.get(t.bind));
                }
                else if (t.type == IDENT && !bField && f.owner(t.up) != null)
                {
                    // Any unqualified name that matches a local becomes a bind, even where a
                    // column of the same name is meant. PL/SQL resolves such a name to the column
                    // first.
                    sql.append('?');
                    values.add(f.owner(t.up).vars.get(t.up));
                }
                else
                    sql.append(m_text, t.start, t.end);
            }
            try (PreparedStatement stmt = f.run.session.prepare(sql.toString()))
            {
                Session.bind(stmt, values);
                try (ResultSet rs = stmt.executeQuery())
                {
                    if (!rs.next())
                        throw PlsqlException.noDataFound();
                    Object[] row = new Object[targets.size()];
                    for (int n = 0; n < row.length; n++)
                        row[n] = Values.fromJdbc(rs.getObject(n + 1));
                    if (rs.next())
                        throw new PlsqlException("too_many_rows", "ORA-01422: exact fetch returns more than requested number of rows", 1422);
                    for (int n = 0; n < row.length; n++)
                        targets.get(n).assign(f, row[n]);
                }
            }
        };
    }

    private Ref parseRef() throws SQLException
    {
        Ref ref = new Ref();
        Tok t = next();
        if (t.type == BIND)
        {
            ref.bind = t.bind;
            return ref;
        }
        if (t.type != IDENT)
            throw syntax("\"" + t.text + "\"");
        ref.parts.add(t.up);
        while (is(".") && peek(1).type == IDENT)
        {
            next();
            ref.parts.add(next().up);
        }
        if (accept("("))
        {
            ref.args = new ArrayList<>();
            ref.argNames = new ArrayList<>();
            if (!accept(")"))
            {
                do
                {
                    String strName = null;
                    if (peek().type == IDENT && peek(1).text.equals("=>"))
                    {
                        strName = next().up;
                        next();
                    }
                    ref.argNames.add(strName);
                    ref.args.add(parseExpr());
                } while (accept(","));
                expect(")");
            }
        }
        return ref;
    }

    private Expr parseExpr() throws SQLException
    {
        Expr left = parseAnd();
        while (accept("OR"))
        {
            Expr a = left, b = parseAnd();
            // AND and OR here give only TRUE or FALSE. Where PL/SQL gives NULL (NULL OR FALSE,
            // NULL AND TRUE), this gives FALSE, so NOT of the result is TRUE here but NULL in
            // PL/SQL.
            left = f -> Values.isTrue(a.eval(f)) || Values.isTrue(b.eval(f));
        }
        return left;
    }

    private Expr parseAnd() throws SQLException
    {
        Expr left = parseNot();
        while (accept("AND"))
        {
            Expr a = left, b = parseNot();
            left = f -> Values.isTrue(a.eval(f)) && Values.isTrue(b.eval(f));
        }
        return left;
    }

    private Expr parseNot() throws SQLException
    {
        if (accept("NOT"))
        {
            Expr a = parseNot();
            return f -> {
                Object value = a.eval(f);
                return value == null ? null : !Values.isTrue(value);
            };
        }
        return parseCompare();
    }

    private Expr parseCompare() throws SQLException
    {
        Expr left = parseAdd();
        if (accept("IS"))
        {
            boolean bNot = accept("NOT");
            expect("NULL");
            Expr a = left;
            return f -> (a.eval(f) == null) != bNot;
        }
        for (String op : new String[] {"=", "<>", "!=", "<=", ">=", "<", ">"})
        {
            if (accept(op))
            {
                Expr a = left, b = parseAdd();
                return f -> {
                    Integer cmp = Values.compare(a.eval(f), b.eval(f));
                    if (cmp == null)
                        return null;
                    switch (op)
                    {
                        case "=": return cmp == 0;
                        case "<=": return cmp <= 0;
                        case ">=": return cmp >= 0;
                        case "<": return cmp < 0;
                        case ">": return cmp > 0;
                        default: return cmp != 0;
                    }
                };
            }
        }
        return left;
    }

    private Expr parseAdd() throws SQLException
    {
        Expr left = parsePrimary();
        // Only +, - and || are known. *, /, LIKE, IN and BETWEEN, which PL/SQL has, end the
        // expression here and then fail as syntax errors where ; or THEN is expected.
        while (is("+") || is("-") || is("||"))
        {
            String op = next().text;
            Expr a = left, b = parsePrimary();
            left = f -> {
                Object x = a.eval(f), y = b.eval(f);
                if (op.equals("||"))
                    return (x == null ? "" : x.toString()) + (y == null ? "" : y.toString());
                if (x == null || y == null)
                    return null;
                BigDecimal nx = (BigDecimal) Values.toNumber(x), ny = (BigDecimal) Values.toNumber(y);
                return op.equals("+") ? nx.add(ny) : nx.subtract(ny);
            };
        }
        return left;
    }

    private Expr parsePrimary() throws SQLException
    {
        Tok t = peek();
        if (t.type == NUM)
        {
            next();
            BigDecimal value = new BigDecimal(t.text);
            return f -> value;
        }
        if (t.type == STR)
        {
            next();
            String value = t.text.isEmpty() ? null : t.text;
            return f -> value;
        }
        if (accept("-"))
        {
            Expr a = parsePrimary();
            return f -> {
                Object value = a.eval(f);
                return value == null ? null : ((BigDecimal) Values.toNumber(value)).negate();
            };
        }
        if (accept("("))
        {
            Expr a = parseExpr();
            expect(")");
            return a;
        }
        return parseRef();
    }

    // ---------------------------------------------------------------- entry

    /**
     * Runs a block with its IN binds (by position) and returns the values it gave its OUT binds.
     */
    public static Map<Integer, Object> execute(Session session, String strBlock, Map<Integer, Object> in)
        throws SQLException
    {
        Plsql parser = new Plsql(strBlock);
        Stmt program = parser.parseProgram();
        Run run = new Run();
        run.session = session;
        run.in = in;
        try
        {
            program.run(new Frame(null, run));
        }
        catch (IllegalStateException e)
        {
            if (e.getCause() instanceof SQLException)
                throw PlsqlException.fromH2((SQLException) e.getCause());
            throw e;
        }
        catch (SQLException e)
        {
            throw PlsqlException.fromH2(e);
        }
        return run.out;
    }
}
