package com.lannoto.controller.listener;

import android.view.ViewGroup;

import com.lannoto.controller.count.LannoToCount;

/**
 * Implementations get both requestAdSuccess overloads. The longer one adds the request type and
 * the count type of the success.
 */
public interface LannoToCoreListener {
	
	/**
	 * 广告展示成功回调
	 * 
	 * @param container
	 * @param adType
	 */
	public void requestAdSuccess(ViewGroup container, int adType);

	/**
	 * 广告展示成功回调
	 * 
	 * @param container
	 * @param adType
	 * @param requestType
	 * @param countTypeSucceed
	 */
	public void requestAdSuccess(ViewGroup container, 
			int adType, int requestType, int countTypeSucceed);

	/**
	 * 广告展示失败回调
	 * 
	 * @param container
	 */
	public void requestAdFail(ViewGroup container);
	  
	/**
	 * 请求失败回调
	 * @param viewGroup
	 * @param flag
	 * @param aCount
	 */
	public void requestAdFailSplash(ViewGroup viewGroup,int flag,LannoToCount aCount);
	
	public void playEnd();//播放结束
	/**
	 * Unlike playEnd, this passes a count type number and the LannoToCount for the failed
	 * playback.
	 */
	public void ErrorPlayEnd(int countTypeNum,LannoToCount aCount);
}
