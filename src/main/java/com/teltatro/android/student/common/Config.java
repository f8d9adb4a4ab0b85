/*
 * Gathers the app's fixed values as public static constants: intent extra keys, broadcast action
 * strings, activity request and result codes, storage paths, date formats and server method names
 * of the form prefix.method. Most values are literals or joins of other constants, but the server
 * addresses depend on runtime state. rootIp() returns the system property rootIp or a default
 * host. apiRoot appends a path holding the @actionName@ placeholder to that host. uploadImageUrl
 * uses a fixed upload address when the property is absent, and rootIp() plus /Upload.aspx when it
 * is set. Both are static finals computed during class initialization, so the rootIp property must
 * be set before Config is first touched; later changes reach only direct calls to rootIp().
 */
package com.teltatro.android.student.common;

import java.util.TimeZone;

/**
 * 应用常量和配置信息
 *
 */
public class Config {

    /**
     * 客户端类型
     */
    public static final int clientType = 1;
    /*
    * api version
    * */
    public static final int apiVersion = 11;
    /**
     * 提交给api 的json 数据的参数名
     */
    public static final String apiPostJsonKey = "clientData";


    /**
     * Activity之间传递的参数名：首次安装登录之后进入主页
     */
    public static final String intentPutExtraNameFirstInstallLoginAfterToMain = "intentPutExtraNameFirstInstallLoginAfterToMain";
    /**
     * Activity之间传递的参数名：注册并登录成功后的结果码
     */
    public static final String intentPutExtraNameRegisterAfterLoginOkloginResultCode = "intentPutExtraNameRegisterAfterLoginOkloginResultCode";

    /*
     * 数据加载控制区域
     * */
    /**
     * 分页页码起始值
     */
    public static final int defaultPageIndex = 0;
    /**
     * 加载更多，一页的数量
     */
    public static final int defaultPageSize = 10;
    /*
     * 下拉刷新和上拉加载
     * */
    /**
     * 下拉刷新
     */
    public final static int refreshPullTypeDown = 1;
    /**
     * 上拉加载
     */
    public final static int refreshPullTypeUp = 2;
    /**
     * 刷新但不改变页码
     */
    public final static int refreshPullTypeNoChangePageIndex = 11;

    /*
    * 保存多媒体到SD 卡区域开始
    */
    /**
     * 保存的SD 卡路径名（父目录）
     */
    public static final String appSaveMediaDirectoryName = "/PcxStudent/";
    /**
     * 保存多媒体到SD 卡路径名根目录（图片保存到该目录适用于图库，即其他文件请保存到appSaveMediaDirectoryName目录下）
     */
    public static final String appSaveMediaDirectoryDcimRoot = appSaveMediaDirectoryName + "pingcexueimg/";

    /**
     * 保存多媒体到SD 卡路径名（子目录）
     */
    public static final String appSaveMediaName = "PcxStudent";
    /**
     * 应用的日志存放路径
     */
    public static final String sdcardLogRoot = appSaveMediaDirectoryName + "log/";
    /*
    * 保存多媒体到SD 卡区域结束
    * */

    /**
     * 展示的大图缩略图宽度
     */
    public static final int displayThumbnailBigWidth = 1280;
    /**
     * 展示的小图缩略图宽度
     */
    public static final int displayThumbnailLittleWidth = 256;


    /**
     * ASCII comma, kept apart from the full-width commaSign below: String.split or indexOf on one
     * never matches the other, so text joined with one must be parsed with the same constant.
     */
    public static final String aCommaSign = ",";
    /**
     * 中文逗号
     */
    public static final String commaSign = "，";
    /**
     * 顿号
     */
    public static final String caesuraSign = "、";
    /**
     * Holds a forward slash, not a backslash, despite the name; joining with it gives the same '/'
     * separator that ends appSaveMediaDirectoryName and the other directory constants above.
     */
    public static final String backslashSign ="/";
    /**
     * ASCII colon, the character that separates hours, minutes and seconds in longDateFormat; a
     * full-width colon would not match it.
     */
    public static final String colonSign =":";
    /**
     * 货币符号
     */
    public static final String currencySymbol = "￥";

    /**
     * 货币单位
     */
    public static final String currencyUtil = "元";



    /**
     * 移动验证码的长度
     */
    public final static int mobileVerificationCodeLength = 6;
    /**
     * 发送验证码的间隔时间（S）
     */
    public final static int sendMessageDelay = 60;

