/*
 * Requests self-rendered native ads by posting JSON built by the adapter to the ration's rurl,
 * then turns data.ads in the response into LannoToNativeAdInfo objects in adapter.info_list_n.
 * Each ad gets a NativeAdEventListener carrying its click fields, expiry and tracking URLs. Most
 * fields are optional and default to "" or 0. data, ads, each ad's mt and mt's creative are
 * required: a missing one throws to the outer catch, and the whole request is reported as failed.
 * On success the comma-joined adids are stored on the count before notifyRequestResult(true).
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自渲染广告请求类
 * */
final class NativeAdRequestTask implements Runnable{
	
	private LannoToNativeAdapter adapter;
	
	NativeAdRequestTask(LannoToNativeAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void run() {
		try {
			//生成请求json内容
			String jsonStr = adapter.buildRequestJson(adapter.configCenter, adapter.activity);
			LannoToLog.i("adslefee SDK", "lefee ad req url == "+adapter.getRation().rurl);
			LannoToLog.i("adslefee SDK", "Lefee ad req json == "+jsonStr);
			//发送信息流请求
            LannoToNetWorkHelper connect = new LannoToNetWorkHelper(12000);
			String jsonContent = connect.SendRequestAPI(adapter.getRation().rurl,jsonStr);
			// The list is reset before parsing, so an exception later leaves it partly filled
			// while failure is reported.
			adapter.info_list_n = new ArrayList<LannoToNativeAdInfo>();
			LannoToLog.i("adslefee SDK", "lefee ad content == "+jsonContent);
			JSONObject json = new JSONObject(jsonContent);
			JSONObject data = json.getJSONObject("data");
			JSONArray ads = data.getJSONArray("ads");
			// Collects each adid followed by a comma, e.g. "a1,a2,".
			String adids = "";
            for (int i = 0; i < ads.length(); i++) {
            	JSONObject adObj = ads.getJSONObject(i);
            	// info_n is a shared adapter field overwritten for each ad; the list keeps every
            	// instance.
            	adapter.info_n = new LannoToNativeAdInfo();
            	String adid = "";
            	try{
            		// A missing adid stays "" but still adds a comma, giving e.g. ",a2,".
            		adid = adObj.getString("adid");
            	}catch(Exception e){
            		
            	}
            	adids = adids + adid + ",";
            	// No local catch here, so an ad without mt aborts the whole response.
            	JSONObject mtObj = adObj.getJSONObject("mt");
            	
            	int ctype = 0;
            	try{
            		ctype = mtObj.getInt("ctype");
            	}catch(Exception e){
            		
            	}
            	int op = 0;
            	try{
            		op = mtObj.getInt("op");
            	}catch(Exception e){
            		
            	}
            	JSONObject creativeObj = mtObj.getJSONObject("creative");
            	String title = "";
            	try {
            		title = creativeObj.getString("title");
				} catch (Exception e) {
					
				}
            	adapter.info_n.setTitle(title);
            	String descripition = "";
            	try{
            		descripition = creativeObj.getString("description");
            	}catch(Exception e){
            		
            	}
            	adapter.info_n.setDescripition(descripition);
            	// icon is optional; the null checks below keep its url, width and height as "".
            	JSONObject iconObj = null;
            	String icon_width = "";
            	String icon_height = "";
            	String icon_url = "";
            	try{
            		iconObj = creativeObj.getJSONObject("icon");
            	}catch(Exception e){
            		
            	}
            	try {
            		if (iconObj != null) {
            			icon_url  = iconObj.getString("url");
					}
				} catch (Exception e) {
				}
            	adapter.info_n.setIcon_url(icon_url);
            	try {
            		if (iconObj != null) {
            			// Width and height are read as ints and stored as strings, e.g. w 120
            			// becomes "120".
            			icon_width  = String.valueOf(iconObj.getInt("w"));
					}
				} catch (Exception e) {
				}
            	try {
            		if (iconObj != null) {
            			icon_height  = String.valueOf(iconObj.getInt("h"));
					}
				} catch (Exception e) {
				}
            	adapter.info_n.setIcon_width(icon_width);
            	adapter.info_n.setIcon_height(icon_height);
            	JSONObject imageObj = null;
            	String image_width = "";
            	String image_height = "";
            	String image_url = "";
            	try{
            		imageObj = creativeObj.getJSONObject("image");
            	}catch(Exception e){
            		
            	}
            	// When image is missing, imageObj is null and each read below throws inside its
            	// own try, leaving the fields as "".
            	try {
					image_url  = imageObj.getString("url");
				} catch (Exception e) {
				}
            	adapter.info_n.setImage_url(image_url);
            	try {
            		image_width  = String.valueOf(imageObj.getInt("w"));
				} catch (Exception e) {
				}
            	try {
            		image_height  = String.valueOf(imageObj.getInt("h"));
				} catch (Exception e) {
				}
            	adapter.info_n.setImage_width(image_width);
            	adapter.info_n.setImage_height(image_height);
            	String curl = "";
            	try{
            		curl = creativeObj.getString("curl");
            	}catch(Exception e){
            		
            	}
            	String pkg = "";
            	try{
            		pkg = creativeObj.getString("pkg");
            	}catch(Exception e){
            		
            	}
            	String app_name = "";
            	try{
            		app_name = creativeObj.getString("nm");
            	}catch(Exception e){
            		
            	}
            	String dl = "";
            	try{
            		dl = creativeObj.getString("dl");
            	}catch(Exception e){
            		
            	}
            	// Left at 0 when absent, which makes isAvailable return false for that ad.
            	long et = 0;
            	try {
            		et = adObj.getLong("et");
				} catch (Exception e) {
				}
            	ArrayList<String> impressionTracks = new ArrayList<String>();
            	ArrayList<String> clickTracks = new ArrayList<String>();
            	// tracks is optional; if imp or clk fails partway, the URLs already added are
            	// kept.
            	try {
            		JSONObject trackObj = adObj.getJSONObject("tracks");
                	try{
                		JSONArray imp = trackObj.getJSONArray("imp");
                		for (int j = 0; j < imp.length(); j++) {
                			String im = imp.getString(j);
                			impressionTracks.add(im);
    					}
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	try{
                		JSONArray clk = trackObj.getJSONArray("clk");
                		for (int j = 0; j < clk.length(); j++) {
                			String im = clk.getString(j);
                			clickTracks.add(im);
    					}
                	}catch(Exception e){
                		
                	}
				} catch (Exception e) {
				}
            	//监听器对象
            	adapter.info_n.setLannoToNativeAdapterListener(new NativeAdEventListener(adapter,adapter.count,adid,adapter.getRation(),ctype,op,curl,pkg,app_name,dl,et,impressionTracks,clickTracks));
            	adapter.info_list_n.add(adapter.info_n);
            	
            	  
            }
            // info_list_n is never null at this point, so only the size decides the result.
            if( adapter.info_list_n != null && adapter.info_list_n.size()>0){
            	String ad_ids = "";
            	// Drops the trailing comma: "a1,a2," becomes "a1,a2". A non-empty list guarantees
            	// at least one comma.
            	ad_ids = adids.substring(0, adids.lastIndexOf(","));
            	adapter.count.setReq_issued_adid(ad_ids);
              adapter.notifyRequestResult(true,adapter.count);
            }else{
              adapter.notifyRequestResult(false,adapter.count);
            }
		} catch (Exception e) {
			// Any network, JSON or runtime error in the request reports failure with the same
			// count.
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "LannoToNativeAdapter api RequestAd error : "+e.getMessage());
			adapter.notifyRequestResult(false,adapter.count);
		}
		
	}
}
