/*
 * Carries the getUserInfo payload: names, phone, coordinates, balances and working state. Every
 * field is a String with no setter, so the response converter fills the private fields directly.
 * Callers must parse money or coordinate values themselves.
 */
package com.company.molishansong.bean;

public class GetUserInfoBean {
    private String name;
    private String tel;
    private String uname;
    private String latitude;
    private String longitude;
    private String todaymoney;
    private String money;
    private String txmoney0;
    private String txmoney1;
    private String txmoney2;
    /**
     * Kept as a String; compare or parse it at the call site.
     */
    private String isworking;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getUname() {
        return uname;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTodaymoney() {
        return todaymoney;
    }

    public String getMoney() {
        return money;
    }

    public String getTxmoney0() {
        return txmoney0;
    }

    public String getTxmoney1() {
        return txmoney1;
    }

    public String getTxmoney2() {
        return txmoney2;
    }

    public String getIsworking() {
        return isworking;
    }
}
