/*
 * Holds full endpoint addresses for the older service API. The static block calls
 * setBaseUrl(false), so every URL field points at the production base as soon as the class loads.
 * setBaseUrl rebuilds every field from the chosen base plus a fixed relative path. Switching
 * servers therefore means calling it again, after which all fields change together. The token path
 * and appName are constants that are not tied to the base.
 */
package com.talrorel.student.vender.api;

/**
 * 旧版服务接口地址
 */
public class ApiConfig {

    /**
     * 正式服务器
     */
    public static final String NORMAL_BASE_URL = "http://www.learning.example/";
    /**
     * 测试服务器
     */
    public static final String TEST_BASE_URL = "http://test.learning.example/";

    /**
     * A constant that does not depend on the chosen server.
     */
    public static final String appName = "student";

    /**
     * 七牛上传凭证，相对baseUrl
     */
    public static final String qiniuUploadTokenPath = "api/qiniu/upload-token";

    /**
     * Null only before the static block finishes, then always one of the two base constants.
     */
    public static String baseUrl;

    /**
     * Holds the same string as userDetailUrl, since both append the same path.
     */
    public static String GET_USER_DETAIL;
    /**
     * Binding endpoints cover group lists and requests to add, show, list and update.
     */
    public static String bindingGroupListUrl;
    public static String bindingRequestAddUrl;
    public static String bindingRequestDetailUrl;
    public static String bindingRequestListUrl;
    public static String bindingRequestUpdateUrl;
    public static String deviceUpdateUrl;
    public static String feedbackAddUrl;
    public static String internetClassDetailUrl;
    /**
     * internetClass endpoints return class lists and details.
     */
    public static String internetClassListUrl;
    public static String logOutUrl;
    /**
     * Mistake endpoints split into notes (add, list, update) and pages (add, detail, list, sheet,
     * update).
     */
    public static String mistakeNoteAddUrl;
    public static String mistakeNoteListUrl;
    public static String mistakeNoteUpdateUrl;
    public static String mistakePageAddUrl;
    public static String mistakePageDetailUrl;
    public static String mistakePageListUrl;
    public static String mistakePageSheetUrl;
    public static String mistakePageUpdateUrl;
    /**
     * The "my" endpoints cover the current user's detail, device, last timer and settings.
     */
    public static String myDetailUrl;
    public static String myDeviceUrl;
    public static String myLastTimerUrl;
    public static String mySettingSaveUrl;
    public static String mySettingUrl;
    /**
     * Plan endpoints cover add, complete, list and update.
     */
    public static String planAddUrl;
    public static String planCompleteUrl;
    public static String planListUrl;
    public static String planUpdateUrl;
    public static String shareTypeListUrl;
    public static String studentHeroInfoUrl;
    /**
     * Study endpoints follow the mistake layout and add share list, detail and favorite endpoints.
     */
    public static String studyNoteAddUrl;
    public static String studyNoteListUrl;
    public static String studyNoteUpdateUrl;
    public static String studyPageAddUrl;
    public static String studyPageDetailUrl;
    public static String studyPageListUrl;
    public static String studyPageSheetUrl;
    public static String studyPageUpdateUrl;
    public static String studyShareDetailUrl;
    public static String studyShareFavoriteStatusUrl;
    public static String studyShareFavoriteUpdateUrl;
    public static String studyShareListUrl;
    public static String systemNotificationDetailUrl;
    public static String systemNotificationListUrl;
    public static String teacherListUrl;
    /**
     * Timer endpoints cover start, confirm and stop plus several report sheets.
     */
    public static String timerAddUrl;
    public static String timerAvgTimeSheetUrl;
    public static String timerBeatResultUrl;
    public static String timerConfirmUrl;
    public static String timerMyTimeSheetUrl;
    public static String timerNearestInfoUrl;
    public static String timerStopUrl;
    public static String timerSuccessSheetUrl;
    public static String tipsAddUrl;
    public static String tipsListUrl;
    public static String trickAddUrl;
    public static String userClassUpdateStatusUrl;
    public static String userDetailUrl;
    /**
     * User-follow endpoints use the "userfollow" path segment.
     */
    public static String userFollowDoItUrl;
    public static String userFollowListUrl;
    public static String userListUrl;

    static {
        // Runs once on class load, so callers never see null URL fields.
        setBaseUrl(false);
    }

