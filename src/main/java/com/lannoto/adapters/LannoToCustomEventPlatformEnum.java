package com.lannoto.adapters;

/**
 * The host's custom event slots: nwid 81, 82 and 83.
 */
public enum LannoToCustomEventPlatformEnum {
	adslefeeCustomEventPlatform_1,
	adslefeeCustomEventPlatform_2,
	adslefeeCustomEventPlatform_3
}
