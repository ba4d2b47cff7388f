package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.Domain;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Range;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

public class MetaDataService 
{

    private Hashtable          m_hashMetaDataElements=null;
    private Hashtable          m_hashDomains=null;
    private Hashtable          m_hashRanges =null;
    private RepositoryConnection       m_conn=null;
    public static GID m_gidAppLogicTypeId = new GID("384781276385372113172273119226251321");

    private String             m_strQueryElementTypesSelect=null;		//This query returns columns from RM_ELEMENT_TYPE_EXTENSIONS
    private int []             m_arrQueryElementTypesSelectDataTypes=null;
    private String             m_strQueryElementTypesSelectWithoutExt=null;	//This query does not return columns from RM_ELEMENT_TYPE_EXTENSIONS
    private int []             m_arrQueryElementTypesSelectWithoutExtDataTypes=null;
    private static String[] m_arrAppLogicTypes = null;


    // The session may wish to set a default product name that is used if a null is
    // passed in for the product parm.
    private String m_strDefaultProductforLoadingMetaData = null;

// **********************************************************************
//                          PUBLIC CONSTRUCTOR
// **********************************************************************

    public MetaDataService (RepositoryConnection conn) 
    {
	m_hashMetaDataElements = new Hashtable(40);
	m_hashDomains          = new Hashtable(40);
	m_hashRanges           = new Hashtable(10);
	m_conn = conn;
    }

// **********************************************************************
//                          PRIVATE METHODS
// **********************************************************************

    private RepositoryConnection getConnection() 
    {      return m_conn;      }

    private static boolean containsId(MetaDataElementList list, GID gidId)
    {
	for (int nCount=0; nCount < list.size(); nCount++)
	    if (((MetaDataElement)list.elementAt(nCount)).getId().equals(gidId))
		return true;
	return false;
    }

// **********************************************************************
//                          PUBLIC METHODS
// **********************************************************************

/**
 * Retrieve listing of known domains.
 */
    public Enumeration getDomains() 
    {      return m_hashDomains.elements();      }

/**
 * Retrieve listing of known domain names.
 */
    public Enumeration getDomainNames() 
    {      return m_hashDomains.keys();      }

/**
 * Retrieve listing of known ranges.
 */
    public Enumeration getRanges() 
    {      return m_hashRanges.elements();      }

/**
 * Retrieve listing of known range names.
 */
    public Enumeration getRangeNames() 
    {      return m_hashRanges.keys();      }

/**
 * Adds a range to list of known ranges and associates name with given range.
 */
    public void addRange (Range range) 
    {
	Range r = null;
	// The first range registered under a name is kept; later ones with the same name are ignored.
	// Hashtable throws NullPointerException on a null name.
	if ((r = (Range)m_hashRanges.get(range.getName())) == null)
	    m_hashRanges.put(range.getName(), range);
    }

/**
 * Find range.
 */
    public Range findRange (String strRangeName) 
    {	return (Range)m_hashRanges.get(strRangeName);    }

/**
 * Adds a domain to list of known domains and associates name with given domain.
 */
    public void addDomain (Domain domain) 
    {
	// The first domain registered under a name is kept; later ones with the same name are ignored.
	// Hashtable throws NullPointerException on a null name.
	if (m_hashDomains.get(domain.getName()) == null)
	    m_hashDomains.put (domain.getName(), domain);
    }

/**
 * Find domain.
 */
    public Domain findDomain (String strDomainName) 
    {	return (Domain)m_hashDomains.get(strDomainName);    }

/**
 * Add a MetaDataElement to the cache of session elements under all of the
 * hash keys of its descriptor.
 */
      public void addMetaDataElementToSession (MetaDataElement mde)
      {
            // The element is stored under every hash key of its descriptor, so any of them finds
            // it.
            MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(mde);
	    if (m_hashMetaDataElements == null)
		m_hashMetaDataElements = new Hashtable();
            descMDE.addAllHashKeys(m_hashMetaDataElements,mde);
            
      }

/**
 * Find a MetaDataElement in the session cache of previously loaded MetaDataElements.
 * Elements defined by id are looked up by their id, the others by product and
 * defining property (falling back to the name for generic elements).  The
 * application logic element is generated dynamically if it is not yet cached.
 */
    public MetaDataElement findMetaDataElement (MetaDataElementDescriptor mdeDesc) 
                                                      throws ReposServiceException 
    {
	if (m_hashMetaDataElements == null) return null;
              
        MetaDataElement mde = null;

        // Defined-by types 3 and 4 are cached under their id; the others under
        // "product.definingProperty", or the bare defining property when there is no product.
        if ((mdeDesc.getDefinedByType() == 4) ||
               (mdeDesc.getDefinedByType() == 3)) 	{

            
                mde = (MetaDataElement)m_hashMetaDataElements.get(mdeDesc.getId());                
	} 
        else {
        
            StringBuffer strBuffer = new StringBuffer();
            if (mdeDesc.getProduct() != null)                        {
                strBuffer.append(mdeDesc.getProduct());
                strBuffer.append(".");                          }   
            else {
                int x=1;
            }
            strBuffer.append(mdeDesc.getDefiningProperty());
            mde = (MetaDataElement)m_hashMetaDataElements.get(strBuffer.toString());       
            
            // case were have a generic element, which may be check by the name
            if ((mde==null) && (mdeDesc.getDefinedByType() == 0))
            {
                mde = (MetaDataElement)m_hashMetaDataElements.get(mdeDesc.getName());  
                if (mde !=null) {
                    int x=1;
                }
            }

            // A hit under a shared key must match the descriptor, otherwise it is treated as not
            // found.
            if (mde !=null && !mde.getMetaDataElementDescriptor().equals(mdeDesc))
                mde=null;
        }
        // if can't find application logic then try to create dynamically, since
        //   thus far it is not load up front
        if (mde == null 
                    &&(((mdeDesc.getDefinedByType() == 0) 
                                    || (mdeDesc.getDefinedByType() == 4)
                    ) 
                    && mdeDesc.getName().equals("APPLICATION_LOGIC") && "CK".equals(mdeDesc.getProduct())
                   ||
                   ((mdeDesc.getDefinedByType()==3) && 
                           mdeDesc.getId().getIRID().equals(m_gidAppLogicTypeId)) ))
            
            // build the application logic element dynamically and add it to the session
        {
           // The generated element is added to the session so later lookups under its keys hit the
           // cache.
           mde = MetaDataElement.hackGenerateAppLogicInfo(getConnection());
           addMetaDataElementToSession(mde);            
        }

	return mde;

    }
    
