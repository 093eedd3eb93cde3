package com.obnofen.umenglib;

public class UmengPlatConfig
{
    public String PlatId  = "";
    public String PlatSecret = "";
    public UmengPlatConfig(String Id , String secret)
    {
        PlatId = Id;
        PlatSecret = secret;
    }
}
