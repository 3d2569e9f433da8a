/*
 * A List of Strings, declared as List rather than LinkedList, plus the inherited status.
 */
package com.belrovia.client.result;

import java.util.List;

public class ResultSeekHotList extends BaseReturnBean {
	public List<String> returnListObject;
}
