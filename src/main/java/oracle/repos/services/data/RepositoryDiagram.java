package oracle.repos.services.data;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

/**
 * This class provides an abstraction for objects in the repository that store
 * diagram modeling data.
 *
 */
public class RepositoryDiagram
{

  /**
   * Always a DIAGRAM data element: the first constructor creates one, and the second rejects any
   * other type.
   */
  private DataElement m_deDiag;

  private static final String DIAGRAM = "DIAGRAM";

  private static final String REPOSITORYDIAGRAM_RESOURCES = "oracle.repos.services.data";

  /**
   * Starts false even when wrapping an element that already exists in the repository. Callers must
   * call setCreated(true) for such elements, or save() will call create() again and lock() will do
   * nothing.
   */
  private boolean m_bDiagCreated = false;

  /**
   * Public constructor for the class. Creates a new RepositoryDiagram instance
   * of connection given.
   *
   * @param conn The repository connection in which the new Diagram
   * needs to be created.
   * @exception ReposServiceException
   */
  public RepositoryDiagram(RepositoryConnection conn) throws ReposServiceException
  {
    // Get meta data element typed DIAGRAM.
    MetaDataElement mdeDiag = conn.getMetaDataElement("CI", DIAGRAM);

    // Create the new instance.
    m_deDiag = (DataElement)mdeDiag.createInstance();
  }

  /**
   * Public constructor for the class. Wrap the given data element in
   * RepositoryDiagram.
   *
   * @param deDiag The data element that needs to be wrapped.
   * @exception ReposServiceException
   */
  public RepositoryDiagram(DataElement deDiag) throws ReposServiceException
  {
    // deDiag must be non-null. The type name must equal "DIAGRAM" exactly, including case.
    if(!deDiag.getMetaDataElement().getName().equals(DIAGRAM))
    {
      // This is not a diagram data element.
      throw new ReposServiceException(this, IReposException.RSJ_NOT_A_DIAGRAM, null);
    }

    m_deDiag = deDiag;
  }

  /**
   * Sets the Id of the DataElement. This is particularly
   * useful when duplicating a data element, since creating a copy of the master of
   * a specific data element loses the value of the original ID.
   *
   * @param rid RID type containing the ID/versionID pair.
   * @exception ReposServiceException
   */
  public void setId(RID rid) throws ReposServiceException,
                       PropertyValueException,
                       PropertyTypeException
  {
    m_deDiag.setId(rid);
  }

  /**
   * Returns the id for this RepositoryDiagram.
   *
   * @return The id for the RepositoryDiagram.
   */
  public RID getId ()
  {
    // This will be null if the diagram object has never been created.
    return m_deDiag.getId ();
  }

  /**
   * Set a String property of an <b>RepositoryDiagram</b> Object.
   *
   * @param strPropertyName The String name of the property to be set.
   * @param strPropertyValue The value to be set for the named property.
   * @exception ReposServiceException
   * @exception PropertyNameException
   * @exception PropertyValueException
   * @exception PropertyTypeException
   */
  public void setPropertyString (String strPropertyName, String strPropertyValue)
                   throws ReposServiceException,
                          PropertyNameException,
                          PropertyValueException,
                          PropertyTypeException
  {
    // Delegate to the method in the data element.
    m_deDiag.setPropertyString(strPropertyName, strPropertyValue);
  }

  /**
   * This retrieves a String valued property from the <b>RepositoryDiagram</b> object. If the Element is not persistent,
   * or the property has never been set, null is returned.
   *
   * @param strPropertyName The name of the property to be retrieved.
   * @exception PropertyNameException
   * @exception ReposServiceException
   * @return The value of the named property, or null if it cannot be found.
   */
  public String getPropertyString (String strPropertyName) throws ReposServiceException, PropertyNameException
  {
    // Delegate to the method in the data element.
    return m_deDiag.getPropertyString(strPropertyName);
  }

  /**
   * Indicates whether this RepositoryDiagram
   * is identical to the given Object.
   *
   * @param repDiag The Object this RepositoryDiagram is to be compared with.
   * @return TRUE if equal else FALSE.
   */
  public boolean equals(Object repDiag)
  {
    boolean bEqual = true;

    if(repDiag instanceof RepositoryDiagram == false)
    {
      // Handle potential null.
      bEqual = false;
    }
    else
    {
      // Two diagrams are equal only when their wrapped data elements are equal.
      bEqual = m_deDiag.equals(((RepositoryDiagram)repDiag).getDataElement());
    }
    return bEqual;
  }

