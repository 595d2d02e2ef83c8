/*
 * Forwards user, revenue, follow-list, daily-task and channel requests from the attached view to
 * one SystemModel. Every method follows the same steps. It checks that wef.get() yields a view,
 * takes that view's FragmentActivity, and calls the model method of the same name. The model
 * receives a request-code string equal to the method name, plus this presenter as the last
 * argument. No state is kept between calls except the model instance.
 */
package com.pelmebex.room.working.presenter;

import androidx.fragment.app.FragmentActivity;

import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.model.SystemModel;
import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;

/**
 * 系统数据presenter层
 */
public class SystemPresenter extends BasePresenter<IBaseView> {
    /**
     * One model instance per presenter, shared by every request method below. Each method hands it
     * a distinct request-code string equal to its own name.
     */
    private SystemModel model = new SystemModel();

    /**
     * 查询用户基础信息
     *
     * @param userId 用户id
     */
    public void findUserBasicInfo(String userId){
        // When wef.get() returns null the request is not sent and nothing reports the skip. The
        // same guard opens every method below.
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // The activity is read from the view at call time rather than cached, so each request
            // uses whatever activity the view returns now.
            model.findUserBasicInfo("findUserBasicInfo",userId,myActivity,this);
        }
    }

    /**
     * 修改基础资料
     *
     * @param jsonData 数据
     * @param loading  是否需要loading
     */
    public void updateBasic( String jsonData,boolean loading){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // The caller's loading flag is forwarded unchanged, in the slot right after the
            // activity.
            model.updateBasic("updateBasic",jsonData,myActivity,loading,this);
        }
    }

    /**
     * 统计收益(钻石)
     */
    public void findStatisticMasonry(){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // Unlike updateBasic, this passes a fixed true in the flag slot after the activity,
            // whatever the caller wants.
            model.findStatisticMasonry("findStatisticMasonry",myActivity,true,this);
        }
    }

    /**
     * 收益流水
     */
    public void findRevenueStreams(int pageIndex,int pageSize){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // pageIndex and pageSize go to the model unchecked. Their starting value and limits
            // are set by the model or server, not here.
            model.findRevenueStreams("findRevenueStreams",myActivity,pageIndex,pageSize,this);
        }
    }

    /**
     *  结算记录
     */
    public void findSettlementRecords(int pageIndex,int pageSize){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.findSettlementRecords("findSettlementRecords",myActivity,pageIndex,pageSize,this);
        }
    }

    /**
     *  关注列表
     */
    public void findMyCollectUsers(int pageIndex,int pageSize) {
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.findMyCollectUsers("findMyCollectUsers",myActivity,pageIndex,pageSize,this);
        }
    }

    /**
     *  查看用户详情
     */
    public void findUserDetail(String userId,boolean showLoading){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.findUserDetail("findUserDetail",userId,myActivity,showLoading,this);
        }
    }

    /**
     *  根据二级渠道查询下级用户
     */
    public void findSubordinateRecords(String secondaryChannel){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // The flag after the activity is fixed to false here, while deleteAnchorUser fixes it
            // to true.
            model.findSubordinateRecords("findSubordinateRecords",secondaryChannel,myActivity,false, this);
        }
    }

    /**
     * 封禁用户
     *
     * @param userId  封禁id
     */
    public void deleteAnchorUser(String userId){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.deleteAnchorUser("deleteAnchorUser",userId,myActivity,true,this);
        }
    }

    /**
     * 点赞
     *
     * @param userId  用户id
     */
    public void likeOperate(String userId,boolean loading){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // Two booleans reach the model: the caller's loading value before the activity and a
            // fixed true after it.
            model.likeOperate("likeOperate",userId,loading,myActivity,true,this);
        }
    }


    /**
     * 领取每日任务
     *
     * @param type  领取类型
     */
    public void receiveDailyTask(int type,boolean loading){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.receiveDailyTask("receiveDailyTask",type,myActivity,loading,this);
        }
    }

    /**
     * 随机给陌生人
     */
    public void randomlyToUser(){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            model.randomlyToUser("randomlyToUser",myActivity,this);
        }
    }

    /**
     * 用户登录去获取业务信息
     * @param userInfo 用户信息
     * @param anchor 是否是主播
     */
    public void findChannelInfo(AppUserInfo userInfo,boolean anchor){
        if (wef.get()!=null){
            FragmentActivity myActivity = wef.get().getMyActivity();
            // The whole AppUserInfo object and the anchor flag are passed through as received; no
            // field of either is read here.
            model.findChannelInfo("findChannelInfo",userInfo,anchor,myActivity,this);
        }
    }

}
