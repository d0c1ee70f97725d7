package velneto.ReplayGuide;

import java.io.DataInputStream;

import org.w3c.dom.Element;

/**
 * Guide format registry and readers: builds guides from a DVR snapshot or from a peer's XML
 * guide, and gives the format helpers for a category/variant pair.
 */
public class W
{
	/**
	 * Parses a binary guide snapshot; null on a bad or unsupported header.
	 */
	public static R Ă(DataInputStream in)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Builds a guide (ident and version included) from a peer's REPLAY_GUIDE element; null when
	 * the element is null or invalid.
	 */
	public static R ā(Element replayGuide)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Whether the show has a separately sized metadata/index file.
	 */
	public static boolean ā(V show)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Format number of the category/variant pair.
	 */
	public static int Ć(int category, int variant)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Guide object for the category/variant pair.
	 */
	public static R Ă(int category, int variant)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Format detail for the category/variant pair.
	 */
	public static g Ą(int category, int variant)
	{
		throw new UnsupportedOperationException("gap: guides");
	}

	/**
	 * Format spec (show record writer) for the category/variant pair.
	 */
	public static t ă(int category, int variant)
	{
		throw new UnsupportedOperationException("gap: guides");
	}
}
