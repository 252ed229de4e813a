package com.lannoto.book.controller;

/**
 * Parent of the book native ad event listeners: one-shot flags for the show and click reports.
 */
public abstract class LannoToBookNativeAdapterCountListeneParent {

    protected boolean isSendShow = true;

    protected boolean isSendClick = true;
}
