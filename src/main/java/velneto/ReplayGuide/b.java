package velneto.ReplayGuide;

import java.io.DataOutputStream;

/**
 * Binary writer for guide and show records; wraps the stream the records go to.
 */
public class b
{
	DataOutputStream out;

	public b(DataOutputStream out)
	{
		this.out = out;
	}
}
