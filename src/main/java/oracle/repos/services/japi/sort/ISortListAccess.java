package oracle.repos.services.japi.sort;

/** Interface for returning a list of ISortItems
 ******************************************<BR>*/
public interface ISortListAccess
{
   /**
    ** Allows access to the underlying list
    ** @return SortableElementList
    **/
  public SortableElementList getSortableList();

}
