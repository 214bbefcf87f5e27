/*
 * Declares the backend's POST endpoints as a Retrofit service, so Retrofit generates the
 * implementation and each method call only builds a request. Methods marked FormUrlEncoded put
 * their Field values in a form body; the rest put their Query values in the URL of a POST. Every
 * method except FindRoomAnnouncement and AnnouncementReadUser returns an RxJava Observable of a
 * raw Gson JsonElement that the caller parses, while those two ask for a typed ArrayList instead.
 * The wire names are the strings inside the annotations, so Java parameter names such as productId
 * or seat have no effect on what the server receives.
 */
package com.easemob.alading.rx.network2;

import com.easemob.alading.model.data.AnnoucenentUserData;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calling a method sends nothing by itself: with the RxJava2 call adapter the HTTP call runs when
 * the returned Observable is subscribed, once per subscription, and a non-2xx status reaches
 * onError as the HttpException that ApiException inspects. Retrofit drops Query and Field
 * parameters whose value is null, so passing null for roomId in FindMyJoinRoom, for example, sends
 * only rows, page and globalId. Paths with a leading slash resolve from the host root and ignore
 * any path in the base URL, while the others are appended to it. Overloads such as the two
 * AnalysisStudent methods work because Retrofit reads each method's own annotations.
 */
public interface HttpPostService {

    /** 账号登录 */
    @POST("/aas/service/user/login")
    @FormUrlEncoded
    Observable<JsonElement> UserLoginForPwd(@Field("userName") String name,
                                            @Field("userPwd") String productId,
                                            @Field("source") String source,
                                            @Field("site") String site);

    /**
     * Sends the phone and type values as URL query parameters of a POST with no form body; unlike
     * the login call its path has no leading slash, so it is resolved relative to the base URL. If
     * type is null Retrofit leaves it out and the server sees only phone.
     */
    @POST("aas/service/user/putCode")
    Observable<JsonElement> GetAuthCode(@Query("phone") String productId,
                                        @Query("type") String productType);

    /**
     * Takes the same phone query key as GetAuthCode plus a code value, again only in the URL query
     * string. The reply comes back as an uninterpreted JsonElement, so whether the check passed
     * has to be read from its content by the caller.
     */
    @POST("aas/service/user/checkCode")
    Observable<JsonElement> CheckAuthCode(@Query("phone") String phone,
                                          @Query("code") String code);

    /**
     *  修改用户信息
     */
    @POST("aas/service/user/updateUser")
    @FormUrlEncoded
    Observable<JsonElement> UpdateUserInfo(@Field("ticketId") String ticketId,
                                           @Field("globalId") String globalId,
                                           @Field("nickName") String nickName,
                                           @Field("userPwd") String userPwd,
                                           @Field("phone") String phone,
                                           @Field("imagePath") String imagePath,
                                           @Field("email") String email);

    /**
     *  修改小孩的信息
     */
    @POST("aas/service/user/editMyBoby")
    @FormUrlEncoded
    Observable<JsonElement> EditMyBoy(
            @Field("id") String schoolmateId,
            @Field("pId") String globalId,
            @Field("nickName") String nickName,
            @Field("pwd") String pwd,
            @Field("grade") String grade,
            @Field("city") String city,
            @Field("schoolName") String schoolName,
            @Field("className") String className
    );

    /**
     *  添加预约课程信息
     */
    @POST("bss/service/appoint/addAppointCourseInfo")
    Observable<JsonElement> AppointCourseInfo( @Query("globalId") String productId, @Query("roomId") String productType);

    /**
     * Has no parameters at all, so the request is a bare POST to this relative path with an empty
     * query string; unlike the lookups that send rows and page, it gives the client no way to
     * choose a page.
     */
    @POST("cds/service/bulletinInfo/getBulletinInfoPage")
    Observable<JsonElement> GetInfoPage();

    /**
     * The single id query parameter selects the record; a null id is dropped by Retrofit, so the
     * server then receives the call with no id at all. DeleteOrder, DeleteRoomForum and
     * DeleteRoomAnnouncement send the same id key to their own paths.
     */
    @POST("cds/service/notificationInfo/deleteNotificationInfo")
    Observable<JsonElement> DeleteNotification(@Query("id") String productId);

