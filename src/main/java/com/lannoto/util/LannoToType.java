package com.lannoto.util;

/**
 * Ad view type kept in the config center.
 */
public enum LannoToType {
	Banner
}
