package oracle.repos.services.connection;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RDate;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.ISortListAccess;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 * Static sorting helpers: an in-place quicksort over a Vector or an ISortListAccess list, and
 * insertion of items into a list ordered by an integer sequence property. The sorts are not
 * stable, so equal items may change their relative order.
 */
public class Sort
{
    /**
     * Default gap between consecutive sequence numbers. addToSequencedList never assigns a wider
     * gap than this.
     */
    protected final static int SEQUENCE_INCREMENT   = 10;

    /**
     * Result codes returned by addToSequencedList.
     */
    protected final static int SUCCESS              = 0;
    protected final static int CONSOLIDATE_FAILED   = 1;
    protected final static int LOCK_FAILED          = 2;

    /**
     * String class for descriptor sorts, loaded by sortList on first use and reused afterwards.
     */
    static Class stringClass;

    /**
     * Sort the passed list.
     */
    public static void sortList(Vector v, boolean bAscending)
    //===================================
    {
        // 0 is first element, size()-1 is last element.
        quickSort(v, 0, v.size()-1, bAscending);
    }

    /**
     * Sorts by the given property. No MetaDataElement is passed, since descriptors are not read.
     */
    public static void sortList(ISortListAccess v, PropertyDefinition pdSort, boolean bAscending)
                                //===================================
        throws ReposServiceException, PropertyNameException
    {
        sortList(v, pdSort, bAscending, null);
    }


    /**
     * Sorts by each item's descriptor, which is read through mdeException.
     */
    public static void sortList(ISortListAccess v, boolean bAscending, MetaDataElement mdeException)
                                //===================================
        throws ReposServiceException, PropertyNameException
    {
        sortList(v, null, bAscending, mdeException);
    }

    public static void sortList(ISortListAccess list, PropertyDefinition pdSort, boolean bAscending, MetaDataElement mdeException)
                                //===================================
        throws ReposServiceException, PropertyNameException
    {
        SortableElementList v = (SortableElementList)list.getSortableList();
        // 0 is first element, size()-1 is last element.
        int i = v.size() - 1;
        // If no property to sort on will be sorting using the descriptor.
        String strPropertyName = ((pdSort == null) ? null : pdSort.getName());
        Class  clSortClass     ; 
        // Without a property the descriptor is compared, and its type is taken as String.
        if (null == pdSort) {
          
            if (stringClass == null) {
                clSortClass = loadClass("java.lang.String");
                stringClass = clSortClass;
            } else { 
                clSortClass = stringClass; 
            }
        } else {
            // The comparison itself chooses its rule from the runtime class of each value, not
            // from this type.
            clSortClass = pdSort.getDataType();
        }
        
        // An empty list gives i = -1, so quickSort returns at once.
        quickSort(list, 0, i, strPropertyName, clSortClass, bAscending, mdeException);
    }


