package com.lannoto.natives;

/**
 * Download confirm policy passed to LannoToNative.setBaiDuDownloadAppConfirmPolicy.
 */
public enum LannoToNative$BaiDuDownloadAppConfirmPolicy {
    DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
    DOWNLOAD_APP_CONFIRM_ALWAYS,
    DOWNLOAD_APP_CONFIRM_NEVER,
    DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP
}
