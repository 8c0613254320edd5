/*
 * Hex helpers for the plug-ins, which write colours as '#' followed by hex digits.
 */
package com.caldadex.services.tools;

public final class HexTool
{
	private HexTool()
	{
	}

	/**
	 * Writes the lowest nBytes bytes of value as two lowercase hex digits each, the highest byte
	 * first; for example, 0xffff8000 with 3 bytes gives "ff8000".
	 */
	public static String int2hexString(int value, int nBytes)
	{
		StringBuffer buf = new StringBuffer();
		for (int shift = (nBytes - 1) * 8; shift >= 0; shift -= 8)
		{
			String digits = Integer.toHexString((value >> shift) & 0xff);
			if (digits.length() < 2)
				buf.append('0');
			buf.append(digits);
		}
		return buf.toString();
	}
}