    /*
     * Compare two values. GID and RDate use their own compareTo,
     * numbers and java Dates are compared by value, Strings
     * lexicographically. Any other type is rejected.
     */
    protected static int compare(Object v, Object w)
    //===================
    {
        // w is cast to the kind found in v, so two values of different kinds throw
        // ClassCastException. A null always sorts before any non-null value.
        if(v == null && w == null)
        {
            return 0;
        }

        if (v == null) // null is always less than non null.
        {
            return -1;
        }

        if (w == null) // null is always less than non null.
        {
            return 1;
        }

        if (v instanceof GID)
        {
            GID gid1 = (GID)v;
            GID gid2 = (GID)w;
            return gid1.compareTo(gid2);
        }
        // NaN compares equal to everything here, because neither test holds. Long values beyond
        // 2^53 can also tie after widening, e.g. 9007199254740993L and 9007199254740992L both
        // become 9007199254740992.0.
        if (v instanceof Number)
        {
            Number v1 = (Number)v;
            double d1 = v1.doubleValue();
            Number w1 = (Number)w;
            double d2 = w1.doubleValue();

            if (d1 < d2) return -1;
            if (d1 > d2) return 1;
        }
        else
        if (v instanceof String)
        {
            String s1 = (String)v;
            String s2 = (String)w;

            // Normalise the result to -1, 0 or 1.
            int result=s1.compareTo(s2);

            if (result < 0)
            {
                return -1;
            }
            else
            if(result > 0)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
        else
        if (v instanceof RDate)
        {
            RDate d1 = (RDate)v;
            RDate d2 = (RDate)w;
            return d1.compareTo(d2);
        }
        else
        // A plain java Date is compared by its time value.
        if (v instanceof Date)
        {
            Date v1 = (Date)v;
            long d1 = v1.getTime();
            Date w1 = (Date)w;
            long d2 = w1.getTime();

            if (d1 < d2) return -1;
            if (d1 > d2) return 1;
        }
        else
        {
            // Booleans and every other unlisted type end here.
            throw new java.lang.IllegalArgumentException();
        }

        return 0;
    }

    /**
     * compare two ISortItem by property when propertyName is not null,
     * or by the ISortItem descriptor when propertyName is null.
     *
     * @param o1 ISortItem
     * @param o2 ISortItem
     * @param propertyName String a propertyname, or null if none
     * @param dateType Class the data type of the propertyName or
     *           the descriptor data type, if propertyName is null
     * @param md MetaDataElement  the MetaDataElement object (used for a descriptor sort, ignored otherwise)
     *
     * @return int -1, 0 or 1; 0 also when a value cannot be read
     *
     * @throws PropertyNameException
     */
    private static final int compare( ISortItem o1, ISortItem o2, String propertyName, Class dateType, MetaDataElement md )
                                      throws PropertyNameException
    {
        if(o1 == null && o2 == null)
        {
            return 0;
        }

        try
        {

            Object v1=null;

            if ( propertyName==null ){
                v1= o1.getDescriptor(md);
            } else {
                v1= o1.getProperty(propertyName);
            }

            Object v2=null;

            if ( propertyName==null ){
                v2= o2.getDescriptor(md);
            } else {
                v2= o2.getProperty(propertyName);
            }

            return compare(v1, v2);
        }
        catch(ReposServiceException rsEx)
        {
            // Values that cannot be read are treated as equal.
        }
        // Reached only when reading a value threw. Such pairs compare equal, so the sort still
        // completes, but their final order is unspecified.
        return 0;
    }

    /*
     * Return true if <I>o</I> is greater than <I>o2</I>.
     */
    protected static boolean isGreaterThan(Object o, Object o2, boolean bAscending)
    //===============================
    {
        int result = compare(o, o2);
        // Only a strict 1 counts as greater; when bAscending is false, only a strict -1.
        boolean isGreaterThan = (result == 1);

        // A descending sort takes the opposite strict order.
        if (!bAscending) isGreaterThan = (result == -1);

        return isGreaterThan;
    }

    /*
     * Return true if <I>o</I> is less than <I>o2</I>.
     */
    protected static boolean isLessThan(Object o, Object o2,
                                        boolean       bAscending)
    //===============================
    {
        int result = compare(o, o2);

        // Only a strict -1 counts as less; when bAscending is false, only a strict 1.
        boolean isLessThan = (result == -1);

        // A descending sort takes the opposite strict order.
        if (!bAscending) isLessThan = (result == 1);

        return isLessThan;
    }

    /**
     * Return true if ISortItem o is greater than ISortItem o1
     *
     * @param o ISortItem
     * @param o1 ISortItem
     * @param bAscending boolean if true order is ascending
     * @param propertyName a property name or null
     * @param dateType data type of the property or descriptor
     * @param md  a metaDataElement (used when propertyName is null)
     *
     * @return boolean true if o is greater than o1
     *
     * @throws PropertyNameException
     */
    private static final boolean isGreaterThan(ISortItem o, ISortItem o1, String propertyName,
                                                Class dateType, boolean bAscending, MetaDataElement md)
                                               throws PropertyNameException
    {
        int result = compare(o, o1,propertyName,dateType,md);

        boolean isGreaterThan = (result == 1);

        // A descending sort takes the opposite strict order.
        if (!bAscending) isGreaterThan = (result == -1);

        return isGreaterThan;
    }

    /**
     * Return true if ISortItem o is lower than ISortItem o1
     *
     * @param o ISortItem
     * @param o1 ISortItem
     * @param bAscending boolean if true order is ascending
     * @param propertyName a property name or null
     * @param dataType data type of the property or descriptor
     * @param md  a metaDataElement (used when propertyName is null)
     *
     * @return boolean true if o is lower than o1
     *
     * @throws PropertyNameException
     */
    private static final boolean isLessThan(ISortItem o, ISortItem o1, String propertyName,
                                             Class dataType, boolean bAscending, MetaDataElement md)
                                            throws PropertyNameException
    {
        int result = compare(o, o1,propertyName,dataType,md);
        boolean isLessThan = (result == -1);

        // A descending sort takes the opposite strict order.
        if (!bAscending) isLessThan = (result == 1);

        return isLessThan;
    }


    /*
     * Recursive quick sort.
     */
    private static final void quickSort(Vector v, int lo0, int hi0, boolean bAscending)
                                        //=======================================
    {
        int     lo         = lo0;
        int     hi         = hi0;
        Object  pivotValue = null;

        // Ranges of zero or one element are already sorted.
        if (hi0 > lo0)
        {
            // The pivot is the middle element, held by reference, so swaps that move it do not
            // change what the scans compare against.
            pivotValue = v.elementAt((lo0 + hi0) / 2);

            /* partition */
            while (lo <= hi)
            {
                // These bounds keep the scans inside the range. In descending mode an element
                // equal to the pivot counts as both less and greater, so an unbounded scan could
                // run past the end.
                while (lo < hi0 &&
                       isLessThan(v.elementAt(lo), pivotValue, bAscending))
                    ++lo;

                while (hi > lo0 &&
                       isGreaterThan(v.elementAt(hi), pivotValue, bAscending))
                    --hi;

                // Stepping both indices past the swapped pair guarantees progress, so the loop
                // ends once lo passes hi.
                if (lo <= hi)
                {
                    swap(v, lo++, hi--);
                }
            }

            if (lo0 < hi) quickSort(v, lo0, hi, bAscending);

            if (lo < hi0) quickSort(v, lo, hi0, bAscending);
        }
    }


    private static final void quickSort(ISortListAccess list, int lo0, int hi0,
                                        String propertyName, Class dataType,
                                        boolean bAscending, MetaDataElement md)
                                        throws PropertyNameException
    {
        int         lo         = lo0;
        int         hi         = hi0;
        ISortItem   pivotValue = null;
        SortableElementList v          = list.getSortableList();

        if (hi0 > lo0)
        {
            // Same partition scheme as the Vector version. The pivot item is read from the
            // sortable list behind list.
            pivotValue = (ISortItem)v.elementAt((lo0 + hi0) / 2);
            // Partition
            while (lo <= hi)
            {
                while (lo < hi0 &&
                       isLessThan((ISortItem)v.elementAt(lo), pivotValue, propertyName, dataType, bAscending, md))
                {
                    ++lo;
                }

                while (hi > lo0 &&
                       isGreaterThan((ISortItem)v.elementAt(hi), pivotValue, propertyName, dataType, bAscending, md))
                {
                    --hi;
                }

                if (lo <= hi)
                {
                    swap(list, lo++, hi--);
                }
            }

            if (lo0 < hi) quickSort(list, lo0, hi, propertyName, dataType, bAscending, md);

            if (lo < hi0) quickSort(list, lo, hi0, propertyName, dataType, bAscending, md);
        }
    }

    // Swap two vector elements.
    protected static void swap(Vector v, int i, int j)
    //========================
    {
        Object a = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i);
        v.setElementAt(a, j);
    }

