/*
 * Extends ElementDescription with a second repository id and an operation value, to describe an
 * element involved in a broadcast operation. The second id is wrapped in its own
 * DataElementDescriptor, built on the same metadata type as the first.
 */
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.DataElementDescriptor;

public class BroadcastElement extends ElementDescription
{
	DataElementDescriptor m_elDescriptor2;
	OperationType m_opType;

	BroadcastElement(RID id,RID id2,  MetaDataElement mde, GID container,
                    GID parent, OperationType opType)
	{
		super(id,mde,container,parent);
		// The second descriptor shares the same metadata element as the superclass's descriptor.
		m_elDescriptor2 = new DataElementDescriptor(mde,id2);
		m_opType = opType;
	}

	public RID getId2()
	{
		return m_elDescriptor2.getDataElementId();
	}

	public DataElementDescriptor getElementDescriptor2()
	{
		return m_elDescriptor2;
	}

	public OperationType getOpType()
	{
		return m_opType;
	}


	/**
	 * Groups the operation codes as int constants numbered 0 to 13. The interface itself declares
	 * no methods.
	 */
	public interface OperationType
	{
   		int OPERATION_UNKNOWN		= 0;
        int OPERATION_CREATE		= 1;
    	int OPERATION_UPDATE        = 2;
    	int OPERATION_DELETE        = 3;
    	int OPERATION_SELECT        = 4;
    	int OPERATION_CREATE_CHILD  = 5;
    	int OPERATION_CHECK_IN      = 6;
    	int OPERATION_CHECK_OUT     = 7;
    	int OPERATION_UNDO_CHECK_OUT = 8;
    	int OPERATION_PURGE         = 9;
    	int OPERATION_COMPILE_WORKAREA = 10;
		int OPERATION_LOAD			= 11;
		int OPERATION_MERGE			= 12;
		int OPERATION_RESTORE		= 13;
	}
}