    /** 代理申请 */
    @POST("aas/service/job/addJobRequest")
    @FormUrlEncoded
    Observable<JsonElement> BecameAgency(
            @Field("teacherNickName") String productName,
            @Field("realName") String productPrice,
            @Field("globalId") String productCount,
            @Field("cardNo") String productCost,
            @Field("cardFront") String productMinCount,
            @Field("cardContrary") String status,
            @Field("filePath") String productImagePath,
            @Field("requestType") String productDesc,
            @Field("agencyId") String level,
            @Field("level") String Year,
            @Field("type") String classCode,
            @Field("roomName") String productResCode,
            @Field("phone") String addDate
    );

    /** 添加银行卡管理 */
    @POST("bss/service/bank/addBankInfo")
    @FormUrlEncoded
    Observable<JsonElement> AddBankInfo(@Field("realName") String globalId,
                                        @Field("globalId") String orgId,
                                        @Field("cardNo") String cardNo,
                                        @Field("bankNo") String classify,
                                        @Field("createBank") String realName,
                                        @Field("createBankInfo") String cardNo_,
                                        @Field("phone") String phone);

    /** 充值 */
    @POST("mbs/service/recharge/addRecharge")
    @FormUrlEncoded
    Observable<JsonElement> Charge(@Field("payType") String payType,
                                   @Field("money") String money,
                                   @Field("globalId") String globalId,
                                   @Field("source") String source);

    /** 删除订单 */
    @POST("mbs/service/order/delOrderInfo")
    Observable<JsonElement> DeleteOrder(@Query("id") String id);

    /** 查询同学的课群 */
    @POST("/bss/service/room/findMySchoolmateRoom")
    Observable<JsonElement> getSchoolmateRoomById(@Query("rows")String rows,@Query("page")String page,@Query("globalId")String globalId);

    /** 获取课群公告. */
    @POST("/bss/service/room/findRoomAnnouncementByRoomId")
    Observable<ArrayList<ClassAnnouncementData>> FindRoomAnnouncement(@Query("roomId")String roomId);

    /** 删除 发布的 公告 */
    @POST("/bss/service/room/deleteAnnouncement")
    Observable<JsonElement> DeleteRoomAnnouncement(@Query("id")String rows);

    /** 取消关联直播课 */
    @POST("bss/service/roomAssociated/deleteRoomAssociated")
    Observable<JsonElement> DeleteRoomAttention(@Query("globalId")String globalId, @Query("roomId")String roomId);

    /** 关联直播课 */
    @POST("bss/service/roomAssociated/addRoomAssociated")
    Observable<JsonElement> AddRoomAttention(@Query("globalId") String globalId, @Query("roomId") String roomId);

    /** 删除我关注的课程 */
    @POST("bss/service/appoint/deleteAppointCourseInfo")
    Observable<JsonElement> DeleteCourseInfo(@Query("globalId")String globalId,@Query("roomId")String roomId);

    /** 删除我发布的论坛 */
    @POST("bss/service/forum/deleteRoomForum")
    Observable<JsonElement> DeleteRoomForum(@Query("id")String id);

    /** 查询已加入的课群 */
    @POST("bss/service/room/findMyJoinRoom")
    Observable<JsonElement> FindMyJoinRoom(@Query("rows")String rows,  @Query("page")String page, @Query("globalId")String globalId, @Query("roomId")String roomId);

    /** 查询已加入的课群 (按机构) */
    @POST("bss/service/room/findMyJoinRoom")
    Observable<JsonElement> FindMyJoinRoom2(@Query("rows")String rows,  @Query("page")String page, @Query("globalId")String globalId, @Query("orgId")String orgId);

    /** 查询精选课群 */
    @POST("/bss/service/room/findAllRoom")
    Observable<JsonElement> getChoiseness(@Query("rows") String rows,@Query("page") String page,@Query("globalId") String globalId,@Query("orgId") String orgId);

    /** 查询直播课列表 查询 */
    @POST("/bss/service/room/findRoomByGlobalId")
    Observable<JsonElement> getRoomById(@Query("globalId") String globalId);

    /** 查询关注的直播课 */
    @POST("/bss/service/roomAssociated/findRoomAssociatedById")
    Observable<JsonElement> getMyAttention(@Query("rows") String rows,@Query("page") String page,@Query("globalId") String globalId);

    /** 查询我关注的课程 */
    @POST("/bss/service/appoint/selectAppointCourseInfoPageById")
    Observable<JsonElement> getMyAttentionCouse(@Query("rows") String rows,@Query("page") String page,@Query("globalId") String globalId);

