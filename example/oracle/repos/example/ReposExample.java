/*
 * Creates a FOLDER element and an ENTITY element inside it, reads the entity back by its generated
 * name, and checks it in. All of this happens inside one activity on a single connection. The
 * activity is opened before any element is created and closed before the connection is.
 */
package oracle.repos.example;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;

/**
 * The library's main calls, one after the other: connect, read an element type and its
 * properties, open an activity, create an element, query it back, check it in and close the
 * activity, printing what comes back at each step.
 *
 * Usage: ReposExample [user/password@connect] (default scott/tiger@REPOS)
 */
public class ReposExample
{
    public static void main(String[] args) throws Exception
    {
        // Only the first argument is read, and it goes to RepositoryConnection as a single
        // user/password@connect string.
        String strConnect = args.length > 0 ? args[0] : "scott/tiger@REPOS";
        RepositoryConnection conn = new RepositoryConnection(strConnect);
        System.out.println("connected as " + conn.getConnectDetails().getUserName() + " to " + strConnect);

        MetaDataElement entity = conn.getMetaDataElement("ENTITY");
        System.out.println("element type " + entity.getName() + " (" + entity.getNlsName() + "), id " + entity.getId());
        // The names come from the type's own definition list, and each one is looked up again to
        // get its data type.
        for (Enumeration e = entity.enumeratePropertyDefinitionNames(); e.hasMoreElements();)
        {
            PropertyDefinition prop = entity.getPropertyDefinition((String) e.nextElement());
            System.out.println("  property " + prop.getName() + " : " + prop.getDataType().getSimpleName());
        }

        conn.openActivity();
        System.out.println("activity opened");

        DataElement folder = conn.getMetaDataElement("FOLDER").createInstance();
        folder.setProperty("NAME", "EXAMPLE_APP");
        folder.create();
        DataElement customer = entity.createInstance();
        // The millisecond suffix gives each run a different NAME, so the query below can find the
        // element just made.
        customer.setProperty("NAME", "CUSTOMER_" + System.currentTimeMillis());
        // The folder was created in the step above, so the customer is placed inside an element
        // that already exists.
        customer.setContainer(folder);
        customer.create();
        System.out.println("created " + customer.getProperty("NAME") + " with id " + customer.getId()
            + " in folder " + folder.getId());

        Vector binds = new Vector();
        binds.addElement(customer.getProperty("NAME"));
        // The condition's single "?" takes the vector's first element, the NAME set above.
        DataElementList found = entity.getInstances("where NAME = ?", binds);
        System.out.println("queried back " + found.size() + " element(s): " + found.elementAt(0).getProperty("NAME")
            + ", entity type " + found.elementAt(0).getProperty("ENTITY_TYPE"));

        // The id's IVID is read after check-in to print the version id that the check-in produced.
        int nStatus = customer.checkin("first version", "");
        System.out.println("checked in (status " + nStatus + "), version id " + customer.getId().getIVID());

        conn.closeActivity();
        System.out.println("activity closed");
        conn.close();
    }
}
