package oracle.repos.services.jol.iface;

/**
 * Same as CacheDisconnectQueryEvent except an operation
 * is just changing workarea (and connection object below persists)
 *
 */

public class CacheWorkareaChangeQueryEvent extends CacheEvent implements VetoableCacheEvent {

	/**
	 * Veto handling matches CacheDisconnectQueryEvent: the last veto() caller is the objector, and
	 * null means none.
	 */
	public CacheWorkareaChangeQueryEvent(final CacheUser source) {
		super(source);
	}

	public CacheUser getObjector() {
		return m_objector;
	}

	public void veto(final CacheUser source) {
		m_objector = source;
	}
	protected CacheUser m_objector;
}
