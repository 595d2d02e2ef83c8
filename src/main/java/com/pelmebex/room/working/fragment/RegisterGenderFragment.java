/*
 * Reuses the base gender step, passing only WorkDataID's gender dictionary type id as gender
 * parameters.
 */
package com.pelmebex.room.working.fragment;

import com.pelmebex.room.working.data.WorkDataID;

public class RegisterGenderFragment extends com.zentafen.sign.fragment.RegisterGenderFragment {

    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }
}
