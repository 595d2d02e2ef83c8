package com.zentafen.sign.presenter;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.sign.model.SignModel;

/**
 * Sign-in and registration; each request's tag is its method's name.
 */
public class SignPresenter extends BasePresenter<IBaseView> {
    private SignModel model = new SignModel();

    /** the stored token's user; the token comes back as the callback's obj */
    public void findUserInfo(String token) {
        if (wef.get() != null) {
            model.findUserInfo("findUserInfo", token, wef.get().getMyActivity(), this);
        }
    }

    public void login(String email, String password) {
        if (wef.get() != null) {
            model.login("login", email, password, wef.get().getMyActivity(), this);
        }
    }

    public void fastLogin(String installId) {
        if (wef.get() != null) {
            model.fastLogin("fastLogin", installId, wef.get().getMyActivity(), this);
        }
    }

    public void register(String basicInfoJson) {
        if (wef.get() != null) {
            model.register("register", basicInfoJson, wef.get().getMyActivity(), this);
        }
    }
}
