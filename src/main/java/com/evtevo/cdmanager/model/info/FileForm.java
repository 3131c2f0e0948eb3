/*
 * A file to upload with its name. The content type defaults to generic binary.
 */
package com.evtevo.cdmanager.model.info;

import java.io.File;

public class FileForm {
	public File file;
	public String filename;
	public String contentType = "application/octet-stream";	
}
