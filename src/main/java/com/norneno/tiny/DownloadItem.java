/*
 * Mutable download record; toString joins pId, url and fileMD5 with spaces.
 */
package com.norneno.tiny;

public class DownloadItem
{
	public String pId;
	public String packageName;
	public String url;
	public int sourceType;
	public String fileMD5;

	@Override
	public String toString(){
		return pId+" "+url+" "+fileMD5;
	}
}
