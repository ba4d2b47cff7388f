package oracle.repos.services.jol.iface;

import java.awt.Frame;
import java.util.Enumeration;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

/**
 * CacheUser is the primary interface for data access in the Coordinator's
 * caching architecture. Implementations are assumed to have a
 * connection that is connected or connectible to a particular Repository.
 *
 * Every CacheUser is assumed to have a "current workarea" specified as
 * a Uniform Resource Identifier (aka GID). As in other places within the JDO
 * packages, the word "activity" is used synonymously with "workarea".
 * The implementations are responsible for maintaining
 * a cache of objects of interest in their current activity and its context.
 * Note that the interface marshals access to cached datamodel objects (RIDs)
 * through the CachedBusinessObject interface and a version thereof,
 * VersionedCachedBusinessCache.
 * Particular datamodel classes (e.g. Item, User, Session.)
 * typically extend the CachedBusinessObject interface.
 * 
 * The execute methods, connection methods, and accessors to the business object
 * RIDs are only to be used after successful connection and prior to disconnection.
 *
 * CacheUser implementations also support the CacheListener interface.
 * This allows, applications to register their CacheUser with a listener,
 * so that the CacheUser can respond to the usual Repository events
 * ( commit, abort etc.). In addition, other Users within the VM can signal
 * this CacheUser about Repository events. There exist situations
 * when some CacheUsers want the Repository to be converged with their current
 * client state. This may happen when a session should be committed in the context
 * of an activity. The CacheUser can initiate this by signalling a
 * consolidation. On the other hand, when certain Repository reverting
 * operations (such as commit or abort) occur, the local RAM
 * image held by a CacheUser is de-synchronized with the Repository view.
 * In these circumstances the CacheUser presents its client with a dialog,
 * which asks the user whether a backout should be effected for this
 * User.
 *
 */

public interface CacheUser {


	/**
	  * Return a new instance of a CacheUser This is necessary in order to allow subclasses
	  * to maintain their semantics. Compound queries use this
	  * method to obtain a CacheUser. Implementations are responsible
	  * for opening a result connection when one is necessary.
	  *
	  */

	public CacheUser newCacheUser(final String fromTable, 
                                  final CacheListener listener);

	/**
	  * Close this CacheUser and shut down interest in this CacheUser
      * You may need to cast this CacheUser to the appropriate type to obtain the connection objects
	  *
	  */

	public void close()
		throws ReposServiceException;

    /**
      * Express interest in caching objects of a certain type
      * Note that express interest affects all registered Cache Users in the JVM
      *
      * @param dbTable This string indicates the data model class you're interested in
      * @exception ReposServiceException basic access error
      */

     public void expressInterest(final String dbTable)
                throws ReposServiceException;

    /**
      * Revoke interest in caching objects of a certain type
      */

     public void revokeInterest(final String dbTable)
                throws ReposServiceException;

    /**
      * Revoke all interests of this CacheUser
      */

     public void revokeAllInterests();

    /**
      * get current interest set (Enumeration of meta data classes)
      */

    public Enumeration getInterests();

	/**
	  * connect to a Repository with the given parameters
	  */

	public void connect(final Frame parent, final String user, final String password,
                        final String connectString, final String workarea)
		throws ReposServiceException;

	/**
	  * connect using an existing RepositoryConnection
	  */

	public void connect(final RepositoryConnection connection)
		throws ReposServiceException;

    /**
      * disconnect from the current Repository in this CacheUser
      * and deactivate any connection objects in this CacheUser
	  */

	public boolean disconnect()
		throws ReposServiceException;

	/**
	  * Return a RepositoryConnection that corresponds to this User
	  */

	public RepositoryConnection getConnection();

	/**
	  * change the current workarea to the one identified by the given GID
	  */

	public void changeWorkarea(final GID workarea)
		throws ReposServiceException;

	/**
	  * change the current workarea to the one with the given name
	  */

	public void changeWorkarea(final String workareaName)
		throws ReposServiceException;

	/**
	  * get the name for the presently set workarea. Returns null if this User is not
	  * at a workarea (not connected). The name presently corresponds to the activity name.
	  *
	  */

	public String getWorkareaName();




	/**
	  * get the GID (URI) for the presently set workarea. Returns null if this User is not
	  * at a workarea (not connected). The name presently corresponds to the activity name.
	  *
	  */

	public GID getWorkarea();

	/**
	  * sends factory broadcast (other Users react)
	  */

	public void sendCacheEvent(CacheEvent event);
	
	/**
	  * Open this workarea execution scope . This method must
	  * be called at the beginning of a transaction and subsequently
	  * at a workarea change. State is initialized.
	  *
	  */

	public void openActivity()
		throws ReposServiceException;
	
	/**
	  * Close the activity. Ends the current nested Repository scope
	  * The system writes the present execution context into a CachedBusinessObject known as
	  * a context and then closes.
	  *
	  */

	public void closeActivity()
		throws ReposServiceException;

	/**
	  * Abort the current workarea execution scope. Ends the current nested Repository scope and cancels all work done in this scope.
	  * Context is not stored nor preserved.
	  *
	  */

	public void abortActivity()
		throws ReposServiceException;
	
	/**
	  * Return the number of activity scopes.
	  */

	public int getNumberOfOpenActivities();

	/**
	  * consolidate the actions, experiences and possibly an object related to a workarea.
	  * the references will depend on the implementation.
	  *
	  * @param classId meta data class for consolidation
	  */

	public void consolidate(final CacheObjectId classId, final boolean recurse)
		throws ReposServiceException;
		
}
