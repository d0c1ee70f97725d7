package velneto.L;

/**
 * Hooks UPnP discovery (velneto.K.UpnpManager) up to the units: a unit found is opened with ReplayDevice.getDevice,
 * which publishes it; a unit that says goodbye is reported lost and removed. The work runs on a
 * thread of its own, so the UPnP receiver is not held up by a slow unit.
 */
public class DeviceDiscoveryListener implements velneto.K.DiscoveryListener
{
	public void discoveryEvent( velneto.K.DiscoveryEvent evt )
	{
		final int code = evt.getCode();
		final String address = evt.getAddress();
		final int port = evt.getPort();
		// Codes other than 1 (found) and 3 (gone) are ignored.
		if( code != 1 && code != 3 )
			return;
		// Each event gets a short-lived thread of its own, so two events for one unit may be
		// handled in either order.
		Thread t = new Thread( "DVR Discovery " + address + ":" + port )
		{
			public void run()
			{
				if( code == 1 )
				{
					try
					{
						// The result is not kept. getDevice does the opening and publishing.
						ReplayDevice.getDevice( address, port );
					}
					catch( Exception exc )
					{
						velneto.Logger.Log.error( "Unable to open the DVR found at " + address + ":" + port + " -- " + exc.getMessage() );
					}
				}
				else
				{
					velneto.Logger.Log.notice( "DVR at " + address + ":" + port + " has left the network" );
					ReplayDevice.removeDevice( address );
				}
			}
		};
		// As a daemon thread, discovery work never keeps the JVM running.
		t.setDaemon( true );
		t.start();
	}
}
