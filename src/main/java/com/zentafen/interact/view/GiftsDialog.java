/*
 * Gift picker built on BaseMvpDialog with InteractPresenter. onActivityCreated wires up the list
 * and the count group, onRefresh asks for the gift list, and the send button asks the server to
 * send the selected gift with the checked count. Both results return through findDataCallBack,
 * told apart by tag. A successful send delivers an IM message to the target, starts caching the
 * gift's animation and closes the dialog; code 20001 opens the coin shop instead.
 */
package com.zentafen.interact.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentafen.interact.R;
import com.zentafen.interact.adapter.GiftsAdapter;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.interact.presenter.InteractPresenter;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.fragment.BaseMvpDialog;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.rong.CustomizeMessage;
import com.zentafen.library.rong.GeneralCallMessage;
import com.zentafen.library.utils.AsyncGiftCache;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralRefreshView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * The gifts for the user of argument "targetId": pick one and a count, send; the server takes the
 * coins, then the gift goes to the user (a gift message, or call command 4 during a call) and plays
 * here. Short of coins (20001) opens the coin shop.
 */
public abstract class GiftsDialog extends BaseMvpDialog<IBaseView, InteractPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {
    protected GeneralRefreshView refreshView;
    protected String targetId;
    private GiftsAdapter giftsAdapter;
    private RadioGroup countGroup;

    public abstract GiftsAdapter getGiftsAdapter(Context context, RadioGroup checkedGroup);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gifts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // The arguments must hold "targetId". It is both the receiver in the send request and the
        // private conversation the message goes to.
        targetId = getArguments().getString("targetId");
        refreshView = view.findViewById(R.id.general_refresh_content_view);
        countGroup = view.findViewById(R.id.dialog_gifts_count_group);
        // The subclass builds the adapter and gets the count group along with it.
        giftsAdapter = getGiftsAdapter(getActivity(), countGroup);
        refreshView.setBaseAdapter(giftsAdapter);
        // The listener is set before loadData, so the load started here can reach onRefresh.
        refreshView.setLoadingListener(this);
        refreshView.initAppRecyclerView();
        refreshView.loadData();
        view.findViewById(R.id.dialog_gifts_send_bt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GiftInfo giftInfo = giftsAdapter.getSelectedGift();
                if (giftInfo != null) {
                    // Each count button carries its count as its tag: a tag of "10" sends count
                    // 10, and a tag that isn't a number makes parseInt throw. A button must be
                    // checked, because findViewById(-1) finds no view.
                    View checked = countGroup.findViewById(countGroup.getCheckedRadioButtonId());
                    mPresenter.sendGift(giftInfo.getGiftId(), Integer.parseInt(checked.getTag().toString()), targetId);
                }
            }
        });
    }

    @Override
    public InteractPresenter createPresenter() {
        return new InteractPresenter();
    }

    /**
     * The page arguments are unused; the whole list is always requested.
     */
    @Override
    public void onRefresh(int currPage, int pageSize) {
        mPresenter.findGifts();
    }

    /**
     * The gift list arrives in one request, so loading more does nothing.
     */
    @Override
    public void onLoadMore(int currPage, int pageSize) {
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        if ("findGifts".equals(result.getTag())) {
            // The refresh view gets every findGifts result, whatever its outcome. Only success
            // with code 200 fills the list.
            refreshView.refreshComplete(result);
            if (result.isSuccess() && result.getCode() == 200) {
                PageDates<GiftInfo> gifts = new Gson().fromJson(result.getData(), new TypeToken<PageDates<GiftInfo>>() {
                }.getType());
                refreshView.setRecyclerData(gifts, true);
            }
        } else if (result.isSuccess() && result.getCode() == 200) {
            // The gift is read from the adapter again at result time, so it is whichever gift is
            // selected when the response arrives.
            GiftInfo giftInfo = giftsAdapter.getSelectedGift();
            String giftJson = new Gson().toJson(giftInfo);
            // During a call the gift goes as call command 4, otherwise as message type 2. Both
            // carry the gift JSON and obj, the count passed on by InteractModel.sendGift: a count
            // of 3 becomes "3".
            MessageContent message = AgoraEngineManager.Instance().isCalling()
                    ? new GeneralCallMessage(4, giftJson, String.valueOf(obj)) : new CustomizeMessage(2, giftJson, String.valueOf(obj));
            // No send callback is given, so whether the IM delivery succeeds isn't seen here.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, message, null);
            // Runs on the shared thread pool, not AsyncTask's default serial executor, so it
            // doesn't queue behind other tasks.
            new AsyncGiftCache(giftInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftInfo.getSvgaUrl());
            dismissAllowingStateLoss();
        } else if (result.getCode() == 20001) {
            UIHelper.startBuyCoinsActivity();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