    public MetaDataElement findMetaDataElementByName (String strName)
                                                      throws ReposServiceException 
    {
	MetaDataElementDescriptor descMDE = new
                         MetaDataElementDescriptor((String)null,strName); 
	return findMetaDataElement (descMDE);
    }
        public MetaDataElement findMetaDataElementByPluralName (String strPluralName)
                                                      throws ReposServiceException 
    {
	MetaDataElementDescriptor descMDE = new
                         MetaDataElementDescriptor(null, 
                         2
                         , strPluralName); 
	return findMetaDataElement (descMDE);
    }

    public MetaDataElement findMetaDataElementById (GID gidID) 
                                                      throws ReposServiceException 
    {
        
	MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(gidID);        
	return findMetaDataElement (descMDE);
    }
    
    public MetaDataElement getMetaDataElement (GID gidTypeId)
                                                      throws ReposServiceException 
    {
        MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(gidTypeId);        
	return getMetaDataElement (descMDE, true, true);        
    }
    
    public MetaDataElement getMetaDataElement (String strProductName, String strTypeName)
		 throws ReposServiceException 
    {
	MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(strProductName,strTypeName); 
	return getMetaDataElement (descMDE, true, true);
    }  

      public MetaDataElement getMetaDataElement (RID ridId,boolean bDefer, boolean bAddToSession)
		 throws ReposServiceException 
    {
	MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(ridId); 
	return getMetaDataElement (descMDE,bDefer,bAddToSession);
    }

