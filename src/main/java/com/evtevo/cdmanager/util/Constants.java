/*
 * Central table of fixed values for the app: a base address and endpoint paths, network timeouts,
 * preference file and key names, broadcast strings and storage paths. Most fields are static final
 * constants, but doctorImgUrl, hasAdd and BASE_PATH are plain statics that act as process-wide
 * mutable state shared by whatever reads them. The storage paths are computed once, when the class
 * is first initialized.
 */
package com.evtevo.cdmanager.util;

import android.os.Environment;

public class Constants {
    public static final String TAG = "com.evtevo.cdmanager";

    /**
     * Has no trailing slash, while each endpoint path from AUTHCODE through IMAGE starts with one,
     * so joining URL and a path gives exactly one slash between them.
     */
    public static final String URL = "http://www.health-portal.example";

    /**
     * A compile-time constant, so code guarded by it is fixed at build time rather than switchable
     * at runtime.
     */
    public static final boolean DEBUG = true;

    /**
     * Both timeouts evaluate to 30000 and stay equal because they use the same expression.
     */
    public static final int SOTIMEOUT_TIME_OUT = 3000 * 10;
    public static final int CONNECTION_TIME_OUT = 3000 * 10;

    public static final String AUTHCODE = "/uums/rapi/v1/vcode/authcode";
    public static final String REGISTER = "/rshms/rapi/v1/user/register";
    public static final String LOGIN = "/uums/rapi/v1/auth/login";
    public static final String USERNDOCTORHIS = "/rshms/rapi/v1/user/userdoctorhispage";
    public static final String RESET = "/uums/rapi/v1/passwd/reset";
    public static final String DOCTORDETAIL = "/rshms/rapi/v1/pdata/doctordetail";
    public static final String QUESTIONSUBMIT = "/rshms/rapi/v1/user/questionsubmit";
    public static final String SETOWNER = "/rshms/rapi/v1/user/bind";
    public static final String PASSWD = "/uums/rapi/v1/passwd/update";
    public static final String CHANNEL = "/uums/rapi/v1/user/channel";
    public static final String VERIFY = "/mc/rapi/v1/device/verify";


    public static final String SOURCE = "21";

    public static final String DEVICE = "/mc/rapi/v1/device/list";
    public static final String DEVICE_DELETE = "/mc/rapi/v1/device/delete";
    public static final String FAMILY_LIST = "/rshms/rapi/v1/family/list";
    public static final String FAMILY_UPDATE = "/rshms/rapi/v1/family/update";
    public static final String PUSHMSG="/rshms/rapi/v1/pushmsg/get";

    //用户
    public static final String USER = "/rshms/rapi/v1/user/get";
    public static final String USER_UPDATE = "/rshms/rapi/v1/user/update";
    public static final String SVCGET = "/rshms/rapi/v1/user/svcget";
    public static final String SYNC = "/rshms/rapi/v1/userapp/sync";
    //亲友
    public static final String GUARDIAN = "/mc/rapi/v1/guardian/get";
    public static final String OPEN_VERSION = "/mc/rapi/v1/mb/version";
    public static final String ADD = "/rshms/rapi/v1/family/add";
    public static final String DELETE = "/rshms/rapi/v1/family/delete";
    //药品
    public static final String DRUGS = "/rshms/rapi/v1/drugs/get";
    public static final String DRUGS_ADD = "/rshms/rapi/v1/drugs/add";
    public static final String DRUGS_DELETE = "/rshms/rapi/v1/drugs/delete";
    public static final String DRUGS_UPDATE = "/rshms/rapi/v1/drugs/update";
    public static final String BATCHADD = "/rshms/rapi/v1/drugs/batchadd";
    //测量数据
    public static final String BS_GET = "/mc/rapi/v1/bs/get";
    public static final String BPD_GET = "/mc/rapi/v1/bpd/get";
    public static final String BS_ADD = "/mc/rapi/v1/bs/add";
    public static final String UA_ADD = "/mc/rapi/v1/ua/add";
    public static final String UA_GET = "/mc/rapi/v1/ua/get";
    public static final String BPD_ADD = "/mc/rapi/v1/bpd/add";
    public static final String CHOL_ADD = "/mc/rapi/v1/chol/add";
    public static final String CHOL_GET = "/mc/rapi/v1/chol/get";
    //推送消息
    public static final String UPDATESTATUS = "/rshms/rapi/v1/pushmsg/updatestatus";
    //图片验证码
    public static final String IMAGE = "/rshms/rapi/v1/vcode/image";
    //资讯列表页面
    public static final String NEWSWEB = "http://www.health-portal.example/rshms/infocenter/newslist.html";
    //在线客服页面
    public static final String ONLINEWEB = "http://m.53kf.com/YOUR_53KF_ID/54/1";
    //我的医生上面图片
    public static String doctorImgUrl;



    public static final String PREFS_FILE = "cdmanager.prefs";

    //SharedPreferences
    public static final String USERNO = "cdmanager_userno";
    /**
     * These are key names only; anything saved under one of them is found only by the same string,
     * so renaming a key loses what was stored under the old one.
     */
    public static final String TOKEN = "cdmanager_token";
    public static final String PASSWORD = "cdmanager_pwd";
    public static final String USERNAME = "cdmanager_username";
    public static final String UUID = "cdmanager_uuid";
    public static final String REGISTERED_UUID = "cdmanager_registered_uuid";
    public static final String BEGINDATE = "cdmanager_begindate";
    public static final String ENDDATE = "cdmanager_enddate";
    public static final String USERCHANNEL = "cdmanager_channel";
    public static final String USERNOMD5 = "cdmanager_user_md5";
    public static final String PHONE="cdmanager_phone";
    public static final String FIRST_TIME_BPCHART = "cdmanager_first_bpchart";
    public static final String FIRST_TIME_PHONE_SET="cdmanager_first_time_phone_set";
    public static final String FIRST_TIME_MEMBER="cdmanager_first_main";

    //用户选择的血压中  基本按钮和可选按钮的数据
    public static final String SEL_CHANNEL="cdmanager_select_channel";
    public static final String SEL_NEMES="cdmanager_select_channelNames";

    /**
     * Holds the same text as TAG, so the two constants are equal strings even though they serve
     * different roles.
     */
    public static final String BroadcastAction = "com.evtevo.cdmanager";
    public static final String BroadcastType = "com.evtevo.cdmanager.BroadcastType";

    //用户添加父母
    public static final String PARENTS_FATHER = "cdmanager_add_father";
    public static final String PARENTS_MOTHER = "cdmanager_add_mother";

    //问卷第一次参加标识
    public static final String QUES_FIRST="question_first";
    /**
     * Unlike the preference keys above, these two keys lack the cdmanager_ prefix.
     */
    public static final String QUES_TYPE="question_type";

    /**
     * function: 问题是否有过新添加
     */
    public static boolean hasAdd=false;

    public static final String updata="com.evtevo.cdmanager.updata";

    /**
     * Read once during class initialization, so the directory is fixed for the life of the
     * process.
     */
    public static final String SDCardPath = Environment.getExternalStorageDirectory().toString();
    /**
     * Not final, yet PHOTOPATH is built from it during class initialization, so assigning
     * BASE_PATH later does not move PHOTOPATH.
     */
    public static String BASE_PATH = SDCardPath + "/CDManager/";
    public static final String PHOTOPATH = BASE_PATH + "cdmanager_temp.jpg";
    public static final String doctorId="1000110668";
}
