package oracle.repos.services.jol;

import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 *	This class contains logic for purging the cache.
 *	<P><P><CODE>oracle.repos.services.jol.RepositoryCache</CODE>
 *
 */

class RepositoryCacheManager implements RepositoryQueryObject.IRepositoryQueryObjectActionListener, Runnable
	{

	Thread 		m_purgerThread = null;
	RepositoryCache	       	m_cache;
	int 	       		m_threadPriority;
	int 	       		m_maxCacheSize;
	int 	       		m_purgeSize;
	BucketList		m_bucketList=null;
	private final Object	m_purgeSignal=new Object();
	private boolean		m_purgeRequested=false;

	RepositoryCacheManager(RepositoryCache aCache, int maxCacheSize, int minPurgeSize)
		{

		m_cache=aCache;
		// The purger runs one priority level below the creating thread, clamped by
		// setThreadPriority; e.g. a caller at 1 still gets 1.
		setThreadPriority(Thread.currentThread().getPriority()-1);
		m_maxCacheSize=maxCacheSize;
		m_purgeSize=minPurgeSize;
		}

	public void setThreadedMode(boolean aState)
		{
		if (aState)
			{
			// Only do this if the thread is not already running
			if (m_purgerThread==null)
				{
				m_purgerThread=new Thread(this); // create thread
				m_purgerThread.setPriority(m_threadPriority);
				m_purgerThread.start();
				}
			}
		else
			{
			// Only do this if the thread is not already stopped
			if (m_purgerThread!=null)
				{
				m_purgerThread.stop();	// destroy() is gone from Java; stop() ends the thread
				m_purgerThread=null;
				}
			}
		}

	public void setThreadPriority(int tPrio)
		{
		// Java thread priorities run from 1 to 10; out-of-range values are clamped instead of
		// rejected.
		if (tPrio<1)
			tPrio=1;
		else if (tPrio>10)
			tPrio=10;

		m_threadPriority=tPrio;
		// The new priority takes effect at once only when a purger thread exists.
		if (m_purgerThread!=null)
			{
			m_purgerThread.setPriority(m_threadPriority);
			}
		}

	public synchronized void setPurgeMode(boolean aStatus)
		{
		if (aStatus)
			{
			// Enabling replaces any previous bucket list with a new one.
			m_bucketList=new BucketList(m_cache, m_maxCacheSize, m_purgeSize);
			}
		else if (m_bucketList!=null)
			{
			m_bucketList.discardAllBuckets();
			m_bucketList=null;
			}
		}

	public synchronized void logUsage(CacheElement ce)
		{
		// Usage is recorded only while purge mode is on.
		if (m_bucketList!=null)
			m_bucketList.addElement(ce);
		}

	public void doPurge()
		{
		// In threaded mode the purger thread is signalled from its wait in run; otherwise the
		// purge runs on the caller's thread.
		if (m_purgerThread==null)
			doPurgeNow();	// Not in threaded mode, just do it now
		else
			{
			synchronized (m_purgeSignal)
				{
				m_purgeRequested=true;
				m_purgeSignal.notify();	// Wake up the thread to do the purge
				}
			}
		}

	public synchronized void doPurgeNow()
		{
		if (m_bucketList!=null)	// only if purge mode is on
			{
			if (CWLog.TRACE_LEVEL_5)
				{
				CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "About to purge cache ");
				}
			m_bucketList.doPurge();
			}
		}

	public void run()
		{
		while (true)
			{
			// Each pass waits until doPurge signals a request, then purges once.
			synchronized (m_purgeSignal)
				{
				while (!m_purgeRequested)
					{
					try
						{
						m_purgeSignal.wait();
						}
					catch (InterruptedException e)
						{
						}
					}
				m_purgeRequested=false;
				}
			Thread.currentThread().yield();
			doPurgeNow();
			}
		}

	public void preQuery()
		{
		// A purge is triggered before every query; postQuery does nothing.
		doPurge();
		}

	public void postQuery()
		{
		}

	}