    public MetaDataElement getMetaDataElement (String strProduct, 
                                                                                   String strType, 
                                                                                   int  nPrimaryProperty, 
                                                                                   boolean bDefer, 
                                                                                   boolean bAddToSession)		 throws ReposServiceException 
    {
	MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(strProduct,nPrimaryProperty,strType); 
	return getMetaDataElement (descMDE,bDefer,bAddToSession);
    }    
    
    public MetaDataElement getMetaDataElement (MetaDataElementDescriptor descMDE)
                                                      throws ReposServiceException 
    {
	return getMetaDataElement(descMDE,true,true);
    }

    public MetaDataElement getMetaDataElement (MetaDataElementDescriptor descMDE, 
                                               boolean bDefer,boolean bAddToSession)
                                                      throws ReposServiceException 
    {
	MetaDataElement mde = null;

	if ((mde = findMetaDataElement(descMDE)) != null) {
	    return mde;
        }

	MetaDataElementDescriptorList lisMdeDesc =null;
                        
        
	lisMdeDesc  = new MetaDataElementDescriptorList();
        lisMdeDesc.addElement(descMDE);
	MetaDataElementList list= null;

	list = loadMetaDataElements(lisMdeDesc,bDefer,bAddToSession);

	// loadMetaDataElements throws when the single descriptor cannot be resolved, so this element
	// is present.
	return (MetaDataElement)list.elementAt(0);

    }

    public MetaDataElementList getMetaDataElements (MetaDataElementDescriptorList lisMdeDesc, 
                             boolean bDefer, boolean bAddToSession)   throws ReposServiceException 
    {
	MetaDataElementList list=null;
         
         list =loadMetaDataElements(lisMdeDesc,bDefer,bAddToSession);
        
        return list;
    }

/**
 * Load all MetaDataElements from the repository, optionally adding them to
 * the session cache.
 */
         
    public MetaDataElementList loadAllMetaDataElements(boolean bDefer, boolean bAddToSession)
                                                          throws ReposServiceException 
    {
            return loadMetaDataElements((String)null,(MetaDataElementDescriptorList)null,bDefer,bAddToSession);
    }
    
/*
 * Overloaded version that takes a product name, in which case all elements
 * of that product are loaded.
 */
    public MetaDataElementList loadMetaDataElements(String strProductName, 
                             boolean bDefer, boolean bAddToSession)
                                                          throws ReposServiceException 
    {
            return loadMetaDataElements(strProductName,(MetaDataElementDescriptorList)null,bDefer,bAddToSession);
    }    
    
