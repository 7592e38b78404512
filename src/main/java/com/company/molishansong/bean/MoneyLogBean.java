/*
 * Maps one row of the moneyLog list. All five fields are strings with no setters, so callers parse
 * amounts and times.
 */
package com.company.molishansong.bean;

public class MoneyLogBean {

    private String id;
    private String money;
    private String after;
    private String createtime;
    private String remark;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getAfter() {
        return after;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getRemark() {
        return remark;
    }
}
