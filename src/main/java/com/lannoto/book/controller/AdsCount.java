/*
 * Plain mutable holder of per-ad fields, with a getter and setter for each and no logic, checks or
 * defaults beyond Java's own: 0 for the ints, null for the strings and lists.
 */
package com.lannoto.book.controller;

import java.util.List;

public class AdsCount {

	private int type;
	private String name;
	
	private String nid; //展示id
	private int adn; // 第几个素材
	private int adr;
	/**
	 * Setters store the given list reference and getters return it, so a caller that later changes
	 * a list it passed in changes what the getter returns.
	 */
	private List<String> ads;
	
	private String adid;
	
	/**
	 * Same reference handling as ads applies to impList and clickList.
	 */
	private List<String> impList;
	private List<String> clickList;
	
	private String thirdDomain;
	public int getNwid() {
		return nwid;
	}
	public void setNwid(int nwid) {
		this.nwid = nwid;
	}
	/**
	 * nwid is declared below its accessors; field order has no effect in Java.
	 */
	private int nwid;
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * adsize and appid are plain strings with no format enforced here.
	 */
	private String adsize;
	
	
	
	private String appid;
	public String getAdsize() {
		return adsize;
	}
	public void setAdsize(String adsize) {
		this.adsize = adsize;
	}
	public String getThirdDomain() {
		return thirdDomain;
	}
	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}
	/**
	 * @return the impList
	 */
	public List<String> getImpList() {
		return impList;
	}
	/**
	 * @param impList the impList to set
	 */
	public void setImpList(List<String> impList) {
		this.impList = impList;
	}
	/**
	 * @return the clickList
	 */
	public List<String> getClickList() {
		return clickList;
	}
	/**
	 * @param clickList the clickList to set
	 */
	public void setClickList(List<String> clickList) {
		this.clickList = clickList;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public int getAdn() {
		return adn;
	}
	public void setAdn(int adn) {
		this.adn = adn;
	}
	public int getAdr() {
		return adr;
	}
	public void setAdr(int adr) {
		this.adr = adr;
	}
	public List<String> getAds() {
		return ads;
	}
	public void setAds(List<String> ads) {
		this.ads = ads;
	}
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	
}
