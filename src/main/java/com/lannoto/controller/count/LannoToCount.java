/*
 * Holds the values of one tracking report for CountReporter. The constructor reads device
 * identifiers and versions from LannoToDeviceInfo once; the other fields keep their empty-string
 * or zero defaults until a caller sets them. CountReporter reads them through short getters whose
 * names differ from the fields, such as getAt for attempt, getScid for scenarioId, getBm for
 * deviceBrand, getMn for deviceModel and getAnid for androidId.
 */
package com.lannoto.controller.count;

import android.content.Context;

import com.lannoto.util.LannoToDeviceInfo;

import java.util.LinkedHashMap;

public class LannoToCount {

    private String sid = "";    //用户id
    private String rid = "";    //请求id
    /**
     * CountReporter adds nws to a type 3 report only when this is 0.
     */
    private int attempt;        //尝试次数
    private int scenarioId;        //渠道id
    /**
     * CountReporter does not read this; it builds nws itself from nidAndType.
     */
    private String networkSites = "";    //投过的网站

    /**
     * CountReporter takes the count type as a parameter instead of reading this.
     */
    private int type;        //统计类型
    private String win = "";        //胜利网站
    private int userVersion;        //用户版本
    private String lat = "";//纬度
    private String lng = "";//经度
    private String deviceBrand = "";        //设备品牌
    private String deviceModel = "";        //设备型号
    private String mac = "";    //mac地址
    private String imei = "";    //imei
    private String imsi = "";    //imsi
    private String androidId = "";
    /**
     * Appended as the req parameter only for count types 0 and 1, and only when non-empty.
     */
    private String req = "";

    /**
     * Start of the report URL: CountReporter puts it before the "?" and uses it as part of the
     * format pattern.
     */
    private String tracks = "";

    /**
     * Unlike the string fields above, this starts as null rather than "".
     */
    private String reqIssuedAdid;
    /**
     * CountReporter joins these values into nws in insertion order, skipping empty values.
     */
    private LinkedHashMap<String, String> nidAndType = new LinkedHashMap<String, String>();

    /**
     * Identifiers are read once here; the setters can overwrite them later.
     */
    public LannoToCount(Context context) {
        mac = LannoToDeviceInfo.getIDByMAC(context);
        imei = LannoToDeviceInfo.getImei(context);
        imsi = LannoToDeviceInfo.getImsi(context);
        androidId = LannoToDeviceInfo.getAndroidId(context);
        userVersion = LannoToDeviceInfo.getVersionCode(context);
        deviceBrand = LannoToDeviceInfo.getDeviceBrand();
        deviceModel = LannoToDeviceInfo.getDeviceMODEL();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getAt() {
        return attempt;
    }

    public void setAt(int at) {
        this.attempt = at;
    }

    public int getScid() {
        return scenarioId;
    }

    public void setScid(int scid) {
        this.scenarioId = scid;
    }

    public String getNws() {
        return networkSites;
    }

    public void setNws(String nws) {
        this.networkSites = nws;
    }

    public int getTp() {
        return type;
    }

    public void setTp(int tp) {
        this.type = tp;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public int getUver() {
        return userVersion;
    }

    public void setUver(int uver) {
        this.userVersion = uver;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getBm() {
        return deviceBrand;
    }

    public void setBm(String bm) {
        this.deviceBrand = bm;
    }

    public String getMn() {
        return deviceModel;
    }

    public void setMn(String mn) {
        this.deviceModel = mn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getAnid() {
        return androidId;
    }

    public void setAnid(String anid) {
        this.androidId = anid;
    }

    /**
     * Returns the live map, so entries a caller adds appear in the next report.
     */
    public LinkedHashMap<String, String> getNidAndType() {
        return nidAndType;
    }

    /**
     * Keeps the given map object itself, so later changes the caller makes to it show up here.
     */
    public void setNidAndType(LinkedHashMap<String, String> nidAndType) {
        this.nidAndType = nidAndType;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public String getReq_issued_adid() {
        return reqIssuedAdid;
    }

    public void setReq_issued_adid(String req_issued_adid) {
        this.reqIssuedAdid = req_issued_adid;
    }

	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}

    
}
