package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.util.HashMap;

/**
 * The adapters whose pages are open in LannoToWebView, by the key the adapter hands it.
 */
public final class AdapterRegistry {

	private static AdapterRegistry instance = null;
	private static HashMap<String, LannoToAdapter> adapterMap = new HashMap<String, LannoToAdapter>();

	public static synchronized AdapterRegistry getInstance() {
		if (instance == null)
			instance = new AdapterRegistry();
		return instance;
	}

	public static HashMap<String, LannoToAdapter> getAdapterMap() {
		return adapterMap;
	}
}
