/*
 * Sends a model's photo files as a multipart/form-data POST to the model's URL and passes the
 * server's text reply to the model's putJson. execute drives the flow: checkUuid inspects the
 * model's uuid field by reflection, relogin refreshes the stored token and uuid through an
 * HttpGetTask login, uploadForm writes and sends the body, and isLoginExpired decides whether to
 * log in and upload once more. The token and uuid reach the retry through the shared preferences
 * file, and the connection and task fields let cancel stop the upload or the login.
 */
package com.evtevo.hiconicsdoctor.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.hiconicsdoctor.model.BaseModel;
import com.evtevo.hiconicsdoctor.model.LoginUser;
import com.evtevo.hiconicsdoctor.model.SocialLogin;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.common.util.Common;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HttpFormUtil
 * @Description: 利用文件对网络接口提交数据
 */
public class HttpFormUtil {

	private static enum UUIDType {
		NOUUID, UUIDISNULL, UUIDISOK
	};
	
	private HttpURLConnection connection;
	private BaseModel model;
	private SharedPreferences prefs;
	private Context context;
	/**
	 * Login task made by the latest relogin, kept so cancel can stop it too; null until relogin
	 * first runs.
	 */
	private HttpGetTask task;

	public HttpFormUtil(Context context1, BaseModel model) {
		this.context = context1;
		this.model = model;
		prefs = this.context.getSharedPreferences("hiconicsdoctor.prefs",
				Context.MODE_PRIVATE);
	}

