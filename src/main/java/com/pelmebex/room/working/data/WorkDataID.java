/*
 * Enum that maps dictionary item types to integer ids; the gender type carries 1.
 */
package com.pelmebex.room.working.data;

public enum WorkDataID {

    // 性别类型
    SDItemDictionaryTypeGENDER(1),

    ;

    private int id;

    WorkDataID(int id) {
        this.id = id;
    }

    /**
     * 获取ID
     */
    public int getId() {
        return id;
    }
}
