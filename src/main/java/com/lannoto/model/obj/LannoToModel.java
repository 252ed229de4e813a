/*
 * Pairs an ad's ViewGroup with a type code and an integer width and height.
 */
package com.lannoto.model.obj;

import android.view.ViewGroup;

public class LannoToModel {

	private ViewGroup adView;
	private int type;
	private int width;
	private int height;

	public ViewGroup getAdView() {
		return adView;
	}

	public void setAdView(ViewGroup adView) {
		this.adView = adView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The only constructor, so width and height are set at creation, while adView stays null and
	 * type stays 0 until their setters run.
	 */
	public LannoToModel(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
