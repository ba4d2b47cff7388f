package oracle.repos.services.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * DataEventSource: The is the base class of all objects that can initiate data
 * events.
 *
 * Description:
 * OBSERVED (MVC)
 * <pre>
 * MULTI-THREADED SEMANTICS:
 *  Not thread safe -- should never use concurrent notification.
 *
 * CLONE SEMANTICS:
 *  Shares its listener list with the cloned item.
 * </pre>
 */
public abstract class DataEventSource implements Cloneable
{
    /**
     * Created lazily on the first add; null means no listener was ever added.
     */
    private Vector m_vecListeners = null;

    //----------------------------------------------------------------------
    // Registration Methods
    //----------------------------------------------------------------------
    /**
     * Add a new DataListener to this source, unless it is already registered.
     */
    public void addDataListener(DataListener listener)
    {
      if (m_vecListeners == null)
         m_vecListeners = new Vector();

      // Duplicates are detected with equals() through Vector.contains and ignored.
      if (!m_vecListeners.contains(listener))
      {
        m_vecListeners.addElement(listener);
      }
    }

    /**
     * Clone support - returns a new object instance that is functionally
     * equivalent to this one.
     *
     *  Both the original and new object share their listeners.
     */
    public Object clone() throws CloneNotSupportedException
    {
        try
        {
            DataEventSource ob = (DataEventSource)super.clone();
            // The same Vector is shared, so adding or removing a listener on either copy affects
            // both.
            ob.m_vecListeners = m_vecListeners;
            return ob;
        } catch (CloneNotSupportedException e) {
            throw e;
        }
    }

    /**
     * Remove a DataListener from this list of listeners...
     */
    public void removeDataListener(DataListener listener)
    {
      if (m_vecListeners != null)
      {
        m_vecListeners.removeElement(listener);
      }
    }

    /**
     * Returns a java Enumeration object containing an arbitrary number of
     * DataListener instances, or null if no listener was ever added.
     */
    public Enumeration enumerateDataListeners()
    {
      // Returns null rather than an empty enumeration, so callers must test for null.
      if (m_vecListeners == null)
        return null;
      else
        return m_vecListeners.elements();
    }

    //----------------------------------------------------------------------
    // Proxy/Dispatch Methods (compatible with PROPAGATE_* return values
    //----------------------------------------------------------------------
    void dispatchEvent(DataListener primeListener, DataChangeEvent event)
    {
        // Flags accumulate over all listeners: one STATIC_ONLY and one DYNAMIC_ONLY reply together
        // stop both paths.
        boolean bPropagateStatic = true;
        boolean bPropagateDynamic = true;
        DataListener dataListener = null;

        // Notify all listeners of this source first; their return codes
        // decide where the event is propagated afterwards.

        Enumeration e = enumerateDataListeners();
        while (e != null && e.hasMoreElements())
        {
            dataListener = (DataListener)e.nextElement();
            // The same primeListener is passed up to every container, so it is skipped at each
            // level.
            if (dataListener == primeListener)
                continue;  // Skip the listener that already handled it

            int nRC = dataListener.onDataChanged(event);
            // PROPAGATE_CONSUMED (1) leaves both flags untouched; PROPAGATE_DEFAULT (0) also sets
            // neither.
            if (nRC == DataChangeEvent.PROPAGATE_CONSUMED)
                continue;  // Skip other flags...

            // A reply of 2 or 6 (PROPAGATE_SIBLING) blocks the dynamic path.
            if ((nRC & DataChangeEvent.PROPAGATE_STATIC_ONLY) ==
                DataChangeEvent.PROPAGATE_STATIC_ONLY)
                bPropagateDynamic = false;

            // A reply of 4 or 6 blocks the static path, so 6 stops all propagation.
            if ((nRC & DataChangeEvent.PROPAGATE_DYNAMIC_ONLY) ==
                DataChangeEvent.PROPAGATE_DYNAMIC_ONLY)
                bPropagateStatic = false;
        }

        // Propagate to the dynamic container if allowed, otherwise to the static one.
        DataEventSource dynamicContainer = getDynamicContainer();

        // The dynamic path wins. When it is taken, the static container is not notified at this
        // level.
        if (bPropagateDynamic && dynamicContainer != null)
        {
            dynamicContainer.dispatchEvent(primeListener, event);
            return;
        }

        DataEventSource staticContainer = getStaticContainer();

        if (bPropagateStatic && staticContainer != null)
            staticContainer.dispatchEvent(primeListener, event);
    }

    //----------------------------------------------------------------------
    // Overrides, Initialization, Implementation
    //----------------------------------------------------------------------
    /**
     * Fetch the (residency) container of this DataEventSource object.
     * @see getDynamicContainer
     */
    public abstract DataEventSource getStaticContainer();

    /**
     * Fetch the container currently holding this DataEventSource object.
     * @see getStaticContainer
     */
    public abstract DataEventSource getDynamicContainer();

}
