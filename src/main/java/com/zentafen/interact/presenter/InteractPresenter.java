/*
 * Forwards the view's call and gift requests to InteractModel, passing the attached view's
 * activity and itself as the result callback.
 */
package com.zentafen.interact.presenter;

import com.zentafen.interact.model.InteractModel;
import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;

/**
 * Calls and gifts; each request's tag is its method's name.
 */
public class InteractPresenter extends BasePresenter<IBaseView> {
    private InteractModel model = new InteractModel();

    public void findChannelInfo(String answerUserId) {
        // When wef.get() returns null, nothing is sent and the callback never runs. The literal
        // tag is what GiftsDialog.findDataCallBack compares against.
        if (wef.get() != null) {
            model.findChannelInfo("findChannelInfo", answerUserId, wef.get().getMyActivity(), this);
        }
    }

    public void findGifts() {
        if (wef.get() != null) {
            model.findGifts("findGifts", wef.get().getMyActivity(), this);
        }
    }

    public void sendGift(String giftId, int count, String targetId) {
        if (wef.get() != null) {
            model.sendGift("sendGift", giftId, count, targetId, wef.get().getMyActivity(), this);
        }
    }
}