    /*
     * 日期格式：
     * */
    /**
     * 标准长日期格式
     */
    public static final String longDateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * 标准短日期格式
     */
    public static final String shortDateFormat = "yyyy-MM-dd";

    /**
     * apiRoot 中接口方法名的占位标记
     */
    public static final String matchActionNameFlag = "@actionName@";
    /**
     * 换行符
     */
    public static final String newlineSing = "\n";

    /**
     * Web Api 的url 模板
     */
    public final static String apiRoot = rootIp() + "/Demo/f/m/android/" + matchActionNameFlag +".action";

    /*
     * api 服务名前缀
     * */
    private static final String serverNameAndMethodSeparator = ".";
    /**
     * Prefixes for server method names, each ending in the '.' separator; api. begins
     * apiMethodRemoveSession, the only method constant below that uses it.
     */
    private static final String serverNameApi = "api.";
    /**
     * The apiMethod constants below are written as whole literals such as client.userLoginCheck
     * and do not concatenate these prefixes, so editing a prefix here leaves every method name
     * unchanged.
     */
    private static final String serverNameClient = "client.";
    /**
     * institute. appears below only in apiMethodQueryBookEdition.
     */
    private static final String serverNameInstitute = "institute.";
    /**
     * reportWrapper., studyGuideWrapper. and submission. head the report, study-guide and
     * submission groups of method names further down, e.g. submission.submitOnlineTest.
     */
    private static final String serverNameReportWrapper = "reportWrapper.";
    private static final String serverNameStudyGuideWrapper = "studyGuideWrapper.";
    private static final String serverNameSubmission = "submission.";
    private static final String serverNameTrade = "trade.";

    /**
     * 产品类型
     */
    public static final int productType = 1;
    /**
     * 父级产品类型标记
     */
    public static final int parentProductCategoryFlag = 1;


    /**
     * 满分（浮点）
     */
    public static final Double manFenDouble = 100D;
    /**
     * 提高基准或知识掌握标准的缺省值
     */
    public static int improveStandardOrKpStandardNoValue = -19999;
    /**
     * 满分
     */
    public static final int manFenInt = 100;
    /**
     * Shorter sibling of fragmentMenuItemClickTimeInterval below, kept in the same unit so the two
     * compare directly: 100 is one fifth of 500.
     */
    public static final int emptyViewClickTimeInterval = 100;
    /**
     * 菜单点击最小时间
     */
    public static final int fragmentMenuItemClickTimeInterval = 500;

    /**
     * 默认使用的时区
     */
    public static final TimeZone defaultTimeZone = TimeZone.getTimeZone("GMT+8");

    /**
     * 取消或支付失败
     */
    public static final String broadcastCancelOrPayFailAction = "broadcastCancelOrPayFailAction";

    /**
     * Unlike its neighbours this name ends in Param rather than Action, but like every broadcast
     * string here its value equals the field name; Android matches actions and extra keys by exact
     * string, so sender and receiver must share this constant.
     */
    public static final String broadcastTipsKnowledgesSelfAddParam = "broadcastTipsKnowledgesSelfAddParam";
    /**
     * 手写板图片保存路径
     */
    public static final String broadcastHandWritingBoardImgSavePathAction = "broadcastHandWritingBoardImgSavePathAction";
    /**
     * Action strings are plain words without a package prefix; an IntentFilter matches them only
     * by exact equality, so changing one character here detaches every receiver registered with
     * the old value.
     */
    public static final String broadcastSectionNoUserCantLoginAction = "broadcastSectionNoUserCantLoginAction";
    /**
     * 用户注册
     */
    public static final String broadcastUserRegisterAfterLoginOkAction = "broadcastUserRegisterAfterLoginOkAction";
    /**
     * 用户登陆
     */
    public static final String broadcastUserLoginAction = "broadcastUserLoginAction";
    /**
     * 用户注销
     */
    public static final String broadcastMyIndexUserLogoutAction = "broadcastMyIndexUserLogoutAction";
    /**
     * 用户信息编辑
     */
    public static final String broadcastUserInfoEditedAction = "broadcastUserInfoEditedAction";
    /**
     * Declared final static rather than static final like its neighbours; modifier order has no
     * effect, and the value still equals the field name.
     */
    public final static String broadcastMarkingOk = "broadcastMarkingOk";
    public final static String broadcastTestOrAssignmentAfterWillRefreshAction = "broadcastTestOrAssignmentAfterWillRefreshAction";
    public static final String broadcastReceiverAssigmentRemainTimeIsZeroAction = "broadcastReceiverAssigmentRemainTimeIsZeroAction";

