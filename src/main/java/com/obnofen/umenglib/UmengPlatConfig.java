/*
 * Holds one platform's id and secret as public mutable strings.
 */
package com.obnofen.umenglib;

public class UmengPlatConfig
{
    public String PlatId  = "";
    public String PlatSecret = "";
    public UmengPlatConfig(String id , String secret)
    {
        PlatId = id;
        PlatSecret = secret;
    }
}
