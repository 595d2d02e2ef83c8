/*
 * Registers the library's item provider for CustomizeMessage content, overriding only its gender
 * parameters with this app's GENDER dictionary id.
 */
package com.pelmebex.room.working.rong;

import com.pelmebex.room.working.data.WorkDataID;
import com.zentafen.library.rong.CustomizeMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * 消息界面加载处理器
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends com.zentafen.library.rong.CustomizeMessageItemProvider {

    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }
}