    /**
     * 支付成功后刷新
     */
    public static final String broadcastPaySuccessAfterWillRefreshAction = "broadcastPaySuccessAfterWillRefreshAction";
    /**
     * A different string from broadcastPaySuccessAfterWillRefreshAction above, so a receiver
     * registered for one is not woken by the other.
     */
    public static final String broadcastTeltaTroPaySuccessAfterAction = "broadcastTeltaTroPaySuccessAfterAction";


    /**
     * Course and chapter changes use two distinct actions, so a receiver can listen for either or
     * both by adding one or two actions to its filter.
     */
    public static final String broadcastChangeCourseAfterAction = "broadcastChangeCourseAfterAction";
    public static final String broadcastChangeChapterAfterAction = "broadcastChangeChapterAfterAction";
    public static final String broadcastCourseIndexSearchKeyChange = "broadcastCourseIndexSearchKeyChange";
    public static final String broadcastJoinSectionAfterAction = "broadcastJoinSectionAfterAction";
    /**
     * Start and finish of the assignment auto-save are separate actions, so a listener can tell
     * the two moments apart.
     */
    public static final String broadcastAssignmentAutoSaveStartAfterAction = "broadcastAssignmentAutoSaveStartAfterAction";
    public static final String broadcastAssignmentAutoSaveFinishAfterAction = "broadcastAssignmentAutoSaveFinishAfterAction";

    /**
     * Answer-cart submit and item-click each have their own action; a receiver must add every one
     * it handles to its filter.
     */
    public static final String broadcastAnswerCartSubmitAfterAction = "broadcastAnswerCartSubmitAfterAction";
    public static final String broadcastAnswerCartItemClickAfterAction = "broadcastAnswerCartItemClickAfterAction";
    public static final String broadcastUploadSolutionFromHandWritingBoardAfterAction = "broadcastUploadSolutionFromHandWritingBoardAfterAction";

    /**
     * Activity之间跳转参数名
     */
    public final static String intentPutExtraNameCurrentFragmentIndex = "intentPutExtraNameCurrentFragmentIndex";
    /**
     * Key strings are compared exactly, so the spelling Indxe, present in both name and value,
     * must be kept wherever the key is read; going through this constant avoids retyping it.
     */
    public final static String intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe = "intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe";
    /**
     * Chapter change and self-study room each carry a structure id and a type value under separate
     * keys, so a screen reading one pair never picks up the other's values.
     */
    public static final String intentPutExtraChangeChapterStructureId = "intentPutExtraChangeChapterStructureId";
    public static final String intentPutExtraChangeChapterTypeValue = "intentPutExtraChangeChapterTypeValue";
    public static final String intentPutExtraSelfStudyRoomChapterStructureId = "intentPutExtraSelfStudyRoomChapterStructureId";
    public static final String intentPutExtraSelfStudyRoomChapterTypeValue = "intentPutExtraSelfStudyRoomChapterTypeValue";
    /**
     * For tips, the type, question id, current knowledge id, list of tip ids and a parameter
     * object each travel under their own key, so any of them can be read or left out
     * independently.
     */
    public static final String intentPutExtraNameTipsType = "intentPutExtraNameTipsType";
    public static final String intentPutExtraNameQuestionId = "intentPutExtraNameQuestionId";
    public static final String intentPutExtraNameCurrentKnowledgeId = "intentPutExtraNameCurrentKnowledgeId";
    public static final String intentPutExtraNameTipsIds = "intentPutExtraNameTipsIds";
    public static final String intentPutExtraNameTipsParam = "intentPutExtraNameTipsParam";
    public static final String intentPutExtraResultQuestionWrappers = "intentPutExtraResultQuestionWrappers";
    public static final String intentPutExtraNameQuestionWrapper = "intentPutExtraNameQuestionWrapper";
    public static final String intentPutExtraNameKnowledgeGradesWrapper = "intentPutExtraNameKnowledgeGradesWrapper";
    public static final String intentPutExtraNameBaseStudyActivity = "intentPutExtraNameBaseStudyActivity";
    public static final String intentPutExtraNameSubmissionType = "intentPutExtraNameSubmissionType";
    /**
     * Three keys together identify an error-report target, content id, content type and QpvSeed
     * id, and each is read under its own name.
     */
    public static final String intentPutExtraNameSubmitErrorReportContentId = "intentPutExtraNameSubmitErrorReportContentId";
    public static final String intentPutExtraNameSubmitErrorReportContentType = "intentPutExtraNameSubmitErrorReportContentType";
    public static final String intentPutExtraNameSubmitErrorReportQpvSeedId = "intentPutExtraNameSubmitErrorReportQpvSeedId";

