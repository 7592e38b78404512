/*
 * Declares the server calls as a Retrofit interface, whose proxy ApiUtil hands out. Every method
 * except upload is a form-encoded POST whose path is resolved against the Retrofit base URL. Each
 * returns an RxJava Observable of BaseBean, so no request is sent until something subscribes.
 * Apart from login, register, regxieyi, smscode and upload, each call carries a session_id field.
 * The list calls page with pagenum and pernum, and all values travel as strings.
 */
package com.company.molishansong.api;

import com.company.common.base.BaseBean;
import com.company.molishansong.bean.GetUserInfoBean;
import com.company.molishansong.bean.MoneyLogBean;
import com.company.molishansong.bean.OrderDetailBean;
import com.company.molishansong.bean.OrderListBean;
import com.company.molishansong.bean.WithdrawLogBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    /**
     * Sends the credentials as two form fields; the reply payload is typed only as a String.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<BaseBean<String>> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("reg")
    Observable<BaseBean<String>> register(@Field("name") String name, @Field("idcardnum") String idcardnum, @Field("tel") String tel, @Field("code") String code, @Field("pwd") String pwd, @Field("idcardzm") String idCardZM, @Field("idcardfm") String idcardfm);

    // Registration agreement
    @FormUrlEncoded
    @POST("regxieyi")
    Observable<BaseBean<String>> regxieyi(@Field("tel") String tel);

    /**
     * Needs only the phone number and no session, so it can run before login.
     */
    @FormUrlEncoded
    @POST("smscode")
    Observable<BaseBean<String>> smscode(@Field("tel") String tel);

    /**
     * The payload is mapped onto GetUserInfoBean.
     */
    @FormUrlEncoded
    @POST("getuserinfo")
    Observable<BaseBean<GetUserInfoBean>> getUserInfo(@Field("session_id") String session_id);

    /**
     * The four order-list calls differ only in path suffix (4, 5, 2, 1) and share the same paging
     * fields and OrderListBean rows; pagenum and pernum are strings, so callers format the
     * numbers.
     */
    @FormUrlEncoded
    @POST("orderlist4")
    Observable<BaseBean<List<OrderListBean>>> orderListDoing(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    @FormUrlEncoded
    @POST("orderlist5")
    Observable<BaseBean<List<OrderListBean>>> orderListComplete(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    @FormUrlEncoded
    @POST("orderlist2")
    Observable<BaseBean<List<OrderListBean>>> orderListWaiting(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    @FormUrlEncoded
    @POST("orderlist1")
    Observable<BaseBean<List<OrderListBean>>> orderListNewWork(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    /**
     * isworking goes out as a string, and GetUserInfoBean reads it back as a string too.
     */
    @FormUrlEncoded
    @POST("setisworking")
    Observable<BaseBean<String>> setIsWorking(@Field("session_id") String session_id, @Field("isworking") String isworking);

    /**
     * Coordinates travel as strings, so the caller decides their decimal formatting.
     */
    @FormUrlEncoded
    @POST("setlatlng")
    Observable<BaseBean<String>> setLatLng(@Field("session_id") String session_id, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Returns a single OrderDetailBean, including the goods list that list rows lack.
     */
    @FormUrlEncoded
    @POST("orderdetail")
    Observable<BaseBean<OrderDetailBean>> orderDetail(@Field("session_id") String session_id, @Field("orderid") String orderid);

    // Order status changes: accept order, arrive at store, pick up, deliver
    @FormUrlEncoded
    @POST("changeorderst2")
    Observable<BaseBean<String>> qiangdan(@Field("session_id") String session_id, @Field("orderid") String orderid);

    /**
     * The target step is picked only by the path number; the body holds just the session and order
     * id.
     */
    @FormUrlEncoded
    @POST("changeorderst3")
    Observable<BaseBean<String>> daodian(@Field("session_id") String session_id, @Field("orderid") String orderid);

    @FormUrlEncoded
    @POST("changeorderst4")
    Observable<BaseBean<String>> quhuo(@Field("session_id") String session_id, @Field("orderid") String orderid);

    @FormUrlEncoded
    @POST("changeorderst5")
    Observable<BaseBean<String>> songda(@Field("session_id") String session_id, @Field("orderid") String orderid);

    @FormUrlEncoded
    @POST("orderdel")
    Observable<BaseBean<String>> orderDel(@Field("session_id") String session_id, @Field("orderid") String orderid);

    /**
     * Both passwords go as plain form fields; no confirmation value is sent, so any match check
     * must happen before calling.
     */
    @FormUrlEncoded
    @POST("setpwd")
    Observable<BaseBean<String>> setPwd(@Field("session_id") String session_id, @Field("oldpwd") String oldpwd, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("setdevicetoken")
    Observable<BaseBean<String>> setDeviceToken(@Field("session_id") String session_id, @Field("device_token") String device_token);

    /**
     * The amount is a string, so formatting and any range check happen before the call.
     */
    @FormUrlEncoded
    @POST("withdraw")
    Observable<BaseBean<String>> withdraw(@Field("session_id") String session_id, @Field("money") String money);

    /**
     * Paged the same way as the order lists.
     */
    @FormUrlEncoded
    @POST("withdrawlog")
    Observable<BaseBean<List<WithdrawLogBean>>> withdrawLog(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    @FormUrlEncoded
    @POST("moneylog")
    Observable<BaseBean<List<MoneyLogBean>>> moneyLog(@Field("session_id") String session_id, @Field("pagenum") String pagenum, @Field("pernum") String pernum);

    /**
     * Not form-encoded: the given RequestBody becomes the whole body with its own content type, so
     * the caller builds any multipart or file body.
     */
    @POST("upload")
    Observable<BaseBean<String>> upload(@Body RequestBody file);
}
