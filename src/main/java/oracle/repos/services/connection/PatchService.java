package oracle.repos.services.connection;

import java.util.Vector;

import oracle.repos.services.RDate;
import oracle.repos.services.ReposServiceException;

public class PatchService
{
    private RepositoryConnection   m_connection = null; 
    private Vector                 m_vecPatches = null;
    private Vector                 m_installedDate = null;
    private Vector                 m_status = null;
    private static final String    sSET_CONTEXT = "begin jr_context.set_workarea(?); end;";

    /**
     *  Create an instance of the PatchService class.
     */
    public PatchService ( RepositoryConnection connection )
    {
        m_connection = connection;
    }


    /**
     * Loads the patch data.
     * @return Vector with patches.
     */
    public Vector loadPatches() throws ReposServiceException
    {
        // After the first load, the cached Vector is returned without querying again.
        if ( m_vecPatches == null )
            loadPatches( null, null, null );
            
        return ( m_vecPatches );
    }

    /**
     * Loads the patch data.
     * @param patches - vector with patches. May be null
     * @param installedDate - vector with installedDate. May be null
     * @param status - vector with status. May be null
     */
    public void loadPatches (
        Vector patches,
        Vector installedDate,
        Vector status
        ) throws ReposServiceException
    {
        // If already loaded, can skip this if
        if ( null == m_vecPatches || null == m_installedDate||
             null == m_status )
        {
            // The three vectors are parallel: row i of each belongs to the same patch. If any one
            // of them is null, all three are reloaded.
            m_vecPatches = new Vector();
            m_installedDate = new Vector();
            m_status = new Vector();
            String strStatement = "select distinct patch_name"+
                      ", installed_on"+
                      ", installed_ok"+ 
                      " from rm$patches order by patch_name";
            RepositoryQueryObject cur = new RepositoryQueryObject ( m_connection );

            // Execute query
            cur.doQuery( strStatement );
            while ( cur.fetch() )
            {
                String strPatch = cur.getQueryString( 1 );
                m_vecPatches.addElement( strPatch);
                RDate rDate = cur.getQueryDate( 2 );
                m_installedDate.addElement( rDate); 
                String strStatus = cur.getQueryString( 3 );         
                m_status.addElement( strStatus );         
            }
        }
        
        // Caller vectors are cleared first, so their old contents are replaced, not appended to.
        int numRows = m_vecPatches.size();

        // Copy the loaded data into the supplied vectors
        if ( null != patches )
        {
            patches.removeAllElements();
            for (int row=0; row<numRows; row++ )
            {
                patches.addElement(m_vecPatches.elementAt(row));
            } 
        }
        
        if ( null != installedDate )
        {
            installedDate.removeAllElements();
            for (int row=0; row<numRows; row++ )
            {
                installedDate.addElement(m_installedDate.elementAt(row));
            }   
        }
        
        if ( null != status ) 
        {
            status.removeAllElements();
            for (int row=0; row<numRows; row++ )
            {
                status.addElement(m_status.elementAt(row));
            }   
        }    
    }

    /**
     *  Returns the patch number of the last patch, or 0 if it cannot be determined.
     */
    public int getMaximumPatchNumber() throws ReposServiceException
    {

        String strLastPatch;
        String strLastPatchNumber;
        int index, maxPatchNumber = 0;

        //Load, get the last patch, get the number of that patch
        Vector patches = loadPatches();
        if (patches.size() > 0)
        {
            // Rows are ordered by patch_name as text, so the last one is the greatest name in
            // string order.
            strLastPatch = (String)patches.elementAt(patches.size() - 1);
            try
            {
                // "X.M12.0034" gives "0034"; with only one dot, "X.0034" also gives "0034".
                strLastPatchNumber = strLastPatch.substring(strLastPatch.indexOf(".") + 1);
                index = strLastPatchNumber.indexOf(".");
                if (index != -1)
                    strLastPatchNumber = strLastPatchNumber.substring(index + 1);

                // Leading zeros must go because Integer.decode reads a leading 0 as octal, so
                // "034" would give 28. An all-zero number empties the string, and the resulting
                // charAt exception is caught, leaving 0.
                while(strLastPatchNumber.charAt(0) == '0')
                    strLastPatchNumber = strLastPatchNumber.substring(1);
                maxPatchNumber = Integer.decode(strLastPatchNumber).intValue();
            }
            catch (Exception e)
            {
                // Any parse failure is printed and the result stays 0.
                e.printStackTrace();
            }
        }

        return maxPatchNumber;
    }

    /**
     *  Returns the milestone number of the last patch, or 0 if it cannot be determined.
     */

    public int getMaximumPatchMilestoneNumber() throws ReposServiceException
    {
        String strLastPatch;
        String strLastPatchMilestoneNumber;
        int index, maxPatchMilestoneNumber = 0;

        //Load, get the last patch, get the number of that patch, get the M number
        Vector patches = loadPatches();
        if (patches.size() > 0)
        {
            strLastPatch = (String)patches.elementAt(patches.size() - 1);
            try
            {
                // "X.M12.0034" gives "M12", then 12; a name without a second dot leaves the result
                // at 0.
                strLastPatchMilestoneNumber = strLastPatch.substring(strLastPatch.indexOf(".") + 1);
                index = strLastPatchMilestoneNumber.indexOf(".");
                if (index != -1)
                {
                    strLastPatchMilestoneNumber = strLastPatchMilestoneNumber.substring(0, index);
                    if (strLastPatchMilestoneNumber.charAt(0) == 'M')
                        strLastPatchMilestoneNumber = strLastPatchMilestoneNumber.substring(1);
                    while(strLastPatchMilestoneNumber.charAt(0) == '0')
                        strLastPatchMilestoneNumber = strLastPatchMilestoneNumber.substring(1);
                    maxPatchMilestoneNumber = Integer.decode(strLastPatchMilestoneNumber).intValue();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return maxPatchMilestoneNumber;
    }
}
