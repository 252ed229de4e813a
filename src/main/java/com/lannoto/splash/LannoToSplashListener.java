package com.lannoto.splash;

/**
 * 对开屏广告事件的接口回调
 */
public interface LannoToSplashListener {

    /**
     * 广告点击回调
     *
     * @param network    广告的平台名称
     */
    public void onSplashClickAd(String network);

    /**
     * 广告点击回调
     *
     * @param network    广告的平台名称
     */
    public void onSplashRealClickAd(String network);

    /**
     * 获取广告信息失败
     */
    public void onSplashError(String msg);

    /**
     * 广告切换成功
     */
    public void onSplashSucceed();

    /**
     * 广告关闭
     */
    public void onSplashClose();
}
