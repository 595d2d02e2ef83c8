/*
 * Wraps server endpoints for profile, earnings, collections, tasks, random matching and
 * call-channel tokens. Each method creates a RequestManager bound to the tag and activity, and
 * optionally shows its loading dialog first. It then builds the body with Gson from a small map,
 * or takes a prebuilt JSON string, and posts it asynchronously to Tools.getCompleteUrl of an
 * endpoint constant. The Result comes back through the caller's ResultCallBack with a second
 * argument that depends on the method: the user id, the task type, true, the AppUserInfo, or null.
 */
package com.pelmebex.room.working.model;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.zentafen.library.entity.PageParam;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.utils.Constants;
import com.zentafen.library.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, so each call builds its own RequestManager and callback.
 */
public class SystemModel {

    /** 查询个人信息 */
    public void findUserBasicInfo(String tag, String userId,
                                  FragmentActivity context, final ResultCallBack resultCallBack){
        // The userId is not sent to the server; it only comes back as the callback's second
        // argument with the result.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, userId);
            }
        });
        String url = Tools.getCompleteUrl(Constants.FIND_USER_BASIC_URL);
        Map<String,Object> map=new HashMap<>();
        Gson gson=new Gson();
        // An empty HashMap serializes to "{}", so the request carries an empty JSON object.
        String data=gson.toJson(map);
        requestManager.postAsync(url, data);
    }

    /** 修改个人信息 */
    public void updateBasic(String tag, String param, FragmentActivity context,
                            boolean loading, final ResultCallBack resultCallBack){
        // Unlike most methods here, param must already be a JSON string and is posted unchanged as
        // the body.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        // The dialog is requested before the post is made, so it is already showing while the
        // request is in flight.
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.UPDATE_USER_BASE_INFO_URL);
        requestManager.postAsync(url, param);
    }

    /** 查询个人财富 */
    public void findStatisticMasonry(String tag, FragmentActivity context,
                                     boolean loading, final ResultCallBack resultCallBack){
        // Sends an empty JSON object, and the callback always receives null as its second
        // argument.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.FIND_STATISTICE_MASONRY_URL);
        Map<String,Object> map=new HashMap<>();
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 查询个人收益记录信息 */
    public void findRevenueStreams(String tag, FragmentActivity context, int currentPage,
                                   int countPage, final ResultCallBack resultCallBack){
        // The body has one key, "page", holding a PageParam built from currentPage and countPage.
        // Its inner field names come from PageParam's own serialization.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        String url = Tools.getCompleteUrl(Constants.FIND_REVENUE_STREAMS_URL);
        PageParam pageParam = new PageParam(currentPage, countPage);
        Map<String,Object> map=new HashMap<>();
        map.put("page",pageParam);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);

    }

    /** 查询个人结算记录 */
    public void findSettlementRecords(String tag, FragmentActivity context, int currentPage,
                                      int countPage, final ResultCallBack resultCallBack){
        // Same paged body shape as the revenue query, but posted to the settlement-records
        // endpoint.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        String url = Tools.getCompleteUrl(Constants.FIND_SETTLEMENT_RECORDS_URL);
        PageParam pageParam = new PageParam(currentPage, countPage);
        Map<String,Object> map=new HashMap<>();
        map.put("page",pageParam);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 查询我收藏用户列表 */
    public void findMyCollectUsers(String tag, FragmentActivity context, int currentPage,
                                   int countPage, final ResultCallBack resultCallBack){
        // Sends the same "page" object plus "type" fixed at 1, giving a body with the keys "page"
        // and "type".
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        String url = Tools.getCompleteUrl(Constants.MY_COLLECT_USERS_URL);
        PageParam pageParam = new PageParam(currentPage, countPage);
        Map<String,Object> map=new HashMap<>();
        map.put("page",pageParam);
        map.put("type", 1);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 查询收藏/不想聊用户详情 */
    public void findUserDetail(String tag, String userId, FragmentActivity activity, boolean loading,
                           final ResultCallBack resultCallBack){
        // Wraps the user id as {"param": userId} rather than sending it bare or as "userId".
        RequestManager requestManager = new RequestManager(tag, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.FIND_USER_DETAIL_URL);
        Map<String,String> map=new HashMap();
        map.put("param",userId);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 查询我下线用户注册记录列表 */
    public void findSubordinateRecords(String tag, String param, FragmentActivity activity, boolean loading,
                                    final ResultCallBack resultCallBack){
        // Here param is a plain value wrapped under the "param" key, not a full JSON body as in
        // updateBasic.
        RequestManager requestManager = new RequestManager(tag, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.FIND_SUBORDINATE_RECORDS_URL);
        Map<String,String> map=new HashMap();
        map.put("param",param);
        Gson gson=new Gson();
        String data=gson.toJson(map);
        requestManager.postAsync(url, data);
    }

    /** 删除收藏/不想聊用户 */
    public void deleteAnchorUser(String tag, String userId, FragmentActivity activity, boolean loading,
                              final ResultCallBack resultCallBack){
        // Same {"param": userId} body as findUserDetail, but aimed at the delete endpoint.
        RequestManager requestManager = new RequestManager(tag, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.DELETE_ANCHOR_USER_URL);
        Map<String,String> map=new HashMap();
        map.put("param",userId);
        Gson gson=new Gson();
        String data=gson.toJson(map);
        requestManager.postAsync(url, data);
    }

    /** 喜欢/取消喜欢用户 */
    public void likeOperate(String tag, String anchorId, boolean likeFlag, FragmentActivity activity,
                            boolean loading, final ResultCallBack resultCallBack){
        // Sends the flag and target together. For example, likeFlag true and anchorId "42" give
        // {"likeFlag":true,"userId":"42"}; key order follows HashMap.
        RequestManager requestManager = new RequestManager(tag, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, null);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.LIKE_OPERATE_USER_URL);
        Map<String,Object> map=new HashMap();
        map.put("likeFlag", likeFlag);
        map.put("userId", anchorId);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 领取任务 */
    public void receiveDailyTask(String tag, int receiveType,
                                 FragmentActivity context, boolean loading, final ResultCallBack resultCallBack){
        // The task type is both sent and passed back. For example, receiveType 3 posts {"type":3},
        // and the callback gets 3, boxed as an Integer.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, receiveType);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.RECEIVE_TASK_URL);
        Map<String,Object> map=new HashMap<>();
        map.put("type", receiveType);
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /** 随机匹配用户 */
    public void randomlyToUser(String tag, FragmentActivity context,
            final ResultCallBack resultCallBack){
        // Offers no loading option and posts an empty object. The callback's second argument is
        // always Boolean true.
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, true);
            }
        });
        String url = Tools.getCompleteUrl(Constants.RANDOM_MATCH_URL);
        Map<String,Object> map=new HashMap<>();
        Gson gson=new Gson();
        String param=gson.toJson(map);
        requestManager.postAsync(url, param);
    }

    /**
     * objUserInfo must not be null, because its id is read to build {"answerUserId": id}. The same
     * object is passed back with the result for the caller's use.
     */
    public void findChannelInfo (String tag, AppUserInfo objUserInfo, boolean loading, FragmentActivity context,
                                 final ResultCallBack resultCallBack) {
        RequestManager requestManager = new RequestManager(tag, context, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, objUserInfo);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl(Constants.FIND_RTC_TOKEN_URL);
        Map<String, Object> map = new HashMap<>();
        map.put("answerUserId", objUserInfo.getUserId());
        Gson gson = new Gson();
        String param = gson.toJson(map);
        requestManager.postAsync(url, param);
    }

}
