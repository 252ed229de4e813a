/*
 * Holds an older form of count data: app and channel ids, device and user identifiers, location,
 * versions, a map of ad ids to types, a retry count and impression and click URL lists. The
 * Context constructor fills the device fields and fixed SDK version values and creates an empty
 * map; the no-argument one leaves every field at null or 0 and is the one clone builds on, copying
 * fields through the setters.
 */
package com.lannoto.controller.count;

import android.content.Context;
import android.os.Build;

import com.lannoto.util.LannoToDeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *<ul>
 *<li>统计信息数据</li>
 *<li>前缀aid代表应用id</li>
 *<li>前缀nid代表广告id</li>
 *<li>前缀uv代表用户版本号</li>
 *<li>前缀lc代表当前用户位置</li>
 *<li>前缀vr代表SDK版本</li>
 *<li>前缀dev代表用户设备</li>
 *<li>前缀type代表统计类型</li>
 *</ul>
 */
public class LannoToCountOld {
	/**
	 * 	Application Id
	 */
	private String aid;
	/**
	 * 	Application 渠道名
	 */
	private String channelName;	
	/**
	 * 	用户唯一识别code 
	 */
	private String uuid;
	/**
	 * 	由MAC地址得到的用户标识
	 */
	private String macId;
	/**
	 * 	广告刊登类型
	 */
	private int	 adType;
	/**	
	 * 位置
	 */
	private String	locationCode;
	/**
	 * 	用户使用的设备 
	 */
	private String	device;
	/**
	 * 	用户当前程序versionCode
	 */
	private int userVersion;
	/**
	 * 	当前SDK版本
	 */
	private String	version;
	/**	
	 * 	ad的id和type 
	 */
	private LinkedHashMap<String,String> nidAndTypeMap;
	
	/**
	 * 	重试次数
	 */
	private int	retryCount;
	/**
	 * Numeric SDK version, set in the Context constructor together with the version string.
	 */
	private int sdkVersion;
	/**
	 * 	third domain
	 */
	private String thirdDomain;
	
	/**
	 * 	imp Url List
	 */
	private List<String> impressionUrls;
	
	/**
	 * 	click Url List
	 */
	private List<String> clickUrls;
	/**
	 * A string type, kept separately from the int adType.
	 */
	private String type;
	private String nid;
	
	private String actionTag;
	
	
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getCn() {
		return channelName;
	}
	public void setCn(String cn) {
		this.channelName = cn;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getAdtype() {
		return adType;
	}
	public void setAdtype(int adtype) {
		this.adType = adtype;
	}
	public String getLc() {
		return locationCode;
	}
	public void setLc(String lc) {
		this.locationCode = lc;
	}
	public String getDev() {
		return device;
	}
	public void setDev(String dev) {
		this.device = dev;
	}
	public int getUv() {
		return userVersion;
	}
	public void setUv(int userVersion) {
		this.userVersion = userVersion;
	}
	public String getVr() {
		return version;
	}
	public void setVr(String version) {
		this.version = version;
	}
	/**
	 * Declared as HashMap but returns the LinkedHashMap stored here, so iteration still follows
	 * insertion order.
	 */
	public HashMap<String, String> getNidAndType() {
		return nidAndTypeMap;
	}
	/**
	 * Stores the caller's map object itself, not a copy.
	 */
	public void setNidAndType(LinkedHashMap<String, String> nidAndType) {
		this.nidAndTypeMap = nidAndType;
	}
	public int getBk() {
		return retryCount;
	}
	public void setBk(int bk) {
		this.retryCount = bk;
	}
	public int getV() {
		return sdkVersion;
	}
	public void setV(int v) {
		this.sdkVersion = v;
	}
	public String getThirdDomain() {
		return thirdDomain;
	}
	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}
	public List<String> getImpList() {
		return impressionUrls;
	}
	public void setImpList(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}
	public List<String> getClickList() {
		return clickUrls;
	}
	public void setClickList(List<String> clickUrls) {
		this.clickUrls = clickUrls;
	}
	public String getMacid() {
		return macId;
	}
	public void setMacid(String macid) {
		this.macId = macid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getActionTag() {
		return actionTag;
	}
	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}
	/**
	 * Leaves the map null, so getNidAndType returns null until setNidAndType is called.
	 */
	public LannoToCountOld(){
		
	}
	public LannoToCountOld(Context context){
		// Creating the map here means records built with a Context start with an empty, non-null
		// map.
		nidAndTypeMap = new LinkedHashMap<String,String>();
		retryCount = 0;
		uuid = LannoToDeviceInfo.getDeviceID(context);
		
		macId = LannoToDeviceInfo.getIDByMAC(context);
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+', so a model "Model X 2" is stored as "Model+X+2".
		device = URLEncoder.encode(Build.MODEL);
		userVersion = LannoToDeviceInfo.getVersionCode(context);
		// The version string and the number below are fixed values, not read from the device.
		version = "2.0.0";
		sdkVersion = 2000000;
	}
	
	
	/**
	 * Copies through the setters, but the map and both URL lists are shared references, so
	 * changing the map through the clone also changes it in the original.
	 */
	@Override
	public LannoToCountOld clone(){
		LannoToCountOld countClone = new LannoToCountOld();
		countClone.setAdtype(adType);
		countClone.setAid(aid);
		countClone.setBk(retryCount);
		countClone.setCn(channelName);
		countClone.setDev(device);
		countClone.setLc(locationCode);
		countClone.setNidAndType(nidAndTypeMap);
		countClone.setUuid(uuid);
		countClone.setUv(userVersion);
		countClone.setV(sdkVersion);
		countClone.setVr(version);
		countClone.setThirdDomain(thirdDomain);
		countClone.setImpList(impressionUrls);
		countClone.setClickList(clickUrls);
		countClone.setNid(nid);
		countClone.setType(type);
		countClone.setActionTag(actionTag);
		return countClone;
	}
}
