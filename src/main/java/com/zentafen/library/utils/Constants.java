package com.zentafen.library.utils;

/**
 * Endpoint paths of the backend, joined to the base URL by Tools.getCompleteUrl.
 */
public class Constants {
    /** the signed-in user's profile */
    public static final String FIND_USER_BASIC_URL = "/user/basic";
    public static final String UPDATE_USER_BASE_INFO_URL = "/user/updateBasic";
    public static final String FIND_STATISTICE_MASONRY_URL = "/user/statisticMasonry";
    public static final String FIND_REVENUE_STREAMS_URL = "/user/revenueStreams";
    public static final String FIND_SETTLEMENT_RECORDS_URL = "/user/settlementRecords";
    public static final String MY_COLLECT_USERS_URL = "/user/collectUsers";
    public static final String FIND_USER_DETAIL_URL = "/user/detail";
    public static final String FIND_SUBORDINATE_RECORDS_URL = "/user/subordinateRecords";
    public static final String DELETE_ANCHOR_USER_URL = "/user/deleteAnchor";
    public static final String LIKE_OPERATE_USER_URL = "/user/like";
    public static final String RECEIVE_TASK_URL = "/task/receive";
    public static final String RANDOM_MATCH_URL = "/match/random";
    public static final String FIND_RTC_TOKEN_URL = "/call/rtcToken";
    /** file upload; the reply's data is the file's URL */
    public static final String UPLOAD_FILE_URL = "/file/upload";
}
