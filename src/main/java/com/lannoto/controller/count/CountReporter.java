/*
 * Builds a tracking URL from a LannoToCount and a count type, sends it as a GET through
 * LannoToNetWorkHelper and only logs the returned status code. The non-empty ad id values are
 * joined first, placed into nws for some count types, formatted into the URL, and req may be
 * appended before the request.
 */
package com.lannoto.controller.count;

import android.content.Context;
import android.text.TextUtils;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToRequestDomain;
import com.lannoto.util.LannoToUtil;

import java.util.Iterator;
import java.util.Set;

public final class CountReporter {
	
	
	/**
	 * 发送统计信息
	 */
	public final void reportCount(  LannoToCount count,Context context,int countType ) {
	
		LannoToLog.i("adslefee SDK","countRIB start");
		
		String nws = "";
		String reportUrl = "";	
		String nidAndType = null;
		
		if(count != null){
			nidAndType = getNidAndType(count);
		}
		// The tracks value plus the suffix act as the format pattern, so together they must hold
		// placeholders for the sixteen values passed below, in that order.
		reportUrl = ""+count.getTracks()+"?"+LannoToRequestDomain.lefee_urlTracks;
		
		LannoToLog.i("adslefee SDK", "发送统计nws节点   == "+nidAndType );
		// 统计类型2到6默认不携带nws
		if( countType != 4 && countType != 5 && countType != 3 && countType != 2 && countType != 6){
			nws = LannoToUtil.buildNws(nidAndType);
		}
		
		// Type 3 still carries nws when the attempt is 0: countType 3 with at 0 sends the joined
		// ids, with at 1 it sends an empty nws.
		if(count.getAt() == 0 && countType == 3){
			nws= LannoToUtil.buildNws(nidAndType);
		}
		reportUrl = String.format(reportUrl, count.getSid(),count.getRid(),count.getAt(), count.getScid(),
				nws, countType,
				count.getWin(), count.getUver(), count.getLat(), count.getLng(), count.getBm(), count.getMn(), count.getMac(), count.getImei(),count.getAnid(),count.getImsi());
		
		if(!TextUtils.isEmpty(count.getReq() )&& (countType == 0 ||countType == 1)){
			reportUrl = reportUrl + "&req="+count.getReq();
		}
		
		// Lowercases the whole URL, including the req value and the device identifiers.
		reportUrl = reportUrl.toLowerCase();
		LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper();
		int responseCode = networkHelper.getStatusCodeByGetType(reportUrl);
		LannoToLog.i("adslefee SDK", "RIBUrl"+reportUrl+ "    countRIB finish code-->"+responseCode);
}
	
	
	

	/**
	 * 把非空的广告id与类型用逗号连接
	 */
	private String getNidAndType(LannoToCount count) {
		
		// Serves only as a first-item flag; map order sets output order, so {a=x, b="", c=y}
		// yields "x,y" and an all-empty map yields "".
		int repCount = 0;
		
		StringBuffer nids = new StringBuffer();  
		Set<String> keys = count.getNidAndType().keySet();  
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {  
		    String key = it.next();  
		    String value = count.getNidAndType().get(key);  
		    if (TextUtils.isEmpty(value)) {  
		      continue;  
		    }else{  
		    	if(repCount == 0){  
		    		nids.append(value); 
		    		repCount++;
		       }else{  
		    	   nids.append(","+value);  
		       }  
		    }  
		}  
		return nids.toString();
	}
	
	
	
}
