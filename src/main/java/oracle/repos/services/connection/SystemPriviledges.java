/*
 * Loads the system privileges of one user from the repository in a single PL/SQL block and keeps
 * them as read-only values. The constructor builds the block and binds the user name as input,
 * except for an OPS login of the connected user. It registers output slots for the full name, the
 * description and 19 privilege entries, runs the block through a RepositoryCursor, and turns each
 * "Y" into true. The accessors return only the cached values, and nothing is read again after
 * construction.
 */
package oracle.repos.services.connection;

import java.util.Hashtable;

import oracle.repos.services.ReposServiceException;

/**
 * This class is a Java "structure" that caches the system privs for a single
 * user.
 */
public class SystemPriviledges
{
    /**
     * Number of privilege entries read; the loop that adds output binds and the fixed assignments
     * after the dispatch (offsets 3 to 21) both depend on it being 19.
     */
    private final static int numSysPrivs = 19;

    /**
     * Filled from the first two output binds, before the privilege entries.
     */
    private String      strFullUserName;
    private String      strDescription;

    /**
     * All flags start false, but the constructor overwrites every one from the dispatch result.
     */
    private boolean     bCanManageWorkarea      = false;
    private boolean     bCanManageConfiguration = false;
    private boolean     bCanManageContainer     = false;
    private boolean     bCanManageUser          = false;
    private boolean     bCanManageBranchLabel   = false;
    private boolean     bCanManageDependency    = false;
    private boolean     bCanManageVVC           = false;
    private boolean     bCanRegisterSchema      = false;
    private boolean     bCanSetPolicy           = false;
    private boolean     bCanPurge               = false;
    private boolean     bCanForce               = false;
    private boolean     bCanGlobalPurge         = false;
    private boolean     bCanConnectViaRON       = false;
    private boolean     bCanConnectViaRAU       = false;
    private boolean     bCanConnectViaMatrix    = false;
    private boolean     bCanConnectViaReports   = false;
    private boolean     bCanConnectViaCLI       = false;
    private boolean     bCanConnectViaVHV       = false;
    private boolean     bCanConnectViaVEV       = false;

    /**
     * Runs one database round trip; any ReposServiceException from building or running the cursor
     * leaves no object behind.
     */
    public SystemPriviledges (RepositoryConnection repConn,
                              String passedUserName)
        throws ReposServiceException
    {
        RepositoryCursor cur      = new RepositoryCursor (repConn);
        String   reposOwner       = repConn.getOwningUserName();
        // OPS mode holds only when the connection reports an OPS login and the requested name
        // equals the connected user's name; because of the short circuit, a null passedUserName
        // throws NullPointerException only when isOPSLogin() is true.
        boolean  isOpsLogin       = repConn.isOPSLogin() &&
                                            passedUserName.equals (repConn.getConnectDetails().getUserName());
        String   strUserName      ;
        if (isOpsLogin) {
            strUserName = System.getProperty ("user.name");
        } else {
             strUserName = passedUserName;
        }
        // Shifts every output bind position by one when bind 1 carries the user name as input.
        int incValue=0;

        String stmt;
        if (isOpsLogin) {
             // The owner name is quoted into the declaration as the schema of the list type; in
             // OPS mode the first argument is the database USER, so no input bind is needed.
             stmt  = "declare sysprivs \"" + reposOwner + "\".sdd_sys_priv_list; " +
                                                "begin jr_sys_privs.sel(USER, ?, ?, sysprivs);";
        } else {
             stmt  = "declare sysprivs \"" + reposOwner + "\".sdd_sys_priv_list; " +
                                                "begin jr_sys_privs.sel(?, ?, ?, sysprivs);";
        }

        // Grows with one assignment per privilege, then the closing "end;".
        StringBuffer strStmt = new StringBuffer (stmt);

        // Both tables are keyed by 1-based bind position; each output position is registered with
        // an empty String before dispatch.
        Hashtable    htIn    = new Hashtable ();
        Hashtable    htOut   = new Hashtable ();

        // Example: for a non-OPS user, bind 1 is the name, 2 the full name, 3 the description and
        // 4 to 22 the privileges; for OPS the same outputs sit at 1, 2 and 3 to 21.
        if (! isOpsLogin)
        {
            htIn.put (new Integer (1), strUserName);
            incValue=1;
        }

        htOut.put (new Integer (1+incValue), new String ());
        htOut.put (new Integer (2+incValue), new String ());

        // Each pass appends " ? := sysprivs(n);" with n from 1 to 19, so privilege n comes back at
        // bind position n + 2 + incValue.
        for (int i = 0; i < numSysPrivs; i++)
        {
             strStmt.append (" ? := sysprivs(" + (i + 1) + ");");
             htOut.put (new Integer (i+3+incValue), new String());
        }

        // Closes the block opened by "begin" in the statement prefix.
        strStmt.append (" end;");

        // After this call htOut holds the values read back, at the same keys that were registered.
        cur.doDispatch (strStmt.toString(), htIn, htOut);

        // Reads from the same positions that were registered above, so incValue must match in both
        // places.
        strFullUserName                   =               (String)htOut.get (new Integer (1+incValue));
        strDescription                    =               (String)htOut.get (new Integer (2+incValue));
        // Only the exact string "Y" gives true; any other value gives false, and a null entry
        // would throw NullPointerException because equals is called on it.
        bCanManageWorkarea      = ((String)htOut.get (new Integer (3+incValue))).equals ("Y");
        bCanManageConfiguration = ((String)htOut.get (new Integer (4+incValue))).equals ("Y");
        bCanManageContainer     = ((String)htOut.get (new Integer (5+incValue))).equals ("Y");
        bCanManageUser          = ((String)htOut.get (new Integer (6+incValue))).equals ("Y");
        bCanManageBranchLabel   = ((String)htOut.get (new Integer (7+incValue))).equals ("Y");
        bCanManageDependency    = ((String)htOut.get (new Integer (8+incValue))).equals ("Y");
        bCanManageVVC           = ((String)htOut.get (new Integer (9+incValue))).equals ("Y");
        bCanRegisterSchema      = ((String)htOut.get (new Integer (10+incValue))).equals ("Y");
        bCanSetPolicy           = ((String)htOut.get (new Integer (11+incValue))).equals ("Y");
        bCanPurge               = ((String)htOut.get (new Integer (12+incValue))).equals ("Y");
        bCanForce               = ((String)htOut.get (new Integer (13+incValue))).equals ("Y");
        bCanGlobalPurge         = ((String)htOut.get (new Integer (14+incValue))).equals ("Y");
        bCanConnectViaRON       = ((String)htOut.get (new Integer (15+incValue))).equals ("Y");
        bCanConnectViaRAU       = ((String)htOut.get (new Integer (16+incValue))).equals ("Y");
        bCanConnectViaMatrix    = ((String)htOut.get (new Integer (17+incValue))).equals ("Y");
        bCanConnectViaReports   = ((String)htOut.get (new Integer (18+incValue))).equals ("Y");
        bCanConnectViaCLI       = ((String)htOut.get (new Integer (19+incValue))).equals ("Y");
        bCanConnectViaVHV       = ((String)htOut.get (new Integer (20+incValue))).equals ("Y");
        // Position 21 + incValue is sysprivs(19), the last entry added by the loop.
        bCanConnectViaVEV       = ((String)htOut.get (new Integer (21+incValue))).equals ("Y");
    }