    public MetaDataElementList loadMetaDataElements(MetaDataElementDescriptorList lisMdeDesc, 
                                                    boolean bDefer, boolean bAddToSession)
                                                         throws ReposServiceException 
    {
	    return loadMetaDataElements(null,lisMdeDesc,bDefer,bAddToSession);
    }
    public MetaDataElementList loadMetaDataElements(String productName, 
                                                    MetaDataElementDescriptorList lisMdeDesc, 
                                                    boolean bDefer, boolean bAddToSession)
                                                         throws ReposServiceException 
    {

	MetaDataElementList vecMetaElements =null;
	MetaDataElementDescriptorList vecMetaElementsDesc = null; 
	MetaDataElementList vecRepositoryElements =null;
	MetaDataElement  mde = null;
	
	boolean bLoadAll = false;

	// No descriptors given means everything is to be loaded
	if (lisMdeDesc == null) {
	    bLoadAll = true;
	}
	// Look to see if we have any of our elements already loaded into memory
	for (int nCount=0; lisMdeDesc != null && (nCount < lisMdeDesc.size()); nCount++) 	
	{
	    if ((mde = findMetaDataElement(lisMdeDesc.elementAt(nCount)))==null) {
		// Remember the descriptors that still have to be loaded
		if (vecMetaElementsDesc == null) {
		    vecMetaElementsDesc = new MetaDataElementDescriptorList();
		}
		vecMetaElementsDesc.addElement(lisMdeDesc.elementAt(nCount));
	    } else {
		// Add our found element to the list we are returning
		if (vecMetaElements == null) {
		    vecMetaElements = new MetaDataElementList();
		}
		vecMetaElements.addElement(mde);

		// Let the descriptor pick up the details of the found element
		((MetaDataElementDescriptor)lisMdeDesc.elementAt(nCount)).populate(mde);
	    }
	}

	// If we found all elements on the list in memory, return them here
	if (vecMetaElements!=null && (vecMetaElements.size() == lisMdeDesc.size())) return vecMetaElements;
            

	// load everything, or the elements not yet in memory, including extension columns
	if (bLoadAll || (vecMetaElementsDesc != null && vecMetaElementsDesc.size()>0)) 
	{
	    if(CWLog.TRACE_LEVEL_3)  
		CWLog.trace(3, this, CWLogCategory.USER_MESSAGES,
		    "loadMetaDataElements() about to load definition ");

	    // This query inner-joins RM_ELEMENT_TYPE_EXTENSIONS, so a type with no extension row is
	    // not returned.
	    vecRepositoryElements= loadMetaDataDefinition( productName, vecMetaElementsDesc,bDefer,bAddToSession,true);
	    
	    if(CWLog.TRACE_LEVEL_3)  
		CWLog.trace(3, this, CWLogCategory.USER_MESSAGES,
		    "loadMetaDataElements() after load definition ");
	    
	    if (vecRepositoryElements!= null)
	    {
		if (vecMetaElements==null)  vecMetaElements = new MetaDataElementList();
		int nCount=0;
		for (nCount=0; nCount < vecRepositoryElements.size(); nCount++) {
		    vecMetaElements.addElement(vecRepositoryElements.elementAt(nCount));
		}
	    }
	    if(CWLog.TRACE_LEVEL_3)  
		CWLog.trace(3, this, CWLogCategory.USER_MESSAGES,
		    "loadMetaDataElements() after adding element ");
	         
	}

	// retry the elements still missing without the extension columns, and fail
	// if they can't all be loaded
	if (!bLoadAll && (vecMetaElements==null || (vecMetaElements.size() != lisMdeDesc.size())))
	{
            if(CWLog.TRACE_LEVEL_3)  
                CWLog.trace(3, this, CWLogCategory.USER_MESSAGES,
                "loadMetaDataElements() about to load definition <2> "); 
	    // The remaining set is read from the session cache, so with bAddToSession false every
	    // descriptor is queried again here; rows already in the result are skipped below.
	    MetaDataElementDescriptorList vecRemainingElements = new MetaDataElementDescriptorList();
	    for (int nCount=0; nCount < lisMdeDesc.size(); nCount++)
	    {
		if ((mde = findMetaDataElement(lisMdeDesc.elementAt(nCount)))==null)
		    vecRemainingElements.addElement(lisMdeDesc.elementAt(nCount));
	    }	       
	    vecRepositoryElements = loadMetaDataDefinition( productName, vecRemainingElements,bDefer,bAddToSession,false);
	    if (vecRepositoryElements!= null)
	    {
		if (vecMetaElements == null)
		    vecMetaElements = new MetaDataElementList();
		int nCount=0;
		for (nCount=0; nCount < vecRepositoryElements.size(); nCount++) {
		    mde = (MetaDataElement)vecRepositoryElements.elementAt(nCount);
		    if (!containsId(vecMetaElements, mde.getId()))
			vecMetaElements.addElement(mde);
		}
	    }

	    // Any count mismatch, whether from unresolved descriptors or surplus rows, throws
	    // RSJ_INSUFFICIENT_TYPES.
	    if (vecRepositoryElements==null || (vecMetaElements.size() != lisMdeDesc.size()))
		throw new ReposServiceException(this,IReposException.RSJ_INSUFFICIENT_TYPES,null);
	}
	return vecMetaElements;
    }