    /**
     * 提高基准与知识掌握评价标准
     */
    public static final String intentPutExtraNameKpImproveStandardOrkpStandard = "intentPutExtraNameKpImproveStandardOrkpStandard";
    /**
     * 我的效率评价
     */
    public static final String intentPutExtraNameMyEfficiency = "intentPutExtraNameMyEfficiency";
    /**
     * Counterpart of intentPutExtraNameMyEfficiency above; the two values differ, so both
     * evaluations can ride in the same intent.
     */
    public static final String intentPutExtraNameAllEfficiency = "intentPutExtraNameAllEfficiency";

    /**
     * 传递的课程和小节信息
     */
    public static final String intentPutExtraNameCourse = "intentPutExtraNameCourse";
    /**
     * Course id and name have keys of their own besides intentPutExtraNameCourse, so a receiver
     * can read them without the whole course object.
     */
    public static final String intentPutExtraNameCourseId = "intentPutExtraNameCourseId";
    public static final String intentPutExtraNameCourseName = "intentPutExtraNameCourseName";
    public static final String intentPutExtraNameImportanceFlag = "intentPutExtraNameImportanceFlag";
    public static final String intentPutExtraNameCourseUserExtend = "intentPutExtraNameCourseUserExtend";
    public static final String intentPutExtraNameSection = "intentPutExtraNameSection";
    /**
     * Assignment data is passed at several grains: the assignment itself, its test id and its id
     * here, then its type id and content id below.
     */
    public static final String intentPutExtraNameAssignment = "intentPutExtraNameAssignment";
    public static final String intentPutExtraNameAssignmentTestId = "intentPutExtraNameAssignmentTestId";
    public static final String intentPutExtraNameAssignmentId = "intentPutExtraNameAssignmentId";

    public static final String intentPutExtraNameAssignmentTypeId = "intentPutExtraNameAssignmentTypeId";
    public static final String intentPutExtraNameAssignmentContentId = "intentPutExtraNameAssignmentContentId";
    public static final String intentPutExtraNameImproveNum = "intentPutExtraNameImproveNum";

    /**
     * Marking keys: a flag for check mode and a page item index; markingPageNoItemIndex further
     * down is -1, outside the range of real positions.
     */
    public static final String intentPutExtraNameIsCheckMarking = "intentPutExtraNameIsCheckMarking";
    public static final String intentPutExtraNameMarkingPageItemIndex = "intentPutExtraNameMarkingPageItemIndex";
    public static final String intentPutExtraNameAnswerCartUsePlace = "intentPutExtraNameAnswerCartUsePlace";
    public static final String intentPutExtraNameAnswerItemIndex = "intentPutExtraNameAnswerItemIndex";
    /**
     * 手写板图片保存路径
     */
    public static final String intentPutExtraNameHandWritingBoardImgSavePath = "intentPutExtraNameHandWritingBoardImgSavePath";
    /**
     * Here the value is not the field name, because it starts with get; code that hard-codes
     * intentPutExtraNameKnowledgeGradesWrapperId as a literal will not find the extra, so always
     * go through this constant.
     */
    public static final String intentPutExtraNameKnowledgeGradesWrapperId = "getIntentPutExtraNameKnowledgeGradesWrapperId";
    /**
     * Activity之间传递的参数名：学生姓名
     */
    public static final String intentPutExtraNameUserName = "intentPutExtraNameUserName";
    /**
     * Activity之间传递的参数名：学生面部照片
     */
    public static final String intentPutExtraNameUserFaceImg = "intentPutExtraNameUserFaceImg";
    /**
     * Activity之间传递的参数名：学生面部照片是否是拍照的结果
     */
    public static final String intentPutExtraNameIsFaceImgPaiZhao = "intentPutExtraNameIsFaceImgPaiZhao";
    /**
     * Activity之间传递的参数名：当前用户头像是否存在
     */
    public static final String intentPutExtraNameIsUserFaceImgExist = "intentPutExtraNameIsUserFaceImgExist";

    /*手写板上传图片区域开始*/
    public static final String intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion = "intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion";
    /**
     * Pairs with the key above: one says whether the board uploads a solution for a question, the
     * other carries the upload state.
     */
    public static final String intentPutExtraNameHandWritingBoardUploadSolutionState = "intentPutExtraNameHandWritingBoardUploadSolutionState";
    /*手写板上传图片区域结束*/

