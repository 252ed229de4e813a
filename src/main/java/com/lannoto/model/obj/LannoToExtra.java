/*
 * Holds config extension settings as public fields with defaults, read directly by callers; only
 * the h_* fields also have accessors.
 */
package com.lannoto.model.obj;

import java.util.ArrayList;

/**
 * 广告扩展字段
 */
public class LannoToExtra {

    /**
     * LannoToNative arms its refresh Timer at rt*60*1000 ms, so the default 0 means an immediate
     * refresh; for example, 30 gives 1,800,000 ms.
     */
    public int rt = 0; //刷新间隔(单位分钟)

    public int locationOn = 0;        //是否请求位置，1请求，0不请求

    public String bgColor = "000000";    //背景色

    public String textColor = "FFFFFF";    //文字色

    public int cycleTime = 15;        //切换间隔时间(单位秒)

    public int transition = 6;    //切换效果

    public int oz = 1;
    public String timestamp = "";
    public int dt;
    public int clk;
    public int close;
    public String reward;
    public int fn = 0;
    public int insc1 = 30;
    public int g3;

    /**
     * loadAd passes this as the number of ads to request.
     */
    public int ac; //请求广告的条数

    public boolean isS2S;

    /**
     * http 图标
     */
    public ArrayList<String> h_url = new ArrayList<>();
    /**
     * http 图标宽
     */
    public int h_w;

    /**
     * http 图标高
     */
    public int h_h;
    public int scid;
    public String tracks;

    public ArrayList<String> getH_url() {
        return h_url;
    }

    public void setH_url(ArrayList<String> h_url) {
        this.h_url = h_url;
    }

    public int getH_w() {
        return h_w;
    }

    public void setH_w(int h_w) {
        this.h_w = h_w;
    }

    public int getH_h() {
        return h_h;
    }

    public void setH_h(int h_h) {
        this.h_h = h_h;
    }

}
