/*
 * Class loader whose loadClass ignores the resolve flag and sends every name to findSystemClass;
 * it keeps the analyzer given at construction.
 */
package oracle.repos.services.util;

class LocalClassLoader extends ClassLoader {
  private final ByteCodeAnalyzer analyzer;

  LocalClassLoader(ByteCodeAnalyzer analyzer) {
    this.analyzer = analyzer;
  }

  protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    return findSystemClass(name);
  }

}
