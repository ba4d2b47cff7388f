package oracle.repos.services;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;

/** Test helper: the folder APP1 holding the entity CUSTOMER, made through the API. */
public final class TestElements {
    private TestElements() {
    }

    public static DataElement create(RepositoryConnection conn, String strType, String strName, DataElement container)
        throws Exception {
        MetaDataElement mde = conn.getMetaDataElement(strType);
        DataElement de = mde.createInstance();
        de.setProperty("NAME", strName);
        if (container != null)
            de.setContainer(container);
        de.create();
        return de;
    }

    /** Makes APP1 and CUSTOMER in it; returns CUSTOMER. */
    public static DataElement customer(RepositoryConnection conn) throws Exception {
        conn.openActivity();
        DataElement customer = create(conn, "ENTITY", "CUSTOMER", create(conn, "FOLDER", "APP1", null));
        conn.closeActivity();
        return customer;
    }
}
