package com.lannoto.book;

/**
 * Download confirm policy passed to LannoToBookNative.setBaiDuDownloadAppConfirmPolicy.
 */
public enum LannoToBookNative$BaiDuDownloadAppConfirmPolicy {
    DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
    DOWNLOAD_APP_CONFIRM_ALWAYS,
    DOWNLOAD_APP_CONFIRM_NEVER,
    DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP
}
