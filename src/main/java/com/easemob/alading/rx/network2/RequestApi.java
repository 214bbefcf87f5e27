/*
 * Turns a request message into the matching network call. The message's what code picks a request
 * type, and the attached ParcelablePoolObject supplies a Bundle of inputs. Each branch copies
 * those inputs in a fixed order into one HttpPostService method and returns the Observable that
 * method yields. The service comes from the shared Retrofit holder inherited from the parent class
 * and is built on first use, so the caller's only job is to subscribe. A few branches take the
 * organisation id from Controller instead of the Bundle. The result is null when no branch matches
 * or when the student-action input rules the request out.
 */
package com.easemob.alading.rx.network2;

import android.os.Bundle;
import android.os.Message;

import com.easemob.alading.controller.Controller;
import com.easemob.alading.model.data.AnalysisStudentsData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;

import io.reactivex.Observable;

/**
 * Extends Retrofit so that the static getInstence() and the lazily built service can be reached
 * unqualified; getObservable is the method required by HttpApiHelp.
 */
public class RequestApi extends Retrofit implements HttpApiHelp {

    /**
     * msg.obj must hold a ParcelablePoolObject: a null obj throws NullPointerException at getData,
     * and any other type throws ClassCastException. Every branch returns directly, so no case
     * falls through into the next. A null return means no request was built, so a caller that
     * subscribes must check for it first.
     */
    @Override
    public Observable getObservable(Message msg) {
        ParcelablePoolObject myPool = (ParcelablePoolObject)msg.obj;
        // Every branch reads its inputs from this one Bundle. Because getString yields null for a
        // missing key, an absent extra reaches the service method as a null argument rather than
        // failing here.
        Bundle bundle = myPool.getData();
        // Any what value not handled below leaves the switch and reaches the final return null.
        switch (msg.what) {
            case EventType.REQUEST_TYPE_USER_LOGIN_FOR_PASS:
                String username = bundle.getString("userName");
                String userPwd = bundle.getString("userPwd");
                String source = bundle.getString("source");
                String site = bundle.getString("site");
                // Each branch calls getInstence().getSrevice(), which builds the HttpPostService
                // on the first request and reuses it afterwards.
                return getInstence().getSrevice().UserLoginForPwd(username, userPwd, source, site);
            case EventType.REQUEST_TYPE_GET_RECOMMEND_COURSE:
                String rows = bundle.getString("rows");
                String page = bundle.getString("page");
                String globalId= bundle.getString("globalId");
                // The org id comes from the current Controller instance rather than from the
                // extras, so a caller cannot supply a different one through the Bundle.
                String orgDataId= Controller.peekInstance().getOrgDataId();
                return getInstence().getSrevice().getRecommendCourse(rows, page, globalId, orgDataId);
            case EventType.REQUEST_TYPE_GET_ORDER_COURSE:
                // The first argument is read from the "rows" key, the same key the
                // recommend-course branch uses for its first argument.
                String belong_id = bundle.getString("rows");
                String page2 = bundle.getString("page");
                String globalId2= bundle.getString("globalId");
                String orgDataId2= Controller.peekInstance().getOrgDataId();
                return getInstence().getSrevice().getOrderCourse(belong_id, page2, globalId2, orgDataId2);
            case EventType.REQUEST_TYPE_GET_MY_ATTENTION:
                String rows3 = bundle.getString("rows");
                String page3 = bundle.getString("page");
                String globalId3= bundle.getString("globalId");
                // Neither attention query sends an org id, unlike the recommend and order-course
                // branches.
                return getInstence().getSrevice().getMyAttention(rows3, page3, globalId3);
            case EventType.REQUEST_TYPE_GET_MY_ATTENTION_COURSE:
                String rows4 = bundle.getString("rows");
                String page4 = bundle.getString("page");
                String globalId4= bundle.getString("globalId");
                return getInstence().getSrevice().getMyAttentionCouse(rows4, page4, globalId4);
            case EventType.REQUEST_TYPE_GET_CHOISENESS:
                String rows5 = bundle.getString("rows");
                String page5 = bundle.getString("page");
                String globalId5= bundle.getString("globalId");
                // Here the org id is supplied by the caller under "orgId", not taken from
                // Controller.
                String orgId5= bundle.getString("orgId");
                return getInstence().getSrevice().getChoiseness(rows5, page5, globalId5,orgId5);

            case EventType.REQUEST_TYPE_GET_SCHOOLMATE_ROOM_BY_ID:
                String rows6 = bundle.getString("rows");
                String page6 = bundle.getString("page");
                String globalId6= bundle.getString("globalId");
                return getInstence().getSrevice().getSchoolmateRoomById(rows6, page6, globalId6);

            case EventType.REQUEST_TYPE_GET_ROOM_BY_ID:
                String globalId7= bundle.getString("globalId");
                return getInstence().getSrevice().getRoomById(globalId7);
            case EventType.REQUEST_TYPE_GET_ROOM_BY_ROOM_ID:

                String roomId8= bundle.getString("roomId");
                // Looks up a room by its own id, whereas the branch above looks rooms up by the
                // user's globalId.
                return getInstence().getSrevice().getRoomByRoomId(roomId8);

            case EventType.REQUEST_TYPE_HEART_BEAT:
                String globalId9= bundle.getString("globalId");
                String roomId9= bundle.getString("roomId");
                String type9= bundle.getString("type");
                // The call takes roomId, globalId, type, which is not the order the keys are read
                // in; the service signature fixes the positions.
                return getInstence().getSrevice().Heartbeat(roomId9,globalId9,type9);
            case EventType.REQUEST_TYPE_FIND_ALLROOM:
                String rows10= bundle.getString("rows");
                String page10= bundle.getString("page");
                String orgId10= bundle.getString("orgId");
                String globalId10= bundle.getString("globalId");
                // In this call orgId comes before globalId, after the paging values.
                return getInstence().getSrevice().FindAllRoom(rows10, page10, orgId10,globalId10);
            case EventType.REQUEST_TYPE_SEARCH_ROOM:
                String name17= bundle.getString("searchName");
                String org_id17= bundle.getString("orgId");
                String globalId17= bundle.getString("globalId");
                // The "searchName" extra is the search term, scoped by org and user.
                return getInstence().getSrevice().SearchRoom(name17,org_id17,  globalId17);
            case EventType.REQUEST_TYPE_UPDATE_USER_INFO:
                String ticket18= bundle.getString("ticketId");
                String globalId18= bundle.getString("globalId");
                String nickName18= bundle.getString("nickName");
                String userPwd18= bundle.getString("userPwd");
                String phone18= bundle.getString("phone");
                String headUrl18= bundle.getString("imagePath");
                String email18= bundle.getString("email");
                // Seven extras fill seven arguments, and "imagePath" supplies the head-image
                // argument. A field left out of the Bundle arrives at the service as null.
                return getInstence().getSrevice().UpdateUserInfo(ticket18, globalId18, nickName18, userPwd18, phone18,headUrl18,email18);

            case EventType.REQUEST_TYPE_CHARGE:
                String type19= bundle.getString("payType");
                String money19= bundle.getString("money");
                String globalId19= bundle.getString("globalId");
                String source19= bundle.getString("source");
                // "payType" and "money" come first, then the user id and the source.
                return getInstence().getSrevice().Charge(type19,money19,globalId19,source19);

            case EventType.REQUEST_TYPE_GET_AUTH_CODE:
                String phone20= bundle.getString("phone");
                String type20= bundle.getString("type");
                // Requesting a code needs only the phone and a "type"; no globalId is sent.
                return getInstence().getSrevice().GetAuthCode(phone20,type20);
            case EventType.REQUEST_TYPE_CHECK_AUTH_CODE:
                String phone21= bundle.getString("phone");
                String code21= bundle.getString("code");
                // The check pairs the same phone with the "code" the user received.
                return getInstence().getSrevice().CheckAuthCode(phone21,code21);

            case EventType.REQUEST_TYPE_GET_ROOM_REPORT:
                String mglobalId = bundle.getString("globalId");
                String mRoomId = bundle.getString("roomId");
                String mRows=bundle.getString("rows");
                String mPage=bundle.getString("page");
                // The report query is paged, with rows and page following the user and room ids.
                return getInstence().getSrevice().GetRoomReport(mglobalId,mRoomId,mRows,mPage);
            case EventType.REQUEST_TYPE_GET_ROOM_REPORT_BY_ROOMID://被举报的课程的信息
                String mroomid = bundle.getString("roomId");
                return getInstence().getSrevice().GetRoomReportByRoomId(mroomid);
            case EventType.REQUEST_TYPE_GET_ROOM_LIST_BY_USERID://获取用户课程列表
                String daddyId = bundle.getString("globalId");
                // The "globalId" extra is used as the user id for the course-list query.
                return getInstence().getSrevice().GetRoomListByUserId(daddyId);
            case EventType.REQUEST_TYPE_GET_ORDER_LIST://订单列表
                String globalId35= bundle.getString("globalId");
                String status35= bundle.getString("status");
                String page35= bundle.getString("page");
                String rows35= bundle.getString("rows");

                // The paging values are passed page before rows, the reverse of the listing
                // branches that take rows first.
                return getInstence().getSrevice().GetOrderList(globalId35,status35,page35,rows35);
            case EventType.REQUEST_TYPE_DELETE_ORDER:
                String id37= bundle.getString("id");
                return getInstence().getSrevice().DeleteOrder(id37);

            case EventType.REQUEST_TYPE_CONTINUE_ORDER:
                String source38= bundle.getString("source");
                String orderId38= bundle.getString("orderId");
                // The source is passed first and the order id second.
                return getInstence().getSrevice().ContinueOrder(source38,orderId38);

            case EventType.REQUEST_TYPE_MONEY_TOTAL:
                String globalId39= bundle.getString("globalId");
                String date39= bundle.getString("date");
                // Only the user id and a "date" string are sent, and this class passes the date on
                // without checking its format.
                return getInstence().getSrevice().GetTotalMoney(globalId39,date39);
            case EventType.REQUEST_TYPE_GET_RECHARGE_BY_USERID://收支状况
                String globalId40= bundle.getString("globalId");
                String status40= bundle.getString("status");
                String page40= bundle.getString("page");
                String rows40= bundle.getString("rows");
                String date40= bundle.getString("date");
                // "date" is the fifth argument, added after the usual paging pair.
                return getInstence().getSrevice().GetRechargeByUserId(globalId40,status40,page40,rows40,date40);
            case EventType.REQUEST_TYPE_EDIT_MY_BOY://编辑信息
                String id41= bundle.getString("id");
                String parentNameId41= bundle.getString("pId");
                String nickName41= bundle.getString("nickName");
                String password41= bundle.getString("pwd");
                String grade41= bundle.getString("grade");
                String location41= bundle.getString("city");
                String schoolName41= bundle.getString("schoolName");
                String claas41= bundle.getString("className");

                // Short keys fill longer parameters: "pId" the parent id, "pwd" the password,
                // "city" the location and "className" the class.
                return getInstence().getSrevice().EditMyBoy(id41,parentNameId41,nickName41,password41,grade41,location41,schoolName41,claas41);
            case EventType.REQUEST_TYPE_FIND_COURSE_BY_ROOMID://课程回顾列表
                String rows_42= bundle.getString("rows");
                String page_42= bundle.getString("page");
                String coursewareName_42= bundle.getString("coursewareName");
                String roomId_42= bundle.getString("roomId");
                String globalId_42= bundle.getString("globalId");
                // As with REQUEST_TYPE_GET_RECOMMEND_COURSE and REQUEST_TYPE_GET_ORDER_COURSE, the org id
                // comes from Controller instead of the Bundle.
                String orgId_42=Controller.peekInstance().getOrgDataId();
                return getInstence().getSrevice().FindCourseByRoomId(rows_42,page_42,coursewareName_42,roomId_42,globalId_42,orgId_42);
            case EventType.REQUEST_TYPE_GET_INFO_PAGE://成为招生点页面初始化

                // Takes no inputs; the Bundle fetched above is not read in this branch.
                return getInstence().getSrevice().GetInfoPage();
            case EventType.REQUEST_TYPE_ADD_BANK_INFO://添加银行卡信息
                String realName_52= bundle.getString("realName");
                String globalId_52= bundle.getString("globalId");
                String cardNo_52= bundle.getString("cardNo");
                String createBank_52= bundle.getString("bankNo");
                String createBank2_52= bundle.getString("createBank");
                String createBankInfo_52= bundle.getString("createBankInfo");
                String phone_52= bundle.getString("phone");
                // "bankNo" fills the fourth argument, "createBank" the fifth and "createBankInfo"
                // the sixth.
                return getInstence().getSrevice().AddBankInfo(realName_52,globalId_52,cardNo_52,createBank_52,createBank2_52,createBankInfo_52,phone_52);

            case EventType.REQUEST_TYPE_BECAME_AGENCY://提交认证申请
                String nickName_53= bundle.getString("teacherNickName");
                String realName_53= bundle.getString("realName");
                String globalId_53= bundle.getString("globalId");
                String cardNo_53= bundle.getString("cardNo");
                String cardFront_53= bundle.getString("cardFront");
                String counterIDCard_53= bundle.getString("createBankInfo");
                String filePath_53= bundle.getString("filePath");
                String requestType_53= bundle.getString("requestType");
                String agencyId_53= bundle.getString("agencyId");
                String grade_53= bundle.getString("level");
                String courseType_53= bundle.getString("type");
                String courseName_53= bundle.getString("roomName");
                String phone_53= bundle.getString("phone");
                // Thirteen extras feed this call, and several keys differ from the parameter they
                // fill: "createBankInfo" supplies counterIDCard, "level" the grade, "type" the
                // course type and "roomName" the course name.
                return getInstence().getSrevice().BecameAgency(nickName_53,realName_53,globalId_53,cardNo_53,cardFront_53,counterIDCard_53,
                        filePath_53,requestType_53,agencyId_53,grade_53,courseType_53,courseName_53,phone_53);

            case EventType.REQUEST_TYPE_SELECT_COURSE_INFO_BY_ID://教程
                String roomId_54= bundle.getString("roomId");
                String rows_54= bundle.getString("rows");
                String page_54= bundle.getString("page");

                // The room id comes first, followed by rows and page.
                return getInstence().getSrevice().SelectCourseInfoById(roomId_54,rows_54,page_54);
            case EventType.REQUEST_TYPE_FIND_COURSE_FORUM_INFO_BY_ID://教程教务中心
                String globalId_55= bundle.getString("globalId");
                String roomId_55= bundle.getString("roomId");
                String id55= bundle.getString("id");//教程Id
                String rows_55= bundle.getString("rows");
                String page_55= bundle.getString("page");
                // The call takes the user, the room, then the entry "id", then rows and page.
                return getInstence().getSrevice().SelectCourseForumInfoById(globalId_55,roomId_55,id55,rows_55,page_55);

            case EventType.REQUEST_TYPE_APPOINT_COURSE_INFO://点赞
                String globalId_56= bundle.getString("globalId");
                // The "roomId" value is passed as the second argument, and the same holds for
                // REQUEST_TYPE_DELETE_COURSE_INFO below.
                String id_56= bundle.getString("roomId");

                return getInstence().getSrevice().AppointCourseInfo(globalId_56,id_56);

            case EventType.REQUEST_TYPE_DELETE_COURSE_INFO://取消点赞
                String globalId_57= bundle.getString("globalId");
                String id_57= bundle.getString("roomId");
                return getInstence().getSrevice().DeleteCourseInfo(globalId_57,id_57);

            case EventType.REQUEST_TYPE_UPDATE_COURSE_TIME://当课程开始时发送相关信息到教程选项卡
                String id69= bundle.getString("roomId");
                String roomName69= bundle.getString("roomName");
                String roomSynopsis69= bundle.getString("roomSynopsis");
                String announcement69= bundle.getString("announcement");
                String money69= bundle.getString("money");
                String imgPath69= bundle.getString("imagePath");
                String openStyle69 = bundle.getString("openStyle");
                String assessCode69 = bundle.getString("authCode");
                String startTime69 = bundle.getString("startTime");

                // Nine extras are passed in the order they are read; "authCode" fills the
                // assessCode argument and "imagePath" the image path.
                return getInstence().getSrevice().UpdateCourseTime(id69, roomName69, roomSynopsis69,announcement69,money69,imgPath69,openStyle69,assessCode69,startTime69);
            case EventType.REQUEST_TYPE_DELETE_ROOM_FORUM://删除自己的发实时评论
                String id72= bundle.getString("id");
                return getInstence().getSrevice().DeleteRoomForum(id72);
            case EventType.REQUEST_TYPE_REPLAY_ROOM_FORUM://回复
                String globalId_73= bundle.getString("globalId");
                String message_73= bundle.getString("message");
                String id_73= bundle.getString("id");

                // The reply names its target forum entry by "id" and carries the user and the
                // message text.
                return getInstence().getSrevice().ReplayRoomForum(globalId_73,message_73,id_73);
            case EventType.REQUEST_TYPE_ADD_ROOM_FORUM://发送实时评论
                String globalId_74= bundle.getString("globalId");
                String message_74= bundle.getString("message");
                String roomId_74= bundle.getString("roomId");
                String title_74= bundle.getString("title");
                // A new comment needs the user, the text, the room and a "title".
                return getInstence().getSrevice().AddRoomForum(globalId_74,message_74,roomId_74,title_74);
            case EventType.REQUEST_TYPE_TOP_ROOM_FORUM://置顶
                String id_75= bundle.getString("id");
                String topFlag_75= bundle.getString("topFlag");
                // "topFlag" is passed through as a string, and this class does not check its
                // value.
                return getInstence().getSrevice().TopRoomForum(id_75,topFlag_75);
            case EventType.REQUEST_TYPE_DELETE_ALBUM://删除空间
                String id_76= bundle.getString("picturesId");

                // The album to delete is identified by the "picturesId" key.
                return getInstence().getSrevice().DeleteAlbum(id_76);
            case EventType.REQUEST_TYPE_SEND_ALBUM_PIC://添加相片和相片墙
                String roomId_77= bundle.getString("picId");
                String picPath_77= bundle.getString("imagePath");
                // The "picId" extra fills the first argument and "imagePath" the second.
                return getInstence().getSrevice().SendAlbumPic(roomId_77,picPath_77);
            case EventType.REQUEST_TYPE_SEND_ALBUM://新建空间
                String roomId_78= bundle.getString("roomId");
                String globalId_78= bundle.getString("globalId");
                String createTime_78= bundle.getString("createTime");
                String picName_78= bundle.getString("title");
                // "title" becomes the picture name and "createTime" is passed on as given.
                return getInstence().getSrevice().SendAlbum(roomId_78,globalId_78,createTime_78,picName_78);

            case EventType.REQUEST_TYPE_DELETE_ROOM_ATTENTION://删除关注
                String globalId_79= bundle.getString("globalId");
                String roomId_79= bundle.getString("roomId");

                // Removing and adding an attention use the same two keys and the same argument
                // order.
                return getInstence().getSrevice().DeleteRoomAttention(globalId_79,roomId_79);
            case EventType.REQUEST_TYPE_ADD_ROOM_ATTENTION://添加关注
                String globalId_80= bundle.getString("globalId");
                String roomId_80= bundle.getString("roomId");
                return getInstence().getSrevice().AddRoomAttention(globalId_80,roomId_80);
            case EventType.REQUEST_TYPE_USER_EXIT_ROOM://退出课程
                String roomId_81= bundle.getString("roomId");
                String globalId_81= bundle.getString("globalId");
                // The keys are read roomId first, but the call takes globalId first.
                return getInstence().getSrevice().ExitRoom(globalId_81,roomId_81);

            case EventType.REQUEST_TYPE_DELETE_NOTIFICATION://删除消息
                String id_94= bundle.getString("id");

                // A single "id" selects the notification to delete.
                return getInstence().getSrevice().DeleteNotification(id_94);

            case EventType.REQUEST_TYPE_FIND_MY_JOIN_ROOM://消息
                String rows_95= bundle.getString("rows");
                String page_95= bundle.getString("page");
                String globalId_95=  bundle.getString("globalId");
                String roomId_95= bundle.getString("roomId");
                // This variant sends a roomId as its last argument, whereas FIND_MY_JOIN_ROOM2
                // sends an orgId there.
                return getInstence().getSrevice().FindMyJoinRoom(rows_95, page_95, globalId_95,roomId_95);
            case EventType.REQUEST_TYPE_UPDATE_PICTURES://重命名
                String id_96= bundle.getString("id");
                String picName_96= bundle.getString("title");
                // Renaming sends the picture "id" and the new "title".
                return getInstence().getSrevice().UpdatePictures(id_96,picName_96);


            case EventType.REQUEST_TYPE_FIND_PICTURE_BY_ROOM_ID://相册
                String globalId_97= bundle.getString("globalId");
                String page_97= bundle.getString("page");
                String roomId_97= bundle.getString("roomId");
                String rows_97= bundle.getString("rows");
                // The argument order is globalId, page, roomId, rows.
                return getInstence().getSrevice().FindPicturesByRoomId(globalId_97, page_97, roomId_97,rows_97);

            case EventType.REQUEST_TYPE_FIND_PICTURE_BY_PIC_ID://2相册
                String picId_98= bundle.getString("picId");

                // Looks up pictures by the "picId" key alone, with no user or paging.
                return getInstence().getSrevice().FindPicturesByPicId(picId_98);

            case EventType.REQUEST_TYPE_FIND_FORUM_BY_ROOM_ID://研讨课题
                String globalId_99= bundle.getString("globalId");
                String page_99= bundle.getString("page");
                String roomId_99= bundle.getString("roomId");
                String rows_99= bundle.getString("rows");
                // Uses the same argument order as the picture query by room.
                return getInstence().getSrevice().FindForumByRoomId(globalId_99,page_99,roomId_99,rows_99);
            case EventType.REQUEST_TYPE_SELECT_ONE_APPOINT_COURSE_BY_ID:
                String id_100= bundle.getString("roomId");
                String globalId_100= bundle.getString("globalId");
                // Here roomId comes first, unlike the appoint and delete branches, which put
                // globalId first.
                return getInstence().getSrevice().AppointCourseInfoById(id_100,globalId_100);
            case EventType.REQUEST_TYPE_ROOM_ANN_LIST:
                String roomId147= bundle.getString("roomId");
                return getInstence().getSrevice().FindRoomAnnouncement(roomId147);
            case EventType.REQUEST_TYPE_ROOM_ANN_DELET:
                String id148= bundle.getString("id");
                return getInstence().getSrevice().DeleteRoomAnnouncement(id148);

            case EventType.REQUEST_TYPE_ROOM_ANN_ADD_READ_USER:
                String id149= bundle.getString("id");
                String globalId149= bundle.getString("globalId");
                // The keys are read id then globalId, but the call takes globalId first.
                return getInstence().getSrevice().AnnouncementPutReadUser(globalId149,id149);

            case EventType.REQUEST_TYPE_ROOM_ANN_READ_USER:
                String id150= bundle.getString("id");
                return getInstence().getSrevice().AnnouncementReadUser(id150);
            case EventType.REQUEST_TYPE_STUDENT_ACTION:
                // The only branch that reads a Parcelable instead of strings. A missing
                // "analysisStudentsData" entry yields null and no request.
                AnalysisStudentsData analysisStudentsData = bundle.getParcelable("analysisStudentsData");
                if(analysisStudentsData == null) return null;
                // Gift actions need a positive count. Type "gift" with count 3 calls the
                // four-argument overload with "3"; type "gift" with count 0 returns null; any
                // other type goes to the three-argument overload whatever its count.
                if(analysisStudentsData.count>0 && "gift".equals(analysisStudentsData.type)){
                    // The count is appended to an empty string so that it is sent as text.
                    return getInstence().getSrevice().AnalysisStudent(analysisStudentsData.type,  analysisStudentsData.roomId,
                            analysisStudentsData.globalId,analysisStudentsData.count+"");
                }else if("gift".equals(analysisStudentsData.type)){
                    return null;
                }
                // Reached for non-gift types, including a null type, because calling equals on the
                // literal handles null without throwing.
                return getInstence().getSrevice().AnalysisStudent(analysisStudentsData.type,  analysisStudentsData.roomId,
                        analysisStudentsData.globalId);
            case EventType.REQUEST_TYPE_FIND_MY_JOIN_ROOM2://消息
                String rows_155= bundle.getString("rows");
                String page_155= bundle.getString("page");
                String globalId_155=  bundle.getString("globalId");
                String orgid= bundle.getString("orgId");
                // The paging pair comes first, then the user and the caller-supplied "orgId".
                return getInstence().getSrevice().FindMyJoinRoom2(rows_155, page_155, globalId_155,orgid);
            case EventType.REQUEST_TYPE_SET_DOWNFEIL_SIZE:
                String globalId158 =  bundle.getString("globalId");
                String coursewareId158= bundle.getString("coursewareId");
                String size158= bundle.getString("size");
                String status158= bundle.getString("status");
                // Uses the key "org_id" with an underscore, unlike the "orgId" key read by other
                // branches, so callers must put the value under this exact name.
                String org_id158= bundle.getString("org_id");

                return getInstence().getSrevice().DownFeilSize(globalId158,coursewareId158,size158,status158,org_id158);
        }
        // Reached for any what value that no case handles.
        return null;
    }
}
