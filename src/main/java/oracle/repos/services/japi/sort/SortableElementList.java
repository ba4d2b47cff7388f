package oracle.repos.services.japi.sort;

import java.util.Enumeration;

import oracle.repos.services.connection.RSIdentifierList;

/** This class is an implementation of a list of ISortItem elements.
 **************************************************<BR>*/

public class SortableElementList extends RSIdentifierList {

  /**
   * Creates an empty list.
   */
  public SortableElementList() {}


  /**
   * Creates a new list with nSize elements.
   * @param nSize indicates the size of the list.
   */
  public SortableElementList( int nSize )
  {
    super(nSize);
  }


  /**
  ** Adds an element, checking that it is not already in the list.
  ***************************************/
  public void addElement( ISortItem de )
  {
    // Passes true so the superclass performs its uniqueness check; the two-argument form lets
    // callers skip it.
    super.addElement(de, true);
  }


  public void addElement( ISortItem de,
      boolean bUniqueCheck )
  {
    super.addElement(de, bUniqueCheck);
  }


  public void addElements( SortableElementList lisDEs )
  {
    int nCount;

    // Each element goes through the checked single-argument add, so the uniqueness check always
    // applies here.
    for ( nCount = 0; nCount < lisDEs.size(); nCount++ )
      addElement( lisDEs.elementAt(nCount) );
  }


  public void addElements( SortableElementList lisDEs,
      boolean bUniqueCheck)
  {
    int nCount;

    for ( nCount = 0; nCount < lisDEs.size(); nCount++ )
      addElement( lisDEs.elementAt(nCount), bUniqueCheck );
  }


  /**
   * The cast throws ClassCastException if the stored element is not an ISortItem.
   */
  public ISortItem getSortElementAt( int nIndex )
  {
    return (ISortItem)elementAt(nIndex);
  }


  /**
  ** Gets all elements of the current list.
  **
  **<BR>*/
  public Enumeration elements()
  {
    return super.elements();

  }// elements


  public final int indexOf ( final ISortItem de )
  {
    return super.indexOf(de);
  }


  public void insertAt( int nIndex, ISortItem de )
  {
    // The arguments are in the opposite order from insertElementAt.
    super.insertElementAt(de, nIndex);
   }


  /**
  ** Replaces the element at the specified index
  ** with the new element
  **<BR>*/
  public void replaceAt( int nIndex, ISortItem de )
  {
    super.replaceAt(nIndex, de);
  }


  /*****************************************
  ** Returns true if the list contains the specified element<BR>
  ******************************************/
  public boolean contains( ISortItem de )
  {
    return super.contains(de);
  }

}/* SortableElementList */