    /**
     * 选择服务器：false为正式服务器，true为测试服务器
     */
    public static void setBaseUrl(boolean test) {
        // Pass true to select the test base. For example, setBaseUrl(true) makes timerStopUrl the
        // test base followed by "api/timer/stop".
        baseUrl = test ? TEST_BASE_URL : NORMAL_BASE_URL;
        // Each line appends a relative path to baseUrl. Strings that callers read earlier keep the
        // old server, because Java strings are immutable.
        GET_USER_DETAIL = baseUrl + "api/user/detail";
        bindingGroupListUrl = baseUrl + "api/binding/group-list";
        bindingRequestAddUrl = baseUrl + "api/binding/request-add";
        bindingRequestDetailUrl = baseUrl + "api/binding/request-detail";
        bindingRequestListUrl = baseUrl + "api/binding/request-list";
        bindingRequestUpdateUrl = baseUrl + "api/binding/request-update";
        deviceUpdateUrl = baseUrl + "api/device/update";
        feedbackAddUrl = baseUrl + "api/feedback/add";
        internetClassDetailUrl = baseUrl + "api/internet/class-detail";
        internetClassListUrl = baseUrl + "api/internet/class-list";
        logOutUrl = baseUrl + "api/user/logout";
        mistakeNoteAddUrl = baseUrl + "api/mistake/note-add";
        mistakeNoteListUrl = baseUrl + "api/mistake/note-list";
        mistakeNoteUpdateUrl = baseUrl + "api/mistake/note-update";
        mistakePageAddUrl = baseUrl + "api/mistake/page-add";
        mistakePageDetailUrl = baseUrl + "api/mistake/page-detail";
        mistakePageListUrl = baseUrl + "api/mistake/page-list";
        mistakePageSheetUrl = baseUrl + "api/mistake/page-sheet";
        mistakePageUpdateUrl = baseUrl + "api/mistake/page-update";
        myDetailUrl = baseUrl + "api/my/detail";
        myDeviceUrl = baseUrl + "api/my/device";
        myLastTimerUrl = baseUrl + "api/my/last-timer";
        mySettingSaveUrl = baseUrl + "api/my/setting-save";
        mySettingUrl = baseUrl + "api/my/setting";
        planAddUrl = baseUrl + "api/plan/add";
        planCompleteUrl = baseUrl + "api/plan/complete";
        planListUrl = baseUrl + "api/plan/list";
        planUpdateUrl = baseUrl + "api/plan/update";
        shareTypeListUrl = baseUrl + "api/share/type-list";
        studentHeroInfoUrl = baseUrl + "api/student/hero-info";
        studyNoteAddUrl = baseUrl + "api/study/note-add";
        studyNoteListUrl = baseUrl + "api/study/note-list";
        studyNoteUpdateUrl = baseUrl + "api/study/note-update";
        studyPageAddUrl = baseUrl + "api/study/page-add";
        studyPageDetailUrl = baseUrl + "api/study/page-detail";
        studyPageListUrl = baseUrl + "api/study/page-list";
        studyPageSheetUrl = baseUrl + "api/study/page-sheet";
        studyPageUpdateUrl = baseUrl + "api/study/page-update";
        studyShareDetailUrl = baseUrl + "api/study/share-detail";
        studyShareFavoriteStatusUrl = baseUrl + "api/study/share-favorite-status";
        studyShareFavoriteUpdateUrl = baseUrl + "api/study/share-favorite-update";
        studyShareListUrl = baseUrl + "api/study/share-list";
        systemNotificationDetailUrl = baseUrl + "api/system/notification-detail";
        systemNotificationListUrl = baseUrl + "api/system/notification-list";
        teacherListUrl = baseUrl + "api/teacher/list";
        timerAddUrl = baseUrl + "api/timer/add";
        timerAvgTimeSheetUrl = baseUrl + "api/timer/avg-time-sheet";
        timerBeatResultUrl = baseUrl + "api/timer/beat-result";
        timerConfirmUrl = baseUrl + "api/timer/confirm";
        timerMyTimeSheetUrl = baseUrl + "api/timer/my-time-sheet";
        timerNearestInfoUrl = baseUrl + "api/timer/nearest-info";
        timerStopUrl = baseUrl + "api/timer/stop";
        timerSuccessSheetUrl = baseUrl + "api/timer/success-sheet";
        tipsAddUrl = baseUrl + "api/tips/add";
        tipsListUrl = baseUrl + "api/tips/list";
        trickAddUrl = baseUrl + "api/trick/add";
        userClassUpdateStatusUrl = baseUrl + "api/user/class-update-status";
        // Same path as GET_USER_DETAIL, so both fields always change together.
        userDetailUrl = baseUrl + "api/user/detail";
        userFollowDoItUrl = baseUrl + "api/userfollow/doit";
        userFollowListUrl = baseUrl + "api/userfollow/list";
        // Last field to be rebuilt. Code that reads fields during a switch on another thread may
        // see a mix of both servers.
        userListUrl = baseUrl + "api/user/list";
    }
}
