package com.lannoto.controller.configsource;

import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed config: its extra settings, its rations sorted by priority, the country code it was
 * fetched for and the browser list.
 */
public class LannoToConfigData {
	private LannoToExtra extra;
	private ArrayList<LannoToRation> rationList;
	private String countryCode;
	private List<String> browserList;

	public LannoToExtra getExtra() {
		return extra;
	}

	public void setExtra(LannoToExtra extra) {
		this.extra = extra;
	}

	public ArrayList<LannoToRation> getRationList() {
		return rationList;
	}

	public void setRationList(ArrayList<LannoToRation> rationList) {
		this.rationList = rationList;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setBrowserList(List<String> browserList) {
		this.browserList = browserList;
	}
}
