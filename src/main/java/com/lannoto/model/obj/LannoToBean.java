/*
 * Holds one ad's data as a serializable bean: numeric settings, size and URL strings, markup, and
 * lists of strings. Each accessor reads or replaces its field directly, with no checks and no
 * copying, so a list obtained from a getter is the bean's own list and changes to it show in the
 * bean.
 */
package com.lannoto.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class LannoToBean implements Serializable {

 /**
  * adid, cc and appName start empty and op starts at 0; the other strings start null, so width,
  * height, html, the URLs, dl and pkg need null checks.
  */
 private String adid="";
private int type;
private int ctype;
private int as;
/**
 * Width and height are kept as strings, not numbers, and nothing here parses them.
 */
private String width;
private String height;
private String cc="";
private int op=0;
private int dt;
private int close;
private int clk;
private String html;
private String hurl;
private String murl;
private String curl;
private long et;
/**
 * Every list starts as an empty ArrayList, so its getter returns non-null until a setter stores
 * null.
 */
private ArrayList<String> impList = new ArrayList<String>();
private ArrayList<String> pclkList = new ArrayList<String>();
private ArrayList<String> clkList = new ArrayList<String>();
private ArrayList<String> ctoList = new ArrayList<String>();
private ArrayList<String> vclk = new ArrayList<String>();
private String dl;
private String pkg;
private String appName="";
private ArrayList<String> downList=new ArrayList<String>();
private ArrayList<String> installList=new ArrayList<String>();
private ArrayList<String> runList=new ArrayList<String>();
private int g3;

public String getAdid() {
	return adid;
}
public void setAdid(String adid) {
	this.adid = adid;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}
public int getCtype() {
	return ctype;
}
public void setCtype(int ctype) {
	this.ctype = ctype;
}
public int getAs() {
	return as;
}
public void setAs(int as) {
	this.as = as;
}
public String getWidth() {
	return width;
}
public void setWidth(String width) {
	this.width = width;
}
public String getHeight() {
	return height;
}
public void setHeight(String height) {
	this.height = height;
}
public String getCc() {
	return cc;
}
public void setCc(String cc) {
	this.cc = cc;
}
public int getOp() {
	return op;
}
public void setOp(int op) {
	this.op = op;
}
public int getDt() {
	return dt;
}
public void setDt(int dt) {
	this.dt = dt;
}
public int getClose() {
	return close;
}
public void setClose(int close) {
	this.close = close;
}
public int getClk() {
	return clk;
}
public void setClk(int clk) {
	this.clk = clk;
}
public String getHtml() {
	return html;
}
public void setHtml(String html) {
	this.html = html;
}
public String getHurl() {
	return hurl;
}
public void setHurl(String hurl) {
	this.hurl = hurl;
}
public String getMurl() {
	return murl;
}
public void setMurl(String murl) {
	this.murl = murl;
}
public String getCurl() {
	return curl;
}
public void setCurl(String curl) {
	this.curl = curl;
}
public long getEt() {
	return et;
}
public void setEt(long et) {
	this.et = et;
}
/**
 * List accessors use underscore names such as imp_list and down_list, so bean property names taken
 * from them differ from the field names; vclk keeps its field name.
 */
public ArrayList<String> getImp_list() {
	return impList;
}
/**
 * Keeps the caller's list itself, not a copy: later changes by the caller show in the bean, and
 * null makes the getter return null.
 */
public void setImp_list(ArrayList<String> impList) {
	this.impList = impList;
}
public ArrayList<String> getPclk_list() {
	return pclkList;
}
public void setPclk_list(ArrayList<String> pclkList) {
	this.pclkList = pclkList;
}
public ArrayList<String> getClk_list() {
	return clkList;
}
public void setClk_list(ArrayList<String> clkList) {
	this.clkList = clkList;
}
public ArrayList<String> getCto_list() {
	return ctoList;
}
public void setCto_list(ArrayList<String> ctoList) {
	this.ctoList = ctoList;
}
public ArrayList<String> getDown_list() {
	return downList;
}
public void setDown_list(ArrayList<String> downList) {
	this.downList = downList;
}
public ArrayList<String> getInstall_list() {
	return installList;
}
public void setInstall_list(ArrayList<String> installList) {
	this.installList = installList;
}
public ArrayList<String> getRun_list() {
	return runList;
}
public void setRun_list(ArrayList<String> runList) {
	this.runList = runList;
}
public String getPkg() {
	return pkg;
}
public void setPkg(String pkg) {
	this.pkg = pkg;
}
public String getDl() {
	return dl;
}
public void setDl(String dl) {
	this.dl = dl;
}
/**
 * Property name app_name, backed by appName, which starts as an empty string.
 */
public String getApp_name() {
	return appName;
}
public void setApp_name(String appName) {
	this.appName = appName;
}
public int getG3() {
	return g3;
}
public void setG3(int g3) {
	this.g3 = g3;
}
public ArrayList<String> getVclk() {
	return vclk;
}
public void setVclk(ArrayList<String> vclk) {
	this.vclk = vclk;
}


}
