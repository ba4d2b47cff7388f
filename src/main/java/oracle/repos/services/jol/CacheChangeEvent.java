package oracle.repos.services.jol;

import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 *  This holds any Data Elements of one of these states: Added Updated Deleted
 ** All in one place.
 **<BR>**/
public class CacheChangeEvent implements ChangeEvent {

  /**
   * Names of the actions a change event can carry.
   **/
  public interface ChangeAction {
    public static final String ActionConsolidate = "CONSOLIDATE";
    /**
     * The value reads END_TRANSITION, so compare with this constant rather than a typed literal.
     */
    public static final String ActionEndTransaction = "END_TRANSITION";
  }

  private String m_changeAction = null;

  private DataElementDescriptorList m_descCreatedElements = null; ///< Desc's of the Data Elements that have been created
  private DataElementDescriptorList m_descUpdatedElements = null; ///< Desc's of the Data Elements that have been updated
  private DataElementDescriptorList m_descDeletedElements = null; ///< Desc's of the Data Elements that have been deleted

  /**
   * ChangeEvent constructor
   *@param [in]  changeAction the action being processed by the event
   *@param [in]  descCreatedElements the list of elements created in the transaction
   *@param [in]  descUpdatedElements the list of updated elements in the transaction
   *@param [in]  descDeletedElements the list of deleted elements in the transaction
   */
  CacheChangeEvent(String changeAction,
                   DataElementDescriptorList descCreatedElements,
                   DataElementDescriptorList descUpdatedElements,
                   DataElementDescriptorList descDeletedElements) {
    // The lists are kept by reference and any of them may be null; the getters return them as
    // given.
    m_changeAction = changeAction;
    m_descCreatedElements = descCreatedElements;
    m_descUpdatedElements = descUpdatedElements;
    m_descDeletedElements = descDeletedElements;
    
    // Tracing calls toString, which reads the lists, so it must follow the assignments.
    if (CWLog.TRACE_LEVEL_4) 
    	CWLog.trace(4,this,CWLogCategory.USER_MESSAGES,
    		new StringBuffer().append ("Created ").append(this).toString());
  }


  /**
   * Returns descriptors of any elements created during the transaction identified by this ChangeEvent instance.
   *
   **/
  public DataElementDescriptorList getCreatedDataElements() {

    return m_descCreatedElements;
  }


  /**
   * Returns descriptors of any elements updated during the transaction identified by this ChangeEvent instance.
   *
   * @return DataElementDescriptorList list of descriptors
   **/
  public DataElementDescriptorList getUpdatedDataElements() {

    return m_descUpdatedElements;
  }

  /**
   * Returns descriptors of any elements deleted during the transaction identified by this ChangeEvent instance.
   *
   **/
  public DataElementDescriptorList getDeletedDataElements() {

    return m_descDeletedElements;
  }

  /**
   * String representation of the Cache Change Event.
   * Prints out the descriptor lists for same.
   *@return String descriptor details
   **/
  public String toString() {
    // Starts with Object's class-and-hash text; a null list prints as null.
    StringBuilder buff = new StringBuilder().append(super.toString());
    buff.append(":created list").append(this.m_descCreatedElements);
    buff.append(":updated list").append(this.m_descUpdatedElements);
    buff.append(":deleted list").append(this.m_descDeletedElements);
    return buff.toString();
  }

  /**
     * Returns the ChangeEvents change action.
     * @return String Current Action being processed by the event.
     * Valid values are:<BR> ActionConsolidate = "CONSOLIDATE" <BR>
     ** ActionEndTransaction = "END_TRANSITION"
     */
  public String getChangeAction() {
    // Null if the event was built with a null action.
    return m_changeAction;
  }
  
}  // CacheChangeEvent
