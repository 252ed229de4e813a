/*
 * Holds one interstitial billing record: device identifiers, aid, channel, ad type, version, URL
 * type, the nidAndType string map, impression and click URL lists, and a show ratio. The Context
 * constructor fills the device fields, sets version to 2000000 and starts an empty ordered map.
 * The no-argument constructor leaves every field unset so that clone can fill them.
 */
package com.lannoto.interstitial;

import android.content.Context;

import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *插屏计费实体类
 */
public class LannoToInterstitialCount {

	private String aid;
	private String channel;
	private String uuid;
	private String mac;
	private String imei;
	private String androidId;
	private String thirdDomain;
	private int adType;
	private int version;
	private int urlType;

	/**
	 * LinkedHashMap iterates entries in insertion order.
	 */
	private LinkedHashMap<String, String> nidAndType;
	private List<String> impList;
	private List<String> clickList;
	private LannoToRation showRation;
	
	public String getThirdDomain() {
		return thirdDomain;
	}

	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * getCn and setCn read and write the channel field.
	 */
	public String getCn() {
		return channel;
	}

	public void setCn(String cn) {
		this.channel = cn;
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

	/**
	 * getV and setV read and write the version field.
	 */
	public int getV() {
		return version;
	}

	public void setV(int v) {
		this.version = v;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public LinkedHashMap<String, String> getNidAndType()
	{
		return nidAndType;
	}

	public void setNidAndType(LinkedHashMap<String, String> nidAndType) {
		this.nidAndType = nidAndType;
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
	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}


	public LannoToInterstitialCount(Context context) {
		super();

		uuid = LannoToDeviceInfo.getDeviceID(context);
		// Colons are stripped from the MAC string, so "aa:bb:cc" becomes "aabbcc".
		mac=LannoToDeviceInfo.getIDByMAC(context).replace(":", "");
		imei=LannoToDeviceInfo.getImei(context);
		androidId=LannoToDeviceInfo.getAndroidId(context);
		// Same internal version number that LannoToInterstitial logs and InitRequestTask sends.
		version=2000000;
		nidAndType= new LinkedHashMap<String, String>();
	}

	public LannoToInterstitialCount() {
		super();
	}

	public LannoToRation getShowRation() {
		return showRation;
	}

	public void setShowRation(LannoToRation showRation) {
		this.showRation = showRation;
	}


	public List<String> getImpList() {
		return impList;
	}

	public void setImpList(List<String> impList) {
		this.impList = impList;
	}

	public List<String> getClickList() {
		return clickList;
	}

	public void setClickList(List<String> clickList) {
		this.clickList = clickList;
	}

	@Override
	public LannoToInterstitialCount clone() {
		// The copy is shallow: the nidAndType map and showRation object are shared with the
		// original, so changes to either show in both. impList and clickList are not copied and
		// stay null in the copy.
		LannoToInterstitialCount count = new LannoToInterstitialCount();
		count.setAdtype(adType);
		count.setNidAndType(nidAndType);
		count.setAid(aid);
		count.setCn(channel);
		count.setUuid(uuid);
		count.setV(version);
		count.setUrlType(urlType);
		count.setMac(mac);
		count.setImei(imei);
		count.setAndroidId(androidId);
		count.setThirdDomain(thirdDomain);
		count.setShowRation(getShowRation());
		return count;
	}
}
