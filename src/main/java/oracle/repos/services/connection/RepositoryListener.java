package oracle.repos.services.connection;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extends java.rmi.Remote, so implementations can be exported and called as RMI remote objects.
 */
public interface RepositoryListener extends Remote
{
    /*
    The following members are bit flags that can be combined into an integer.
     
        int nEvent = RepositoryListener.REPOS_ELEMENT_OP_CREATE | RepositoryListener.REPOS_ELEMENT_OP_DELETE;
        
        if ((nEvent & RepositoryListener.REPOS_ELEMENT_OP_CREATE) > 0)
        {
            //i.e. the flag nEvent includes REPOS_ELEMENT_OP_CREATE flag
            //do stuff
        }
        ...
    */

    public static final int REPOS_ELEMENT_OP_CREATE = 0x00000001;
    public static final int REPOS_ELEMENT_OP_UPDATE = 0x00000002;
    public static final int REPOS_ELEMENT_OP_DELETE = 0x00000004;
    public static final int REPOS_ELEMENT_OP_CONTAINED = 0x00000008;
    /**
     * Equals 0x0F, all four bits. A new flag needs its own unused bit and must be ORed in here
     * too.
     */
    public static final int REPOS_ELEMENT_OP_ALL = REPOS_ELEMENT_OP_CREATE | REPOS_ELEMENT_OP_UPDATE | REPOS_ELEMENT_OP_DELETE | REPOS_ELEMENT_OP_CONTAINED;

    /** 
     * Method get called when change are made to the underline repository.
     *
     * @param  objEvent The event produced by the repository
     */ 
    public void onRepositoryConnectionUpdated(RepositoryEvent objEvent) throws RemoteException;

    /** 
     * Method get called when the repository server is unloaded/stopped.
     *
     * @param  objEvent The event produced by the repository
     */ 
    public void onRepositoryServiceUpdated(RepositoryEvent objEvent) throws RemoteException;
}
