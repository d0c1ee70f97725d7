package velneto.L;

/**
 * Hooks UPnP discovery (velneto.K.K) up to the units: a unit found is opened with D.getDevice,
 * which publishes it; a unit that says goodbye is reported lost and removed. The work runs on a
 * thread of its own, so the UPnP receiver is not held up by a slow unit.
 */
public class M implements velneto.K.C
{
	public void ā( velneto.K.E evt )
	{
		final int code = evt.Ă();
		final String address = evt.getAddress();
		final int port = evt.getPort();
		if( code != 1 && code != 3 )
			return;
		Thread t = new Thread( "DVR Discovery " + address + ":" + port )
		{
			public void run()
			{
				if( code == 1 )
				{
					try
					{
						D.getDevice( address, port );
					}
					catch( Exception exc )
					{
						velneto.Logger.A.Ą( "Unable to open the DVR found at " + address + ":" + port + " -- " + exc.getMessage() );
					}
				}
				else
				{
					velneto.Logger.A.Ć( "DVR at " + address + ":" + port + " has left the network" );
					D.removeDevice( address );
				}
			}
		};
		t.setDaemon( true );
		t.start();
	}
}
