/*
 * Shared string constants: preference file names and keys, change-event names, server-relative
 * request paths, and storage paths built from the external storage root. Several values are
 * computed once at class load from Environment, a system property and App.isDebug(). A later
 * change to any of those is not reflected here. Most paths carry no host. NEWSDETAILVIEW,
 * SERVICEDETAILVIEW and POPULA_IMGAE already include URL.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.os.Environment;

import com.evtevo.hiconicsdoctor.config.app.App;

public class Constants {
    /**
     * LOGINTYPE and SOCIALTYPE share a description but hold different key strings, so they name
     * separate stored values.
     */
    public static final String LOGINTYPE = "loginType";//登陆类型，微信登陆或账号登陆
    public static final String SOCIALTYPE = "socialType";//登陆类型，微信登陆或账号登陆
    public static final String UNIONID = "unionid";//微信unionionId
    /**
     * SOURCE_34 and SOURCE are kept as strings. SOURCE matches the source query value built into
     * NEWSDETAILVIEW.
     */
    public static final String SOURCE_34 = "34";
    public static final String SOURCE = "30";
    public static final String ROLE = "E";
    /**
     * These are plain key strings rather than server paths.
     */
    public static final String LOGIN_CHANGE = "LoginChange";
    public static final String COUPONTYPE_CODE = "couponTypeCode";//优惠劵类型
    public static final String DATA_TIME = "data_time";//日期
    public static final String IS_TIME = "is_time";
    public static final String PRICE_CONCESSIONS = "PriceConcessions";//价格(优惠)
    public static final String HOMEPAGE = "HomePage";//首页
    /**
     * Keys for the current user's id, nickname, real name and sex, plus the master account.
     */
    public static final String CurrentUserId = "CurrentUserId";//userId
    public static final String CurrentUserName = "CurrentUserName";//昵称
    public static final String CurrentUserRealName = "CurrentUserRealName";//姓名
    public static final String CurrentUserSex = "CurrentUserSex";//性别
    public static final String MAXTER_ACCOUNT = "MasterAccount";//主账号
    public static final String SHOW_GUIDE = "SHOW_GUIDE";//引导页
    public static final String ANALYSIS_REPORT_CHANLE = "ANALYSIS_REPORT_CHANLE";//分析报告成员切换
    public static final String ANALYSIS_REPORT_TYPE = "ANALYSIS_REPORT_TYPE";//分析报告筛选
    public static final String NOTREATMENT = "NoTreatment";
    public static final String MEDICALRECORDS = "MedicalRecords";
    public static final String ALREADYVISIT = "AlreadyVisit";
    public static final String BOOKING_DETAILS = "BookingDetails";
    /**
     * These keys share a common prefix, which keeps the selected channel, uuid, token, phone and
     * password apart from the shorter keys above.
     */
    public static final String SEL_CHANNEL = "hiconicsdoctor_select_channel";
    public static final String UUID = "hiconicsdoctor_uuid";
    public static final String TOKEN = "hiconicsdoctor_token";
    public static final String PHONE = "hiconicsdoctor_phone";
    public static final String PASSWORD = "hiconicsdoctor_pwd";

    /**
     * Two separate preference file names. A value written to one file cannot be read through the
     * other.
     */
    public static final String PREFS_FILE = "hiconicsdoctor_release_user.prefs";
    public static final String PREFS_FILE_ALONEE = "hiconicsdoctor_release_alone.prefs";

    /**
     * Evaluated once when the class loads. Every path below that is built from it keeps that root.
     */
    public static final String SDCardPath = Environment.getExternalStorageDirectory().toString();

    /**
     * BASE_PATH, FREE, VOICE and BASE_IMAGE_CACHE are not final. The final paths below copied
     * BASE_PATH at load time, so reassigning it later changes none of them.
     */
    public static String BASE_PATH = SDCardPath + "/HiconicsDoctor/";

    public static String FREE = BASE_PATH + "free/";
    public static String VOICE = BASE_PATH + "voice/";
    /**
     * BASE_IMAGE_CACHE is a bare name and is not joined to BASE_PATH.
     */
    public static String BASE_IMAGE_CACHE = "HiconicsDoctorImageCache";

    /**
     * Fixed file names under BASE_PATH. Saving to one of these paths replaces whatever file was
     * there before.
     */
    public static final String PHOTOPATH = BASE_PATH + "picture.jpg";
    public static final String PHOTOPATH2 = BASE_PATH + "picture2.jpg";
    public static final String PHOTOPATH3 = BASE_PATH + "picture3.jpg";
    public static final String PHOTOPATH4 = BASE_PATH + "picture4.jpg";
    public static final String PHOTOPATH5 = BASE_PATH + "picture5.jpg";
    public static final String PHOTOPATH6 = BASE_PATH + "picture6.jpg";
    public static final String PORTRAIT = BASE_PATH + "portrait.jpg";
    /**
     * The system property named in the call overrides the host when set. Otherwise App.isDebug()
     * picks the test or live host once, at class load.
     */
    public static final String URL = System.getProperty("hiconicsdoctor.server", App.isDebug() ? "http://test.example"
            : "http://www.example");
    /**
     * Chosen by App.isDebug() the same way as URL, but with no system-property override.
     */
    public static final String LONG_TEXT_URL = App.isDebug() ? "http://wm.example/hxmember"
            : "http://wm.example/hkys";
    /**
     * Joined with URL at load. The paths that follow begin with /rshms, /uums or /mc and carry no
     * host.
     */
    public static final String POPULA_IMGAE = URL + "/rshms/";

    /****************** V1 *******************/
    // 专家门诊
    public static final String EXPERTTEAM = "/rshms/rapi/v1/expertteam/list";

    // 服务分类
    public static final String DOC_SERVICE = "/rshms/rapi/v1/basecode/list";

    // 医生城市列表
    public static final String DOC_CITY = "/rshms/rapi/v1/doccity/list";

    // 获取验证码
    public static final String AUTHCODE = "/rshms/rapi/v1/vcode/authcode";
    // 注册
    public static final String REGISTER = "/rshms/rapi/v1/user/register";

    // 微信注册
    public static final String WEIXINLOGIN = "/rshms/rapi/v1/user/socialreg";


    // 忘记密码获取验证码
    public static final String FORGER_AUTHCODE = "/uums/rapi/v1/vcode/authcode";

    // 重置密码
    public static final String RESET = "/uums/rapi/v1/passwd/reset";
	
	// 修改密码
    public static final String PASSWD_UPDATE = "/uums/rapi/v1/passwd/update";

    // 登录
    public static final String LOGIN = "/uums/rapi/v1/auth/rolelogin";
	// 社交帐号登录
    public static final String SOCIALLOGIN = "/uums/rapi/v1/social/login";

    // 推荐服务包
    public static final String ATTACH_SERVER = "/rshms/rapi/v1/tarpkg/rcmdpkg";

    // 我的订单
    public static final String LISTMYCONSULT = "/rshms/rapi/v1/user/listmyconsult";

    // 用户病史
    public static final String USERMEDICALHISTORY = "/rshms/rapi/v1/usermedicalhistory/get";

    // 历史
    public static final String HISTORY_ADD = "/rshms/rapi/v1/usermedicalhistory/add";
    // 历史更新
    public static final String HISTORY_UPDATE = "/rshms/rapi/v1/usermedicalhistory/update";

    // 日期查询(接口)
    public static final String BUSINESSPERIOD = "/rshms/rapi/v1/businessPeriod/get";

    // 查询用藥體檢信息
    public static final String MEMBERMED = "/rshms/rapi/v1/membermed/listbyuser";

    // 修改个人信息
    public static final String USERUPDATE = "/rshms/rapi/v1/user/update";

    // 修改家人
    public static final String FAMILY_UPDATE = "/rshms/rapi/v1/family/update";

    // 删除
    public static final String DELETE = "/rshms/rapi/v1/family/delete";

    /**
     * ADD, like DELETE above, uses the family path despite its general name.
     */
    public static final String ADD = "/rshms/rapi/v1/family/add";// 添加
    public static final String DOCTOR = "/rshms/rapi/v1/doctor/get";// 获取医生信息

    public static final String DRUGSLIST = "/rshms/rapi/v1/drugs/list";// 用药列表
    public static final String DRUGS_UPDATE = "/rshms/rapi/v1/drugs/update";// 用药修改

    /**
     * GRUGS_ADD and GRUGS share the drugs path with DRUGSLIST, DRUGS_UPDATE and DRUGS_DELETE.
     */
    public static final String GRUGS_ADD = "/rshms/rapi/v1/drugs/add";// 用药添加
    public static final String GRUGS = "/rshms/rapi/v1/drugs/get";// 用药获取
    public static final String DRUGS_DELETE = "/rshms/rapi/v1/drugs/delete";// 删除用药

    /**
     * SHOPDEVICE lists devices under /rshms, while DEVICE below lists them under /mc.
     */
    public static final String SHOPDEVICE = "/rshms/rapi/v1/shopdevice/list";// 设备列表
    public static final String EXIST = "/uums/rapi/v1/user/exist";// 判断用户是否已注册

    public static final String DISEASE_DELETE = "/rshms/rapi/v1/customizedisease/delete";// 删除自定义疾病

    /**
     * One read path per measurement kind. The delete and add groups below follow the same split by
     * kind.
     */
    public static final String BPD = "/mc/rapi/v1/bpd/get";// 血压数据查询
    public static final String CHOL = "/mc/rapi/v1/chol/get";// 胆固醇数据查询
    public static final String BS = "/mc/rapi/v1/bs/get";// 血糖数据查询
    public static final String PH = "/mc/rapi/v1/urineph/get";// 尿液pH数据查询
    public static final String UA = "/mc/rapi/v1/ua/get";// 尿酸数据查询

    public static final String BPD_DELETE = "/mc/rapi/v1/bpd/delete";// 删除血压数据
    public static final String CHOL_DELETE = "/mc/rapi/v1/chol/delete";// 删除胆固醇数据
    public static final String BS_DELETE = "/mc/rapi/v1/bs/delete";// 删除血糖数据
    public static final String PH_DELETE = "/mc/rapi/v1/urineph/delete";// 删除尿液pH数据
    public static final String UA_DELETE = "/mc/rapi/v1/ua/delete";// 删除尿酸数据

    public static final String DEVICE = "/mc/rapi/v1/device/list";// 设备列表
    public static final String DEVICE_DELETE = "/mc/rapi/v1/device/delete";// 删除设备

    public static final String BPD_ADD = "/mc/rapi/v1/bpd/add";// 上传血压
    public static final String CHOLADD = "/mc/rapi/v1/chol/add";// 上传胆固醇
    public static final String URINEPHADD = "/mc/rapi/v1/urineph/add";// 上传尿液pH
    public static final String UAADD = "/mc/rapi/v1/ua/add";// 上传尿酸
    public static final String BS_ADD = "/mc/rapi/v1/bs/add";// 上传血糖

    /**
     * Unlike the measurement paths above, MEASURERESULT sits under /rshms rather than /mc.
     */
    public static final String MEASURERESULT = "/rshms/rapi/v1/user/getMeasureResult";// 获取测量结果

    public static final String RCMDLIST = "/rshms/rapi/v1/doctor/rcmdlist";// 推荐医生列表
    public static final String ADDORDER = "/rshms/rapi/v1/user/addorder";// 订单添加

    public static final String DISEAE = "/rshms/rapi/v1/customizedisease/list";// 自定义疾病列表
    public static final String DISEAE_ADD = "/rshms/rapi/v1/customizedisease/add";// 添加自定义疾病

    // 绑定设备
    public static final String BIND = "/rshms/rapi/v1/user/bind";

    // 咨询列表
    public static final String CONSULT = "/rshms/rapi/v1/user/consultbydoctor";

    // 相关医生列表
    public static final String LISTDOCTOR = "/rshms/rapi/v1/user/listrelativedoctor";

    // 服务医生列表
    public static final String SVCDOCTORLIST = "/rshms/rapi/v1/pdata/svcdoctorlist";

    // 查询优惠卷
    public static final String COUPONLIST = "/rshms/rapi/v1/user/couponlist";

    // 优惠卷
    public static final String RECEIVECOUPON = "/rshms/rapi/v1/user/receivecoupon";

    // 获取服务包信息
    public static final String TARPKGINFO = "/rshms/rapi/v1/user/tarpkginfo";

    // 微信付款
    public static final String WEIXINPAY = "/rshms/rapi/weixin/pay";

    // 元余额付款
    public static final String YUAN_PAY = "/rshms/rapi/member/pay";
    /**
     * PAY holds the same path as YUAN_PAY, so either name reaches the same endpoint.
     */
    public static final String PAY = "/rshms/rapi/member/pay";// 新的支付接口

    // 退款
    public static final String REFUND = "/rshms/rapi/v1/user/refund";

    public static final String SYNC = "/rshms/rapi/v1/userapp/sync";

    public static final String USERCHAT = "/rshms/rapi/v1/userchat/add";// 聊天发送
    public static final String UNREADCOUNT = "/rshms/rapi/v1/user/unreadcount";// 未读消息

    public static final String USER_GET = "/rshms/rapi/v1/user/get";// 获取用户

    /**
     * VERIFY and SETOWNER use /mc, while BIND above uses /rshms.
     */
    public static final String VERIFY = "/mc/rapi/v1/device/verify";// 设备验证
    public static final String SETOWNER = "/mc/rapi/v1/device/setowner";// 绑定设备

    public static final String LISTBYUSER = "/rshms/rapi/v1/clinicbookingorder/listbyuser";// 用户预约订单列表
    public static final String GETBYUSER = "/rshms/rapi/v1/clinicbookingorder/getbyuser";// 用户预约订单详情
    public static final String CLINICBOOKINGORDER = "/rshms/rapi/v1/clinicbookingorder/update";//私人医生服务订单取消

    // 省份信息列表
    public static final String GET_PROVIENCE_INFO_LIST = "/rshms/rapi/v1/provinceInfo/list";

    // 热门资讯列表(new)
    public static final String NEWS_LIST = "/rshms/rapi/v1/news/list";

    // 热门资讯详情(new)
    public static final String DETAIL = "/rshms/rapi/v1/news/detail";

    /**
     * Already a full address with a query string, so any further parameters must be added with &
     * rather than ?.
     */
    public static final String NEWSDETAILVIEW = URL + "/rshms/rapi/v1/news/newsdetailview?source=30";

    /**
     * A full address with no query string.
     */
    public static final String SERVICEDETAILVIEW = URL + "/rshms/rapi/v1/servicetype/servicedetailview";

    // 收藏资讯列表
    public static final String LISTLECTION = "/rshms/rapi/v1/news/listcollection";

    // 收藏资讯
    public static final String USERNEWS_ADD = "/rshms/rapi/v1/usernews/add";
    // 取消收藏资讯
    public static final String USERNEWS_DELETE = "/rshms/rapi/v1/usernews/delete";

    // 新版本更新
    public static final String OPEN_VERSION = "/mc/rapi/v1/mobileapp/version";

    public static final String GENE_REPORT_BATCHQUERY = "/rshms/rapi/v1/genedetection/genereport/batchquery";// 基因查询

    public static final String REMINDLIST = "/rshms/rapi/v1/remind/list";// 提醒查询

    public static final String REMINDSAVE = "/rshms/rapi/v1/remind/save";// 设置提醒

    public static final String REMINDSDELETE = "/rshms/rapi/v1/remind/delete";// 删除提醒

    public static final String PREPARE_DOCTOR_PREPARE_LIST = "/rshms/rapi/v1/user/listclinicbooking";// 专家门诊预约列表

    public static final String PREPARE_DOCTOR_PREPARE_DETAIL = "/rshms/rapi/v1/clinicbooking/get";// 预约号详情

    public static final String PREPARE_DOCTOR_DETAIL = "/rshms/rapi/v1/clinicbooking/getdoctororder";// 预约订单详情

    /**
     * QUES_TYPE, FEEDBACK and REMINDER are plain keys placed among the paths, not request paths.
     */
    public static final String QUES_TYPE = "ques_type";

    public static final String FAMILY = "/rshms/rapi/v1/family/list";

    // 促销活动列表
    public static final String PROMOTION = "/rshms/rapi/v1/promotionactivity/list";

    public static final String FEEDBACK = "feedback";

    public static final String REMINDER = "reminder";

    public static final String FEEDBACKDELETE = "/rshms/rapi/v1/feedback/delete";

    // 回复列表
    public static final String FEEDBACKLIST = "/rshms/rapi/v1/feedback/list";
    // 提问
    public static final String QASQUARE = "/rshms/rapi/v1/qasquare/add";

    // 添加反馈
    public static final String FEEDBACK_ADD = "/rshms/rapi/v1/feedback/add";
    /**
     * Change-event names. Each is matched as an exact string, so spelling and case are part of the
     * value.
     */
    public static final String USER_CHANGE = "userChange";
	public static final String USER_CHANGE_CANCLE = "userChangeCancle";
    public static final String USER_INFO_MODIFY_CHANGE = "userInfoModify";
    public static final String REG_CHANGE = " regChange";
    public static final String MEASURE_CHANGE = "measureChange";
    public static final String MEASURE_SAVE_CHANGE = "measure_save_change";
    public static final String REPLY_CHANGE = "replyChange";
    public static final String COLLECT_CHANGE = "collectChange";
    public static final String PAY_CHANGE = "payChange";
    public static final String TAB_CHANGE = "TabChange";
    public static final String AR_DATA_CHANGE = "analysis_report_data_change";
    public static final String AR_BOTTOM_TAB_CHANGE = "analysis_report_bottom_tab_change";
    public static final String AR_MEMBER_CHANGE = "analysis_report_member_change";
    public static final String FAMILY_MEMBER_SELETE_CHANGE = "FAMILY_MEMBER_SELETE_CHANGE";
    public static final String FAMILY_MEMBER_UPDATA_CHANGE = "FAMILY_MEMBER_UPDATA_CHANGE";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_PHONE_CHANGED = "user_phone_changed";
    /**
     * Both timeouts share one value; no unit is stated in this class.
     */
    public static final int CONNECTION_TIME_OUT = 30000;
    public static final int SOTIMEOUT_TIME_OUT = 30000;

    // 修改反馈问题添加标签
    public static final String FEEDBACK_ADD_TAG = "FEEDBACK_ADD_TAG";
    /**
     * event_area, like submitBarCodeInfo and event_barcode_success, is a non-final static and can
     * be reassigned at runtime, unlike the finals around it.
     */
    public static String event_area = "event_area";
    /**
     * 提交检测编号信息
     */
    public static String submitBarCodeInfo = "/rshms/rapi/v1/gene/user/register";
    /**
     * 检测编号检测
     */
    public static final String UrlCheckBarcode = "/rshms/rapi/v1/gene/barcode/check";
    /**
     * 检测进度
     */
    public static final String detectionprocessStatut = "/rshms/rapi/v1/genedetection/detectionprocess/get";

    /**
     * Also non-final, so its value can change after class load.
     */
    public static String event_barcode_success = "event_barcode_success";
    /*基因查询结果页面改变*/
    public static final String UPDATE_GENE_REPORT = "update_gene_report";
}
