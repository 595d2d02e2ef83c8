/*
 * Uses the library say-hi dialog with this app's GENDER dictionary id as its gender parameter.
 */
package com.pelmebex.room.working.view;

import com.pelmebex.room.working.data.WorkDataID;

public class SayHiCommunicationDialog extends com.zentafen.interact.view.SayHiCommunicationDialog {
    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }
}
