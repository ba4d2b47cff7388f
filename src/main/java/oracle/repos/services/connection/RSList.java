/*
 * Minimal list contract: count, indexed read, and append of RSListObjects.
 */
package oracle.repos.services.connection;

import oracle.repos.services.RSListObject;

public interface RSList
{
    public int size();
    public RSListObject getAt(int nIndex);
    public void add( RSListObject anObject );
}
