/*
 * Stand-in for the repository package jr_workarea (work areas), which can't be had here. A work
 * area has a private configuration and an ordered rule spec (sdd_workarea_spec_entries, in the
 * order of their positions; an entry keeps its sequence number for its life): entries that
 * include or exclude a configuration, and rules
 * (LATEST, LATEST_ON_BRANCH branch, LABEL label) with up to three parameters. Compiling it puts
 * the object versions it shows into sdd_wa_context: those of the private configuration first,
 * then what each entry selects, in order. describe writes the spec as text, one entry a line, and
 * define_spec reads that text back.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Arg;
import standin.Elements;
import standin.PlsqlException;
import standin.Session;

public final class JrWorkarea
{
    private static final Pattern CONFIG_LINE = Pattern.compile("(INCLUDE|EXCLUDE)_CONFIG\\((.*)\\)");
    private static final Pattern RULE_LINE = Pattern.compile("(\\w+)\\s*\\(([^,]*),([^,]*),([^,]*)\\)");

    private JrWorkarea()
    {
    }

    /** One entry of a rule spec: configuration IRID and IVID, rule IRID, exclude flag, parameters. */
    static final class Entry
    {
        Object configIrid, configIvid, rule, exclude, seq;
        Object[] params = new Object[3];
    }

    private static void check(Session s, Object wa) throws SQLException
    {
        if (s.query("select 1 from sdd_workareas where irid = ?", wa).isEmpty())
            throw PlsqlException.application(20130, "No work area with id " + wa);
    }

    private static List<Entry> entries(Session s, Object wa) throws SQLException
    {
        List<Entry> entries = new ArrayList<>();
        for (Object[] row : s.query("select config_irid, config_ivid, rule_irid, exclude, seq from sdd_workarea_spec_entries "
            + "where workarea_irid = ? order by position", wa))
        {
            Entry entry = new Entry();
            entry.configIrid = row[0];
            entry.configIvid = row[1];
            entry.rule = row[2];
            entry.exclude = row[3];
            entry.seq = row[4];
            for (Object[] param : s.query("select param_seq, value from sdd_rule_param_values where entry_seq = ?", row[4]))
                entry.params[((BigDecimal) param[0]).intValue() - 1] = param[1];
            entries.add(entry);
        }
        return entries;
    }

    /** Stores the entries in this order, new ones under new sequence numbers; the work area needs compiling. */
    private static void store(Session s, Object wa, List<Entry> entries) throws SQLException
    {
        s.update("delete from sdd_rule_param_values where workarea_irid = ?", wa);
        s.update("delete from sdd_workarea_spec_entries where workarea_irid = ?", wa);
        for (Entry entry : entries)
        {
            if (entry.seq == null)
                entry.seq = Elements.newId(s);
            s.update("insert into sdd_workarea_spec_entries values (?, ?, ?, ?, ?, ?, ?)", wa, entry.seq, entry.configIrid,
                entry.configIvid, entry.rule, entry.exclude == null ? "N" : entry.exclude, entries.indexOf(entry));
            for (int n = 0; n < 3; n++)
                if (entry.params[n] != null)
                    s.update("insert into sdd_rule_param_values values (?, ?, ?, ?, ?)", entry.rule, wa, entry.seq, n + 1, entry.params[n]);
        }
        s.update("update sdd_workareas set compile_flag = 'Y' where irid = ?", wa);
    }

    /** add_*_entry arguments: work area, configuration IVID, rule, three parameters, exclude. */
    private static Entry entry(Session s, Arg[] args) throws SQLException
    {
        Entry entry = new Entry();
        entry.configIvid = args[1].get();
        if (entry.configIvid != null)
        {
            List<Object[]> config = s.query("select irid from sdd_configurations where ivid = ?", entry.configIvid);
            if (config.isEmpty())
                throw PlsqlException.application(20160, "No configuration with version " + entry.configIvid);
            entry.configIrid = config.get(0)[0];
        }
        entry.rule = args[2].get();
        for (int n = 0; n < 3; n++)
            entry.params[n] = args[3 + n].get();
        entry.exclude = args[6].get();
        return entry;
    }

    private static int indexOf(List<Entry> entries, Object seq) throws SQLException
    {
        for (int n = 0; n < entries.size(); n++)
            if (entries.get(n).seq.equals(seq))
                return n;
        throw PlsqlException.application(20131, "No entry " + seq + " in the work area");
    }

    private static Object add(Session s, Arg[] args, int nAt) throws SQLException
    {
        check(s, args[0].get());
        List<Entry> entries = entries(s, args[0].get());
        Entry entry = entry(s, args);
        entries.add(nAt < 0 ? entries.size() : nAt, entry);
        store(s, args[0].get(), entries);
        return entry.seq;
    }

    public static Object createWorkarea(Session s, Arg[] args) throws SQLException
    {
        BigDecimal irid = Elements.newId(s);
        BigDecimal cfgIrid = Elements.newId(s), cfgIvid = Elements.newId(s);
        s.update("insert into sdd_configurations (irid, ivid, name, kind) values (?, ?, ?, 'PRIVATE')", cfgIrid, cfgIvid,
            args[1].string() + " private");
        s.update("insert into sdd_workareas (irid, name, owner, description, private_cfg_irid, private_cfg_ivid) values (?, ?, upper(?), ?, ?, ?)",
            irid, args[1].get(), args[0].get(), args[2].get(), cfgIrid, cfgIvid);
        return irid;
    }

    public static Object deleteWorkarea(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        store(s, args[0].get(), new ArrayList<>());
        s.update("delete from sdd_wa_context where workarea_irid = ?", args[0].get());
        s.update("delete from sdd_configuration_members where config_ivid = (select private_cfg_ivid from sdd_workareas where irid = ?)", args[0].get());
        s.update("delete from sdd_configurations where ivid = (select private_cfg_ivid from sdd_workareas where irid = ?)", args[0].get());
        s.update("delete from sdd_workareas where irid = ?", args[0].get());
        return null;
    }

    public static Object renameWorkarea(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        s.update("update sdd_workareas set name = ? where irid = ?", args[1].get(), args[0].get());
        return null;
    }

    public static Object changeWorkareaDesc(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        s.update("update sdd_workareas set description = ? where irid = ?", args[1].get(), args[0].get());
        return null;
    }

    /** copy_workarea(work area, name, user, description): a new work area with the same spec. */
    public static Object copyWorkarea(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        Object copy = createWorkarea(s, new Arg[] {args[2], args[1], args[3]});
        List<Entry> entries = entries(s, args[0].get());
        entries.forEach(entry -> entry.seq = null);
        store(s, copy, entries);
        return copy;
    }

    public static Object getPrivateConfig(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        return s.single("select private_cfg_ivid from sdd_workareas where irid = ?", args[0].get());
    }

    /** create_config_from_workarea(work area, name, OUT IRID, OUT IVID, tracking, kind, entire, recompile). */
    public static Object createConfigFromWorkarea(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        if (Boolean.TRUE.equals(args[7].get()))
            compile(s, args[0].get());
        BigDecimal irid = Elements.newId(s), ivid = Elements.newId(s);
        s.update("insert into sdd_configurations (irid, ivid, name, tracking, kind) values (?, ?, ?, ?, ?)", irid, ivid,
            args[1].get(), args[4].get(), args[5].get());
        for (Object[] object : JrConfigurationDef.workareaObjects(s, args[0].get(), !Boolean.TRUE.equals(args[6].get())))
            JrConfigurationDef.addMember(s, irid, ivid, object[0], object[1]);
        args[2].set(irid);
        args[3].set(ivid);
        return null;
    }

    public static Object addHeadEntry(Session s, Arg[] args) throws SQLException
    {
        return add(s, args, 0);
    }

    public static Object addTailEntry(Session s, Arg[] args) throws SQLException
    {
        return add(s, args, -1);
    }

    public static Object addEntryBeforeRef(Session s, Arg[] args) throws SQLException
    {
        return add(s, args, indexOf(entries(s, args[0].get()), args[7].number()));
    }

    public static Object addEntryAfterRef(Session s, Arg[] args) throws SQLException
    {
        return add(s, args, indexOf(entries(s, args[0].get()), args[7].number()) + 1);
    }

    /** remove_entry(work area, configuration IVID). */
    public static Object removeEntry(Session s, Arg[] args) throws SQLException
    {
        List<Entry> entries = entries(s, args[0].get());
        if (!entries.removeIf(e -> args[1].number().equals(e.configIvid)))
            throw PlsqlException.application(20131, "The work area has no entry for " + args[1].get());
        store(s, args[0].get(), entries);
        return null;
    }

    public static Object removeEntrySeq(Session s, Arg[] args) throws SQLException
    {
        List<Entry> entries = entries(s, args[0].get());
        entries.remove(indexOf(entries, args[1].number()));
        store(s, args[0].get(), entries);
        return null;
    }

    /** find_ref_successor(work area, seq): the sequence of the entry after it, NULL at the end. */
    public static Object findRefSuccessor(Session s, Arg[] args) throws SQLException
    {
        List<Entry> entries = entries(s, args[0].get());
        int n = indexOf(entries, args[1].number()) + 1;
        return n < entries.size() ? entries.get(n).seq : null;
    }

    public static Object checkWorkareaExists(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        return null;
    }

    public static Object checkSequenceExists(Session s, Arg[] args) throws SQLException
    {
        indexOf(entries(s, args[0].get()), args[1].number());
        return null;
    }

    private static Object workareaOf(Session s, Object seq) throws SQLException
    {
        List<Object[]> rows = s.query("select workarea_irid from sdd_workarea_spec_entries where seq = ?", seq);
        if (rows.isEmpty())
            throw PlsqlException.application(20131, "No entry " + seq);
        return rows.get(0)[0];
    }

    /** get_next_seq(seq): the sequence of the next entry of its work area, NULL at the end. */
    public static Object getNextSeq(Session s, Arg[] args) throws SQLException
    {
        return findRefSuccessor(s, new Arg[] {new Arg(null, workareaOf(s, args[0].get()), null), args[0]});
    }

    /** get_config_ref_by_seq(seq, IN OUT configuration IVID). */
    public static Object getConfigRefBySeq(Session s, Arg[] args) throws SQLException
    {
        workareaOf(s, args[0].get());
        args[1].set(s.single("select config_ivid from sdd_workarea_spec_entries where seq = ?", args[0].get()));
        return null;
    }

    private static Object nextWithExclude(Session s, Arg[] args, String strExclude) throws SQLException
    {
        List<Entry> entries = entries(s, args[1].get());
        Object seq = null;
        for (int n = args[0].isNull() ? 0 : indexOf(entries, args[0].number()) + 1; seq == null && n < entries.size(); n++)
            if (strExclude.equals(entries.get(n).exclude))
                seq = entries.get(n).seq;
        args[0].set(seq);
        return null;
    }

    /** get_next_incl_seq(IN OUT seq, work area): the next including entry (from the start for NULL). */
    public static Object getNextInclSeq(Session s, Arg[] args) throws SQLException
    {
        return nextWithExclude(s, args, "N");
    }

    public static Object getNextExclSeq(Session s, Arg[] args) throws SQLException
    {
        return nextWithExclude(s, args, "Y");
    }

    public static Object excludeSeq(Session s, Arg[] args) throws SQLException
    {
        workareaOf(s, args[0].get());
        return JrVersion.flag("Y".equals(s.single("select exclude from sdd_workarea_spec_entries where seq = ?", args[0].get())));
    }

    public static Object setCompileFlag(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        s.update("update sdd_workareas set compile_flag = nvl(?, 'N') where irid = ?", args[1].get(), args[0].get());
        return null;
    }

    public static Object getCompileFlag(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        return s.single("select compile_flag from sdd_workareas where irid = ?", args[0].get());
    }

    /** on_update(work area): the work area needs compiling. */
    public static Object onUpdate(Session s, Arg[] args) throws SQLException
    {
        return setCompileFlag(s, new Arg[] {args[0], new Arg(null, "Y", null)});
    }

    private static Object move(Session s, Arg[] args, int nStep) throws SQLException
    {
        List<Entry> entries = entries(s, args[0].get());
        for (int n = 0; n < entries.size(); n++)
        {
            if (args[1].number().equals(entries.get(n).configIvid))
            {
                int nTo = n + nStep;
                if (nTo >= 0 && nTo < entries.size())
                    entries.add(nTo, entries.remove(n));
                store(s, args[0].get(), entries);
                return null;
            }
        }
        throw PlsqlException.application(20131, "The work area has no entry for " + args[1].get());
    }

    /** entry_up(work area, configuration IVID): the entry moves one place towards the head. */
    public static Object entryUp(Session s, Arg[] args) throws SQLException
    {
        return move(s, args, -1);
    }

    public static Object entryDown(Session s, Arg[] args) throws SQLException
    {
        return move(s, args, 1);
    }

    public static Object getCheckinBranch(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        return s.single("select checkin_branch from sdd_workareas where irid = ?", args[0].get());
    }

    public static Object setCheckinBranch(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        s.update("update sdd_workareas set checkin_branch = ? where irid = ?", args[1].get(), args[0].get());
        return null;
    }

    /** The object versions the entries select, IRID and IVID with the entry's sequence, in order. */
    static List<Object[]> evaluate(Session s, List<Entry> entries) throws SQLException
    {
        Map<Object, Object[]> selected = new LinkedHashMap<>();
        for (Entry entry : entries)
        {
            List<Object[]> objects;
            if (entry.configIvid != null)
                objects = s.query("select object_irid, object_ivid from sdd_configuration_members where config_ivid = ?", entry.configIvid);
            else
            {
                String strRule = (String) s.single("select name from sdd_rules where irid = ?", entry.rule);
                switch (strRule)
                {
                    case "LABEL":
                        objects = s.query("select irid, ivid from sdd_object_versions where vlabel = ?", entry.params[0]);
                        break;
                    case "LATEST_ON_BRANCH":
                        objects = s.query("select v.irid, max(v.ivid) from sdd_object_versions v, sdd_branches b where "
                            + "v.state = 'I' and v.branch_id = b.branch_id and b.name = ? group by v.irid", entry.params[0]);
                        break;
                    default:
                        objects = s.query("select irid, max(ivid) from sdd_object_versions where state = 'I' group by irid");
                        break;
                }
            }
            for (Object[] object : objects)
            {
                if ("Y".equals(entry.exclude))
                    selected.remove(object[0]);
                else
                    selected.putIfAbsent(object[0], new Object[] {object[0], object[1], entry.seq});
            }
        }
        return new ArrayList<>(selected.values());
    }

    /** compile(work area): what it shows, from its private configuration and its spec. */
    static void compile(Session s, Object wa) throws SQLException
    {
        check(s, wa);
        s.update("delete from sdd_wa_context where workarea_irid = ?", wa);
        List<Object> shown = new ArrayList<>();
        List<Object[]> objects = new ArrayList<>(JrConfigurationDef.workareaObjects(s, wa, true));
        objects.addAll(evaluate(s, entries(s, wa)));
        for (Object[] object : objects)
        {
            if (!shown.contains(object[0]))
            {
                shown.add(object[0]);
                s.update("insert into sdd_wa_context (workarea_irid, object_ivid) values (?, ?)", wa, object[1]);
            }
        }
        s.update("update sdd_workareas set compile_flag = 'N' where irid = ?", wa);
    }

    public static Object compile(Session s, Arg[] args) throws SQLException
    {
        compile(s, args[0].get());
        return null;
    }

    /** get_source_entry(object IVID, work area): the sequence of the entry that shows the version. */
    public static Object getSourceEntry(Session s, Arg[] args) throws SQLException
    {
        for (Object[] object : evaluate(s, entries(s, args[1].get())))
            if (object[1].equals(args[0].number()))
                return object[2];
        return null;
    }

    /** The entries a spec text gives. */
    static List<Entry> parse(Session s, String strSpec) throws SQLException
    {
        List<Entry> entries = new ArrayList<>();
        for (String strLine : strSpec.split("\\s*\n\\s*"))
        {
            strLine = strLine.trim();
            if (strLine.isEmpty())
                continue;
            Entry entry = new Entry();
            Matcher config = CONFIG_LINE.matcher(strLine);
            Matcher rule = RULE_LINE.matcher(strLine);
            if (config.matches())
            {
                List<Object[]> rows = s.query("select irid, max(ivid) from sdd_configurations where name = ? group by irid", config.group(2).trim());
                if (rows.isEmpty())
                    throw PlsqlException.application(20132, "No configuration " + config.group(2));
                entry.configIrid = rows.get(0)[0];
                entry.configIvid = rows.get(0)[1];
                entry.exclude = config.group(1).equals("EXCLUDE") ? "Y" : "N";
            }
            else if (rule.matches())
            {
                List<Object[]> rows = s.query("select irid from sdd_rules where name = ?", rule.group(1));
                if (rows.isEmpty())
                    throw PlsqlException.application(20133, "No rule " + rule.group(1));
                entry.rule = rows.get(0)[0];
                entry.exclude = "N";
                for (int n = 0; n < 3; n++)
                    entry.params[n] = rule.group(n + 2).trim().isEmpty() ? null : rule.group(n + 2).trim();
            }
            else
                throw PlsqlException.application(20134, "A rule spec line can't be read: " + strLine);
            entries.add(entry);
        }
        return entries;
    }

    /** define_spec(work area, spec text): the work area's spec becomes the one the text gives. */
    public static Object defineSpec(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        store(s, args[0].get(), parse(s, args[1].string()));
        return null;
    }

    /** describe(work area, OUT spec text). */
    public static Object describe(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        StringBuilder text = new StringBuilder();
        for (Entry entry : entries(s, args[0].get()))
        {
            if (text.length() > 0)
                text.append('\n');
            if (entry.configIvid != null)
                text.append("Y".equals(entry.exclude) ? "EXCLUDE" : "INCLUDE").append("_CONFIG(")
                    .append(s.single("select name from sdd_configurations where ivid = ?", entry.configIvid)).append(')');
            else
                text.append(s.single("select name from sdd_rules where irid = ?", entry.rule)).append(" (")
                    .append(entry.params[0] == null ? "" : entry.params[0]).append(',')
                    .append(entry.params[1] == null ? "" : entry.params[1]).append(',')
                    .append(entry.params[2] == null ? "" : entry.params[2]).append(')');
        }
        args[1].set(text.toString());
        return null;
    }
}