  /**
   * Returns the wrapped element itself, so changes made through it also change this diagram.
   */
  public DataElement getDataElement()
  {
    return m_deDiag;
  }

  /**
   * Indicates whether this RepositoryDiagram is created.
   *
   * @return True if this RepositoryDiagram has been created in the repository,
   * False if this RepositoryDiagram has not been created in the repository.
   */
  public boolean isCreated ()
  {
    return m_bDiagCreated;
  }

  /**
   * Sets the state of this RepositoryDiagram to the state indicated.
   *
   * @param setCreated Boolean indicating whether this RepositoryDiagram has been set or not.
   */
  public void setCreated (boolean setCreated)
  {
    m_bDiagCreated = setCreated;
  }

  /**
   * Creates this RepositoryDiagram in the repository
   *
   * @return The Status Code for this operation.
   * @exception ReposServiceException
   */
  public int create ()
                   throws ReposServiceException {
    // The flag is set only if create() returns without throwing. nStatus is not examined, so any
    // returned status marks the diagram created.
    int nStatus = m_deDiag.create();
    m_bDiagCreated = true;
    return nStatus;
  }

  /**
   * Deletes this RepositoryDiagram from the repository.
   *
   * @exception ReposServiceException
   */
  public void delete ()
                   throws ReposServiceException
  {
    // This does not clear m_bDiagCreated.
    getDataElement().delete ();
  }

  /**
   * Locks this RepositoryDiagram in the repository.
   *
   * @return The Status Code for this operation.
   * @exception ReposServiceException
   * @exception DataElementDeletedException
   * @exception DataElementConsolidateException
   * @exception DanglingReferenceException
   */
  public int lock() throws ReposServiceException, DataElementDeletedException,
                            DataElementConsolidateException, DanglingReferenceException
  {
    // A diagram that was never created returns 0 without contacting the repository.
    if (isCreated())
    {
      return m_deDiag.lock();
    }
    else
    {
      // The diagram has not yet been saved so there's nothing to lock.
      return 0;
    }
  }

  /**
   * Saves this RepositoryDiagram to the repository <
   * creating it if this is the first time this RepositoryDiagram has been saved>.
   * DataElementDescriptorList contains the DataElementDescriptors for all the objects that appear in
   * the diagram.
   *
   * @param conn The repository connection to be used to save the diagram.
   * @param lisElements The DataElementDescriptor list contain the
   *             DataElementDescriptors for all the objects that appear in
   *             the diagram.
   * @exception DataServiceException
   * @exception ReposServiceException
   */
  public void save (RepositoryConnection conn, DataElementDescriptorList lisElements)
                                          throws ReposServiceException, DataServiceException
  {
    // True only when this call created the diagram, so a failure rolls the flag back only for that
    // case.
    boolean newDiagram = false;
    try
    {
    // Create or update, usage replacement and consolidation all run in one activity. It is closed
    // on success and aborted on failure.
    conn.openActivity();

    if (!m_bDiagCreated)
    {
      create();
      newDiagram = true;
    }
    else
    {
      // Update only those properties that changed.
      m_deDiag.update();
    }

    // Delete all the diagram element usages for this diagram.
    String strStmt = "delete from SDD_DEU where DIAGRAM_REF = ?";
    RepositoryCursor repCur = null ;

    // The old usages are deleted before any inserts, so the list passed in replaces the whole set.
    // A null or empty list leaves the diagram with no usages.
    repCur = new RepositoryCursor (m_deDiag.getMetaDataElement ().getConnection ());

    // The diagram's IRID must be set by this point, which the create or update above ensures for a
    // new diagram.
    try
    {
      repCur.addBind (m_deDiag.getPropertyGID ("IRID"));

      repCur.doQuery (strStmt);
    }
    finally
    {
      // Close the cursor.
      repCur.close();
    }

    if(lisElements != null && lisElements.size() > 0)
    {
      // Create the new cursor.
      repCur = new RepositoryCursor (m_deDiag.getMetaDataElement ().getConnection ());

      // Create elements in diagram for them.
      StringBuffer strIns = new StringBuffer("insert into CI_DIAGRAM_ELEMENT_USAGES ");

      // The list index becomes SEQUENCE, so usages are numbered 0 to n-1 in list order.
      for(int i = 0; i < lisElements.size(); i++)
      {
        // Obtain the data element and its meta data element for the diagram element.
        DataElementDescriptor deDesc = null;

        deDesc = lisElements.elementAt(i);

        // Clear all bindings for the new query.
        repCur.clearInputBinds();

        // Build the insert using properties on the DEU.
        StringBuffer strCols = new StringBuffer("(");
        StringBuffer strVals = new StringBuffer("(");

        // Get the new diagram usage for the element.
        DataElement deDEU = newDiagramUsageForElement(deDesc, i);

        // Get the properties to build the query.
        Properties props = deDEU.getProperties();
        // Properties enumerates keys in hash order, not insertion order. Columns and binds are
        // appended in the same loop, so they stay aligned.
        Enumeration e = props.keys();

        for(int n = 0; n < props.size(); n++)
        {
          String strPropName = (String)e.nextElement();
          Object objValue = props.get(strPropName);

          // Comma goes before every entry but the first. For example, two properties give "(A, B)"
          // and "(?, ?)".
          if(n > 0)
          {
            strCols.append(", ");
            strVals.append(", ");
          }
          strCols.append(strPropName);
          strVals.append("?");

          // Add binds for the insert.
          repCur.addBind(objValue);
        }
        // For example, two properties give "insert into CI_DIAGRAM_ELEMENT_USAGES (A, B) values
        // (?, ?)", with both values bound in the same order.
        strStmt = strIns.toString() + strCols.toString() + ") " + "values " + strVals.toString() + ")";

        // Do the insert.
        repCur.doQuery(strStmt);

        // Close the cursor.
        repCur.close ();
      }
    }

    // Consolidate the diagram.
    m_deDiag.consolidate();

    // Commit the activity.
    // Clear the activity.
    conn.closeActivity ();
    }
    catch(ReposServiceException e)
    {
      // Resetting the flag makes the next save() attempt create() again, because the aborted
      // activity discards the creation.
      if(newDiagram)
      {
        m_bDiagCreated = false;
      }

      // Clean up.
      conn.abortActivity();

      // Rethrown after the abort so the caller sees the original exception.
      throw e;
    }
    catch(DataServiceException eD)
    {
      if(newDiagram)
      {
        m_bDiagCreated = false;
      }

      // Clean up.
      conn.abortActivity();

      throw eD;
    }
  }