    /** 查询订单课程  */
    @POST("/mbs/service/coursewareOrder/findOrderByStatus")
    Observable<JsonElement> getOrderCourse(@Query("rows") String rows,@Query("page") String page,@Query("globalId") String globalId,@Query("orgId") String orgId);

    /** 查询课程推荐 */
    @POST("/bss/service/courseware/findCoursewaresRecommend")
    Observable<JsonElement> getRecommendCourse(@Query("rows") String rows,@Query("page") String page,@Query("globalId") String globalId,@Query("orgId") String orgId);

    /** 查询课群 */
    @POST("/bss/service/room/findRoomByGlobalId")
    Observable<JsonElement> getRoomByRoomId(@Query("roomId") String roomId);

    /** 查看图片相册(根据picId获取图片) */
    @POST("bss/service/room/findPicturesByPicId")
    Observable<JsonElement> FindPicturesByPicId(@Query("picId") String roomId);

    /** 根据课群查询相册列表 */
    @POST("bss/service/room/findPicturesByRoomId")
    Observable<JsonElement> FindPicturesByRoomId(@Query("globalId") String globalId,@Query("page") String p2,@Query("roomId") String dp,@Query("rows") String rows);

    /** 删除相册 */
    @POST("bss/service/room/deletePictures")
    Observable<JsonElement> DeleteAlbum(@Query("picturesId") String globalId);

    /** 查询充值记录 */
    @POST("mbs/service/recharge/findRechargeByUserId")
    Observable<JsonElement> GetRechargeByUserId(@Query("globalId") String globalId,@Query("status") String status,
                                                 @Query("page") String page,@Query("rows") String rows,@Query("date") String date);

    /** 查询消费总额 */
    @POST("mbs/service/consume/findMoneyTotalByGlobalId")
    Observable<JsonElement> GetTotalMoney(@Query("globalId") String globalId,@Query("date") String date);

    /** 课群帖子回复 */
    @POST("bss/service/forum/addReply")
    @FormUrlEncoded
    Observable<JsonElement> ReplayRoomForum(@Field("globalId") String productId,
                                        @Field("message") String productType,
                                        @Field("id") String seat);

    /** 根据 id 查询帖子 */
    @POST("bss/service/forum/findForumById")
    Observable<JsonElement> SelectCourseForumInfoById(@Query("globalId") String productId,
                                                      @Query("roomId") String productType,
                                                      @Query("id") String id,
                                                      @Query("rows") String seat,
                                                      @Query("page") String rows);

    /** 根据课群 id 分页查询预约课程 */
    @POST("bss/service/appoint/selectAppointCourseInfoPageById")
    Observable<JsonElement> SelectCourseInfoById(@Query("roomId") String productType,
                                                 @Query("rows") String seat,
                                                 @Query("page") String rows);

    /** 按状态查询订单 */
    @POST("mbs/service/order/findOrderByStatus")
    Observable<JsonElement> GetOrderList(@Query("globalId") String productId,
                                         @Query("status") String productType,
                                         @Query("page") String seat,
                                         @Query("rows") String rows);

    /** 继续订单 */
    @POST("mbs/service/order/continueOrder")
    Observable<JsonElement> ContinueOrder(@Query("source") String productId,
                                          @Query("orderId") String productType);

    /** 上传课件下载记录 */
    @POST("mbs/service/coursewareDownload/addDownloadInfo")
    Observable<JsonElement> DownFeilSize(@Query("globalId") String productId,
                                         @Query("coursewareId") String productType,
                                         @Query("size") String seat,
                                         @Query("status") String org,
                                         @Query("org_id") String erweima);

    /** 根据课群查询课件 */
    @POST("bss/service/courseware/findCoursewareByRoomId")
    @FormUrlEncoded
    Observable<JsonElement> FindCourseByRoomId(
                                         @Field("rows") String rows,
                                         @Field("page") String page,
                                         @Field("coursewareName") String productId,
                                         @Field("roomId") String productType,
                                         @Field("globalId") String seat,
                                         @Field("orgId") String erweima);

    /** 添加新帖子*/
    @POST("bss/service/forum/addForum")
    @FormUrlEncoded
    Observable<JsonElement> AddRoomForum(@Field("globalId") String id,
                                         @Field("message") String productId,
                                         @Field("roomId") String productType,
                                         @Field("title") String productName);

