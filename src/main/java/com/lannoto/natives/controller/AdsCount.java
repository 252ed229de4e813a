/*
 * Plain bean for one ad count record. Each private field has a matching getter and setter, and
 * nothing here checks, converts or copies the values it stores.
 */
package com.lannoto.natives.controller;

import java.util.List;

public class AdsCount {
    private int type;//类型
    private int adr;//播放方式
    private int nwid;//平台编号
    private String adid;//广告ID
    private String name;//名称
    private String nid;
    private int adn;//广告编号
    /**
     * thirdDomain, appid and adsize share one declaration but are three separate values. Each has
     * its own getter and setter below.
     */
    private String thirdDomain, appid, adsize;                    //上报三方域名
    /**
     * The list setters store the caller's list reference as given. Their getters return that same
     * reference, so changing a returned list changes this object's data.
     */
    private List<String> ads;//广告id列表
    private List<String> impList;
    private List<String> clickList;

    public int getNwid() {
        return nwid;
    }

    public void setNwid(int nwid) {
        this.nwid = nwid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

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

    public List<String> getImpList() {
        return impList;
    }

    public void setImpList(List<String> impList) {
        this.impList = impList;
    }

    /**
     * Read and written in the same way as impList: the stored reference is handed out unchanged.
     */
    public List<String> getClickList() {
        return clickList;
    }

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