  /**
   * Gets a new diagram usage for a given element.
   *
   * @param deDesc The element for which the diagram usage is to be created.
   * @param nSequence The sequence number in which the new element occurs in the diagram.
   * @exception ReposServiceException
   * @exception DataServiceException
   */
  private DataElement newDiagramUsageForElement(DataElementDescriptor deDesc, int nSequence) throws ReposServiceException,
                                                                                           DataServiceException
  {
    // Get the repository connection to be used to create the DEU.
    RepositoryConnection repConn = m_deDiag.getMetaDataElement().getConnection();

    // Get meta data element typed DIAGRAM_ELEMENT_USAGE.
    DataElement deNewDEU = (DataElement)repConn.getMetaDataElement("CI", "DIAGRAM_ELEMENT_USAGE").createInstance();

    // Add the values for the diagram usage.
    deNewDEU.setProperty("DIAGRAM_REFERENCE", m_deDiag.getId().getIRID(), null,true);
    // Both references store IRIDs only, not version ids. m_deDiag.getId() is null until the
    // diagram has been created, and save() creates it before calling here.
    deNewDEU.setProperty("CIELEMENT_REFERENCE", deDesc.getDataElementId().getIRID(), null,true);
    // ELEMENT_TYPE_NAME holds the usage type's own short name, while ELEMENT_TYPE_FOR holds the
    // referenced element's type.
    deNewDEU.setProperty("ELEMENT_TYPE_NAME", repConn.getMetaDataElement("CI", "DIAGRAM_ELEMENT_USAGE").getShortName(), null,true);
    deNewDEU.setProperty("ELEMENT_TYPE_FOR", deDesc.getMetaDataElement().getShortName(), null,true);
    // Sequence and count are stored as GID values. The count is always 1.
    deNewDEU.setProperty("SEQUENCE", new GID(nSequence), null,true);
    deNewDEU.setProperty("NUMBER_OF_TIMES", new GID(1), null,true);

    return deNewDEU;
  }