    MetaDataElementList loadMetaDataDefinition (MetaDataElementDescriptorList lisMdeDesc, boolean bDefer, 
		boolean bAddToSession, boolean bWithExtensions) throws ReposServiceException 
    {

	// No descriptors means no query, and null is returned.
	if (lisMdeDesc.size()<=0) return null;
	RepositoryCursor cur = new RepositoryCursor(getConnection());
	StringBuffer strQuery =  new StringBuffer();
	Vector vecBinds = new Vector();
	int [] arrDataTypes = getPopulateTypeQuery(lisMdeDesc, strQuery, vecBinds, bWithExtensions);
	MetaDataElementList vecMetaElements= null;
	try {

	cur.setColumnTypes(arrDataTypes);

	cur.doQuery(strQuery.toString(), vecBinds, false);
	MetaDataElement mde;

	while (cur.fetch()) 	{
	    mde = new MetaDataElement(cur, bDefer);
	    // Rows whose id is already cached are dropped, so null is returned when nothing new was
	    // read. Callers treat a null result as nothing loaded.
	    if (findMetaDataElementById(mde.getId()) == null) 		{

		if (vecMetaElements == null) 
		    vecMetaElements= new MetaDataElementList() ;
		vecMetaElements.addElement(mde);		   
		if (bAddToSession)
		    addMetaDataElementToSession (mde);
	    } 
	    else
	    {
		mde = null;
	    }
	}

	return vecMetaElements;
	} finally {
	    cur.close();
	}
    }
    
    MetaDataElementList loadMetaDataDefinition ( String strProduct, 
                             boolean bDefer, boolean bAddToSession, boolean bWithExtensions) 
                            throws ReposServiceException 
    {
	RepositoryCursor cur = new RepositoryCursor(getConnection());
	StringBuffer strQuery =  new StringBuffer();
        
	Vector vecBinds = new Vector();
	int [] arrDataTypes = getPopulateTypeQuery(strProduct, strQuery, vecBinds, bWithExtensions);

	try {
	cur.setColumnTypes(arrDataTypes);
	cur.doQuery(strQuery.toString(), vecBinds, false);
        
        MetaDataElementList vecMetaElements= null;

        while (cur.fetch()) 	{
            MetaDataElement mde = new MetaDataElement(cur, bDefer);
            // Already cached ids are skipped as above, and null means no new element.
            if (findMetaDataElementById(mde.getId()) == null) 		{

                if (vecMetaElements == null) 
                        vecMetaElements= new MetaDataElementList() ;
                vecMetaElements.addElement(mde);		   
                if (bAddToSession)
                    addMetaDataElementToSession (mde);
            } 
            else {
                mde = null;
            }
        }
        
        return vecMetaElements;
        } finally {
            cur.close();
        }
    }
    
    
    private MetaDataElementList loadMetaDataDefinition (String strProduct,
                MetaDataElementDescriptorList lisMdeDesc, 
		boolean bDefer, boolean bAddToSession, boolean bWithExtensions) 
                            throws ReposServiceException 
    {
	RepositoryCursor cur = new RepositoryCursor(getConnection());
	StringBuffer strQuery =  new StringBuffer();
	Vector vecBinds = new Vector();
	int [] arrDataTypes = getPopulateTypeQuery(strProduct,lisMdeDesc, strQuery, vecBinds, bWithExtensions);
	MetaDataElementList vecMetaElements=null;

	try {
	cur.setColumnTypes(arrDataTypes);
	String strSQL = strQuery.toString();
	strSQL.intern();
	cur.doQuery(strSQL, vecBinds, true);
        
	while (cur.fetch()) 	{
	    MetaDataElement mde = new MetaDataElement(cur, bDefer);
	    // Already cached ids are skipped as above, and null means no new element.
	    if (findMetaDataElementById(mde.getId()) == null) 		{

	      if (vecMetaElements == null) 
		  vecMetaElements= new MetaDataElementList() ;
		vecMetaElements.addElement(mde);		   
		if (bAddToSession)
		    addMetaDataElementToSession (mde);
	    } 
	    else
	    {
		mde = null;
	    }
	}

	return vecMetaElements;
	} finally {
	    cur.close();
	}
    }

//
//  Return any data types in need of setting for statement's columns 

    public int[] getPopulateTypeQuery(String strProduct, StringBuffer strStatement, 
                Vector vecBinds, boolean bWithExtensions) 
                                                throws ReposServiceException 
    {
            return getPopulateTypeQuery(strProduct,null,strStatement,vecBinds,bWithExtensions);
    }

