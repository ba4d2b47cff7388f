package oracle.repos.services;

import oracle.repos.services.connection.RepositoryConnection;

/** Test helper: a connection to a new, empty repository of the stand-in. */
public final class TestRepository {
    public static final String USER = "scott";
    public static final String PASSWORD = "tiger";
    private static int s_nCount;

    private TestRepository() {
    }

    /** The address of a repository no test used before. */
    public static synchronized String newAddress() {
        return "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521))(CONNECT_DATA=(SID=t"
            + System.currentTimeMillis() + "_" + (++s_nCount) + ")))";
    }

    public static RepositoryConnection connect() throws ReposServiceException {
        return new RepositoryConnection(USER, PASSWORD, newAddress());
    }
}
