/*
 * Holds launch details of the app as four strings: OS version, app version, channel and package
 * name. They can be filled through the four-argument constructor, or one by one with the setters
 * after the empty constructor, and toString lists all four in quotes.
 */
package com.valrerex.analitics.bean;

public class LaunchInfo implements JsonBean {
    //操作系统版本
    private String osversion;
    //App版本号
    private String appVersion;
    //App渠道号
    private String appchannel;
    //App包名
    private String apppkg;

    public LaunchInfo() {
    }

    /**
     * Stores each argument as given without checking, so a null is kept and appears as the text
     * null inside toString's quotes.
     */
    public LaunchInfo(String osversion, String appVersion, String appchannel, String apppkg) {
        this.osversion = osversion;
        this.appVersion = appVersion;
        this.appchannel = appchannel;
        this.apppkg = apppkg;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppchannel() {
        return appchannel;
    }

    public String getApppkg() {
        return apppkg;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    @Override
    public String toString() {
        return "LaunchInfo{" +
                "osversion='" + osversion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appchannel='" + appchannel + '\'' +
                ", apppkg='" + apppkg + '\'' +
                '}';
    }
}