   public int[] getPopulateTypeQuery(MetaDataElementDescriptorList lisMdeDesc, 
                                                 StringBuffer strStatement, 
                                                 Vector vecBinds, 
                                                 boolean bWithExtensions)
		 throws ReposServiceException 
   {
        return getPopulateTypeQuery(null,lisMdeDesc,strStatement,vecBinds,bWithExtensions);
   }

    private int[] getPopulateTypeQuery(String strOurProduct,
                                       MetaDataElementDescriptorList lisMdeDesc, 
                                       StringBuffer strStatement, 
                                       Vector vecBinds, 
                                       boolean bWithExtensions) 
                                               throws ReposServiceException 
    {

	// An empty list yields null and leaves strStatement untouched; a null list means no descriptor
	// filter.
	if (lisMdeDesc != null && lisMdeDesc.size()<=0) return null;
	// The product is the passed product, else the default product that
	// has been set by the session.
    
	String strProduct = strOurProduct;

	if (strProduct == null) {
	  strProduct = m_strDefaultProductforLoadingMetaData;
	}

	int status = 0;
	int nNumElements=0;
	
	// determine the number of elements
	if(lisMdeDesc != null && lisMdeDesc.size() != 0)
	{
		nNumElements = lisMdeDesc.size();	
	}
	// True when a product is known and no descriptors were given, e.g. loading every type of one
	// product.
	boolean bAllElementsForOneOrNoProduct = (strProduct != null && nNumElements == 0);
	String strGlobalProduct = null;
	
	// see if all products are the same or no product was set, and one defining property is used
	if (!bAllElementsForOneOrNoProduct) {
		int nCount = 0;
		for (nCount=0; nCount < nNumElements; nCount++){
			if (strGlobalProduct == null) {
				strGlobalProduct = lisMdeDesc.elementAt(nCount).getProduct();
			}
			if (strGlobalProduct != null  && !strGlobalProduct.equals(lisMdeDesc.elementAt(nCount).getProduct())
			    || !lisMdeDesc.elementAt(nCount).getDefiningPropertyName().equals(lisMdeDesc.elementAt(0).getDefiningPropertyName()))
			{
				strGlobalProduct = null;
				break;
			}		
		}
		// The loop ran to the end without a break, so no two non-null products or defining
		// properties differed; strGlobalProduct then holds the common product.
		if (nCount ==	nNumElements){
			bAllElementsForOneOrNoProduct = true;
		}
	}
	else {		//Set the default Product
		strGlobalProduct = strProduct;
	}

	int [] arrTypes = null;
	// The SELECT text is cached from the whole buffer, so strStatement must be empty on entry. On
	// later calls the cached text is reused, as are the column types it returns.
	if (m_strQueryElementTypesSelectWithoutExt==null) {		//Query does not return columns in RM_ELEMENT_TYPE_EXTENSIONS
		Vector vector = new Vector();
		// The order of column names in vector fixes the order of entries in the returned type
		// array.
		int [] arrX = RepositoryCursor.getAllColumnsInTable(getConnection(),"RM_ELEMENT_TYPES",vector, true); 
		m_arrQueryElementTypesSelectWithoutExtDataTypes = arrX;
		arrTypes = arrX;
		
                if (vector.size() <= 0) 
                {
                    if(CWLog.TRACE_LEVEL_5) 
                        CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
                        "ERROR : no columns in RM_ELEMENT_TYPES");
                }
		// Columns are qualified with the EL alias used in the FROM clause below.
		strStatement.append("SELECT ");
		strStatement.append(RepositoryCursor.addColumnsToStatement(vector,"EL"));
		m_strQueryElementTypesSelectWithoutExt = strStatement.toString();
	}
	else {
		strStatement.append(m_strQueryElementTypesSelectWithoutExt);
		arrTypes = m_arrQueryElementTypesSelectWithoutExtDataTypes;
	}

