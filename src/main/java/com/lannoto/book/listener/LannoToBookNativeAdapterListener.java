package com.lannoto.book.listener;

import android.view.ViewGroup;

/**
 * Callbacks between a book native ad view and its adapter; isAvailable reports whether the view is
 * still valid.
 */
public interface LannoToBookNativeAdapterListener {

    /** 添加广告View */
    void onAttachAdView(ViewGroup viewGroup);

    void onClickAd(ViewGroup viewGroup);

    /**
     * 广告view 是否有效
     */
    boolean isAvailable();
}
