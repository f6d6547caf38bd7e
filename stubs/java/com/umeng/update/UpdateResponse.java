// Stand-in for the Umeng update SDK's answer.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate = false;
	public String version;
	public String size;
	public String updateLog;
}
