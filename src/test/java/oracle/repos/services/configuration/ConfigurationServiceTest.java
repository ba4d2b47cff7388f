/*
 * Exercises ConfigurationService against a fresh repository, first through its Java methods and
 * then as a console program run in a separate JVM. The API test creates CUSTOMER in APP1 and
 * builds two configurations. It then moves that member between them by add, merge, subtract, spec
 * population and removal, checking the member list after each step. The console test seeds a
 * repository under a time-based SID and pipes a login line and commands into the child's standard
 * input. It reads back the printed RID of the new configuration and uses its parts in the
 * following commands.
 */
package oracle.repos.services.configuration;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import org.junit.Test;

public class ConfigurationServiceTest {
    /**
     * listConfigMemberObjects fills two parallel vectors. Only the names are returned, so callers
     * compare member names or count them.
     */
    private static List<String> members(ConfigurationService configs, RID config) throws Exception {
        Vector names = new Vector(), rids = new Vector();
        configs.listConfigMemberObjects(names, rids, config);
        return names;
    }

    @Test
    public void configurationsHoldMergeAndSubtractMembers() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        ConfigurationService configs = new ConfigurationService(conn);
        RID customer = TestElements.customer(conn).getId();
        RID cfg1 = configs.createConfiguration("CFG1");
        // Both creation forms are used. CFG2 is then renamed to SECOND, which is why the list of
        // available configurations below shows SECOND and not CFG2.
        RID cfg2 = configs.createConfiguration("CFG2", null, null);
        configs.rename_configuration(cfg2, "SECOND");
        configs.changeConfigurationDesc(cfg2, "the second");
        configs.addMember(cfg1, customer);
        configs.checkConfigForUpdate(cfg1, customer);
        assertEquals(Arrays.asList("CUSTOMER"), members(configs, cfg1));
        try {
            // IRID 777777 belongs to no element in this new repository, so adding it must fail
            // with the server's ORA-20161 in the message.
            configs.addMember(cfg1, new RID(777777, 777778));
            fail("an unknown object became a member");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-20161"));
        }

        // These calls take IVIDs rather than RIDs. Merging CFG1 into CFG2 copies its single
        // member, and subtracting CFG1 again leaves CFG2 empty.
        configs.mergeConfigs(cfg2.getIVID(), cfg1.getIVID());
        assertEquals(Arrays.asList("CUSTOMER"), members(configs, cfg2));
        configs.subtractConfigs(cfg2.getIVID(), cfg1.getIVID());
        assertEquals(0, members(configs, cfg2).size());
        // The spec text INCLUDE_CONFIG(CFG1) brings CFG1's one member back into CFG2, so the count
        // is 1.
        configs.populateFromSpec(cfg2.getIVID(), "INCLUDE_CONFIG(CFG1)");
        assertEquals(1, members(configs, cfg2).size());
        // removeMemberObject takes the member's IRID alone. The member is then added back so that
        // removeAllMembers has something to clear.
        configs.removeMemberObject(cfg1, customer.getIRID(), false);
        configs.addMember(cfg1, customer);
        configs.removeAllMembers(cfg1);
        assertEquals(0, members(configs, cfg1).size());

        Vector names = new Vector(), rids = new Vector();
        // Sorting by NAME yields CFG1 before SECOND.
        configs.listAvailableConfigurations(names, rids, "NAME");
        assertEquals(Arrays.asList("CFG1", "SECOND"), names);
        names.clear();
        configs.listAvailableObjects(names, rids, "NAME");
        // Available objects are listed as the name followed by the view name in parentheses.
        assertTrue(names.toString(), names.contains("CUSTOMER(CI_ENTITIES)"));
        configs.removeConfiguration(cfg2);
        conn.close();
    }

    @Test
    public void theConsoleRunsTypedCommands() throws Exception {
        // A time-based SID gives the console a repository of its own. CUSTOMER is seeded there
        // before the child process connects to the same address.
        String strSid = "console" + System.currentTimeMillis();
        String strAddress = "(DESCRIPTION=(ADDRESS=(HOST=localhost))(CONNECT_DATA=(SID=" + strSid + ")))";
        RepositoryConnection conn = new RepositoryConnection("scott", "tiger", strAddress);
        RID customer = TestElements.customer(conn).getId();
        conn.close();

        // The first input line is the user/password@address login. add_member is sent with no
        // arguments, so the console reports an exception and keeps reading.
        String strInput = "scott/tiger@" + strAddress + "\n"
            + "create_configuration 'CFG1'\n"
            + "listAvailableConfigurations\n"
            + "add_member\n";
        // The child runs the ConfigurationService main class with the test JVM's java binary. Its
        // classpath is the compiled classes plus the test classpath, and it gets the same
        // repos.standin.dir property so it reaches the seeded repository.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Drepos.standin.dir=" + System.getProperty("repos.standin.dir"),
            "-cp", new File("target/classes").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "oracle.repos.services.configuration.ConfigurationService"));
        // Merging standard error into standard output lets one stream carry both the command
        // output and the exception report checked below.
        Process console = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        console.getOutputStream().write(strInput.getBytes());
        console.getOutputStream().flush();
        // Reads only until the line holding the configuration's RID is complete, because the
        // remaining commands need that RID and are written afterwards.
        String strOut = readUntil(console, "CFG1 RID:");
        // Adding 5 skips "CFG1 " and leaves text starting "RID:". The first whitespace-separated
        // token, such as RID:1234:5678, splits on colons so that ids[1] and ids[2] are the IRID
        // and IVID.
        String strRid = strOut.substring(strOut.lastIndexOf("CFG1 RID:") + 5).trim().split("\\s")[0];
        String[] ids = strRid.split(":");
        // Each argument is quoted. add_member takes the configuration's IRID and IVID, then the
        // member's IRID and IVID. remove_member takes only the member's IRID after the
        // configuration's two parts.
        String strCommands = "add_member '" + ids[1] + "' '" + ids[2] + "' '" + customer.getIRID() + "' '" + customer.getIVID() + "'\n"
            + "listConfigMemberObjects '" + ids[1] + "' '" + ids[2] + "'\n"
            + "remove_member '" + ids[1] + "' '" + ids[2] + "' '" + customer.getIRID() + "'\n"
            + "listConfigMemberObjects '" + ids[1] + "' '" + ids[2] + "'\n"
            + "exit\n";
        console.getOutputStream().write(strCommands.getBytes());
        // Closing standard input after exit lets the child end, so readAllBytes returns at end of
        // stream and waitFor can see exit code 0.
        console.getOutputStream().close();
        strOut += new String(console.getInputStream().readAllBytes());
        assertEquals(0, console.waitFor());
        assertTrue(strOut, strOut.contains("rid= RID:"));
        // add_member without arguments reports the missing configuration and goes on.
        assertTrue(strOut, strOut.contains("Exception"));
        // A split with limit -1 keeps trailing empty parts, so the part count minus one counts
        // occurrences. CUSTOMER appears in the first member listing and not after remove_member,
        // giving exactly 1.
        assertEquals(strOut, 1, strOut.split("CUSTOMER RID:", -1).length - 1);
    }

    /**
     * Reads one byte at a time, each cast straight to a char, until the mark has appeared and a
     * newline follows it, or the stream ends.
     */
    private static String readUntil(Process process, String strMark) throws Exception {
        StringBuilder out = new StringBuilder();
        java.io.InputStream in = process.getInputStream();
        while (out.indexOf(strMark) < 0 || out.indexOf("\n", out.indexOf(strMark)) < 0) {
            int c = in.read();
            if (c < 0)
                break;
            out.append((char) c);
        }
        return out.toString();
    }
}
