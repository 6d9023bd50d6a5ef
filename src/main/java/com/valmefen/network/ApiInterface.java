/*
 * Retrofit declarations for the app's server calls. Each method posts a form-encoded body whose
 * keys come from its @Field names, and Gson turns the JSON reply into the declared model. Several
 * calls share one path and differ only in the CMD value they send.
 */
package com.valmefen.network;

import com.valmefen.models.AppInit;
import com.valmefen.models.BaseInfo;
import com.valmefen.models.InitPopup;
import com.valmefen.models.LeftMenu;
import com.valmefen.models.Login;
import com.valmefen.models.PushDetail;
import com.valmefen.models.PushList;
import com.valmefen.models.PushRead;
import com.valmefen.models.PushSetting;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 서버 Api 인터페이스
 */
public interface ApiInterface {

    /**
     * Each path begins with a slash, so Retrofit resolves it from the host root of the base URL
     * and drops any path the base URL carries.
     */
    @FormUrlEncoded
    @POST("/app/ipssapi/appinit/format/json")
    Call<AppInit> getAppInit(@Field("appinfo") String appinfo);

    /**
     * Logs in by member number instead of id and password; the reply uses the same Login model as
     * getLogin.
     */
    @FormUrlEncoded
    @POST("/app/authapi/autologin/format/json")
    Call<Login> getAutoLogin(@Field("appinfo") String appinfo, @Field("memNo") String mem_no, @Field("autoYN") String autoYN);

    @FormUrlEncoded
    @POST("/app/authapi/login/format/json")
    Call<Login> getLogin(@Field("appinfo") String appinfo, @Field("memId") String memId, @Field("pwd") String pwd, @Field("saveMemId") String saveMemId);

    @FormUrlEncoded
    @POST("/app/ipssapi/mainpopup/format/json")
    Call<InitPopup> getInitPopup(@Field("appinfo") String appinfo);

    /**
     * Repeats the login with a business picked from Login's entrList, sending its number, contract
     * sequence, type, auth type and name.
     */
    @FormUrlEncoded
    @POST("/app/authapi/loginEntr/format/json")
    Call<Login> getMultiBuisness(@Field("appinfo") String appinfo, @Field("memId") String memId, @Field("pwd") String pwd, @Field("saveMemId") String saveMemId, @Field("entrNo") String entrNo, @Field("supplyCtrtSeq") String supplyCtrtSeq, @Field("entrTp") String entrTp, @Field("authTp") String authTp, @Field("entrNm") String entrNm);

    @FormUrlEncoded
    @POST("/app/ipssapi/leftmenu/format/json")
    Call<LeftMenu> getLeftMenu(@Field("appinfo") String appinfo, @Field("entrNo") String entrNo, @Field("supplyCtrtSeq") String supplyCtrtSeq, @Field("memNo") String mem_no);

    /**
     * Posts to a page path rather than an api path, and its reply is parsed as BaseInfo, whose
     * res_code is a string.
     */
    @FormUrlEncoded
    @POST("/member/index.html")
    Call<BaseInfo> getMarkingAgreeSelect(@Field("CMD") String command, @Field("MEM_NO") String memNo, @Field("MARKETING_YN") String yn, @Field("AGREE_YN") String agree_yn, @Field("NEXT_ACTION") String nextAction);

    /**
     * Shares its path with getNotiDelete; the CMD value selects the action, and both replies use
     * PushSetting.
     */
    @FormUrlEncoded
    @POST("/ntf/member/index.html")
    Call<PushSetting> getNotiSetting(@Field("CMD") String command, @Field("dev_os") String os, @Field("dev_key") String key, @Field("noti_status") String status, @Field("mem_no") String no, @Field("AI") String userAgent);

    @FormUrlEncoded
    @POST("/ntf/member/index.html")
    Call<PushSetting> getNotiDelete(@Field("CMD") String command, @Field("dev_key") String key, @Field("mem_no") String memNo);

    /**
     * upper_msg_id and under_msg_id bound the page of messages and limit sets its size; Retrofit
     * leaves null field values out of the form.
     */
    @FormUrlEncoded
    @POST("/ntf/message/index.html")
    Call<PushList> getPushList(@Field("CMD") String command, @Field("limit") String limit, @Field("upper_msg_id") String upperMsgId, @Field("under_msg_id") String underMsgId, @Field("mem_no") String memNo, @Field("AI") String userAgent);

    @FormUrlEncoded
    @POST("/ntf/message/index.html")
    Call<PushDetail> getPushDetail(@Field("CMD") String command, @Field("msg_id") String msgId, @Field("created") String created, @Field("svc") String svc, @Field("mem_no") String memNo, @Field("AI") String userAgent);

    /**
     * Shares its path with getPushList and getPushDetail; the reply's res_data returns the read
     * type and the read time.
     */
    @FormUrlEncoded
    @POST("/ntf/message/index.html")
    Call<PushRead> getPushRead(@Field("CMD") String command, @Field("msg_id") String msgId, @Field("created") String created, @Field("svc") String svc, @Field("read_type") String readType, @Field("mem_no") String memNo, @Field("AI") String userAgent);

}
