package com.qiyukf.unicorn.api;

/** Stand-in for Qiyu's YSFUserInfo (Qiyu customer service is a remote chat service; its SDK is not served by the registry): who the user is (id and a JSON array of fields). */
public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
