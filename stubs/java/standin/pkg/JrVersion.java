/*
 * Stand-in for the repository package jr_version (versions of elements), which can't be had
 * here. Each element's versions are rows of sdd_object_versions: state NULL while never checked
 * in, 'O' while checked out, 'I' once checked in, when the version takes its place on a branch
 * (branch_id, sequence_in_branch). Edges in sdd_version_associations record where each version
 * came from. The element's row in its type's table is its newest version.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Arg;
import standin.Elements;
import standin.PlsqlException;
import standin.Session;

public final class JrVersion
{
    private JrVersion()
    {
    }

    static BigDecimal flag(boolean b)
    {
        return b ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    private static Object[] version(Session s, Object irid, Object ivid) throws SQLException
    {
        List<Object[]> rows = ivid == null
            ? s.query("select ivid, state, branch_id, locked, notes from sdd_object_versions where irid = ? order by ivid desc", irid)
            : s.query("select ivid, state, branch_id, locked, notes from sdd_object_versions where irid = ? and ivid = ?", irid, ivid);
        if (rows.isEmpty())
            throw PlsqlException.application(20150, "No version " + (ivid == null ? "" : ivid + " ") + "of " + irid);
        return rows.get(0);
    }

    /** The state of the version (the latest when IVID is NULL). */
    private static Object state(Session s, Arg irid, Arg ivid) throws SQLException
    {
        return version(s, irid.get(), ivid == null ? null : ivid.get())[1];
    }

    public static Object neverBeenCheckedIn(Session s, Arg[] args) throws SQLException
    {
        return flag(s.query("select 1 from sdd_object_versions where irid = ? and state = 'I'", args[0].get()).isEmpty());
    }

    public static Object isVersionCheckedIn(Session s, Arg[] args) throws SQLException
    {
        return flag("I".equals(state(s, args[0], args.length > 1 ? args[1] : null)));
    }

    public static Object isVersionCheckedOut(Session s, Arg[] args) throws SQLException
    {
        return flag("O".equals(state(s, args[0], args.length > 1 ? args[1] : null)));
    }

    /** get_latest(IRID): the newest version's IVID. */
    public static Object getLatest(Session s, Arg[] args) throws SQLException
    {
        return s.single("select max(ivid) from sdd_object_versions where irid = ?", args[0].get());
    }

    private static void edge(Session s, Object irid, Object from, Object to, String strKind, Object branch, String strNotes)
        throws SQLException
    {
        s.update("insert into sdd_version_associations (irid, from_ivid, to_ivid, edge_kind, created_by, date_created, notes, "
            + "branch_id, edge_sequence) values (?, ?, ?, ?, ?, ?, ?, ?, (select count(*) + 1 from sdd_version_associations "
            + "where irid = ?))", irid, from, to, strKind, s.user, Elements.now(), strNotes, branch, irid);
    }

    /** Makes the element's row show the version. */
    private static void showVersion(Session s, Object irid, Object ivid) throws SQLException
    {
        String strTable = Elements.tableOf(s, Elements.typeOf(s, irid));
        s.update("update " + strTable + " set ivid = ? where irid = ?", ivid, irid);
    }

    /**
     * Checks the version in on the branch (the version's own, or MAIN): it takes the branch's
     * next sequence, the notes and label, and the version it came from is unlocked. Returns it.
     */
    private static Object checkIn(Session s, Arg irid, Arg ivid, Object branch, Arg notes, Arg label) throws SQLException
    {
        Object[] version = version(s, irid.get(), ivid.get());
        if ("I".equals(version[1]))
            throw PlsqlException.application(20151, "Version " + ivid.get() + " is checked in already");
        Object onBranch = branch != null ? branch : version[2] != null ? version[2] : BigDecimal.ZERO;
        s.update("update sdd_object_versions set state = 'I', branch_id = ?, notes = ?, vlabel = ?, sequence_in_branch = "
            + "(select count(*) + 1 from sdd_object_versions where irid = ? and branch_id = ? and state = 'I') "
            + "where irid = ? and ivid = ?", onBranch, notes == null ? null : notes.get(), label == null ? null : label.get(),
            irid.get(), onBranch, irid.get(), ivid.get());
        s.update("update sdd_object_versions set locked = 'N' where irid = ? and ivid in (select from_ivid from "
            + "sdd_version_associations where irid = ? and to_ivid = ?)", irid.get(), irid.get(), ivid.get());
        return ivid.get();
    }

    private static Arg arg(Arg[] args, int n)
    {
        return args.length > n ? args[n] : null;
    }

    /** check_in(irid, ivid, notes[, vlabel]). */
    public static Object checkIn(Session s, Arg[] args) throws SQLException
    {
        return checkIn(s, args[0], args[1], null, arg(args, 2), arg(args, 3));
    }

    /** check_in_at_tip(irid, ivid, notes, vlabel): on the branch's tip, whatever was checked in since. */
    public static Object checkInAtTip(Session s, Arg[] args) throws SQLException
    {
        return checkIn(s, args);
    }

    /**
     * check_in_changes(irid, ivid, notes, vlabel), and check_in_changes_on_branch with the branch
     * after the IVID: checks in only a version that differs from what it came from (its element
     * was modified since). An unchanged checkout or branch is undone instead, and the version it
     * came from is returned. A merge always differs.
     */
    public static Object checkInChanges(Session s, Arg[] args) throws SQLException
    {
        Object from = s.single("select max(a.from_ivid) from sdd_version_associations a, sdd_object_versions f, sdd_object_versions t "
            + "where a.irid = ? and a.to_ivid = ? and a.edge_kind <> 'M' and f.ivid = a.from_ivid and t.ivid = a.to_ivid "
            + "and f.obj_notm = t.obj_notm", args[0].get(), args[1].get());
        if (from == null)
            return args.length > 4 ? checkInBranch(s, args) : checkIn(s, args);
        undoCheckout(s, new Arg[] {args[0], args[1]});
        return from;
    }

    /** check_in_branch(irid, ivid, branch, notes, vlabel). */
    public static Object checkInBranch(Session s, Arg[] args) throws SQLException
    {
        return checkIn(s, args[0], args[1], args[2].get(), arg(args, 3), arg(args, 4));
    }

    public static Object checkInChangesOnBranch(Session s, Arg[] args) throws SQLException
    {
        return checkInChanges(s, args);
    }

    /** A new version from a checked-in one: a copy of its row, checked out, with an edge to it. */
    private static BigDecimal newVersion(Session s, Object irid, Object from, String strKind, Object branch, Object notes)
        throws SQLException
    {
        BigDecimal ivid = Elements.newId(s);
        s.update("insert into sdd_object_versions (irid, ivid, name, logical_type_id, wastebasket, state, obj_notm, table_irid, "
            + "branch_id, notes) select irid, ?, name, logical_type_id, wastebasket, 'O', obj_notm, table_irid, ?, ? "
            + "from sdd_object_versions where irid = ? and ivid = ?", ivid, branch, notes, irid, from);
        edge(s, irid, from, ivid, strKind, branch, notes == null ? null : notes.toString());
        showVersion(s, irid, ivid);
        return ivid;
    }

    /**
     * check_out(irid, ivid[, lock, notes, vlabel, copy dependencies]): a new version to change,
     * from a checked-in one; with lock, no one else can check the same version out.
     */
    public static Object checkOut(Session s, Arg[] args) throws SQLException
    {
        Object[] version = version(s, args[0].get(), args[1].get());
        if (!"I".equals(version[1]))
            throw PlsqlException.application(20152, "Version " + args[1].get() + " is not checked in");
        if ("Y".equals(version[3]))
            throw PlsqlException.application(20153, "Version " + args[1].get() + " is locked");
        boolean bLock = args.length > 2 && Boolean.TRUE.equals(args[2].get());
        if (bLock)
            s.update("update sdd_object_versions set locked = 'Y' where ivid = ?", args[1].get());
        return newVersion(s, args[0].get(), args[1].get(), bLock ? "L" : "C", version[2], arg(args, 3) == null ? null : args[3].get());
    }

    /**
     * undo_checkout(irid, ivid): the checked-out version named is dropped; when the IVID names
     * none, the element's first checked-out version is.
     */
    public static Object undoCheckout(Session s, Arg[] args) throws SQLException
    {
        List<Object[]> out = s.query("select ivid from sdd_object_versions where irid = ? and state = 'O' "
            + "order by case when ivid = ? then 0 else 1 end", args[0].get(), args[1].get());
        if (out.isEmpty())
            throw PlsqlException.application(20154, "Element " + args[0].get() + " is not checked out");
        Object ivid = out.get(0)[0];
        Object from = s.single("select max(from_ivid) from sdd_version_associations where irid = ? and to_ivid = ?", args[0].get(), ivid);
        s.update("delete from sdd_version_associations where irid = ? and to_ivid = ?", args[0].get(), ivid);
        s.update("delete from sdd_object_versions where ivid = ?", ivid);
        s.update("update sdd_object_versions set locked = 'N' where ivid = ?", from);
        showVersion(s, args[0].get(), from);
        return null;
    }

    /** branch(irid, ivid, branch[, notes, vlabel]): a version checked out on the branch. */
    public static Object branch(Session s, Arg[] args) throws SQLException
    {
        Object branch = args.length > 3 ? args[2].get() : BigDecimal.ZERO;
        Object notes = args.length > 3 ? args[3].get() : arg(args, 2) == null ? null : args[2].get();
        return newVersion(s, args[0].get(), args[1].get(), "B", branch, notes);
    }

    public static Object getBranchId(Session s, Arg[] args) throws SQLException
    {
        List<Object[]> rows = s.query("select branch_id from sdd_branches where name = ?", args[0].get());
        if (!rows.isEmpty())
            return rows.get(0)[0];
        BigDecimal id = Elements.newId(s);
        s.update("insert into sdd_branches values (?, ?)", id, args[0].get());
        return id;
    }

    public static Object getBranchName(Session s, Arg[] args) throws SQLException
    {
        return s.single("select name from sdd_branches where branch_id = ?", args[0].get());
    }

    public static Object getCurrentBranchId(Session s, Arg[] args) throws SQLException
    {
        Object branch = version(s, args[0].get(), args[1].get())[2];
        return branch == null ? BigDecimal.ZERO : branch;
    }

    public static Object branchLocked(Session s, Arg[] args) throws SQLException
    {
        return flag(!s.query("select 1 from sdd_object_versions where irid = ? and branch_id = ? and locked = 'Y'",
            args[0].get(), args[1].get()).isEmpty());
    }

    public static Object alreadyOnBranch(Session s, Arg[] args) throws SQLException
    {
        return flag(!s.query("select 1 from sdd_object_versions where irid = ? and branch_id = ?", args[0].get(), args[1].get()).isEmpty());
    }

    public static Object locked(Session s, Arg[] args) throws SQLException
    {
        return flag("Y".equals(version(s, args[0].get(), args[1].get())[3]));
    }

    /** container_checkin_reqd(ivid): a container must be checked in when it is checked out. */
    public static Object containerCheckinReqd(Session s, Arg[] args) throws SQLException
    {
        return flag(!s.query("select 1 from sdd_object_versions v, sdd_folders f where v.ivid = ? and v.irid = f.irid "
            + "and v.state = 'O'", args[0].get()).isEmpty());
    }

    public static Object autobranchPolicy(Session s, Arg[] args) throws SQLException
    {
        return flag("Y".equals(JrPolicy.policy(s, "AUTOBRANCH")));
    }

    public static Object strictLockPolicy(Session s, Arg[] args) throws SQLException
    {
        return flag("Y".equals(JrPolicy.policy(s, "STRICT_LOCK")));
    }

    public static Object getNotes(Session s, Arg[] args) throws SQLException
    {
        return version(s, args[0].get(), args[1].get())[4];
    }

    /** The versions the version came from, itself first, nearest first. */
    private static List<Object> ancestors(Session s, Object irid, Object ivid) throws SQLException
    {
        List<Object> ancestors = new ArrayList<>();
        List<Object> todo = new ArrayList<>();
        todo.add(ivid);
        while (!todo.isEmpty())
        {
            Object next = todo.remove(0);
            if (ancestors.contains(next))
                continue;
            ancestors.add(next);
            for (Object[] from : s.query("select from_ivid from sdd_version_associations where irid = ? and to_ivid = ?", irid, next))
                todo.add(from[0]);
        }
        return ancestors;
    }

    public static Object getCommonAncestor(Session s, Arg[] args) throws SQLException
    {
        List<Object> to = ancestors(s, args[0].get(), args[2].get());
        for (Object ancestor : ancestors(s, args[0].get(), args[1].get()))
            if (to.contains(ancestor))
                return ancestor;
        return null;
    }

    /**
     * merge_needed(irid, ivid, OUT tip, OUT common, 0 for the version's branch or 1 for the main
     * line's tip): true when the newest checked-in version there did not come into this version.
     */
    public static Object mergeNeeded(Session s, Arg[] args) throws SQLException
    {
        Object branch = version(s, args[0].get(), args[1].get())[2];
        List<Object[]> tips = args[4].number().intValue() == 0
            ? s.query("select max(ivid) from sdd_object_versions where irid = ? and state = 'I' and nvl(branch_id, 0) = nvl(?, 0)", args[0].get(), branch)
            : s.query("select max(ivid) from sdd_object_versions where irid = ? and state = 'I' and nvl(branch_id, 0) = 0", args[0].get());
        Object tip = tips.get(0)[0];
        if (tip == null || ancestors(s, args[0].get(), args[1].get()).contains(tip))
            return BigDecimal.ZERO;
        List<Object> fromTip = ancestors(s, args[0].get(), tip);
        Object common = null;
        for (Object ancestor : ancestors(s, args[0].get(), args[1].get()))
            if (common == null && fromTip.contains(ancestor))
                common = ancestor;
        args[2].set(tip);
        args[3].set(common);
        return BigDecimal.ONE;
    }

    /** merge(irid, ivid1, ivid2, notes, vlabel, check in): a version from both. */
    public static Object merge(Session s, Arg[] args) throws SQLException
    {
        BigDecimal ivid = newVersion(s, args[0].get(), args[1].get(), "M", version(s, args[0].get(), args[1].get())[2], args[3].get());
        edge(s, args[0].get(), args[2].get(), ivid, "M", null, args[3].string());
        if (Boolean.TRUE.equals(args[5].get()))
            checkIn(s, args[0], new Arg(null, ivid, null), null, args[3], args[4]);
        return ivid;
    }
}
