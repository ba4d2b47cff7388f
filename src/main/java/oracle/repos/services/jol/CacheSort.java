package oracle.repos.services.jol;

import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.Sort;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.ISortListAccess;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 *	This class extends the <CODE>Sort</CODE> class, and overrides all of the sorting methods to account for the fact that they are working with a list of <CODE>CacheElement</CODE> objects instead.
 *	<P><P><CODE>oracle.repos.services.jol.RepositoryCache</CODE>
 *
 */

public class CacheSort extends Sort
	{

	/**
	 *	Sort a Vector.
	 */
	public static void sortList(RepositoryCache cache, Vector v, boolean ascending)
		{
		// An empty vector gives hi0 of -1, so quickSort returns without touching it.
		quickSort(cache,v,0, v.size()-1,ascending);
		}

	/**
	 *	Sort an SortableElementList object.
	 */
	public static void sortList(RepositoryCache cache, ISortListAccess v, PropertyDefinition d, boolean ascending)
		throws ReposServiceException, PropertyNameException
		{
		sortList(cache, v,d,ascending, null);
		}
	/**
	 *	Sort an SortableElementList object.
	 */
	public static void sortList(RepositoryCache cache, ISortListAccess v,boolean ascending, MetaDataElement mdeExclude)
		throws ReposServiceException, PropertyNameException
		{
		// A null property definition makes the sort compare each element's descriptor instead of a
		// property value.
		sortList(cache, v,null,ascending,mdeExclude);
		}
	/**
	 *	Sort an SortableElementList object.
	 */
	public static void sortList(RepositoryCache cache, ISortListAccess v,PropertyDefinition d, boolean ascending, MetaDataElement mdeExclude)
		throws ReposServiceException, PropertyNameException
		{
		// An empty list gives an upper bound of -1, which quickSort treats as nothing to sort.
		int i=v.getSortableList().size();
		String s = d==null?null:d.getName();
		Class c;
		// With no definition the descriptor is compared and String is used as the data type; that
		// class is loaded once and kept in stringClass.
		if ( d == null )
			{ if ( stringClass == null) {stringClass = classForName("java.lang.String");} c=stringClass; }
		else
			{ c = d.getDataType(); }
		quickSort(cache, v, 0, i-1, s, c, ascending, mdeExclude);
		}

	/**
	 *	Sort an SortableElementList object using multiple property values.
	 */
	public static void sortList(RepositoryCache cache, ISortListAccess v,PropertyDefinitionList d, boolean ascending)
		throws ReposServiceException
		{
		// A PropertyNameException ends the sort and is rethrown as an unchecked exception.
		try { quickSort(cache, v, 0, v.getSortableList().size()-1,d, ascending, null); } catch ( PropertyNameException e ) { throw new IllegalArgumentException(e.toString()); }
		}

	/**
	 *	Compare two data element descriptors.
	 */
	private final static int compare(RepositoryCache cache, ISortItem o1, ISortItem o2, PropertyDefinitionList p, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int compareVal;
		if (o1 == null && o2 == null) { return 0; }
		try
			{
			// Without a property list the descriptors alone decide the order.
			if ( p == null )
				return Sort.compare(o1.getDescriptor(mdeExclude,true),o2.getDescriptor(mdeExclude,true));
			// Properties break ties in list order: with [name, version], version is compared only
			// when the names are equal.
			for (int i=0;i<p.size();i++)
				{
				PropertyDefinition pd = (PropertyDefinition)p.elementAt(i);
				String s = pd==null?null:pd.getName();
				Class c;
				// A null entry in the list compares descriptors, as in sortList.
				if ( pd == null )
					{ if ( stringClass == null) {stringClass = classForName("java.lang.String");} c=stringClass; }
				else	{ c = pd.getDataType(); }
				compareVal = compare(cache, o1,o2,s,c, mdeExclude);
				if ( compareVal != 0 ) { return compareVal; }
				}
			return 0;
			}
		catch (ReposServiceException e)
			{
			// A repository error is printed and the pair is treated as equal, so the sort goes on
			// instead of failing.
			e.printStackTrace();
			System.out.println(e.toString());
			}
		return 0;
		}
	/**
	 *	Compare two data element descriptors.
	 */
	private final static int compare(RepositoryCache cache, ISortItem o1, ISortItem o2, String propertyName, Class dataType, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		if (o1 == null && o2 == null) { return 0; }

		Object v1;
		try {

		// A null property name compares descriptors, matching the null-definition case in
		// sortList.
		if ( propertyName == null )
			v1=o1.getDescriptor(mdeExclude,true, false);
		else
			v1=o1.getProperty(propertyName);
		Object v2;
		if ( propertyName == null )
			v2=o2.getDescriptor(mdeExclude,true, false);
		else
			v2=o2.getProperty(propertyName);
		return Sort.compare(v1,v2);
		}
		catch ( ReposServiceException e )
			{ e.printStackTrace(); System.out.println(e.toString()); }
		//*** NEED BETTER ERROR HANDLING HERE ***
		return 0;
		}
	private final static boolean isGreaterThan(RepositoryCache cache, ISortItem o1, ISortItem o2, String propertyName, Class dataType, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int result = compare(cache, o1, o2, propertyName, dataType, mdeExclude);
		// Only a compare result of exactly 1 counts as greater; in descending order only exactly -1
		// does, so equal elements never count as greater.
		boolean b = result == 1;
		if (!ascending)
			b = result == -1;
		return b;
		}
	private final static boolean isGreaterThan(RepositoryCache cache, ISortItem o1, ISortItem o2, PropertyDefinitionList p, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int result = compare(cache,o1, o2, p, mdeExclude);
		// Same rule as the single-property version: exactly 1 is greater, and in descending order
		// exactly -1 is.
		boolean b = result == 1;
		if (!ascending)
			b = result == -1;
		return b;
		}
	private final static boolean isLessThan(RepositoryCache cache, ISortItem o1, ISortItem o2, String propertyName, Class dataType, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int result = compare(cache, o1, o2, propertyName, dataType, mdeExclude);
		// Only a compare result of exactly -1 counts as less; in descending order only exactly 1
		// does, so equal elements never count as less.
		boolean b = result == -1;
		if (!ascending)
			b = result == 1;
		return b;
		}
	private final static boolean isLessThan(RepositoryCache cache, ISortItem o1, ISortItem o2, PropertyDefinitionList p, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int result = compare(cache,o1, o2, p, mdeExclude);
		boolean b = result == -1;
		if (!ascending)
			b = result == 1;
		return b;
		}

	/**
	 * Hoare-style quicksort over a range of the vector. The pivot value is taken from the middle
	 * index, e.g. 4 for 0..9, and held by reference, so later swaps do not change it.
	 */
	private final static void quickSort(RepositoryCache cache, Vector v, int lo0, int hi0, boolean ascending)
		{
		int lo = lo0;
		int hi = hi0;
		Object mid = null;

		// Ranges of zero or one element are already in order.
		if ( hi0 > lo0 )
			{
			/* Arbitrarily establishing partition element
			   as the midpoint of the array. */
			mid = v.elementAt( ( lo0 + hi0 ) / 2 );

			// loop through the array until indices cross
			while( lo <= hi )
				{
				/* find the first element that is greater than or equal to
				   the partition element starting from the left Index. */
				while( ( lo < hi0 ) && (isLessThan(v.elementAt(lo),mid,ascending) ) )
					lo++;

				/* find an element that is smaller than or equal to
			   the partition element starting from the right Index. */
			while( ( hi > lo0 ) && (isGreaterThan(v.elementAt(hi),mid,ascending) ) )
				hi--;

				// if the indexes have not crossed, swap
				if( lo <= hi )
					{
					// Moving both indices after a swap makes sure the loop ends even when both
					// elements equal the pivot.
					swap(v, lo, hi);
					lo++;
					hi--;
					}
				}

			/* If the right index has not reached the left side of array
			   must now sort the left partition. */
			if( lo0 < hi )
				quickSort( cache , v, lo0, hi , ascending );

			/* If the left index has not reached the right side of array
			   must now sort the right partition. */
			if( lo < hi0 )
				quickSort( cache, v, lo, hi0 , ascending );

			}
		}
	/**
	 * Same partitioning as the Vector version, ordered by one property, or by descriptor when
	 * propertyName is null. Elements are read from the sortable list, while swaps go through list.
	 */
	private final static void quickSort(RepositoryCache cache, ISortListAccess list, int lo0, int hi0, String propertyName, Class dataType, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		SortableElementList v = list.getSortableList();
		int lo = lo0;
		int hi = hi0;
		ISortItem mid = null;

		// The lo < hi0 and hi > lo0 bounds keep the scans inside the range even when every element
		// tests true.
		if ( hi0 > lo0 )
			{
			/* Arbitrarily establishing partition element
			   as the midpoint of the array. */
			mid = (ISortItem)v.getSortElementAt( ( lo0 + hi0 ) / 2 );

			// loop through the array until indices cross
			while( lo <= hi )
				{
				/* find the first element that is greater than or equal to
				   the partition element starting from the left Index. */
				while( ( lo < hi0 ) && (isLessThan(cache, v.getSortElementAt(lo),mid,propertyName, dataType, ascending, mdeExclude) ) )
					lo++;

				/* find an element that is smaller than or equal to
			   the partition element starting from the right Index. */
			while( ( hi > lo0 ) && (isGreaterThan(cache, v.getSortElementAt(hi),mid,propertyName, dataType, ascending, mdeExclude) ) )
				hi--;

				// if the indexes have not crossed, swap
				if( lo <= hi )
					{
					swap(list, lo, hi);
					lo++;
					hi--;
					}
				}

			/* If the right index has not reached the left side of array
			   must now sort the left partition. */
			if( lo0 < hi )
				quickSort( cache, list, lo0, hi, propertyName, dataType, ascending, mdeExclude );

			/* If the left index has not reached the right side of array
			   must now sort the right partition. */
			if( lo < hi0 )
				quickSort( cache, list, lo, hi0, propertyName, dataType, ascending, mdeExclude );

			}
		}

	/**
	 * Same partitioning again, ordered by the property list, where later properties only break
	 * ties.
	 */
	private final static void quickSort(RepositoryCache cache, ISortListAccess list, int lo0, int hi0, PropertyDefinitionList p, boolean ascending, MetaDataElement mdeExclude)
		throws PropertyNameException
		{
		int lo = lo0;
		int hi = hi0;
		ISortItem mid = null;
		SortableElementList v = list.getSortableList();

		if ( hi0 > lo0 )
			{
			/* Arbitrarily establishing partition element
			   as the midpoint of the array. */
			mid = v.getSortElementAt( ( lo0 + hi0 ) / 2 );

			// loop through the array until indices cross
			while( lo <= hi )
				{
				/* find the first element that is greater than or equal to
				   the partition element starting from the left Index. */
				while( ( lo < hi0 ) && (isLessThan(cache, v.getSortElementAt(lo),mid, p, ascending, mdeExclude) ) )
					lo++;

				/* find an element that is smaller than or equal to
			   the partition element starting from the right Index. */
			while( ( hi > lo0 ) && (isGreaterThan(cache, v.getSortElementAt(hi),mid, p, ascending, mdeExclude) ) )
				hi--;

				// if the indexes have not crossed, swap
				if( lo <= hi )
					{
					swap(list, lo, hi);
					lo++;
					hi--;
					}
				}

			/* If the right index has not reached the left side of array
			   must now sort the left partition. */
			if( lo0 < hi )
				quickSort( cache, list, lo0, hi, p, ascending, mdeExclude );

			/* If the left index has not reached the right side of array
			   must now sort the right partition. */
			if( lo < hi0 )
				quickSort( cache, list, lo, hi0, p, ascending, mdeExclude );

			}
		}

	/**
	 * Loaded on first need by sortList and compare and reused after that.
	 */
	static Class stringClass;
	static Class classForName(String className)
		{
		try {
		  // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers
		  // need not declare it.
		  return Class.forName(className);
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
		}
	 	}

	}
