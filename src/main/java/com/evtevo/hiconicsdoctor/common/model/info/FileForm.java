package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.File;

/**
 * 文件post需要的参数模型
 */
public class FileForm {
	public File file;	//文件对象
	public String contentType = "application/octet-stream";	//文件类型 默认二进制
	public String filename; //标示符名(sign)
	
	
	//多文件
	public File file2;	//文件对象
	public File file3;	//文件对象
	public File file4;	//文件对象
	public File file5;	//文件对象
	public File file6;	//文件对象
	
	public String filename2;	
	public String filename3;
	public String filename4;	
	public String filename5;
	public String filename6;	

}
