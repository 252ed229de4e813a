package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.util.HashMap;

/**
 * The JavaScript side's view of AdapterRegistry: the same map of adapters.
 */
public final class JsSingleton {

	private static JsSingleton instance = null;

	public static synchronized JsSingleton getInstance() {
		if (instance == null)
			instance = new JsSingleton();
		return instance;
	}

	public static HashMap<String, LannoToAdapter> getAdapterMap() {
		return AdapterRegistry.getAdapterMap();
	}
}
