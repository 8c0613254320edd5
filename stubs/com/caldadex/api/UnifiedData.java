/*
 * Stand-in for the host program's UnifiedData: an attribute value that is either a string or an
 * int, as the host passes it to onSet and takes it back from onGet.
 */
package com.caldadex.api;

public class UnifiedData
{
	private final boolean isString;
	private final String stringData;
	private final int intData;

	public UnifiedData(String data)
	{
		isString = true;
		stringData = data;
		intData = 0;
	}

	public UnifiedData(int data)
	{
		isString = false;
		stringData = null;
		intData = data;
	}

	public boolean isStringData()
	{
		return isString;
	}

	public String getStringData()
	{
		return stringData;
	}

	public int getIntData()
	{
		return intData;
	}

	public String toString()
	{
		if (!isString)
			return Integer.toString(intData);
		return stringData == null ? "null" : "\"" + stringData + "\"";
	}
}
