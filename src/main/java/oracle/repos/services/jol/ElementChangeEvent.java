/*
 * Holds one change to a data element: its descriptor, an optional parent descriptor and an action
 * string, all read back through getters. Instances are created only within this package. The
 * nested ChangeAction holds the action strings, and ChangeResult holds the lock and action outcome
 * codes.
 */
package oracle.repos.services.jol;

import oracle.repos.services.connection.DataElementDescriptor;

/**
 * This class contains information about the action taking place
 * on a data element.
 *
 */
public class ElementChangeEvent implements ChangeEvent {
	private String	     	m_changeAction	    = null;
	private DataElementDescriptor m_elementDescriptor = null;
	private DataElementDescriptor m_elementParentDescriptor = null;
	
	/**
	 * Leaves the parent descriptor null, so getParentElementChange returns null for such events.
	 */
	ElementChangeEvent(DataElementDescriptor elementDescriptor, String changeAction) {
		m_elementDescriptor = elementDescriptor;
		m_changeAction = changeAction;
	}
	ElementChangeEvent(DataElementDescriptor elementDescriptor, DataElementDescriptor elementParentDescriptor, String changeAction) {
		m_elementDescriptor = elementDescriptor;
		m_elementParentDescriptor = elementParentDescriptor;
		m_changeAction = changeAction;
	}
	public DataElementDescriptor getElementChange() {
		return m_elementDescriptor;
	}
	public DataElementDescriptor getParentElementChange() {
		return m_elementParentDescriptor;
	}
	public String getChangeAction() {
		return m_changeAction;
	}

/**
 * Lock and action codes share the values 0 to 2, so one int reads as vetoed, approved or
 * successful for either kind.
 */
public interface ChangeResult {
	int LOCK_VETOED = 0;
	int LOCK_APPROVED = 1;
	int LOCK_SUCCESSFUL = 2;
	int ACTION_VETOED = 0;
	int ACTION_APPROVED = 1;
	int ACTION_SUCCESSFUL = 2;
}

public interface ChangeAction {
	String ActionLOCK 				= "PRE_LOCK";
	String ActionCheckIn 				= "CHECKIN";
	String ActionCheckout 				= "CHECKOUT";
	String ActionUndoCheckout 			= "UNDO_CHECKOUT";
	String ActionChildCreation 			= "CHILD_CREATION";
	String ActionLOCKSUCCESSFUL 			= "LOCK_SUCCESSFUL";
	String ActionMarkedModified 			= "MARK_MODIFY";
	String ActionConsolidate 			= "CONSOLIDATE";
	String ActionAnalyzed 				= "ANALYZED";
}

}
