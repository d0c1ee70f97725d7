package velneto.L;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Background device updater: receives every published device and refreshes it periodically.
 * A published device is refreshed at once (time offset, photo folder, storage), then every
 * getRefreshInterval() minutes when isAutoRefresh() holds. One low-priority daemon thread does
 * the work; a device is dropped once its resources are released.
 */
public class DeviceUpdater implements Runnable
{
	/**
	 * Devices handed over, in the order they came
	 */
	Vector devices = new Vector();

	/**
	 * When (System.currentTimeMillis) each device is due for its next refresh
	 */
	Hashtable due = new Hashtable();

	/**
	 * The refresh thread, started with the first device
	 */
	Thread worker = null;

	DeviceUpdater()
	{
	}

	/**
	 * Takes a device whose details were just fetched
	 */
	public void addDevice( ReplayDevice dev )
	{
		// devices is the lock for both collections and for the worker's wait and notify.
		synchronized( devices )
		{
			if( !devices.contains( dev ) )
			{
				devices.add( dev );
				// A due time of 0 is always in the past, so the first refresh runs on the next
				// pass.
				due.put( dev, Long.valueOf( 0 ) );
				dev.logInfo( "Published; background refresh every " + dev.getRefreshInterval() + " minutes" );
			}
			if( worker == null )
			{
				worker = new Thread( this, "DVR Updater" );
				worker.setDaemon( true );
				worker.start();
			}
			// This wakes the worker, so a new device is handled without waiting out the one-second
			// sleep.
			devices.notifyAll();
		}
	}

	/**
	 * Refreshes each device when it is due, checking once a second
	 */
	public void run()
	{
		while( true )
		{
			ReplayDevice dev = null;
			synchronized( devices )
			{
				long now = System.currentTimeMillis();
				// At most one device is taken per pass. The lock is released before refreshing, so
				// addDevice is not held up by a slow unit.
				for( int i = 0; i < devices.size() && dev == null; i++ )
				{
					ReplayDevice d = (ReplayDevice) devices.elementAt( i );
					if( !d.isActive() )
					{
						// i-- keeps the index on the element that moved into the removed slot.
						devices.remove( i-- );
						due.remove( d );
					}
					else
					{
						long when = ((Long) due.get( d )).longValue();
						if( now >= when )
						{
							// The next due time is set even when the refresh is skipped. A device
							// without auto refresh is therefore checked again one interval later.
							due.put( d, Long.valueOf( now + d.getRefreshInterval() * ReplayDevice.MILLIS_PER_MINUTE ) );
							// the first refresh runs at once, later ones only with auto refresh on
							if( when == 0 || d.isAutoRefresh() )
								dev = d;
						}
					}
				}
				if( dev == null )
				{
					try
					{
						devices.wait( 1000 );
					}
					catch( InterruptedException e )
					{
						// An interrupt ends the worker thread.
						return;
					}
					continue;
				}
			}
			refresh( dev );
		}
	}

	void refresh( ReplayDevice dev )
	{
		synchronized( dev )
		{
			// refreshDetails answers false while this is set; backgroundRefresh clears it
			dev.refreshing = true;
		}
		// Only the refresh itself runs at the lowest priority. The finally block restores normal
		// priority.
		Thread.currentThread().setPriority( Thread.MIN_PRIORITY );
		try
		{
			dev.backgroundRefresh();
		}
		catch( RuntimeException exc )
		{
			dev.logError( "Background refresh failed -- " + exc );
		}
		finally
		{
			// Cleared in finally, so a refresh that throws does not leave refreshDetails answering
			// false.
			dev.refreshing = false;
			Thread.currentThread().setPriority( Thread.NORM_PRIORITY );
		}
	}
}