    /**
     * 信鸽推送是否已注册的key
     */
    public static final String isRegisterXgPushNoUserKey = "isRegisterXgPushNoUserKey";
    /**
     * Registration with and without a user is recorded under two different keys, so each flag can
     * be set or cleared without touching the other.
     */
    public static final String isRegisterXgPushYesUserKey = "isRegisterXgPushYesUserKey";

    /**
     * 静默下载版本信息的间隔毫秒数
     */
    public static final int silenceDownloadVersionInfoIntervalMilliSeconds = 1000 * 60 * 60;
    /**
     * 对话框延迟毫秒数
     */
    public static final int dialogDelayMillis = 1500;
    /**
     * key:UserLoginInfo（登录用户信息）
     */
    public static final String userLoginInfoKey = "userLoginInfoKeyV11";
    /**
     * key:ApiVersion
     */
    public static final String keyApiVersion = "keyApiVersion";
    /**
     * Kept beside keyApiVersion under a separate key, so the cancel choice for the current version
     * is stored apart from the version value itself.
     */
    public static final String keyApiVersionCurrentVersionCancel= "keyApiVersionCurrentVersionCancel";
    /**
     * 网络图片根目录
     */
    public static final String webImgRoot = "http://aie.oss-cn-shenzhen.aliyuncs.com";
    /**
     * 上传图片的Url
     */
    public static final String uploadImageUrl = System.getProperty("rootIp") == null ? "http://upload.app.example/Upload.aspx" : rootIp() + "/Upload.aspx";

    /**
     * 省市区数据文件
     */
    public static final String provinceDataJsonName = "area/all_area.json";
    /**
     * XML alternative to the JSON file above; both are relative paths in the same area/ folder
     * with no leading slash.
     */
    public static final String provinceDataXmlName = "area/province_data.xml";


    /**
     * 服务器IP 地址
     *
     * @return String
     */

    public static String rootIp() {
        // The system property rootIp points the app at another server, e.g. a stand-in on this machine.
        return System.getProperty("rootIp", "http://api.app.example:8080");

    }