    /** 查询预约课程信息*/
    @POST("bss/service/appoint/selectOneAppointCourseInfoById")
    Observable<JsonElement> AppointCourseInfoById(@Query("roomId") String productName,
                                                  @Query("globalId") String productType);

    /** 获取课群论坛列表*/
    @POST("bss/service/forum/findForumByRoomId")
    Observable<JsonElement> FindForumByRoomId( @Query("globalId") String productId,
                                                  @Query("page") String productType,
                                               @Query("roomId") String name,
                                               @Query("rows") String seat);

    /** 退出课群*/
    @POST("bss/service/room/exitRoom")
    Observable<JsonElement> ExitRoom(@Query("globalId") String productName,
                                                  @Query("roomId") String productType);

    /** 更新课群信息*/
    @POST("bss/service/room/updateRoom")
    @FormUrlEncoded
    Observable<JsonElement> UpdateCourseTime(
            @Field("roomId") String productId,
            @Field("roomName") String productType,
            @Field("roomSynopsis") String name,
            @Field("announcement") String seat,
            @Field("money") String rows,
            @Field("imagePath") String seat2,
            @Field("openStyle") String rows2,
            @Field("authCode") String rows3,
            @Field("startTime") String rows4
    );

    /** 置顶帖子*/
    @POST("bss/service/forum/updateForumTop")
    Observable<JsonElement> TopRoomForum(@Query("id") String productName,
                                   @Query("topFlag") String productType
    );

    /** 添加图片*/
    @POST("bss/service/room/addPicturesInfo")
    Observable<JsonElement> SendAlbumPic(
            @Query("picId") String id, @Query("imagePath") String imagePath);

    /** 更新相册*/
    @POST("bss/service/room/updatePictures")
    Observable<JsonElement> UpdatePictures(
            @Query("id") String id, @Query("title") String title
    );


    /** 發佈相冊*/
    @POST("bss/service/room/addPictures")
    @FormUrlEncoded
    Observable<JsonElement> SendAlbum(
            @Field("roomId") String id,
            @Field("globalId")String productId ,
            @Field("createTime")String times,
            @Field("title") String name);


    /** 心跳检测*/
    @POST("bss/service/room/heartbeat")
    Observable<JsonElement> Heartbeat(
            @Query("roomId") String id,
            @Query("globalId")String times,
            @Query("type") String name);

    /** 查询全部课群*/
    @POST("/bss/service/room/findAllRoom")
    Observable<JsonElement> FindAllRoom(
            @Query("rows") String productName,
            @Query("page") String productType,
            @Query("orgId") String productId,
            @Query("globalId")String productId2);


    /** 搜索课群 */
    @POST("bss/service/room/searchRoomInfo")
    @FormUrlEncoded
    Observable<JsonElement> SearchRoom(@Field("name") String name,
                                       @Field("orgId") String orgId,
                                       @Field("globalId") String globalId);

    /** 存储历史信息 */
    @POST("/report/service/roomReport/addHistory")
    Observable<JsonElement> AnalysisStudent(@Query("type") String number,
                                          @Query("roomId") String roomId,
                                            @Query("globalId") String globalId,
                                            @Query("count") String count);
    /** 存储历史信息 */
    @POST("/report/service/roomReport/addHistory")
    Observable<JsonElement> AnalysisStudent(@Query("type") String number,
                                            @Query("roomId") String roomId,
                                            @Query("globalId") String globalId
    );

    /**  查询公告已读用户 */
    @POST("/rms/service/room/findReadUserById")
    Observable<ArrayList<AnnoucenentUserData>> AnnouncementReadUser(@Query("id") String number);

    /**  标记公告已读  */
    @POST("/bss/service/room/putReadUser")
    Observable<JsonElement> AnnouncementPutReadUser(@Query("globalId") String globalId,
                                                    @Query("id") String id);

    /**  课群报表*/
    @POST("report/service/roomReport/getRoomReport")
    Observable<JsonElement> GetRoomReport(@Query("globalId") String globalId,
                                                    @Query("roomId") String roomId,
                                                    @Query("rows") String rows,
                                                    @Query("page") String page);
    /**  用户的报表课群列表*/
    @POST("report/service/roomReport/getRoomListByUserId")
    Observable<JsonElement> GetRoomListByUserId(@Query("globalId") String globalId
                                                    );

    /**  课群的报表用户列表*/
    @POST("report/service/roomReport/getUserListByRoomId")
    Observable<JsonElement> GetRoomReportByRoomId(@Query("roomId") String roomId
    );

}
