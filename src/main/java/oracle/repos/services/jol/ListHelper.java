package oracle.repos.services.jol;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.japi.ijol.CacheObjectList;
import oracle.repos.services.japi.ijol.CacheUser;

/**
 * This class is used to convert any List, 
 * <CODE>CacheElementList</CODE> <-> <CODE>CacheObjectList</CODE> <-> <CODE>DataElementList</CODE>.
 * When doing <CODE>getDataElement()</CODE>, all objects in <CODE>CacheObjectList</CODE> or 
 * <CODE>CacheElementList</CODE> are going to be read immediately, while other elements
 * can be delayed. 
 *
 */


public class ListHelper {

/**
 * Convert a CacheElementList into a CacheObjectList.
 * @param lisCEs List with CacheElements to convert to CacheObjects.
 * @return CacheObjectList of converted objects.
 */
static CacheObjectList getCacheObjects(CacheUser cacheUser, 
        CacheElementList lisCEs)
{
	// Null input gives null; an empty list gives an empty list.
	if (lisCEs == null)
		return null;
	CacheObjectListImpl lisCOs = 
	    new CacheObjectListImpl();
    for (int nCount=0; nCount<lisCEs.size(); nCount++)
    {
		// cacheUser must be a CacheUserImpl; each element gets a new CacheObjectImpl built from
		// its descriptor.
		CacheObjectImpl co = new CacheObjectImpl(
		    (CacheUserImpl)cacheUser,
		    ((CacheElement)lisCEs.elementAt(nCount)).getDataElementDescriptor());
		lisCOs.addElement(co);
    }
	return lisCOs;
}

/**
 * Convert a CacheObjectList into a DataElementList. All DataElements are
 * going to be read in this method.
 * @param lisCOs List with CacheObjects to convert to DataElements.
 * @return DataElementList of converted objects.
 */
static DataElementList getDataElements(CacheObjectList lisCOs)
throws ReposServiceException
{
	if (lisCOs == null)
		return null;
	RepositoryCache cache = null;
	DataElementList lisDEs = new DataElementList();
    for (int nCount=0; nCount<lisCOs.size(); nCount++)
    {
		// The cache comes from the first element's user and is then used for the whole list; every
		// element must be a CacheObjectImpl.
		if (cache == null) {
		    CacheObjectImpl coi = (CacheObjectImpl)lisCOs.elementAt(nCount);
		    CacheUserImpl cui = (CacheUserImpl)coi.getCacheUser();
		    cache = cui.getCache();
		}
		// Each element is looked up in the cache and its data element is read at once.
		CacheElement ce = cache.findObjectInCache(
		    lisCOs.elementAt(nCount).getDataElementDescriptor());
		lisDEs.addElement(ce.getDataElement());
    }
	return lisDEs;
}

/**
 * Convert a CacheElementList into a DataElementList. All DataElements are
 * going to be read in this method.
 * @param lisCEs List with CacheElements to convert to DataElements.
 * @return DataElementList of converted objects.
 */
static DataElementList getDataElements(CacheElementList lisCEs)
    throws ReposServiceException
{
	if (lisCEs == null)
		return null;
	DataElementList lisDEs = new DataElementList();
    for (int nCount=0; nCount<lisCEs.size(); nCount++)
		lisDEs.addElement(
		    ((CacheElement)lisCEs.elementAt(nCount)).getDataElement(), false);
	return lisDEs;
}

/**
 * Convert a DataElementList into CacheElementList.
 * @param cache cache the new CacheElements belong to.
 * @param lisDEs List with DataElements to convert to CacheElements.
 * @return CacheElementList of converted objects.
 */
static CacheElementList getCacheElements(RepositoryCache cache, 
        DataElementList lisDEs)
{
	if (lisDEs == null)
		return null;
	CacheElementList lisCEs = new CacheElementList();
    for (int nCount=0; nCount<lisDEs.size(); nCount++)
    {
		// Each data element is wrapped in a new CacheElement that belongs to the given cache.
		CacheElement ce = new CacheElement(cache, 
		    lisDEs.elementAt(nCount));
		lisCEs.addElement(ce);
    }
	return lisCEs;
}

} // end of ListHelper
