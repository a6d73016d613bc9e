/*
 * Plain data holder for the version-check reply, filled by fastjson through its setters and read
 * by CommonFragment.checkVersion. version is compared with the installed versionCode to decide
 * whether to offer an update, and minVersion decides whether that update is forced. size is a
 * numeric string that is divided by 1024 for display.
 */
package com.welsavel.engineer.entity;

public class VersionEntity {
	private int minVersion;
    public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	private String size;
 	private String versionInfo;
    private String tipMsg;
    private String versionUrl;
   
	private String returnValue;
    
    private int version ; 

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}
	
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getVersionUrl() {
		return versionUrl;
	}
	
	public String getReturnValue() {
		return returnValue;
	}

	   public int getMinVersion() {
			return minVersion;
		}

		public void setMinVersion(int minVersion) {
			this.minVersion = minVersion;
		}

	

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
