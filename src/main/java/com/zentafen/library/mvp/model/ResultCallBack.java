package com.zentafen.library.mvp.model;

import com.zentafen.library.entity.Result;

/**
 * Receives a model's reply and the value the request carried along.
 */
public interface ResultCallBack {
    void findDataCallBack(Result info, Object obj);
}
