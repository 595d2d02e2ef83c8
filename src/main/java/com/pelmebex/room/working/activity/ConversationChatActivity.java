/*
 * Supplies the shared conversation chat screen with this app's gender dictionary id and with the
 * play event index reported after a successful message upgrade.
 */
package com.pelmebex.room.working.activity;

import com.pelmebex.room.working.data.WorkDataID;
import com.zentafen.library.entity.PlayEventNameIndex;

/**
 * conversation chat
 */
public class ConversationChatActivity extends com.zentafen.message.activity.ConversationChatActivity {
    /**
     * get gender params
     */
    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }

    /**
     * get PlayEventNameIndex
     */
    @Override
    protected PlayEventNameIndex getPlayEventNameIndex() {
        return new PlayEventNameIndex(2, "Message_upgrade_success");
    }
}
