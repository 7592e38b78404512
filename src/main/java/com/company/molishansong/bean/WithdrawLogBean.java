package com.company.molishansong.bean;

/**
 * One withdrawlog entry. money stays an unparsed string and is null when the response lacks it.
 */
public class WithdrawLogBean {

    private String id;
    private String money;
    private String createtime;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getCreatetime() {
        return createtime;
    }
}
