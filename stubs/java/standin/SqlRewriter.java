/*
 * Part of the stand-in for the repository database: SQL goes to H2 as the clients write it; only
 * what H2 lacks is rewritten. ALTER SESSION is accepted with no effect. A hierarchical query on
 * rm_element_types (START WITH id = ? CONNECT BY [PRIOR] ..., in either order and direction)
 * becomes a join with the table function RM_TYPE_HIERARCHY, which walks the supertypes up or the
 * subtypes down, nearest first.
 */
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlRewriter
{
    private static final String COL = "(?:\\w+\\.)?";
    private static final String UP = COL + "id\\s*=\\s*prior\\s+" + COL + "supertypes|prior\\s+" + COL + "supertypes\\s*=\\s*" + COL + "id";
    private static final String DOWN = "prior\\s+" + COL + "id\\s*=\\s*" + COL + "supertypes|" + COL + "supertypes\\s*=\\s*prior\\s+" + COL + "id";
    private static final String START = "start\\s+with\\s+" + COL + "id\\s*=\\s*\\?";
    private static final Pattern HIERARCHY = Pattern.compile(
        "from\\s+rm_element_types(?:\\s+(?!where\\b|start\\b|connect\\b)(\\w+))?"
            + "(\\s+where\\s+(?:(?!start\\s+with|connect\\s+by|\\bfrom\\b).)*?)?"
            + "\\s*(?:" + START + "\\s*connect\\s+by\\s+(" + UP + "|" + DOWN + ")"
            + "|connect\\s+by\\s+(" + UP + "|" + DOWN + ")\\s*" + START + ")",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private SqlRewriter()
    {
    }

    public static String rewrite(String strSql)
    {
        if (strSql.trim().toUpperCase().startsWith("ALTER SESSION"))
            return "SELECT NULL FROM DUAL WHERE 1 = 0";
        Matcher m = HIERARCHY.matcher(strSql);
        StringBuilder out = new StringBuilder();
        int nAt = 0;
        while (m.find())
        {
            String strAlias = m.group(1) != null ? m.group(1) : "rm_element_types";
            String strWhere = m.group(2) == null ? "" : m.group(2).trim().substring(5).trim();
            String strCond = m.group(3) != null ? m.group(3) : m.group(4);
            String strDir = strCond.toLowerCase().matches("prior\\s+" + COL + "supertypes.*|.*=\\s*prior\\s+" + COL + "supertypes")
                ? "UP" : "DOWN";
            out.append(strSql, nAt, m.start());
            boolean bTopLevel = depth(strSql, m.start()) == 0;
            if (strWhere.contains("?") || !bTopLevel)
            {
                // The walk's bind comes last, as in the text, and the order of the rows is kept
                // only where nothing else is bound before it.
                out.append("from rm_element_types ").append(strAlias).append(" where ")
                    .append(strWhere.isEmpty() ? "" : "(" + strWhere + ") and ")
                    .append(strAlias).append(".id in (select ID from RM_TYPE_HIERARCHY(?, '").append(strDir).append("'))");
            }
            else
            {
                out.append("from RM_TYPE_HIERARCHY(?, '").append(strDir).append("') H_ join rm_element_types ")
                    .append(strAlias).append(" on ").append(strAlias).append(".id = H_.ID")
                    .append(strWhere.isEmpty() ? "" : " where " + strWhere).append(" order by H_.LVL");
            }
            nAt = m.end();
        }
        out.append(strSql.substring(nAt));
        return out.toString();
    }

    private static int depth(String strSql, int nEnd)
    {
        int nDepth = 0;
        for (int n = 0; n < nEnd; n++)
            nDepth += strSql.charAt(n) == '(' ? 1 : strSql.charAt(n) == ')' ? -1 : 0;
        return nDepth;
    }
}
