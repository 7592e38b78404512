/*
 * Maps one row returned by the four order-list calls. It carries the same scalar fields and nested
 * Business and Customer as OrderDetailBean, but has no goods list. Here ps_status stays a String
 * and is the only field with a setter, so a row's status can be changed in place without fetching
 * again. Everything else is read-only after deserialization.
 */
package com.company.molishansong.bean;

public class OrderListBean {

    private String id;
    private String ordernum;
    private String totalprice;
    private String freightprice;
    private String ps_money;
    /**
     * Unlike OrderDetailBean, kept and returned as raw text, so comparisons here are string
     * comparisons.
     */
    private String ps_status;
    private String ps_time1;
    private String ps_time2;
    private String ps_time3;
    private String ps_time4;
    private String ps_time5;
    private String distance1;
    private String distance2;
    private String distance3;
    private String expect_time;
    private String remain_time;
    private String expect_minute;
    private String yaoqiu_time;

    private Business business;
    private Customer customer;

    public Business getBusiness() {
        return business;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getId() {
        return id;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getFreightprice() {
        return freightprice;
    }

    public String getPs_money() {
        return ps_money;
    }

    public String getPs_status() {
        return ps_status;
    }

    /**
     * The only mutator in this bean; it lets a list item's status change without reloading the
     * page.
     */
    public void setPs_status(String ps_status) {
        this.ps_status = ps_status;
    }

    public String getPs_time1() {
        return ps_time1;
    }

    public String getPs_time2() {
        return ps_time2;
    }

    public String getPs_time3() {
        return ps_time3;
    }

    public String getPs_time4() {
        return ps_time4;
    }

    public String getPs_time5() {
        return ps_time5;
    }

    public String getDistance1() {
        return distance1;
    }

    public String getDistance2() {
        return distance2;
    }

    public String getDistance3() {
        return distance3;
    }

    public String getExpect_time() {
        return expect_time;
    }

    public String getRemain_time() {
        return remain_time;
    }

    public String getExpect_minute() {
        return expect_minute;
    }

    public String getYaoqiu_time() {
        return yaoqiu_time;
    }

    /**
     * Separate from OrderDetailBean.Business even though the fields match, so code that handles
     * both needs its own mapping.
     */
    public class Business{

        private String id;
        private String name;
        private String tel;
        private String address;

        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * Holds the receiving contact and location as strings, the same shape as
     * OrderDetailBean.Customer.
     */
    public class Customer{

        private String linkman;
        private String tel;
        private String area;
        private String address;
        private String latitude;
        private String longitude;

        public String getLinkman() {
            return linkman;
        }

        public String getTel() {
            return tel;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
