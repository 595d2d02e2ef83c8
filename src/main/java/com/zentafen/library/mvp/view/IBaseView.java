package com.zentafen.library.mvp.view;

import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.entity.Result;

/**
 * A screen that receives the replies of its presenter's requests.
 */
public interface IBaseView {
    void findDataCallBack(Result result, Object obj);

    FragmentActivity getMyActivity();
}