    /**
     * Name of the app's shared-preferences store; a key below only finds its value when read from
     * the same store name it was written to.
     */
    public static final String PREFERENCE_NAME = "aiyibai_pcxstudent_common_data";
    /**
     * 1 and 2 tell image and video items apart; any other value matches neither type.
     */
    public static final int SelectImageItemTypeImage = 1;
    public static final int SelectImageItemTypeVideo = 2;
    /**
     * Preference key whose string, TouXiangPath, differs from the field name.
     */
    public static final String SharedPreferencesKeyTouXiang = "TouXiangPath";
    /**
     * Upper bound of 9 pictures per report; keyMaxPicCount below names the key under which a
     * maximum can be passed along.
     */
    public static final int UpReportMaxPicCount = 9;
    /**
     * Several key strings below drop the key prefix of their field names, e.g.
     * keyLoginReturnActivity stores under loginReturnActivity and keyMaxPicCount under
     * maxPicCount.
     */
    public static final String keyLoginReturnActivity = "loginReturnActivity";
    public static final String keyMaxPicCount = "maxPicCount";
    public static final String keySelectedImageDatalist = "keySelectedImageDatalist";
    public static final String keyCurrentPreviewImgPath = "currentPreviewImgPath";
    public static final String keyCurrentSelectedmgPath = "keyCurrentSelectedmgPath";
    public static final String keyGetVerificationCodeTime = "keyGetVerificationCodeTime";
    /**
     * Request and result codes from 9999 to 10011 are all distinct, checked value by value: 9999,
     * 10000 and 10001 for the main, my and study screens, 10002 and 10003 here, 10004 to 10010 for
     * the login results, and 10011 for the hand-writing board. A duplicate would route one
     * screen's result into another's branch.
     */
    public static final int paiZhaoRequestCode = 10002;
    public static final int tuPianRequestCode = 10003;
    /**
     * All of these codes stay below 65535, within the lower 16 bits that fragment-started activity
     * requests allow.
     */
    public static final int loginResultCodeMust = 10004;
    public static final int loginResultCodeMust1 = 10005;
    public static final int loginResultCodeMust2 = 10006;
    public static final int loginResultCodeMust3 = 10007;
    public static final int loginResultCodeMust4 = 10008;
    public static final int loginResultCodeMust5 = 10009;
    public static final int loginResultCodeMustForBaseStudyActivity = 10010;
    public static final int loginResultCodeMainActivity = 9999;
    public static final int loginResultCodeMyIndex = 10000;
    public static final int loginResultCodeStudyIndex = 10001;
    public static final int handWritingBoardRequestCode = 10011;
    /**
     * A fixed file name, so two captures saved under it in the same directory share one path.
     */
    public static final String paiZhaoDefaultImageName = "PcxStudentCamera.jpg";
    /**
     * 学与练的题目数量
     */
    public static final int learnAndDrillTestQuestionNum = 3;
    /**
     * 当前知识点错题个数达到该值时进入学习路径
     */
    public static final int currentKnowledgeOfQuestionErrorCountThenGoPath = 3;
    /**
     * 一天的秒数
     */
    public static final int ondDaySeconds = 86400;
    /**
     * 跳转到测试报告条目的延迟
     */
    public static final int toTestReportItemDelaySecond = 5 * 60;
    /**
     * -1 can never be a 0-based list position, so it marks no item without clashing with a real
     * index of 0 or more.
     */
    public static final int markingPageNoItemIndex = -1;
    /**
     * Server method names, written as prefix.method. Put in place of matchActionNameFlag in
     * apiRoot, client.instituteByIds gives the rootIp() host followed by
     * /Demo/f/m/android/client.instituteByIds.action.
     */
    public static final String apiMethodInstituteByIds = "client.instituteByIds";
    public static final String apiMethodInstituteIdsMyList = "client.instituteIdsMyList";
    public static final String apiMethodCourseGetByIds = "client.courseGetByIds";
    public static final String apiMethodCourseInfoGetByIds = "client.courseInfoGetByIds";
    public static final String apiMethodSectionInfoByIds = "client.sectionInfoByIds";
    public static final String apiMethodSectionIdsByCourseId = "client.sectionIdsByCourseId";
    public static final String apiMethodSectionIdsOpenByCourseId = "client.sectionIdsOpenByCourseId";
    public static final String apiMethodAssignmentByIds = "client.assignmentByIds";
    public static final String apiMethodGetTreeViewData = "client.getTreeViewData";
    public static final String apiMethodSectionActivationMyInCourse = "client.sectionActivationMyInCourse";
    public static final String apiMethodGetBookStructureObjectArray = "client.getBookStructureObjectArray";
    public static final String apiMethodCourseIdsGetAllList = "client.courseIdsGetAllList";
    public static final String apiMethodCourseIdsGetAllListByCourseName = "client.courseIdsGetAllListByCourseName";
    public static final String apiMethodSectionJoin = "client.sectionJoin";
    public static final String apiMethodCourseIdsGetPastList = "client.courseIdsGetPastList";
    public static final String apiMethodCourseIdsGetMyList = "client.courseIdsGetMyList";
    public static final String apiMethodUserLoginCheck = "client.userLoginCheck";
    public static final String apiMethodOrderPayByCard = "client.orderPayByCard";
    public static final String apiMethodUsersByUsername = "client.usersByUsername";
    public static final String apiMethodUsersByEmail = "client.usersByEmail";
    public static final String apiMethodUsersByMPhone = "client.usersByMPhone";
    public static final String apiMethodUsersByIds = "client.usersByIds";
    /**
     * From here the prefixes switch from client. to reportWrapper. and studyGuideWrapper.; the
     * prefix is part of each literal, so moving a method to another service means editing its
     * string.
     */
    public static final String apiMethodGetSelfStudyDetailByUser = "reportWrapper.getSelfStudyDetailByUser";
    public static final String apiMethodGetLearningObjectiveForLoIds = "studyGuideWrapper.getLearningObjectiveForLoIds";
    public static final String apiMethodGetStudyReferenceByIdsList = "studyGuideWrapper.getStudyReferenceByIdsList";
    public static final String apiMethodGetQuestionDrillByLos = "studyGuideWrapper.getQuestionDrillByLos";
    public static final String apiMethodGetQuestionSampleByLoId = "studyGuideWrapper.getQuestionSampleByLoId";
    public static final String apiMethodGetQuestions = "studyGuideWrapper.getQuestions";
    public static final String apiMethodGetBookById = "studyGuideWrapper.getBookById";
    /**
     * The only method name under the institute. prefix.
     */
    public static final String apiMethodQueryBookEdition = "institute.queryBookEdition";
    public static final String apiMethodGetQuestionForTestId = "studyGuideWrapper.getQuestionForTestId";
    public static final String apiMethodIsSubmitedIn24HoursForContent = "reportWrapper.isSubmitedIn24HoursForContent";
    public static final String apiMethodSubmitErrorReport = "reportWrapper.submitErrorReport";
    public static final String apiMethodTestResulFullNameNormalBySectionAssignment = "reportWrapper.testResulFullNameNormalBySectionAssignment";

