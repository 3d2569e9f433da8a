/*
 * File record; MyApplication keeps a list of these as fileList.
 */
package com.belrovia.client.bean;

public class AttactmentBean {
	public String id;
	public String targetType;
	public String fileName;
	public String filePath;
}
