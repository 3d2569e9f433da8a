/*
 * Single SeekShopsBean payload, not a list, with the inherited status fields.
 */
package com.belrovia.client.result;

import com.belrovia.client.bean.SeekShopsBean;

public class ResultSeekShopsBean extends BaseReturnBean{
	public SeekShopsBean returnSingleObject;
}