    public static final String apiMethodGetApiVersionByCPType = "client.getApiVersionByCPType";
    /**
     * The only method name using the api. prefix.
     */
    public static final String apiMethodRemoveSession = "api.removeSession";

    /*自测区域开始*/
    public static final String apiMethodTestResultById = "reportWrapper.testResultById";
    public static final String apiMethodTestResultByAssignment = "reportWrapper.testResultByAssignment";
    public static final String apiMethodTestResultByAssignmentIds = "reportWrapper.testResultByAssignmentIds";
    /**
     * Self-test questions can be fetched by ISBN, by LO id or by structure id, three separate
     * names sharing the studyGuideWrapper. prefix.
     */
    public static final String apiMethodQuestionSelfTestByIsbn = "studyGuideWrapper.questionSelfTestByIsbn";
    public static final String apiMethodQuestionSelfTestByLoId = "studyGuideWrapper.questionSelfTestByLoId";
    public static final String apiMethodQuestionSelfTestByStructureId = "studyGuideWrapper.questionSelfTestByStructureId";
    public static final String apiMethodQuestionErrorDrillForTestResultId = "studyGuideWrapper.questionErrorDrillForTestResultId";


    /**
     * 我:错题
     */
    public static final String apiMethodQuestionErrorForUser = "studyGuideWrapper.questionErrorForUser";
    public static final String apiMethodQuestionErrorUserByUserId = "studyGuideWrapper.questionErrorUserByUserId";
    public static final String apiMethodQuestionIdsErrorUserByUserId = "studyGuideWrapper.questionIdsErrorUserByUserId";
    /**
     * LO ids for drills come by structure id or by ISBN, the same two lookups the self-test names
     * above offer.
     */
    public static final String apiMethodLoIdsDrillByStructureId = "reportWrapper.loIdsDrillByStructureId";
    public static final String apiMethodLoIdsDrillByIsbn = "reportWrapper.loIdsDrillByIsbn";
    public static final String apiMethodLoIdsByTest = "reportWrapper.loIdsByTest";
    public static final String apiMethodGetEfficiencyEvaluations = "reportWrapper.getEfficiencyEvaluations";
    public static final String apiMethodKnowledgeGradesOfStructureListNew = "reportWrapper.knowledgeGradesOfStructureListNew";
    public static final String apiMethodGetStudyReferenceAllListForLoIds = "studyGuideWrapper.getStudyReferenceAllListForLoIds";
    /**
     * The field name carries Send but the value does not: the method string is
     * reportWrapper.getNormalKnowledgeStateDetailOfISBN.
     */
    public static final String apiMethodSendGetNormalKnowledgeStateDetailOfISBN = "reportWrapper.getNormalKnowledgeStateDetailOfISBN";
    /**
     * Submitting and saving tester answers are two different method names under the submission.
     * prefix.
     */
    public static final String apiMethodSubmitTesterAnswersResult = "submission.submitTesterAnswersResult";
    public static final String apiMethodSaveTesterAnswersResult = "submission.saveTesterAnswersResult";
    public static final String apiMethodSubmitOnlineTest = "submission.submitOnlineTest";
    public static final String apiMethodSubmitOfflineQuestions = "submission.submitOfflineQuestions";
    public static final String apiMethodSubmitOnlineQuestions = "submission.submitOnlineQuestions";
    public static final String apiMethodSubmitOnlineTestGrade = "submission.submitOnlineTestGrade";
    /**
     * Improve-test submit and grade names mirror the plain online-test pair above.
     */
    public static final String apiMethodSubmitOnlineImproveTest = "submission.submitOnlineImproveTest";
    public static final String apiMethodSubmitOnlineImproveTestGrade = "submission.submitOnlineImproveTestGrade";
    public static final String apiMethodGetTestResultQuestionList = "submission.getTestResultQuestionList";

    /**
     * Order and payment method names use the client. prefix.
     */
    public static final String apiMethodQueryAliPayOrderState = "client.queryAliPayOrderState";
    public static final String apiMethodGetAliPayInfo = "client.getAliPayInfo";
    public static final String apiMethodGetOrderNumberByUserId = "client.getOrderNumberByUserId";
    public static final String apiMethodCourseIdsGetAllByCondition = "client.courseIdsGetAllByCondition";
    public static final String apiMethodQuerySection = "client.querySection";

