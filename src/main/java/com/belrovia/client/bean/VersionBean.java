/*
 * Describes an offered app version: version text, change notes, download address and an int
 * must-update flag.
 */
package com.belrovia.client.bean;

public class VersionBean
{
    public String version;
    
    public String updateContent;
    
    public String downloadUrl;
    
    public int isMustUpdate;
}
