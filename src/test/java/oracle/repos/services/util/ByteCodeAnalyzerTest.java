/*
 * Checks ByteCodeAnalyzer on class files it loads by class name: after analyzeByteCode,
 * getClassName gives the analyzed class and getClassDependencies the classes it refers to, which
 * must include library and repository types but not the class itself. The second case analyzes
 * Guidgen and only requires that parsing reaches the class name and a dependency.
 */
package oracle.repos.services.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ByteCodeAnalyzerTest {
    @Test
    public void listsTheClassesACompiledClassRefersTo() {
        ByteCodeAnalyzer analyzer = new ByteCodeAnalyzer();
        byte[] arrBytes = analyzer.loadClassFile("oracle.repos.rs.rsj.CRSjPropList");
        // loadClassFile must find the class and return its bytes before they can be analyzed.
        assertTrue(arrBytes.length > 0);

        analyzer.analyzeByteCode(arrBytes);
        assertEquals("oracle.repos.rs.rsj.CRSjPropList", analyzer.getClassName());
        List<String> deps = Arrays.asList(analyzer.getClassDependencies());
        assertTrue(deps.toString(), deps.containsAll(Arrays.asList(
            "java.util.Vector", "java.lang.String", "oracle.repos.rs.rsj.CRSjPropValue",
            "oracle.repos.rs.rsj.CRSjObjectRef")));
        // The analyzed class is not listed among its own dependencies.
        assertFalse(deps.contains("oracle.repos.rs.rsj.CRSjPropList"));
    }

    @Test
    public void readsPastTheConstantsOfStringConcatenationAndLambdas() {
        ByteCodeAnalyzer analyzer = new ByteCodeAnalyzer();
        analyzer.analyzeByteCode(analyzer.loadClassFile("oracle.repos.services.util.Guidgen"));
        assertEquals("oracle.repos.services.util.Guidgen", analyzer.getClassName());
        assertTrue(Arrays.asList(analyzer.getClassDependencies()).contains("java.lang.String"));
    }
}
