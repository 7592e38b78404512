/*
 * Maps the orderDetail payload. It holds the order's scalar fields, which match OrderListBean,
 * plus nested Business and Customer objects and a goods list. All data arrives as strings. The
 * exception is ps_status, which is turned into an int on each read. The nested types are inner
 * classes of this bean and are distinct from the like-named ones in OrderListBean.
 */
package com.company.molishansong.bean;

import java.util.List;

public class OrderDetailBean {

    private String id;
    private String ordernum;
    private String totalprice;
    private String freightprice;
    private String ps_money;
    /**
     * Stored as text but exposed only as an int through getPs_status.
     */
    private String ps_status;
    /**
     * The five ps_time values and the three distances are plain strings; nothing here parses or
     * orders them.
     */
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
    /**
     * Stays null unless the response supplies a goods array.
     */
    private List<Goods> goods;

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

    /**
     * Parses on every call, so a null or non-numeric status throws NumberFormatException here
     * instead of during deserialization; "3" yields 3.
     */
    public int getPs_status() {
        return Integer.parseInt(ps_status);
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
     * Hands back the held list itself, so changes made by a caller show up in this bean.
     */
    public List<Goods> getGoods() {
        return goods;
    }

    /**
     * Same fields as OrderListBean.Business but a separate type, so values do not convert between
     * the two without copying.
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
     * One item line; totalprice is read as sent and is not computed here from sell_price and num.
     */
    public class Goods {

        private String name;
        private String sell_price;
        private String num;
        private String pic;
        private String totalprice;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getNum() {
            return num;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getTotalprice() {
            return totalprice;
        }
    }

    /**
     * Same fields as OrderListBean.Customer, kept as a separate inner type.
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
