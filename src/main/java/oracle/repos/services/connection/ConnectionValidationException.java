package oracle.repos.services.connection;

import java.awt.Frame;
import java.util.Enumeration;

import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.alert.CWExceptionData;
import oracle.repos.tools.cws.dialogs.CWMessageBox;
import oracle.repos.tools.cws.international.CWResourcePicker;

/**
 * This exception is used to identify validation problems found for a connection. If the exception
 * is overridable, the user can decide to ignore it and continue with the post connect actions.
 * Doing nothing cancels the operation, making the user solve the potential problem.
 *
 * @see RepositoryConnection
 */
public class ConnectionValidationException extends ReposServiceException
{
	/**
	 * A handle to the RepositoryConnection that caused this ConnectionValidationException to be thrown.
	 * @serial
	 */
	private RepositoryConnection m_connection = null;
	/**
	 * A boolean flag indicating whether or not this exception represents a fatal problem or if the user
	 * is allowed to override it.
	 * @serial
	 */	
	private boolean m_overridable = false;
	/**
	 * The resource picker used to lookup the constant strings used in this class.
	 */
	private static CWResourcePicker s_rp = new CWResourcePicker(ConnectionValidationException.s_classObject == null ? (ConnectionValidationException.s_classObject = loadClass("oracle.repos.services.connection.ConnectionValidationException")) : ConnectionValidationException.s_classObject);
	/**
	 * The message that will then be displayed to the user giving them an option to continue with the
	 * given task or not.
	 */
	private static String s_doYouWantToContinue = s_rp.getString("ConnectionValidationException.DoYouWantToContinue");
	
	/**
	 * This must stay without an initializer. s_rp above assigns it during static setup, and an
	 * explicit "= null" here would run afterwards and clear the cached class.
	 */
	static Class s_classObject;
	
	/**
	 * This creates a non-overridable ConnectionValidationException with the given objectRef, key, 
	 * and message parameters. An empty String array may be passed in if there are no parameters.
	 *
	 * @param objectRef the thrower of the exception
	 * @param key the key for looking up the message String
	 * @param params the parameter array to expand the message String with
	 */
	public ConnectionValidationException(Object objectRef, String key, String [] params)
	{
		// This creates a non-overridable exception with no connection, so ignoreException always
		// returns false for it.
		super(objectRef, key, params);
	}
	
	/**
	 * This creates a ConnectionValidationException with the given objectRef, key,
	 * and message parameters, which may be overridable. The post connect actions of the connection
	 * are run if the user wishes to continue with the operation.
	 * 
	 * @param objectRef the thrower of the exception
	 * @param key the key for looking up the message String
	 * @param params the parameter array to expand the message String with
	 * @param overridable whether the user may ignore this exception
	 * @param connection the connection that caused this exception
	 */
	public ConnectionValidationException(Object objectRef, String key, String[] params, boolean overridable, RepositoryConnection connection)
	{
		// The connection is stored because ignoreException needs it to run the post connect
		// actions.
		this(objectRef, key, params);
		setConnection(connection);
		setOverridable(overridable);
	}
	
	/**
	 * This sets the boolean flag indicating whether or not this ConnectionValidationException is overridable or not.
	 * 
	 * @param overridable whether the user may ignore this exception
	 */
	public void setOverridable(boolean overridable)
	{
		m_overridable = overridable;
	}
	
	/**
	 * This returns the boolean flag indicating whether or not this ConnectionValidationException is overridable or not.
	 * 
	 * @return whether the user may ignore this exception
	 */
	public boolean getOverridable()
	{
		return  m_overridable;
	}
	
	/**
	 * This sets the RepositoryConnection that caused this ConnectionValidationException to be thrown. This is used
	 * to continue with the post connect actions. This must be called by the thrower if overridable
	 * was set to true. 
	 * 
	 * @param connection the connection that caused this exception
	 */
	public void setConnection(RepositoryConnection connection)
	{
		m_connection = connection;
	}
	
	/**
	 * This returns the RepositoryConnection that caused this ConnectionValidationException to be thrown.
	 * 
	 * @return the connection that caused this exception
	 */
	public RepositoryConnection getConnection()
	{
		return  m_connection;
	}
	
	/**
	 * This is the method used to prompt the user for continuing or not. The alert data contained
	 * in this exception is displayed as-is along with a new message asking if the user wants to continue with the 
	 * post connect actions. If this exception is not overridable, then this method returns false.
	 *  
	 * @param aFrame The frame to place the displayed dialog on.
	 * @return Whether or not the given operation should continue.
	 */
	public boolean ignoreException(Frame aFrame)
	{
		boolean ignore = false;
		// All three conditions are required. Otherwise no dialog is shown and the result is false.
		if(getOverridable() != false && aFrame != null && getConnection() != null)
		{
			Enumeration alerts = getAlerts();
			// With no alerts the user is not asked and the result is false.
			if(alerts.hasMoreElements())
			{
				CWMessageBox alert;
				StringBuffer message = new StringBuffer();
				
				// Only the first alert's message is shown. Any further alerts are not displayed
				// here.
				message.append(((CWExceptionData)alerts.nextElement()).getMessage());
				message.append("  ").append(s_doYouWantToContinue);
				
				alert = new CWMessageBox(aFrame, message.toString(), 3, 3);
				// Only a runDialog result of 1 counts as continuing.
				if((ignore = (alert.runDialog() == 1)) != false)
				{
					// If the post connect actions fail, their error is shown on the same frame and
					// the operation is treated as not continued.
					try { m_connection.doPostConnectActions();}
					catch(ReposServiceException e)
					{
						e.showAlert(aFrame);
						ignore = false;
					}
				}
			}
		}
		return ignore;
	}
	
	/**
	 * Loads the class with the given name, rethrowing a failure as a NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		// ClassNotFoundException is rethrown as an Error so this can be called from a static field
		// initializer.
		try { return Class.forName(className); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
