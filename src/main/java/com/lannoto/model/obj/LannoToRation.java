/*
 * Describes one ad source with public fields, sortable by priority and copyable field by field.
 */
package com.lannoto.model.obj;

/**
 * 广告源对象
 */

public class LannoToRation implements Comparable<LannoToRation> {

    public int nwid = 0; //渠道id
    public String nwnm = ""; //渠道名称
    public double weight = 0; //广告源权重
    public String key = ""; //广告源对应key
    public int priority = 0; //广告源优先级
    public int kid;
    public int ciid;
    public String rurl = "";
    public String adid = "";
    public long ato;
    public int to;
    public String s2s_req;
    public String s2s_dev;
    public String s2s_imp;
    public String s2s_clk;
    public int nwdt = 0;
    public int key_value;

    //按优先级升序
    @Override
    public int compareTo(LannoToRation another) {
        // Sorts by ascending priority: 1 comes before 3, and equal priorities compare as 0, so a
        // stable sort such as Collections.sort keeps their order.
        int anotherVal = another.priority;
        return priority < anotherVal ? -1 : (priority == anotherVal ? 0 : 1);
    }

    @Override
    public LannoToRation clone() {
        LannoToRation ration = new LannoToRation();
        ration.weight = weight;
        ration.key = key;
        ration.priority = priority;
        ration.nwid = nwid;
        ration.nwnm = nwnm;
        ration.kid = kid;
        ration.rurl = rurl;
        ration.ciid = ciid;
        ration.adid = adid;
        ration.ato = ato;
        ration.to = to;
        ration.s2s_clk = s2s_clk;
        ration.s2s_dev = s2s_dev;
        ration.s2s_imp = s2s_imp;
        ration.s2s_req = s2s_req;
        ration.key_value = key_value;
        ration.nwdt = nwdt;
        return ration;
    }
}
