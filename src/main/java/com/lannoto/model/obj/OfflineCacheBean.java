package com.lannoto.model.obj;

/**
 * Fields start null until set.
 */
public class OfflineCacheBean {
    private String adid;
    private String imgurl;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
