/*
 * Region record whose parent_id links it to a parent, with a level number.
 */
package com.belrovia.client.bean;

public class AddressBean {
	public String id;
	public String name;
	public String parent_id;
	public String code;
	public String nameSort;
	public int level;

}