	// The extension columns follow the base columns, so their types sit at the end of the array:
	// with 20 base columns the array has 23 entries and the three extension types are at 20, 21
	// and 22.
	if (bWithExtensions) {		//RM_ELEMENT_TYPE_EXTENSIONS
		if (m_strQueryElementTypesSelect == null) {		//Query returns columns in RM_ELEMENT_TYPE_EXTENSIONS
			Vector vector = new Vector();
			m_arrQueryElementTypesSelectDataTypes = 
				new int[m_arrQueryElementTypesSelectWithoutExtDataTypes.length+3];
			if( m_arrQueryElementTypesSelectWithoutExtDataTypes.length != 0)
				System.arraycopy(m_arrQueryElementTypesSelectWithoutExtDataTypes,0,m_arrQueryElementTypesSelectDataTypes,0,m_arrQueryElementTypesSelectWithoutExtDataTypes.length);	
			StringBuffer strStatement2 = new StringBuffer();
vector.addElement("NLS_NAME");
// 12 is java.sql.Types.VARCHAR.
m_arrQueryElementTypesSelectDataTypes[m_arrQueryElementTypesSelectWithoutExtDataTypes.length]= 12;
vector.addElement("NLS_PLURAL_NAME");
m_arrQueryElementTypesSelectDataTypes[m_arrQueryElementTypesSelectWithoutExtDataTypes.length+1]= 12;
vector.addElement("HELP_TAG");
m_arrQueryElementTypesSelectDataTypes[m_arrQueryElementTypesSelectWithoutExtDataTypes.length+2]= 12;

// The leading comma lets this fragment be appended straight after the base column list.
strStatement2.append(",");
strStatement2.append(RepositoryCursor.addColumnsToStatement(vector,"EXT"));
			m_strQueryElementTypesSelect = strStatement2.toString();
			strStatement.append(m_strQueryElementTypesSelect);
			arrTypes = m_arrQueryElementTypesSelectDataTypes;
		}
		else {
			strStatement.append(m_strQueryElementTypesSelect);
			arrTypes = m_arrQueryElementTypesSelectDataTypes;
		}
	}

	strStatement.append(" FROM RM_ELEMENT_TYPES EL");
	if (bWithExtensions) {
		strStatement.append(", RM_ELEMENT_TYPE_EXTENSIONS EXT");
		// This join condition opens the where clause, so any further filter below is joined with
		// "and".
		strStatement.append(" where EL.ID = EXT.FOR_TYPE");
	}

        // If any of these is set, need to add the word "where"
	if (strGlobalProduct != null|| lisMdeDesc != null) {
		if (bWithExtensions)	strStatement.append(" and ");
		else	strStatement.append(" where ");
	}
	
	// Descriptors of defined-by type 3 get no product filter here.
	if (bAllElementsForOneOrNoProduct && (lisMdeDesc == null || lisMdeDesc.elementAt(0).getDefinedByType() != 3)) 
	{
		if (strGlobalProduct != null) {
			strStatement.append(" PRODUCT = ? ");
			vecBinds.addElement(strGlobalProduct);
			// The "and" prepares for the defining-property filter added below.
			if (lisMdeDesc != null)
				strStatement.append(" and "); 
		}
	}

	// With one product, every descriptor is matched on the first descriptor's defining property
	// column, e.g. three descriptors give "PRODUCT = ? and EL.<column> in (?,?,?)". Binds are
	// added in the same order as the placeholders.
	if (nNumElements > 0 && bAllElementsForOneOrNoProduct)
	{
            strStatement.append("EL." + lisMdeDesc.elementAt(0).getDefiningPropertyName());
            if (nNumElements != 1 && bAllElementsForOneOrNoProduct)
            { 
                strStatement.append(" in (");
                for (int nCount=0; nCount < lisMdeDesc.size(); nCount++)
                {
                    strStatement.append("?");
                    vecBinds.addElement(lisMdeDesc.elementAt(nCount).getDefiningProperty());
                    if (nCount != lisMdeDesc.size()-1)
                        strStatement.append(",");
                }  
                strStatement.append(")");
            }
            else
            {
              strStatement.append(" = ?");
              vecBinds.addElement(lisMdeDesc.elementAt(0).getDefiningProperty());
            }
	}

