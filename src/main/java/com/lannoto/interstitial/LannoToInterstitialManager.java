/*
 * Creates, looks up and removes LannoToInterstitial objects kept in a static map keyed by app key.
 * The static setters record the activity, default app key and refresh mode that are read whenever
 * a new entry is created, so setInitActivity must be called before a new key is looked up. Lookups
 * create missing entries on demand. Removal takes the entry out of the map, then cancels and stops
 * it. All state is static and unsynchronized, and the singleton object itself holds nothing.
 */
package com.lannoto.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one LannoToInterstitial per key in a static map. Video entries use the key with "Video"
 * appended, so "k1" and "k1Video" are separate entries.
 */
public class LannoToInterstitialManager {
	
	private static LannoToInterstitialManager instance = null;
	/**
	 * Passed to each new LannoToInterstitial. Changing it later affects only entries created
	 * afterwards.
	 */
	private static Activity initActivity = null;
	private static String defaultAppKey = null;
	/**
	 * Read only when an entry is created, so existing instances keep the refresh mode they were
	 * built with.
	 */
	private static boolean manualRefresh = false;
	private static HashMap<String, LannoToInterstitial> interstitials = null;// 插屏，视频，按appKey存放
	
	private LannoToInterstitialManager(){
	}
	
	/**
	 * 设置默认初始化广客户appkey
	 * 
	 * @param appKey
	 */
	public static void setDefaultInitAppKey(String appKey){
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","setDefaultInitAppKey appkey is null");
			return;
		}
		// The default is replaced when none is set, when the map is empty, or when the new key has
		// no entry. For example, with default "a" and the map holding "b", a call with "b" leaves
		// the default as "a".
		if(TextUtils.isEmpty(defaultAppKey)){
			defaultAppKey = appKey;
			return;
		}
		if(interstitials == null || interstitials.size() <= 0 ){
			defaultAppKey = appKey;
			return;
		}
		if(!interstitials.containsKey(appKey)){
			defaultAppKey = appKey;
			return;
		}
	}
	
	/**
	 * manualRefresh true表示手动刷新,false表示自动刷新
	 * 
	 * @param manualRefresh
	 */
	public static void setDefaultInitManualRefresh(boolean manualRefresh){
		LannoToInterstitialManager.manualRefresh = manualRefresh;
	}
	
	/**
	 * 判断是否包含默认初始化过的插屏
	 */
	public boolean containDefaultInterstitia(){
		return containInterstitiaByAppKey(defaultAppKey);
	}
	
	/**
	 * 判断是否包含appKey的插屏
	 * 
	 * @param appKey
	 */
	public boolean containInterstitiaByAppKey(String appKey){
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","containInterstitiaByAppKey appkey is null");
			return false;
		}
		// A null map and an empty map both mean no instance has been created yet.
		if(interstitials == null || interstitials.size() <= 0 ){
			return false;
		}
		if(!interstitials.containsKey(appKey)){
			return false;
		}
		return true;
	}
	
	
	/**
	 * 判断是否包含appKey的视频了
	 * 
	 * @param appKey
	 */
	public boolean containVideoByAppKey(String appKey){
		// The key is checked before "Video" is appended, because the suffixed key alone would
		// always pass the inner empty check.
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","containVideoByAppKey appkey is null");
			return false;
		}
		return containInterstitiaByAppKey(appKey + "Video");
	}
	
	
	/**
	 * 设置用于创建插屏的Activity
	 * 
	 * @param activity
	 */
	public static void setInitActivity(Activity activity){
		if(activity == null){
			LannoToLog.e("adslefee SDK","setInitActivity Activity is null");
			return;
		}
		initActivity = activity;
	}
	
	/**
	 * 设置容纳视频的viewgroup（只检查是否为空，不保存）
	 * 
	 * @param viewGroup
	 */
	public static void setInitVideoViewGroup(ViewGroup viewGroup){
		if(viewGroup == null){
			LannoToLog.e("adslefee SDK","setInitVideoViewGroup ViewGroup is null");
			return;
		}
	}
	
	
	public static LannoToInterstitialManager shareInstance(){
		if(instance == null) {
			instance = new LannoToInterstitialManager();
		}
        return instance;
    }
	
	/**
	 * 初始化设置的默认插屏
	 */
	public void initDefaultInterstitial(){
		// The returned instance is discarded; the call only makes sure the default entry is
		// created.
		defaultInterstitial();
	}
	
	/**
	 * 获取setDefaultInitAppKey里设置的默认插屏
	 * 
	 * @return LannoToInterstitial
	 */
	public LannoToInterstitial defaultInterstitial(){
		if(TextUtils.isEmpty(defaultAppKey)){
			LannoToLog.e("adslefee SDK","defaultInterstitial defaultInitAppKey is null");
			return null;
		}
		return lannotoInterstitialByAppKey(defaultAppKey);
	}
	
	
	/**
	 * 根据广告appkey获取插屏或视频，没有则创建
	 * 
	 * @param appKey
	 * @return LannoToInterstitial
	 */
	public LannoToInterstitial lannotoInterstitialByAppKey(String appKey){
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","adslefeeInterstitialByAppKey appKey is null");
			return null;
		}
		// Creating an entry needs initActivity. If it is unset, a missing key yields null and
		// nothing is stored, while keys already in the map are still returned.
		if(interstitials == null || interstitials.size() <= 0 ){
			if(initActivity == null){
				LannoToLog.e("adslefee SDK","defaultInterstitial initActivity is null");
				return null;
			}
			LannoToInterstitial interstitial = new LannoToInterstitial(initActivity,appKey,manualRefresh);
			if(interstitials == null){
				interstitials = new HashMap<String, LannoToInterstitial>();
			}
			interstitials.put(appKey, interstitial);
		}else{
			if(!interstitials.containsKey(appKey)){
				if(initActivity == null){
					LannoToLog.e("adslefee SDK","defaultInterstitial initActivity is null");
					return null;
				}
				LannoToInterstitial interstitial = new LannoToInterstitial(initActivity,appKey,manualRefresh);
				if(interstitials == null){
					interstitials = new HashMap<String, LannoToInterstitial>();
				}
				interstitials.put(appKey, interstitial);
			}
		}
		return interstitials.get(appKey);
	}
	
	/**
	 * 清除setDefaultInitAppKey 里设置的默认插屏 对象
	 */
	public void removeDefaultInterstitialInstance(){
		// An empty default key is logged and ignored by the called method.
		removeInterstitialInstanceByAppKey(defaultAppKey);
	}
	
	/**
	 * 根据广告appKey移除视频实例对像
	 * 
	 * @param appKey
	 */
	public void removeVideoInstanceByAppKey(String appKey){
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","removeVideoInstanceByAppKey appKey is null");
			return;
		}
		removeInterstitialInstanceByAppKey(appKey + "Video");
	}
	
	/**
	 * 根据广告appKey移除插屏，视频实例对像
	 * 
	 * @param appKey
	 */
	public void removeInterstitialInstanceByAppKey(String appKey){
		if(TextUtils.isEmpty(appKey)){
			LannoToLog.e("adslefee SDK","removeInterstitialInstanceByAppKey appKey is null");
			return;
		}
		if(interstitials == null || interstitials.size() <= 0 ){
			return;
		}
		// The entry is taken out of the map first. Then the instance is cancelled, its core is
		// marked stopped (before clearThread drops it) and its threads are cleared.
		if(interstitials.containsKey(appKey)){
			LannoToInterstitial interstitial = interstitials.remove(appKey);
			LannoToLog.e("adslefee SDK", "dbg 222222222");
			interstitial.interstitialCancel();
			if(interstitial.core != null){
				LannoToLog.d("adslefee SDK", "interstitiallefeeS");
				interstitial.core.markStopped(true);
			}
			interstitial.clearThread();
			LannoToInterstitial.clear();
			// Clearing this new weak reference affects only the reference object. The interstitial
			// becomes collectable once the map entry and any other strong references are gone.
			WeakReference<LannoToInterstitial> weakinterstitial = new WeakReference<LannoToInterstitial>(interstitial);
			weakinterstitial.clear();
		}
	}
	
	/**
	 * 移除所有的插屏，视频实例对像
	 */
	public void removeAllInterstitialInstance(){
		if(interstitials != null && interstitials.size() > 0 ){
			// Keys are copied into a list first because removeInterstitialInstanceByAppKey removes
			// from the map. Doing that while iterating its entry set would throw
			// ConcurrentModificationException.
			Iterator iterator = interstitials.entrySet().iterator();
			ArrayList<String> appKeys = new ArrayList<String>();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				appKeys.add(entry.getKey().toString());
			}
			removeInterstitialInstances(appKeys);
		}
	}
	
	/**
	 * 移除列表中appKey对应的实例对像，然后清空列表
	 * 
	 * @param appKeys
	 */
	private void removeInterstitialInstances(ArrayList<String> appKeys){
		if(appKeys.size() > 0 ){
			for (String appKey : appKeys) {
				removeInterstitialInstanceByAppKey(appKey);
			}
			// The caller's list is emptied after every key in it has been removed.
			appKeys.clear();
		}
	}
	
	/**
	 * 取消默认插屏
	 */
	public void defaultInterstitialCancel(){
		// Once this check passes, defaultInterstitial returns the existing entry without creating
		// one, so it is not null here.
		if(containDefaultInterstitia()){
			defaultInterstitial().interstitialCancel();
		}
	}
	
	/**
	 * 显示默认插屏
	 * 
	 * @param isToAdvance 传给interstitialShow的参数
	 */
	public void defaultInterstitialShow(boolean isToAdvance){
		// isToAdvance is passed through unchanged. Nothing happens if the default entry was never
		// created.
		if(containDefaultInterstitia()){
			defaultInterstitial().interstitialShow(isToAdvance);
		}
	}
	
	
}
