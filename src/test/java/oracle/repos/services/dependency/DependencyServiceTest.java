/*
 * Checks that asserting a USES dependency from object 11 to object 12 adds one USES row to
 * sdd_dependencies, and that retracting it removes that row. The rows are counted with a plain
 * JDBC query on the same connection the service uses.
 */
package oracle.repos.services.dependency;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import org.junit.Test;

public class DependencyServiceTest {
    /**
     * Counts every USES row, not only the 11-to-12 pair, so the expected totals of one and zero
     * hold only when no other USES rows exist.
     */
    private static int count(RepositoryConnection conn) throws Exception {
        ResultSet rs = conn.getConnection().createStatement().executeQuery("select count(*) from sdd_dependencies where kind = 'USES'");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void aDependencyIsAssertedAndRetracted() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        DependencyService dependencies = new DependencyService(conn.getConnection());
        dependencies.cwAssert("USES", 11, 12);
        assertEquals(1, count(conn));
        dependencies.retract("USES", 11, 12);
        assertEquals(0, count(conn));
        conn.close();
    }
}
