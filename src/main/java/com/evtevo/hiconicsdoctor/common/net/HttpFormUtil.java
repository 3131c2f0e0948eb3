/*
 * Sends a model's request as a hand-built multipart/form-data POST that uploads up to six files
 * from the model's FileForm, then gives the reply text to the model's putJson. Before uploading,
 * doHttpRequest uses reflection to see whether the model has an empty uuid field; if so it logs in
 * again through an HttpGetTask and copies the stored uuid from SharedPreferences into the model.
 * If the upload reply has ret equal to "10", it logs in once more, sets the new token on the model
 * and repeats the upload once. The open connection and the login task are kept in fields so that
 * Abort can disconnect or cancel whichever one exists.
 */
package com.evtevo.hiconicsdoctor.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.LoginUser;
import com.evtevo.hiconicsdoctor.common.model.SocialLogin;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFormUtil {
    /**
     * Login task from the latest LoginAgain call, kept only so Abort can cancel it; null until the
     * first re-login.
     */
    private HttpGetTask task;
    private Context context;
    private BaseModel model;

    /**
     * The same preferences file that HttpGetTask reads and writes, so a token or uuid saved by
     * either class is seen by the other.
     */
    private SharedPreferences prefs;

    /**
     * Replaced on every deRequest call and disconnected by Abort; stays null until the first
     * upload starts.
     */
    private HttpURLConnection conn = null;

    /**
     * NOUUID: the model's class declares no field named uuid, or reading it failed. UUIDISNULL:
     * the field is null or an empty string. UUIDISOK: it holds non-empty text.
     */
    private enum UUIDType {
        NOUUID,
        UUIDISNULL,
        UUIDISOK
    }

    public HttpFormUtil(Context context, BaseModel model) {
        this.context = context;
        this.model = model;
        prefs = context.getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
    }

    /**
     * Always returns the same model after calling putJson on it, passing an empty string if the
     * upload failed; the upload runs at most twice.
     */
    public BaseModel doHttpRequest() {
        /* 判断当前uuid是否合法，不为空 */
        UUIDType uuidType = hasUUID("");
        // Only an empty uuid triggers a login, and models without a uuid field skip it. The second
        // hasUUID call writes the stored uuid into the model, and its return value is not used.
        if (uuidType == UUIDType.UUIDISNULL) {
            System.out.println("checkUUid in request start");
            /* 登录 */
            LoginAgain();
            String uuid = prefs.getString("hiconicsdoctor_uuid", "");
            hasUUID(uuid);
        }
        String strUrl = model.getUrl();
		/* 打印request请求字符串 */
        L.i(strUrl.split("\\?")[0]);
        String result = deRequest(strUrl, model.getPhoto());
		/* 打印请求返回结果字符串 */
        L.i(result);

		/* 检验登录过期 */
        boolean isLogint = checkToken(result);
        // A retry needs both an expired-login reply and a login that returned a model; getUrl is
        // called again after setToken, not reused from the first attempt.
        if (isLogint && LoginAgain()) {
            System.out.println("checkUUid in request end");
            String token = prefs.getString("hiconicsdoctor_token", "");
            model.setToken(token);
            strUrl = model.getUrl();
            /* 打印request请求字符串 */
            L.i(strUrl.split("\\?")[0]);
            result = deRequest(strUrl, model.getPhoto());
			/* 打印请求返回结果字符串 */
            L.i(result);
        }

        // Runs on every path, including when result is empty after a failed upload.
        model.putJson(result);
        return model;
    }

    /**
     * 重新登录获取token和uuid
     */
    private boolean LoginAgain() {
        // A stored socialType of "weixin" selects the login keyed by the saved unionid; any other
        // value, including a missing key, uses the saved phone and password.
        String tempStr = prefs.getString("socialType", "");

		/* 综合判断是否是微信登陆的方法 */
        if ("weixin".equals(tempStr)) {
            SocialLogin model = new SocialLogin();
            model.setUid(prefs.getString("unionid", ""));
            // HttpGetTask.doHttpRequest returns null only after that task has been aborted, so a
            // null here means the login was cancelled through Abort.
            task = new HttpGetTask(context, model);
            model = (SocialLogin) task.doHttpRequest();
            if (model == null) {
                return false;
            }
            // The token and uuid are written as two separate synchronous commits; doHttpRequest
            // reads the uuid key back right after this method returns.
            prefs.edit().putString("hiconicsdoctor_token", model.token).commit();
            prefs.edit().putString("hiconicsdoctor_uuid", model.uuid).commit();
        } else {
            String phone = prefs.getString("hiconicsdoctor_phone", "");
            String pwd = prefs.getString("hiconicsdoctor_pwd", "");

            LoginUser model = new LoginUser();
            model.source = "30";
            model.user = phone;
            model.password = pwd;
            task = new HttpGetTask(context, model);
            model = (LoginUser) task.doHttpRequest();
            if (model == null) {
                return false;
            }
            prefs.edit().putString("hiconicsdoctor_token", model.token).commit();
            // The uuid comes from json_uuid here but from uuid in the social-login branch.
            prefs.edit().putString("hiconicsdoctor_uuid", model.json_uuid).commit();
        }
        return true;
    }

    /**
     * 检验uuid，填充uuid并返回uuid的状态
     */
    private UUIDType hasUUID(String tempUUID) {
        // getDeclaredFields lists only fields declared on the model's own class. A uuid field
        // inherited from a superclass is not found, so the result is NOUUID.
        Field[] fieldsObj = model.getClass().getDeclaredFields();// 获得类的成员变量
        UUIDType type = UUIDType.NOUUID;
        for (int i = 0, len = fieldsObj.length; i < len; i++) {
            if (false == fieldsObj[i].getName().equals("uuid"))
                continue;
            try {
                // Access is enabled only long enough to read the value, so a private uuid field
                // can be read, and the earlier access flag is then put back.
                boolean accFlag = fieldsObj[i].isAccessible();
                fieldsObj[i].setAccessible(true);
                Object obj = fieldsObj[i].get(model);
                fieldsObj[i].setAccessible(accFlag);
                // 判断uuid是否为空
                if (obj == null || obj.toString().length() == 0) {
                    // The first call passes "", so it only reports the state. The stored uuid is
                    // written only when it is non-empty.
                    if (tempUUID != null && tempUUID.length() > 0) {
                        fieldsObj[i].set(model, tempUUID);
                    }
                    type = UUIDType.UUIDISNULL;
                } else {
                    type = UUIDType.UUIDISOK;
                }
                // Returns at the first field named uuid. If reading it throws, the exception is
                // printed and the loop goes on; because field names in a class are unique, the
                // method then ends with NOUUID.
                return type;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 判断token是否有效
     *
     * @param result
     * @return (有效返回false，无效返回true)
     */
    private boolean checkToken(String result) {
        try {
            // An empty or non-JSON reply, such as the "" from a failed upload, throws
            // JSONException and gives false, so no re-login follows. optString returns "" when ret
            // is missing.
            JSONObject jobj = new JSONObject(result);
			/* token无效，登录过期 */
            if (jobj.optString("ret").equals("10")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 打断请求
     *
     */
    public void Abort() {
        // Any exception from disconnect is ignored, so Abort still goes on to cancel the login
        // task.
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
        if (task != null) {
            task.Abort();
        }
    }

    /** Copies the file into the request body and closes the file, also when the copy fails. */
    private static void writeFile(File file, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks. Only the file stream is closed; the request stream stays
        // open for the parts that follow.
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            while ((bytes = input.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);
            }
        } finally {
            input.close();
        }
    }

    /**
     * 获取文件后缀名
     *
     * @param file
     * @return
     */
    private String getFileExtension(File file) {
        // Returns the text after the last dot: "a.b.mp3" gives "mp3". A name with no dot, or whose
        // only dot is its first character, gives "". A trailing dot, as in "photo.", also gives
        // "". The caller's comparison is case-sensitive, so "MP3" does not match.
        String suffix = "";
        String fileName = file.getName();
        System.out.println("fileName:" + fileName);
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
            suffix = fileName.substring((fileName.lastIndexOf(".") + 1));
            System.out.println("suffix:" + suffix);
        }
        return suffix;
    }

    /**
     * Returns the whole reply with line breaks removed, or "" if anything throws, including
     * opening the URL, writing the body or reading the reply.
     */
    private String deRequest(String urlStr, FileForm fileForm) {
        String BOUNDARY = "---------7d4a6d158c9"; // 定义数据分隔线

        String echo = "";
        try {

            URL httpUrl = new URL(urlStr);
            conn = (HttpURLConnection) httpUrl.openConnection();
            // Both the connect and the read timeout are 30 000 ms.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary in this header must match the text written into the body, where each
            // part starts with "--" plus the boundary.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream out = new DataOutputStream(conn.getOutputStream());
            // The closing delimiter is written even when no file is sent, so the body is then just
            // this line.
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线
            // The first file gates all the others: if it or its filename is missing, files two to
            // six are never sent, even when they exist.
            if (fileForm != null && fileForm.file != null && fileForm.filename != null && fileForm.file.exists()) {
                StringBuilder sb = new StringBuilder();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data");
                // Only the first part gets a mimeType attribute: files with an "mp3" extension are
                // marked audio and every other file is marked image/jpeg. The part name and the
                // filename are both fileForm.filename.
                if ("mp3".equals(getFileExtension(fileForm.file))) {
                    sb.append(";name=\"" + fileForm.filename + "\";filename=\"" + fileForm.filename + "\";mimeType=\"audio/mpeg3\"");
                } else {
                    sb.append(";name=\"" + fileForm.filename + "\";filename=\"" + fileForm.filename + "\";mimeType=\"image/jpeg\"");
                }
                sb.append("\r\n");
                sb.append("Content-Type:application/octet-stream\r\n\r\n");

                // getBytes uses the platform's default charset, so non-ASCII filenames in the
                // headers are encoded with it.
                byte[] data = sb.toString().getBytes();
                out.write(data);
                System.out.println("-----write file start-------");
                if (fileForm.file != null && fileForm.filename != null && fileForm.file.exists()) {
                    writeFile(fileForm.file, out);
                    out.write("\r\n".getBytes());
                }

                // Files two to six are checked one by one: a missing one is skipped and later ones
                // are still sent. For example, with files one and three present, parts one and
                // three are written.
                if (fileForm.file2 != null && fileForm.filename2 != null && fileForm.file2.exists()) {
                    StringBuilder sb2 = new StringBuilder();
                    System.out.println("添加第二张图片信息");
                    sb2.append("--");
                    sb2.append(BOUNDARY);
                    sb2.append("\r\n");
                    sb2.append("Content-Disposition: form-data");
                    sb2.append(";name=\"" + fileForm.filename2 + "\";filename=\"" + fileForm.filename2 + "\"");
                    sb2.append("\r\n");
                    sb2.append("Content-Type:application/octet-stream\r\n\r\n");
                    byte[] data2 = sb2.toString().getBytes();
                    out.write(data2);
                    /* 第二个文件 */
                    writeFile(fileForm.file2, out);
                    out.write("\r\n".getBytes());
                }

                if (fileForm.file3 != null && fileForm.filename3 != null && fileForm.file3.exists()) {
                    StringBuilder sb3 = new StringBuilder();
                    System.out.println("添加第三张图片信息");
                    sb3.append("--");
                    sb3.append(BOUNDARY);
                    sb3.append("\r\n");
                    sb3.append("Content-Disposition: form-data");
                    sb3.append(";name=\"" + fileForm.filename3 + "\";filename=\"" + fileForm.filename3 + "\"");
                    sb3.append("\r\n");
                    sb3.append("Content-Type:application/octet-stream\r\n\r\n");
                    byte[] data3 = sb3.toString().getBytes();
                    out.write(data3);
                    /* 第三个文件 */
                    writeFile(fileForm.file3, out);
                    out.write("\r\n".getBytes());
                }

                if (fileForm.file4 != null && fileForm.filename4 != null && fileForm.file4.exists()) {
                    StringBuilder sb4 = new StringBuilder();
                    System.out.println("添加第四张图片信息");
                    sb4.append("--");
                    sb4.append(BOUNDARY);
                    sb4.append("\r\n");
                    sb4.append("Content-Disposition: form-data");
                    sb4.append(";name=\"" + fileForm.filename4 + "\";filename=\"" + fileForm.filename4 + "\"");
                    sb4.append("\r\n");
                    sb4.append("Content-Type:application/octet-stream\r\n\r\n");
                    byte[] data4 = sb4.toString().getBytes();
                    out.write(data4);
                    /* 第四个文件 */
                    writeFile(fileForm.file4, out);
                    out.write("\r\n".getBytes());
                }

                if (fileForm.file5 != null && fileForm.filename5 != null && fileForm.file5.exists()) {
                    StringBuilder sb5 = new StringBuilder();
                    System.out.println("添加第五张图片信息");
                    sb5.append("--");
                    sb5.append(BOUNDARY);
                    sb5.append("\r\n");
                    sb5.append("Content-Disposition: form-data");
                    sb5.append(";name=\"" + fileForm.filename5 + "\";filename=\"" + fileForm.filename5 + "\"");
                    sb5.append("\r\n");
                    sb5.append("Content-Type:application/octet-stream\r\n\r\n");
                    byte[] data5 = sb5.toString().getBytes();
                    out.write(data5);
                    /* 第五个文件 */
                    writeFile(fileForm.file5, out);
                    out.write("\r\n".getBytes());
                }

                if (fileForm.file6 != null && fileForm.filename6 != null && fileForm.file6.exists()) {
                    StringBuilder sb6 = new StringBuilder();
                    System.out.println("添加第六张图片信息");
                    sb6.append("--");
                    sb6.append(BOUNDARY);
                    sb6.append("\r\n");
                    sb6.append("Content-Disposition: form-data");
                    sb6.append(";name=\"" + fileForm.filename6 + "\";filename=\"" + fileForm.filename6 + "\"");
                    sb6.append("\r\n");
                    sb6.append("Content-Type:application/octet-stream\r\n\r\n");
                    byte[] data6 = sb6.toString().getBytes();
                    out.write(data6);
                    /* 第六个文件 */
                    writeFile(fileForm.file6, out);
                    out.write("\r\n".getBytes());
                }
            }
            System.out.println("-----write file end-------");
            out.write(end_data);
            out.flush();
            // The body must be complete and the stream closed before getInputStream reads the
            // reply.
            out.close();
            System.out.println("-----outStream file finish-------");
            // 定义BufferedReader输入流来读取URL的响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;
            // readLine strips line endings, so a reply spread over several lines is joined into
            // one string with nothing between the lines.
            while ((line = reader.readLine()) != null) {
                echo += line;
            }
            System.out.println("-----result file finish-------");

        } catch (Exception e) {
            // HttpURLConnection.getInputStream throws IOException for error statuses, so a
            // non-success reply also ends up as "".
            e.printStackTrace();
            echo = "";
        } finally {
            // The connection object stays in conn after being disconnected.
            conn.disconnect();
        }
        return echo;
    }

    private String deRequestClient(String urlStr, FileForm fileForm) {
        return null;
    }
}
