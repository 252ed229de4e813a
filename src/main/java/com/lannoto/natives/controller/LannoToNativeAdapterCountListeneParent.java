package com.lannoto.natives.controller;

/**
 * Parent of the native ad event listeners: one-shot flags for the show and click reports.
 */
public abstract class LannoToNativeAdapterCountListeneParent {

    protected boolean isSendShow = true;

    protected boolean isSendClick = true;
}
