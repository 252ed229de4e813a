/*
 * Carries one self-rendered ad's display fields as strings that default to empty, and hands
 * attaching, clicking and the availability check to an adapter listener. That listener must be
 * set, through either setter, before attachAdView, clickAd or isAvailable, or those calls throw
 * NullPointerException.
 */
package com.lannoto.natives;

import android.view.ViewGroup;

import com.lannoto.natives.listener.LannoToNativeAdapterListener;

/**
 * 自渲染广告信息对象
 */
public class LannoToNativeAdInfo {
    private String title = "";
    private String description = "";
    private String rating = "";
    private String imageUrl = "";
    private String imageWidth = "";
    private String imageHeight = "";
    private String iconUrl = "";
    private String iconWidth = "";
    private String iconHeight = "";
    private String rationName = "";
    private LannoToNativeAdapterListener adapterListener;

    /**
     * Same effect as setLannoToNativeAdapterListener, under a name that matches the type.
     */
    public void LannoToNativeAdapterListener(LannoToNativeAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 将广告装配到传入的 ViewGroup adContainer 中
     *
     * @param adContainer 广告容器
     */
    public void attachAdView(ViewGroup adContainer) {
        // A null container is ignored silently; a non-null one goes to the listener, which must
        // already be set.
        if (adContainer != null) {
            adapterListener.onAttachAdView(adContainer);
        }
    }

    public void clickAd(ViewGroup v) {
        // Neither v nor the listener is checked for null; the view goes straight through.
        adapterListener.onClickAd(v);
    }

    /**
     * 广告是否就绪
     *
     * @return 就绪状态
     */
    public boolean isAvailable() {
        // Readiness is decided entirely by the listener, and this object keeps no state of its own
        // for it.
        return adapterListener.isAvailable();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads and writes the description field under the property name descripition.
     */
    public String getDescripition() {
        return description;
    }

    public void setDescripition(String descripition) {
        this.description = descripition;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public void setImage_url(String image_url) {
        this.imageUrl = image_url;
    }

    /**
     * Image and icon sizes are strings, stored without parsing.
     */
    public String getImage_width() {
        return imageWidth;
    }

    public void setImage_width(String image_width) {
        this.imageWidth = image_width;
    }

    public String getImage_height() {
        return imageHeight;
    }

    public void setImage_height(String image_height) {
        this.imageHeight = image_height;
    }

    public String getIcon_url() {
        return iconUrl;
    }

    public void setIcon_url(String icon_url) {
        this.iconUrl = icon_url;
    }

    public String getIcon_width() {
        return iconWidth;
    }

    public void setIcon_width(String icon_width) {
        this.iconWidth = icon_width;
    }

    public String getIcon_height() {
        return iconHeight;
    }

    public void setIcon_height(String icon_height) {
        this.iconHeight = icon_height;
    }

    public String getRation_name() {
        return rationName;
    }

    public void setRation_name(String ration_name) {
        this.rationName = ration_name;
    }

    public LannoToNativeAdapterListener getLannoToNativeAdapterListener() {
        return adapterListener;
    }

    /**
     * Replaces any listener set earlier, whether through this setter or through the method named
     * after the type.
     */
    public void setLannoToNativeAdapterListener(
            LannoToNativeAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
