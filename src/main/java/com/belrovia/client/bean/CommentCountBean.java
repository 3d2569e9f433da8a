/*
 * Counts of bad, good and general comments, held as strings.
 */
package com.belrovia.client.bean;

public class CommentCountBean {
	public String badCount;
	public String goodCount;
	public String generalCount;
}