  /**
   * Gets the set of diagram usages in the repository.
   *
   * @exception ReposServiceException
   * @exception DataServiceException
   * @return The set of diagram usages.
   */
  public DataElementDescriptorList getDiagramUsages() throws ReposServiceException, DataServiceException
  {
    DataElementDescriptorList lisDeDesc = new DataElementDescriptorList();

    // Get meta data element typed DIAGRAM_ELEMENT_USAGE.
    String strWhere = "where DIAGRAM_REFERENCE = ?";
    Vector vecBinds = new Vector();
    // Usages are matched on the diagram's IRID, so all versions of it share them.
    vecBinds.addElement(m_deDiag.getPropertyGID("IRID"));

    RepositoryConnection repConn = m_deDiag.getMetaDataElement().getConnection();
    MetaDataElement mdeDEU = repConn.getMetaDataElement("CI", "DIAGRAM_ELEMENT_USAGE");
    DataElementList lisDEs = mdeDEU.getInstances(strWhere, vecBinds);

    for(int i = 0; i < lisDEs.size(); i++)
    {
      // Extract the diagram element.
      DataElement de = lisDEs.elementAt(i);

      // Obtain the reference to the element represented by the diagram element.
      RID ridDeRef = new RID(de.getPropertyGID("CIELEMENT_REFERENCE"), new GID(0));

      // The rebuilt RID uses GID(0) as its version part.
      String strElTypeFor = de.getPropertyString("ELEMENT_TYPE_FOR");
      MetaDataElement mde = null;
      // A null or empty type name falls back to the generic CI ELEMENT meta data.
      if((strElTypeFor != null) && !strElTypeFor.equals(""))
      {
        MetaDataElementDescriptor desc = new MetaDataElementDescriptor(null,
                                                                  1,
                                                                  strElTypeFor);
        mde = repConn.getMetaDataElement(desc);
        }
      else
      {
        mde = repConn.getMetaDataElement("CI", "ELEMENT");
      }

      // Create a new data element descriptor for the element.
      DataElementDescriptor deDesc = new DataElementDescriptor(mde, ridDeRef);

      // Add the descriptor to the list.
      lisDeDesc.addElement(deDesc);
    }
    return lisDeDesc;
  }

  /**
   * Gets the set of all the diagram usages in the repository for this diagram.
   *
   * @exception ReposServiceException
   * @exception DataServiceException
   * @return The set of diagram usage data elements.
   */
  public DataElementList loadAllDiagramUsages() throws ReposServiceException, DataServiceException
  {
    // This empty list is replaced by the query result.
    DataElementList lisDEUs = new DataElementList();

    // Get meta data element typed DIAGRAM_ELEMENT_USAGE.
    String strWhere = "where DIAGRAM_REFERENCE = ?";
    Vector vecBinds = new Vector();
    vecBinds.addElement(m_deDiag.getPropertyGID("IRID"));

    RepositoryConnection repConn = m_deDiag.getMetaDataElement().getConnection();
    MetaDataElement mdeDEU = repConn.getMetaDataElement("CI", "DIAGRAM_ELEMENT_USAGE");
    lisDEUs = mdeDEU.getInstances(strWhere, vecBinds);

    return lisDEUs;
  }

  /**
   * Deletes all the diagram usages in the repository.
   *
   * @exception ReposServiceException
   * @exception DataServiceException
   * @return The status code for the operation.
   */
  public int deleteAllDiagramUsages() throws ReposServiceException, DataServiceException
  {
    // Delete all the diagram element usages for this diagram.
    String strStmt = "delete from SDD_DEU where DIAGRAM_REF = ?";
    // Unlike save(), this runs outside any activity opened here.
    RepositoryCursor repCur = null ;

    repCur = new RepositoryCursor (m_deDiag.getMetaDataElement ().getConnection ());

    int status;
    try
    {
      repCur.addBind (m_deDiag.getPropertyGID ("IRID"));

      status = repCur.doQuery (strStmt);
    }
    finally
    {
      // Close the cursor.
      repCur.close();
    }

    // The status from doQuery is returned unchanged.
    return status;
  }

  /**
   * Returns the DataElementDescriptor containing
   * information about this RepositoryDiagram.<BR>
   * Use the method <code>isCreated</code> to check whether
   * the diagram is created. The <code>DataElementDescriptor</code> will only contain
   * valid information if the diagram has previously been saved.
   *
   * @return The descriptor for this diagram.
   * @exception ReposServiceException
   */
  public DataElementDescriptor getDataElementDescriptor() throws ReposServiceException
  {
    return m_deDiag.getDataElementDescriptor();
  }

  /**
   * Returns the full path of this RepositoryDiagram.
   *
   * @return The full path of this RepositoryDiagram as a String.
   */
  public String getFullPath () throws ReposServiceException
  {
    // Pass this responsibility up to the data element.
    return getDataElement().getFullPath();
  }

  /**
   * Returns the directory path of this RepositoryDiagram.
   *
   * @return The directory path of this RepositoryDiagram.
   */
  public String getContainerPath () throws ReposServiceException
  {
    // Pass this responsibility up to the data element.
    return getDataElement().getContainerPath();
  }
}