    /**
     * Returns the value read at construction; it does not change afterwards.
     */
    public String getFullUserName () { return strFullUserName; }

    public String getDescription () { return strDescription; }


    public boolean canManageWorkarea() {
        return bCanManageWorkarea;
    }

    public boolean canManageConfiguration() {
        return bCanManageConfiguration;
    }

    public boolean canManageContainer() {
        return bCanManageContainer;
    }

    public boolean canManageUser() {
        return bCanManageUser;
    }

    public boolean canManageBranchLabel() {
        return bCanManageBranchLabel;
    }

    public boolean canManageDependency() {
        return bCanManageDependency;
    }

    public boolean canManageVVC() {
        return bCanManageVVC;
    }

    public boolean canRegisterSchema() {
        return bCanRegisterSchema;
    }

    public boolean canSetPolicy() {
        return bCanSetPolicy;
    }

    public boolean canPurge() {
        return bCanPurge;
    }

    public boolean canForce() {
        return bCanForce;
    }

    public boolean canGlobalPurge() {
        return bCanGlobalPurge;
    }

    public boolean canConnectViaRON() {
        return bCanConnectViaRON;
    }

    public boolean canConnectViaRAU() {
        return bCanConnectViaRAU;
    }

    public boolean canConnectViaMatrix() {
        return bCanConnectViaMatrix;
    }

    public boolean canConnectViaReports() {
        return bCanConnectViaReports;
    }

    public boolean canConnectViaCLI() {
        return bCanConnectViaCLI;
    }

    public boolean canConnectViaVHV() {
        return bCanConnectViaVHV;
    }

    public boolean canConnectViaVEV() {
        return bCanConnectViaVEV;
    }

    /**
     * Lists the name, the description and the 19 flags, numbered in the same order as the sysprivs
     * entries they came from.
     */
    public String toString()
    //======================
    {
        StringBuffer strBuff = new StringBuffer();

        strBuff.append ("System Priviledges\n");
        strBuff.append ("  FullUserName : " + getFullUserName() + "\n");
        strBuff.append ("  Description : " + getDescription() + "\n");
        strBuff.append ("   1: CanManageWorkarea      : " + canManageWorkarea() + "\n");
        strBuff.append ("   2: CanManageConfiguration : " + canManageConfiguration() + "\n");
        strBuff.append ("   3: CanManageContainer     : " + canManageContainer() + "\n");
        strBuff.append ("   4: CanManageUser          : " + canManageUser() + "\n");
        strBuff.append ("   5: CanManageBranchLabel   : " + canManageBranchLabel() + "\n");
        strBuff.append ("   6: CanManageDependency    : " + canManageDependency() + "\n");
        strBuff.append ("   7: CanManageVVC           : " + canManageVVC() + "\n");
        strBuff.append ("   8: CanRegisterSchema      : " + canRegisterSchema() + "\n");
        strBuff.append ("   9: CanSetPolicy           : " + canSetPolicy() + "\n");
        strBuff.append ("  10: CanPurge               : " + canPurge() + "\n");
        strBuff.append ("  11: CanForce               : " + canForce() + "\n");
        strBuff.append ("  12: CanGlobalPurge         : " + canGlobalPurge() + "\n");
        strBuff.append ("  13: CanConnectViaRON       : " + canConnectViaRON() + "\n");
        strBuff.append ("  14: CanConnectViaRAU       : " + canConnectViaRAU() + "\n");
        strBuff.append ("  15: CanConnectViaMatrix    : " + canConnectViaMatrix() + "\n");
        strBuff.append ("  16: CanConnectViaReports   : " + canConnectViaReports() + "\n");
        strBuff.append ("  17: CanConnectViaCLI       : " + canConnectViaCLI() + "\n");
        strBuff.append ("  18: CanConnectViaVHV       : " + canConnectViaVHV() + "\n");
        // The last line has no trailing newline, unlike the ones before it.
        strBuff.append ("  19: CanConnectViaVEV       : " + canConnectViaVEV());

        return strBuff.toString();
    }
}