	// With mixed products or defining properties, each descriptor gets its own group, e.g.
	// "( (EL.<column> = ? AND EL.PRODUCT = ?) OR (EL.<column> = ?) )"; the product test is left
	// out for a descriptor with no product.
	if (nNumElements > 1 && !bAllElementsForOneOrNoProduct)
	{
			strStatement.append("( ");
		for (int nCount=0; nCount < nNumElements; nCount++)
		{
			strStatement.append("(EL."+lisMdeDesc.elementAt(nCount).getDefiningPropertyName());
			strStatement.append(" = ?");
			vecBinds.addElement(lisMdeDesc.elementAt(nCount).getDefiningProperty());

			if (!bAllElementsForOneOrNoProduct && lisMdeDesc.elementAt(nCount).getProduct() != null)
			{
				strStatement.append(" AND EL.PRODUCT = ?");
				vecBinds.addElement(lisMdeDesc.elementAt(nCount).getProduct());	
			}
			strStatement.append(")");
			if (nCount != lisMdeDesc.size()-1)
				strStatement.append(" OR ");
		}
				strStatement.append(") ");
	}
	return arrTypes;
    }

// **********************************************************************
//                      SESSION METHODS
// **********************************************************************

    public Enumeration enumerateMetaDataElements() 
    {
	if (m_hashMetaDataElements==null) {
		m_hashMetaDataElements = new Hashtable();
	}
	// An element stored under several keys may show up more than once in this enumeration.
	return m_hashMetaDataElements.elements();
    }
    
    
    public static String[]  getApplicationLogicParentElementTypes () 
    {
        if (m_arrAppLogicTypes == null) {
            int i=0;
            // The array size must equal the number of assignments below.
            m_arrAppLogicTypes = new String[ 14 ];      
            m_arrAppLogicTypes[ i++ ] = "CUSTOM_ACTION_ITEM";
            m_arrAppLogicTypes[ i++ ] = "GENERATOR_ACTION_ITEM";
            m_arrAppLogicTypes[ i++ ] = "NAVIGATION_ACTION_ITEM";
            m_arrAppLogicTypes[ i++ ] = "MODULE_COMPONENT_INCLUSION";
            m_arrAppLogicTypes[ i++ ] = "DATA_BOUND_ITEM";
            m_arrAppLogicTypes[ i++ ] = "UNBOUND_ITEM";
            m_arrAppLogicTypes[ i++ ] = "SPECIFIC_MCO";
            m_arrAppLogicTypes[ i++ ] = "REUSABLE_MCO";
            m_arrAppLogicTypes[ i++ ] = "SPECIFIC_LOV";
            m_arrAppLogicTypes[ i++ ] = "REUSABLE_LOV";
            m_arrAppLogicTypes[ i++ ] = "GENERAL_MODULE";         
            m_arrAppLogicTypes[ i++ ] = "WINDOW";                 
            m_arrAppLogicTypes[ i++ ] = "MODULE_ARGUMENT";                
            m_arrAppLogicTypes[ i++ ] = "TABLE_DEFINITION";               
        }
        return m_arrAppLogicTypes;
    }
    
    public static boolean hasAppLogic(MetaDataElement mde)
    {
        // Only elements of product CI whose name is in the parent type list have application
        // logic.
        if (!mde.getProduct().equals("CI")) return false;

        String[] arrAppLogicTypes = getApplicationLogicParentElementTypes();

        for (int nCount=0; nCount < arrAppLogicTypes.length; nCount++)
        {
            if (mde.getName().equals(arrAppLogicTypes[nCount]))
                return true;
        }        
        
        return false;
    }
     
//
//  The session logic may only wish to initially load meta data for one
//   product for better performance and do lazy fetch later if product 
//   is changed, etc.
    public void setDefaultProductforLoadingMetaData(String strProduct) 
    {
        m_strDefaultProductforLoadingMetaData=strProduct;
    }
/**
 * Empty the lists of MetaDataElements, domains and ranges in memory.  All
 * MetaDataElements subsequently requested will be read again.
 */
    public void empty() 
    {
	// The cached query text and column types are kept, so the next load reuses them.
	m_hashMetaDataElements.clear();
	m_hashDomains.clear();
	m_hashRanges.clear();
    }	// end empty()
}	// end class MetaDataService
