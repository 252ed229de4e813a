/*
 * Holds the settings one ad object brings to config loading and ad requests, plus the list of
 * configs loaded for it, while ramConfig is one map for all instances. The members are plain
 * getters and setters with no checks, so a setter given null stores null.
 */
package com.lannoto.controller.configsource;

import android.view.ViewGroup;

import com.lannoto.model.LannoToConfigDataList;
import com.lannoto.util.LannoToType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of one ad object and the configs loaded for it.
 */
public class LannoToConfigCenter {

	/** Configs in memory, keyed appid + adType + countryCode; shared by every ad object. */
	public static Map<String, LannoToConfigData> ramConfig = new ConcurrentHashMap<String, LannoToConfigData>();

	/**
	 * Public and not final: RationRotator and LannoToConfigSource read it directly and treat null
	 * as no config, so setting it to null stops both.
	 */
	public LannoToConfigDataList adslefeeConfigDataList;

	/**
	 * String settings start empty rather than null, so reading them before any setter runs gives
	 * "".
	 */
	private String appid = "";
	private int adType;
	/**
	 * Goes into the config URL and the saved-config key with appid and adType, so changing it
	 * after a load points at a different saved copy.
	 */
	private String countryCode = "";
	/**
	 * Sent as the User-Agent header by the config fetch only when it is not empty.
	 */
	private String ua = "";
	private String gpid = "";
	private int width;
	private int height;
	private ViewGroup view;
	private ViewGroup customView;
	private int adSize;
	private boolean isJsCount;
	private boolean manualRefresh;
	/**
	 * Filled by the location fetch as "lat,lng" and stays empty until a fix arrives.
	 */
	private String latitudeAndlongitude = "";
	private boolean expressMode;
	private int pngSize;
	private int baiDuNativeType;
	/**
	 * Nothing in this class changes it, so it stays Banner.
	 */
	private LannoToType adslefeeType = LannoToType.Banner;
	/**
	 * Only read in this class, so it stays false.
	 */
	private boolean rotate_DEFINED_AD;

	/**
	 * Created at once because the config sources stop early when this list is null.
	 */
	public LannoToConfigCenter() {
		adslefeeConfigDataList = new LannoToConfigDataList();
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getGpid() {
		return gpid;
	}

	public void setGpid(String gpid) {
		this.gpid = gpid;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ViewGroup getView() {
		return view;
	}

	public void setView(ViewGroup view) {
		this.view = view;
	}

	public ViewGroup getCustomView() {
		return customView;
	}

	public void setCustomView(ViewGroup customView) {
		this.customView = customView;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public boolean getIsJsCount() {
		return isJsCount;
	}

	public void setIsJsCount(boolean isJsCount) {
		this.isJsCount = isJsCount;
	}

	public boolean isManualRefresh() {
		return manualRefresh;
	}

	public void setManualRefresh(boolean manualRefresh) {
		this.manualRefresh = manualRefresh;
	}

	/** "lat,lng" */
	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public void setExpressMode(boolean expressMode) {
		this.expressMode = expressMode;
	}

	public void setPngSize(int pngSize) {
		this.pngSize = pngSize;
	}

	public void setBaiDuNativeType(int baiDuNativeType) {
		this.baiDuNativeType = baiDuNativeType;
	}

	public LannoToType getadslefeeType() {
		return adslefeeType;
	}

	public boolean isRotate_DEFINED_AD() {
		return rotate_DEFINED_AD;
	}
}