    // Swap two list elements.
    protected static void swap(ISortListAccess list, int i, int j)
    //========================
    {
        SortableElementList v = list.getSortableList();
        ISortItem a = (ISortItem)v.elementAt(i);
        v.replaceAt(i,v.elementAt(j));
        v.replaceAt(j,a);
    }



    /**
     * This method will insert a list of objects into another list of objects.
     * The two lists are assumed to be sorted using the same sort
     * defined by a single sequence number field. The new elements are inserted
     * after the supplied object and before the one after it.
     *
     * @param sortedListAccess    list of items that are to be inserted into.
     * @param insertListAccess    list of items that are to be inserted into the sortedList.
     * @param after               an object that is in the list, or null to insert at the start
     * @param sequenceProperty    the property key that is used to determine the sort order
     *                            of objects in the list.
     * @return      SUCCESS or LOCK_FAILED
     *
     */
    public static int addToSequencedList(ISortListAccess sortedListAccess,
                                               ISortListAccess insertListAccess,
                                               ISortItem after,
                                               String sequenceProperty)
        //===================================
        throws ReposServiceException, PropertyNameException
    {
        // sortedList is changed in place, and its items get new sequence values.
        SortableElementList sortedList = (SortableElementList)sortedListAccess.getSortableList();
        SortableElementList insertList = (SortableElementList)insertListAccess.getSortableList();

        // Nothing to insert, so the sorted list and its numbers are left untouched.
        if(insertList.size() == 0)
        {
            return SUCCESS;
        }


        // Move the objects into an internal list. This helps eliminate the coincidental
        // case where objects are inserted back into the same list.
        SortableElementList movedList = new SortableElementList();
        for(Enumeration e = insertList.elements(); e.hasMoreElements(); )
        {
            movedList.addElement((ISortItem)e.nextElement());
        }

        ISortItem      before         = null;
        // Upper bound used when no element with a number follows the gap. The same figure later
        // switches renumbering to a step of one.
        int            beforeSequence = 999998;
        int            afterSequence  = 0;
        int            nSequence      = 0;
        int            nIncrement     = 0;
        int            index;

        if(after == null)
        {
            /*
             * We are inserting at the first element.
             */
            if(sortedList.size() > 0)
            {
                before = sortedList.getSortElementAt(0);
            }
        }
        else
        {
            /*
             * Inserting after a given element - find it.
             */
            index = sortedList.indexOf(after);
            if(index == -1)
            {
                // Not in list. Append from end of list.
                index          = sortedList.size() - 1;
                // In this branch before stays null and afterSequence is taken from the last
                // element, so the items go after the last element.
                if(index > -1)
                {
                    after          = (ISortItem)sortedList.elementAt(index);
                    Object obj = after.getProperty(sequenceProperty);
                    if(obj != null)
                    {
                        afterSequence = ((Number)obj).intValue();
                    }
                }
            }
            else
            {
                /*
                 * Some elements in the list may not have a sequence number
                 * assigned yet. Walk back to the nearest element that has one;
                 * the elements passed on the way are moved along with the
                 * inserted items.
                 */
                while(true)
                {
                    Object obj = after.getProperty(sequenceProperty);

                    /*
                     * If the object being inserted after has a null sequence,
                     * use the previous one.
                     */
                    if(obj != null)
                    {
                        afterSequence = ((Number)obj).intValue();
                        break;
                    }
                    else
                    {
                        // Skip an element that is already among the items being moved.
                        if(movedList.indexOf(after) == -1)
                        {
                            movedList.insertAt(0, after);
                        }
                    }
                    // Walking past element 0 leaves after null and afterSequence 0, so numbering
                    // starts from zero.
                    if(--index < 0)
                    {
                        after = null;
                        break;
                    }
                    after = (ISortItem)sortedList.elementAt(index);

                }

                // index now points at the element that has a number. The element after it bounds
                // the gap from above.
                if(index > -1 && index < sortedList.size() - 1)
                {
                    // Skip elements that are being moved; they do not bound the gap.
                    for(int next = index + 1; next < sortedList.size(); ++next)
                    {
                        ISortItem item = sortedList.getSortElementAt(next);
                        if(movedList.indexOf(item) == -1)
                        {
                            before = item;
                            break;
                        }
                    }
                }
                else
                if (index == sortedList.size() - 1)
                {
                    // Last item in list.
                    before = null;
                }
                else
                {
                    // Walked past the start of the list; insert before the first element.
                    before = (ISortItem)sortedList.elementAt(0);
                }
            }
        }

        /*
         * Attempt to consolidate the elements we are adding. If this
         * fails, the elements cannot be moved.
         */
        for(Enumeration e = movedList.elements(); e.hasMoreElements(); )
        {
            ISortItem o = (ISortItem)e.nextElement();
            try
            {
                o.consolidate(true);
            }
            catch(DataElementConsolidateException cons)
            {
                // Returning here leaves both lists unchanged, because nothing has been removed or
                // renumbered yet.
                return LOCK_FAILED;
            }
            catch(DanglingReferenceException dang)
            {
                return LOCK_FAILED;
            }
            catch(DataElementDeletedException deleted)
            {
                /*
                 * Consolidating a deleted element will throw this exception.
                 * We are performing an edit, not a delete, so it is ignored.
                 */
            }
            catch(Exception ex)
            {
                // Other consolidate failures are ignored here.
            }
        }

        if(before != null)
        {
            /*
             * The gap is calculated from the element we are inserting before.
             */
            Object obj = before.getProperty(sequenceProperty);

            // A before element without a number keeps the 999998 default.
            if(obj != null)
            {
                beforeSequence = ((Number)obj).intValue();
            }
        }

        /*
         * If the delta is zero, there is no room left and
         * the sequence numbers of the whole list are reassigned.
         */
        int stepSize = movedList.size();
        int delta    = 0;

        if(before == null) // No objects after this one yet.
        {
            // stepSize is at least 1 here, so this holds only for a single item. That item gets
            // afterSequence + 10, while several items added at the end force a full renumber.
            if(SEQUENCE_INCREMENT * stepSize <= SEQUENCE_INCREMENT)
            {
                // Offset from zero.
                delta = SEQUENCE_INCREMENT;
            }
            else
            {
                // Need to escape now and reassign sequence numbers.
                delta = 0;
            }
        }
        else
        {
            // Try to allocate an approximately evenly spaced set of sequence numbers.
            // Note rounding errors might give a delta of zero, which triggers
            // the reassignment below.
            delta = (beforeSequence - afterSequence) / (stepSize + 1);

            // Example: after 20, before 30, three items gives delta = 10 / 4 = 2, so the items get
            // 22, 24 and 26. After 20, before 21, one item gives 1 / 2 = 0, which forces
            // renumbering.
            if(delta > SEQUENCE_INCREMENT)
            {
                // Cap the spacing at SEQUENCE_INCREMENT.
                delta = SEQUENCE_INCREMENT;
            }
        }

        // Remove the moved objects from the sorted list.
        for(Enumeration e = movedList.elements(); e.hasMoreElements(); )
        {
            // Removing first makes indexOf(after) below reflect the list without the moved items,
            // including any that were already in it.
            sortedList.removeElement((ISortItem)e.nextElement());
        }

        /*
         * Now they are removed, insert them back in just after
         * the element we are inserting after.
         */
        index = 0;

        if(after != null)
        {
            // If after is itself among the moved items, indexOf gives -1, so insertion starts at
            // position 0.
            index = sortedList.indexOf(after) + 1;
        }

        if(delta == 0)
        {
            /*
             * No room left - reassign sequence numbers for the whole list.
             */
            for(int i = 0; i < movedList.size(); ++i)
            {
                ISortItem o = (ISortItem)movedList.getSortElementAt(i);
                if(index != -1)
                {
                    sortedList.insertAt(index, o);
                    ++index; // Insert all the same position.
                }
                else
                {
                   sortedList.addElement(o);
                }
            }

            // Reset the sequence now on the whole list.
            nIncrement = SEQUENCE_INCREMENT;

            // Example: 100000 items × 10 = 1000000, which exceeds 999998, so the numbers run 1, 2,
            // 3 instead of 10, 20, 30.
            if(SEQUENCE_INCREMENT * sortedList.size() > 999998)
            {
                // Very long list: use a step of one.
                nIncrement = 1;
            }
            nSequence = nIncrement;

            for(Enumeration e = sortedList.elements(); e.hasMoreElements(); )
            {
                ISortItem o = (ISortItem)e.nextElement();

                try
                {
                    o.consolidate(true);
                }
                catch(DataElementQueryException deqe)
                {
                    return LOCK_FAILED;
                }
                // Every element of the list gets a new number here, not only the inserted ones.
                o.setProperty(sequenceProperty, new GID(nSequence));
                nSequence += nIncrement;
            }
            return SUCCESS;
        }

        // Set the inserted sequence numbers.
        nSequence = afterSequence + delta;

        // Assign the sequence numbers and insert the items back into the sorted list.
        for(Enumeration e = movedList.elements(); e.hasMoreElements(); )
        {
            ISortItem o = (ISortItem)e.nextElement();
            // Numbers run afterSequence + delta, + 2·delta, and so on. The last stays below
            // beforeSequence because the gap was divided by stepSize + 1.
            o.setProperty(sequenceProperty, new GID(nSequence));

            if(index != -1)
            {
                sortedList.insertAt(index, o);
                ++index; // Insert all the same position.
            }
            else
            {
                // Add.
                sortedList.addElement(o);
            }
            nSequence += delta;
        }
        return SUCCESS;
    }

    /**
     * Turns a missing class into an Error, so callers need not catch ClassNotFoundException.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

}
