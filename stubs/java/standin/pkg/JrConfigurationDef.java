/*
 * Stand-in for the repository package jr_configuration_def (configurations), which can't be had
 * here. A configuration (sdd_configurations) holds one version of each of its member objects
 * (sdd_configuration_members).
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import standin.Arg;
import standin.Elements;
import standin.PlsqlException;
import standin.Session;

public final class JrConfigurationDef
{
    private JrConfigurationDef()
    {
    }

    private static void check(Session s, Object ivid) throws SQLException
    {
        if (s.query("select 1 from sdd_configurations where ivid = ?", ivid).isEmpty())
            throw PlsqlException.application(20160, "No configuration with version " + ivid);
    }

    /** create_configuration(name, OUT IRID, OUT IVID, tracking, kind, description). */
    public static Object createConfiguration(Session s, Arg[] args) throws SQLException
    {
        BigDecimal irid = Elements.newId(s), ivid = Elements.newId(s);
        s.update("insert into sdd_configurations values (?, ?, ?, ?, ?, ?)", irid, ivid, args[0].get(),
            args.length > 3 ? args[3].get() : null, args.length > 4 ? args[4].get() : null, args.length > 5 ? args[5].get() : null);
        args[1].set(irid);
        args[2].set(ivid);
        return null;
    }

    public static Object removeConfiguration(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        s.update("delete from sdd_configuration_members where config_ivid = ?", args[1].get());
        s.update("delete from sdd_configurations where ivid = ?", args[1].get());
        return null;
    }

    /** check_config_for_update(config IRID, IVID, object IRID, IVID): raises unless both exist. */
    public static Object checkConfigForUpdate(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        if (s.query("select 1 from sdd_object_versions where irid = ? and ivid = ?", args[2].get(), args[3].get()).isEmpty())
            throw PlsqlException.application(20161, "No object version " + args[3].get() + " of " + args[2].get());
        return null;
    }

    public static Object renameConfiguration(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        s.update("update sdd_configurations set name = ? where ivid = ?", args[2].get(), args[1].get());
        return null;
    }

    public static Object changeConfigurationDesc(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        s.update("update sdd_configurations set description = ? where ivid = ?", args[2].get(), args[1].get());
        return null;
    }

    static void addMember(Session s, Object cfgIrid, Object cfgIvid, Object irid, Object ivid) throws SQLException
    {
        s.update("delete from sdd_configuration_members where config_ivid = ? and object_irid = ?", cfgIvid, irid);
        s.update("insert into sdd_configuration_members (config_irid, config_ivid, object_irid, object_ivid) values (?, ?, ?, ?)",
            cfgIrid, cfgIvid, irid, ivid);
    }

    /** add_member(config IRID, IVID, object IRID, IVID[, reference kind, recurse]): the configuration holds that version. */
    public static Object addMember(Session s, Arg[] args) throws SQLException
    {
        checkConfigForUpdate(s, args);
        addMember(s, args[0].get(), args[1].get(), args[2].get(), args[3].get());
        return null;
    }

    /** remove_member(config IRID, IVID, object IRID, recurse). */
    public static Object removeMember(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        if (s.update("delete from sdd_configuration_members where config_ivid = ? and object_irid = ?", args[1].get(), args[2].get()) == 0)
            throw PlsqlException.application(20162, "Configuration " + args[1].get() + " does not hold " + args[2].get());
        return null;
    }

    public static Object removeAllMembers(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        s.update("delete from sdd_configuration_members where config_ivid = ?", args[1].get());
        return null;
    }

    /** merge_configs(target IVID, source IVID): the target takes the source's members it lacks. */
    public static Object mergeConfigs(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        check(s, args[1].get());
        Object target = s.single("select irid from sdd_configurations where ivid = ?", args[0].get());
        for (Object[] member : s.query("select object_irid, object_ivid from sdd_configuration_members where config_ivid = ? "
            + "and object_irid not in (select object_irid from sdd_configuration_members where config_ivid = ?)", args[1].get(), args[0].get()))
            addMember(s, target, args[0].get(), member[0], member[1]);
        return null;
    }

    /** subtract_configs(target IVID, source IVID): the target drops the objects the source holds. */
    public static Object subtractConfigs(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        check(s, args[1].get());
        s.update("delete from sdd_configuration_members where config_ivid = ? and object_irid in (select object_irid from "
            + "sdd_configuration_members where config_ivid = ?)", args[0].get(), args[1].get());
        return null;
    }

    /** The object versions a work area shows, or those of its private configuration. */
    static List<Object[]> workareaObjects(Session s, Object wa, boolean bPrivate) throws SQLException
    {
        if (bPrivate)
            return s.query("select m.object_irid, m.object_ivid from sdd_configuration_members m, sdd_workareas w "
                + "where w.irid = ? and m.config_ivid = w.private_cfg_ivid", wa);
        return s.query("select v.irid, v.ivid from sdd_wa_context c, sdd_object_versions v where c.workarea_irid = ? "
            + "and c.wastebasket = 'N' and v.ivid = c.object_ivid", wa);
    }

    /** populate_config_from_workarea(config IRID, IVID, work area, private). */
    public static Object populateConfigFromWorkarea(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        for (Object[] object : workareaObjects(s, args[2].get(), Boolean.TRUE.equals(args[3].get())))
            addMember(s, args[0].get(), args[1].get(), object[0], object[1]);
        return null;
    }

    /** subtract_workarea_from_config(config IRID, IVID, work area, private). */
    public static Object subtractWorkareaFromConfig(Session s, Arg[] args) throws SQLException
    {
        check(s, args[1].get());
        for (Object[] object : workareaObjects(s, args[2].get(), Boolean.TRUE.equals(args[3].get())))
            s.update("delete from sdd_configuration_members where config_ivid = ? and object_irid = ?", args[1].get(), object[0]);
        return null;
    }

    /** populate_from_spec(config IVID, spec): the configuration takes the versions the rule spec selects. */
    public static Object populateFromSpec(Session s, Arg[] args) throws SQLException
    {
        check(s, args[0].get());
        Object irid = s.single("select irid from sdd_configurations where ivid = ?", args[0].get());
        for (Object[] object : JrWorkarea.evaluate(s, JrWorkarea.parse(s, args[1].string())))
            addMember(s, irid, args[0].get(), object[0], object[1]);
        return null;
    }
}
