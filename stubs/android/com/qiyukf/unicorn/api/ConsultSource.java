package com.qiyukf.unicorn.api;

import java.io.Serializable;

/** Stand-in for Qiyu's ConsultSource (Qiyu customer service is a remote chat service; its SDK is not served by the registry): the page a consultation starts from. */
public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
