package com.lannoto.model;

import com.lannoto.controller.configsource.LannoToConfigData;

import java.util.ArrayList;

public class LannoToConfigDataList {
	private ArrayList<LannoToConfigData> configDataList;
	private static int nextId = 0;

	public LannoToConfigDataList() {
		configDataList = new ArrayList<LannoToConfigData>();
	}

	/**
	 * Returns the newest entry, so a config appended by a refresh becomes current, or null when
	 * the list is empty, so callers that chain getExtra() need at least one config loaded.
	 */
	public LannoToConfigData getCurConfigData() {
		if (configDataList == null) {
			return null;
		}

		int cnt = configDataList.size();

		if (cnt <= 0) {
			return null;
		}

		return configDataList.get(cnt - 1);
	}

	/**
	 * With retainOldIfConnected, drops every entry but the newest, under the list lock, and
	 * returns it; otherwise returns the newest without trimming. An empty list throws
	 * IndexOutOfBoundsException on either path.
	 */
	public final LannoToConfigData selectConfigData(boolean retainOldIfConnected) {
		LannoToConfigData configData = null;
		if (retainOldIfConnected) {
			synchronized (configDataList) {
				while (configDataList.size() > 1)
					configDataList.remove(0);
			}
			configData = configDataList.get(0);
		} else {
			if (configDataList == null) {
				return null;
			}

			int cnt = configDataList.size();
			configData = configDataList.get(cnt - 1);

		}

		return configData;
	}

	public final boolean addConfigData(LannoToConfigData configData) {
		return configDataList.add(configData);
	}

	/**
	 * Leaves exactly one entry, the given one, so getCurConfigData then returns it.
	 */
	public final boolean replaceConfigData(LannoToConfigData configData) {

		if (configDataList != null) {
			if (configDataList.size() > 0) {
				configDataList.clear();
			}
			}
		return   configDataList.add(configData);

	}
	public final int getConfigDataCount() {
		if (configDataList == null) {
			return 0;
		}

		return configDataList.size();
	}
}
