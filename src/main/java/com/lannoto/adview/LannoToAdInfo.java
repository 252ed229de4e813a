package com.lannoto.adview;

import java.util.ArrayList;

/**
 * What LannoToShowInfoDialog shows of an ad: its name, description, icon and pictures, and the
 * link its Download button starts.
 */
public class LannoToAdInfo {
	// picture urls; any entry switches the dialog to the layout with the picture strip
	public ArrayList<String> PIC_W = new ArrayList<String>();
	// name
	public String ADV_STRNAME = "";
	// description
	public String ADV_STRNDS = "";
	// icon url
	public String ADV_STRICON = "";
	// download link
	public String ADV_STRURL = "";
}