	/**
	 * Searches only the model class's own declared fields, not inherited ones, for one named uuid.
	 * A non-empty value gives UUIDISOK; a null or empty one gives UUIDISNULL, after a non-empty
	 * uuid argument is passed to the field's set. No such field, or an access error, gives NOUUID,
	 * so a call with "" only reports and never writes.
	 */
	private UUIDType checkUuid(String uuid) {
		Field[] fields = model.getClass().getDeclaredFields();

		for (Field field : fields) {
			if (field.getName().equals("uuid")) {
				try {

					boolean b = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(model);
					field.setAccessible(b);

					if (null != obj && obj.toString().length() != 0) {
						return UUIDType.UUIDISOK;
					} else {
						if (null != uuid && uuid.length() > 0) {
							field.set(model, uuid);
						}
						return UUIDType.UUIDISNULL;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return UUIDType.NOUUID;
	}
	
	/**
	 *Description:获取文件的后缀名称
	 *@param file
	 *@return 后缀名，没有时为空串
	 */
	private String fileSuffix(File file){
		String fileName = file.getName();
		String prefix="";
		System.out.println("fileName:"+fileName);
		//获取后缀名
		if(fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0){
			prefix= fileName.substring(fileName.lastIndexOf(".")+1);
			System.out.println("suffix:"+prefix);
		}

		return prefix;
	}
	
	/**
	 * Writes the multipart body by hand and returns the whole reply, or "" if anything throws. A
	 * slot is written only when its file and name are non-null and the file exists; the name
	 * serves as both field name and filename, followed by a Content-Type line, a blank line, the
	 * raw bytes and a CRLF.
	 */
	private String uploadForm(String uriString,Photo photo) {
		String twoHyphens = "--";
		String boundary = "---------7d4a6d158c9";
		String lineEnd = "\r\n";
		DataOutputStream outStream = null;
			try {
				// connections
				connection = (HttpURLConnection) new URL(uriString).openConnection();
				connection.setConnectTimeout(30000);// 设置连接超时时间
				connection.setReadTimeout(30000);// 设置读取超时时间
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				 connection.setRequestMethod("POST");
				 connection.setRequestProperty("Connection", "Keep-Alive");
				 connection.setRequestProperty("Charset", "UTF-8");
				 connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				
				// / write data
				outStream = new DataOutputStream(
						connection.getOutputStream());
				// Closing delimiter: CRLF, "--", boundary, "--", CRLF. It is written even when no
				// slot qualified, so an empty upload still sends a body holding just this
				// delimiter.
				String lastEndString =  lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;
				byte[] lastEndByte = lastEndString.getBytes();
				// 其余图片只在第一张图片存在时才写入
				if (photo!=null && photo.file1!=null && photo.name1!=null && photo.file1.exists() ) {
					  StringBuilder sb1 = new StringBuilder();
					  sb1.append(twoHyphens);
					  sb1.append(boundary);
					  sb1.append(lineEnd);
        			  sb1.append("Content-Disposition: form-data");
					  // Only an exact lower-case "mp3" suffix picks audio/mpeg3; "VOICE.MP3" or a
					  // name without a dot gets image/jpeg, since equals is case-sensitive.
					  if("mp3".equals(fileSuffix(photo.file1))){
						  sb1.append(";name="+"\""+photo.name1+"\";filename="+"\""+photo.name1+"\";mimeType="+"\""+"audio/mpeg3"+"\"");
					  }else{
						  sb1.append(";name="+"\""+photo.name1+"\";filename="+"\""+photo.name1+"\";mimeType="+"\""+"image/jpeg"+"\"");
					  }
					  sb1.append(lineEnd);
					  sb1.append("Content-Type:application/octet-stream"+lineEnd+lineEnd);
					  byte[] mid = sb1.toString().getBytes();
					  outStream.write(mid);//将第一张图片信息写入流
					  System.out.println("-----write file start-------");
				      if (photo!=null && photo.file1!=null && photo.name1!=null && photo.file1.exists()) {
				        // Copies in 1024-byte chunks, writing only the count read each time so a
				        // short last chunk adds no stale bytes; the finally closes the file even
				        // if a network write throws.
				        DataInputStream in = new DataInputStream(new FileInputStream(photo.file1));
				        try {
				        int bytes = 0;
				        byte[] bufferOut = new byte[1024];
				        while ((bytes = in.read(bufferOut)) != -1) {
				          outStream.write(bufferOut, 0, bytes);
				        }
				        } finally {
				          in.close();
				        }
				        String img1EndString = lineEnd;
					    //写图片结束换行
					    byte[] img1EndByte = img1EndString.getBytes();
					    outStream.write(img1EndByte);
				      }
				
				// Slots two to six repeat this layout without a mimeType attribute; each has its
				// own check, so an absent middle slot does not stop later ones.
				if (photo!=null && photo.file2!=null && photo.name2!=null && photo.file2.exists()) {
					//加第二张图片
					System.out.println("添加第二张图片信息");
					String file2 = ";name="+"\""+photo.name2+"\""+";filename="+"\""+photo.name2+"\"";
					String img2Begin = twoHyphens+boundary+lineEnd+"Content-Disposition: form-data"+file2+lineEnd+"Content-Type:application/octet-stream"+lineEnd+lineEnd;	
					byte[] img2BeginByte = img2Begin.getBytes();
					outStream.write(img2BeginByte);//将第二张图片信息写入流
				      DataInputStream in = new DataInputStream(new FileInputStream(photo.file2));
				      try {
				      int bytes = 0;
				      byte[] bufferOut = new byte[1024];
				      while ((bytes = in.read(bufferOut)) != -1) {
				        outStream.write(bufferOut, 0, bytes);
				        
				      }
				      } finally {
				        in.close();
				      }
				      String img2EndString = lineEnd;

				      //写图片结束换行
				      byte[] img2EndByte = img2EndString.getBytes();
				      outStream.write(img2EndByte);
				}
				
				if (photo!=null && photo.file3!=null && photo.name3!=null && photo.file3.exists()) {
					//加第三张图片
					System.out.println("添加第三张图片信息");
					String file3 = ";name="+"\""+photo.name3+"\""+";filename="+"\""+photo.name3+"\"";
					String img3Begin = twoHyphens+boundary+lineEnd+"Content-Disposition: form-data"+file3+lineEnd+"Content-Type:application/octet-stream"+lineEnd+lineEnd;	
					byte[] img3BeginByte = img3Begin.getBytes();
					outStream.write(img3BeginByte);//将第三张图片信息写入流
				      DataInputStream in = new DataInputStream(new FileInputStream(photo.file3));
				      try {
				      int bytes = 0;
				      byte[] bufferOut = new byte[1024];
				      while ((bytes = in.read(bufferOut)) != -1) {
				        outStream.write(bufferOut, 0, bytes);
				        
				      }
				      } finally {
				        in.close();
				      }
				      String img3EndString = lineEnd;

				      //写图片结束换行
				      byte[] img3EndByte = img3EndString.getBytes();
				      outStream.write(img3EndByte);
				}
				
				if (photo!=null && photo.file4!=null && photo.name4!=null && photo.file4.exists()) {
					//加第四张图片
					System.out.println("添加第四张图片信息");
					String file4 = ";name="+"\""+photo.name4+"\""+";filename="+"\""+photo.name4+"\"";
					String img4Begin = twoHyphens+boundary+lineEnd+"Content-Disposition: form-data"+file4+lineEnd+"Content-Type:application/octet-stream"+lineEnd+lineEnd;	
					byte[] img4BeginByte = img4Begin.getBytes();
					outStream.write(img4BeginByte);//将第四张图片信息写入流
				      DataInputStream in = new DataInputStream(new FileInputStream(photo.file4));
				      try {
				      int bytes = 0;
				      byte[] bufferOut = new byte[1024];
				      while ((bytes = in.read(bufferOut)) != -1) {
				        outStream.write(bufferOut, 0, bytes);
				        
				      }
				      } finally {
				        in.close();
				      }
				      String img4EndString = lineEnd;

				      //写图片结束换行
				      byte[] img4EndByte = img4EndString.getBytes();
				      outStream.write(img4EndByte);
				}
				
				if (photo!=null && photo.file5!=null && photo.name5!=null && photo.file5.exists()) {
					//加第五张图片
					System.out.println("添加第五张图片信息");
					String file5 = ";name="+"\""+photo.name5+"\""+";filename="+"\""+photo.name5+"\"";
					String img5Begin = twoHyphens+boundary+lineEnd+"Content-Disposition: form-data"+file5+lineEnd+"Content-Type:application/octet-stream"+lineEnd+lineEnd;	
					byte[] img5BeginByte = img5Begin.getBytes();
					outStream.write(img5BeginByte);//将第五张图片信息写入流
				      DataInputStream in = new DataInputStream(new FileInputStream(photo.file5));
				      try {
				      int bytes = 0;
				      byte[] bufferOut = new byte[1024];
				      while ((bytes = in.read(bufferOut)) != -1) {
				        outStream.write(bufferOut, 0, bytes);
				        
				      }
				      } finally {
				        in.close();
				      }
				      String img5EndString = lineEnd;

				      //写图片结束换行
				      byte[] img5EndByte = img5EndString.getBytes();
				      outStream.write(img5EndByte);
				}
				
				if (photo!=null && photo.file6!=null && photo.name6!=null && photo.file6.exists()) {
					//加第六张图片
					System.out.println("添加第六张图片信息");
					String file6 = ";name="+"\""+photo.name6+"\""+";filename="+"\""+photo.name6+"\"";
					String img6Begin = twoHyphens+boundary+lineEnd+"Content-Disposition: form-data"+file6+lineEnd+"Content-Type:application/octet-stream"+lineEnd+lineEnd;	
					byte[] img6BeginByte = img6Begin.getBytes();
					outStream.write(img6BeginByte);//将第六张图片信息写入流
				      DataInputStream in = new DataInputStream(new FileInputStream(photo.file6));
				      try {
				      int bytes = 0;
				      byte[] bufferOut = new byte[1024];
				      while ((bytes = in.read(bufferOut)) != -1) {
				        outStream.write(bufferOut, 0, bytes);
				        
				      }
				      } finally {
				        in.close();
				      }
				      String img6EndString = lineEnd;

				      //写图片结束换行
				      byte[] img6EndByte = img6EndString.getBytes();
				      outStream.write(img6EndByte);
				}
				 }
				System.out.println("-----write file end-------");
				
				//加最后的两个--\r\n
				outStream.write(lastEndByte);
				//把数据写入服务器
				outStream.flush();
				outStream.close();
				
				System.out.println("-----outStream file finish-------");
				
				// / read server's response
		        BufferedReader in1 = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String temp;
				String result = "";
				while ((temp = in1.readLine()) != null) {
					result += temp;
				}
				System.out.println("-----result file finish-------");

				return result;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				connection.disconnect();
			}

		return "";
	}

	/**
	 * True only when the reply parses as a JSON object whose ret field reads "10"; optString turns
	 * a numeric 10 into "10" and gives "" for a missing key. A reply that is not JSON, such as the
	 * "" from a failed upload, throws, is caught and gives false, so a failed upload never
	 * triggers a second login.
	 */
	private boolean isLoginExpired(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			String retString = jobj.optString("ret");
			if (retString.equals("10")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Logs in again with credentials kept in preferences and commits the new token and uuid. A
	 * socialType of "weixin" sends the stored unionid through a SocialLogin; any other value sends
	 * the stored phone and password through a LoginUser. Returns false, storing nothing, when the
	 * login task returns null.
	 */
	private boolean relogin() {
		if ("weixin".equals(prefs.getString("socialType", ""))) {
			String unionid=prefs.getString("unionid", "");
			SocialLogin login = new SocialLogin();
			login.setUid(unionid);
			// HttpGetTask.execute returns null when cancelled or when its own relogin reports
			// failure, which the check below turns into false.
			task = new HttpGetTask(context, login);
			login = (SocialLogin) task.execute();
			if (login == null) {
				return false;
			}
			prefs.edit()
					.putString("hiconicsdoctor_token", login.token)
					.commit();
			prefs.edit()
					.putString("hiconicsdoctor_uuid", login.uuid)
					.commit();
		} else {
			String phone = prefs.getString("hiconicsdoctor_phone", "");
			String password = prefs
					.getString("hiconicsdoctor_pwd", "");

			LoginUser user = new LoginUser();
			user.source="30";
			user.user=phone;
			user.password = password;
			task = new HttpGetTask(context, user);
			user = (LoginUser) task.execute();
			if (user == null) {
				return false;
			}
			prefs.edit()
					.putString("hiconicsdoctor_token", user.token)
					.commit();
			prefs.edit()
					.putString("hiconicsdoctor_uuid", user.json_uuid)
					.commit();
		}
		return true;
	}

	/**
	 * Makes at most two uploads, the first and one retry after a relogin, and always returns this
	 * same model after putJson has received the last reply, which is "" if that upload failed.
	 */
	public BaseModel execute() {
		// when user not login
		if (checkUuid("") == UUIDType.UUIDISNULL) {
			System.out.println("checkUUid in request start");
			relogin();
			String uuid = prefs.getString("hiconicsdoctor_uuid", "");
			checkUuid(uuid);
		}

		String url = model.getUrl();
		Common.log(Common.LogType.i, url);
		String json = uploadForm(url, model.getPhoto());
		Common.log(Common.LogType.i, json);
		if (isLoginExpired(json)) {
			// when login expired
			System.out.println("checkUUid in request end");
			relogin();
			String token = prefs.getString("hiconicsdoctor_token", "");
			model.setToken(token);

			// The URL is read from the model again after setToken instead of reusing the first
			// one, so the retry uses whatever getUrl yields with the new token.
			url = model.getUrl();
			Common.log(Common.LogType.i, url);
			json = uploadForm(url, model.getPhoto());
			Common.log(Common.LogType.i, json);
		}
		model.putJson(json);
		return model;
	}

	/**
	 * Disconnects the latest upload connection, ignoring any error it throws, and cancels the
	 * login task if relogin ever made one.
	 */
	public void cancel() {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
			}
		}
		if (task != null) {
			task.cancel();
		}
	}
}
