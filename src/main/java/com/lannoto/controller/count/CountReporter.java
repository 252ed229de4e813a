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
	public final void reportCount(  LannoToCount aCount,Context context,int countType ) {
	
		LannoToLog.i("adslefee SDK","countRIB start");
		
		String nws = "";
		String wrapperedUrl = "";	
		String nidAndType = null;
		
		if(aCount != null){
			nidAndType = getNidAndType(aCount);
		}
		// The tracks value plus the shared query part forms a format string. The format call below
		// fills its placeholders in order.
		wrapperedUrl = ""+aCount.getTracks()+"?"+LannoToRequestDomain.lefee_urlTracks;
		
		LannoToLog.i("adslefee SDK", "发送统计nws节点   == "+nidAndType );
		// 统计类型2到6默认不携带nws
		if( countType != 4 && countType != 5 && countType != 3 && countType != 2 && countType != 6){
			nws = LannoToUtil.buildNws(nidAndType);
		}
		
		// Type 3 on the first attempt (attempt 0) is the one case among types 2 to 6 that still
		// sends nws.
		if(aCount.getAt() == 0 && countType == 3){
			nws= LannoToUtil.buildNws(nidAndType);
		}
		// The argument order must match the placeholder order of the template. Reordering shifts
		// every value onto the wrong key.
		wrapperedUrl = String.format(wrapperedUrl, aCount.getSid(),aCount.getRid(),aCount.getAt(), aCount.getScid(),
				nws, countType,
				aCount.getWin(), aCount.getUver(), aCount.getLat(), aCount.getLng(), aCount.getBm(), aCount.getMn(), aCount.getMac(), aCount.getImei(),aCount.getAnid(),aCount.getImsi());
		
		if(!TextUtils.isEmpty(aCount.getReq() )&& (countType == 0 ||countType == 1)){
			String dat = "&req="+aCount.getReq();
			wrapperedUrl = wrapperedUrl + dat;
		}
		
		// Lowercasing runs after req is appended, so the req value is sent in lowercase too.
		wrapperedUrl = wrapperedUrl.toLowerCase();
		int responseCode = -1;
		
		LannoToNetWorkHelper httpRequestor = new LannoToNetWorkHelper();
		// The status code is only logged. A failed report is not resent.
		responseCode = httpRequestor.getStatusCodeByGetType(wrapperedUrl);
		LannoToLog.i("adslefee SDK", "RIBUrl"+wrapperedUrl+ "    countRIB finish code-->"+responseCode);
}
	
	
	

	/**
	 * 把非空的广告id与类型用逗号连接
	 */
	private String getNidAndType(LannoToCount aCount) {
		
		// Used only as a first-item flag. It never goes past 1.
		int repCount = 0;    //nid
		
		StringBuffer nidbuff = new StringBuffer();  
		Set key = aCount.getNidAndType().keySet();  
		for (Iterator it = key.iterator(); it.hasNext();) {  
		    String s = (String) it.next();  
		    String value = aCount.getNidAndType().get(s);  
		    // Empty types are skipped. For example, {a:"1", b:"", c:"3"} yields "1,3", and an
		    // empty map yields "".
		    if (TextUtils.isEmpty(value)) {  
		      continue;  
		    }else{  
		    	if(repCount == 0){  
		    		nidbuff.append(value); 
		    		repCount++;
		       }else{  
		    	   nidbuff.append(","+value);  
		       }  
		    }  
		}  
		return nidbuff.toString();
	}
	
	
	
}