    public static final String apiMethodAssignmentRecommendNewByAssignmentId = "client.assignmentRecommendNewByAssignmentId";
    public static final String apiMethodAssignmentRecommendByAssignmentId = "client.assignmentRecommendByAssignmentId";
    /**
     * V2 is part of the method string, so this and client.courseIdsGetAllByCondition above are two
     * distinct names.
     */
    public static final String apiMethodCourseIdsGetAllByConditionV2 = "client.courseIdsGetAllByConditionV2";
    public static final String apiMethodGetAchieveStandard = "client.getAchieveStandard";
    public static final String apiMethodGetAllPublishSubject = "client.getAllPublishSubject";
    public static final String apiMethodCourseIdsGetCourseName = "client.courseIdsGetCourseName";
    public static final String apiMethodQueryCanJoinCourseIDList = "client.queryCanJoinCourseIDList";
    public static final String apiMethodCourseIdsGetMyStudentList = "client.courseIdsGetMyStudentList";
    public static final String apiMethodCourseIdsGetPastStudentList = "client.courseIdsGetPastStudentList";
    public static final String apiMethodAssignmentRStudent = "client.assignmentRStudent";
    public static final String apiMethodQueryParentAddStudentHistory = "client.queryParentAddStudentHistory";
    public static final String apiMethodLinkRelationApprove = "client.LinkRelationApprove";
    public static final String apiMethodLinkRelationReject = "client.linkRelationReject";
    public static final String apiMethodSendCheckMsgForRegister = "client.sendCheckMsgForRegister";
    public static final String apiMethodUserRegister = "client.userRegister";
    public static final String apiMethodUsersExist = "client.usersExist";
    public static final String apiMethodUserEditPasswordByRandomCodeMobile = "client.userEditPasswordByRandomCodeMobile";
    public static final String apiMethodSendCheckMsgOnly = "client.sendCheckMsgOnly";
    public static final String apiMethodSendMailForBackPassword = "client.sendMailForBackPassword";

    public static final String apiMethodGetReferenceAnswersList = "studyGuideWrapper.getReferenceAnswersList";
    public static final String apiMethodGetTestQuestionTypeBookList = "studyGuideWrapper.getTestQuestionTypeBookList";
    public static final String apiMethodGetReferenceAnswersListByQidQsIds = "studyGuideWrapper.getReferenceAnswersListByQidQsIds";
    public static final String apiMethodGetStudyReference = "studyGuideWrapper.getStudyReference";
    public static final String apiMethodGetQuestionCorrectFlagByTestResultId = "submission.getQuestionCorrectFlagByTestResultId";
    public static final String apiMethodKnowledgeGradesByQuestionId = "reportWrapper.knowledgeGradesByQuestionId";
    public static final String apiMethodKnowledgeGradesByTestId = "reportWrapper.knowledgeGradesByTestId";
    public static final String apiMethodGetLoMapWrapper = "reportWrapper.getLoMapWrapper";
    public static final String apiMethodLoIdsLearningPath = "reportWrapper.loIdsLearningPath";
    public static final String apiMethodUsersInfoEdit = "client.usersInfoEdit";
    public static final String apiMethodUserEditPasswordByOldPassword = "client.userEditPasswordByOldPassword";
    public static final String apiMethodAssignmentByIdForExam = "client.assignmentByIdForExam";
    /**
     * The field name repeats Send, but the value is client.sendMailForEditMail.
     */
    public static final String apiMethodSendSendMailForEditMail = "client.sendMailForEditMail";
    public static final String apiMethodValidCheckEmailAndEditEmail = "client.validCheckEmailAndEditEmail";
    public static final String apiMethodUsersExistExceptSelf = "client.usersExistExceptSelf";
    public static final String apiMethodValidCheckMsg = "client.validCheckMsg";
    public static final String apiMethodValidCheckMsgAndEditMPhone = "client.validCheckMsgAndEditMPhone";
    /**
     * The field name starts with Send; the value, reportWrapper.knowledgeGradesOfLoList, has no
     * send in it.
     */
    public static final String apiMethodSendKnowledgeGradesOfLoList = "reportWrapper.knowledgeGradesOfLoList";
    public static final String apiMethodGetQuestionSupportRelation = "client.getQuestionSupportRelation";
    public static final String apiMethodGetKnowledgeStateDetailCountOfTests = "reportWrapper.getKnowledgeStateDetailCountOfTests";
    public static final String apiMethodUsersByUserIdSectionId = "client.usersByUserIdSectionId";

    /**
     * 退出应用
     */
    public static final String broadcastExitAppAction = "broadcastExitAppAction";

}
