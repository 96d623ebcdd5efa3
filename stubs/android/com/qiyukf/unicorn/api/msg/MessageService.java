package com.qiyukf.unicorn.api.msg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Qiyu's MessageService (Qiyu customer service is a remote chat service; its SDK is not served by the registry): nothing goes to a service; sendMessage keeps each message
 * whose file exists (in sent()), and refuses the others.
 */
public final class MessageService {
    private static final List<UnicornMessage> sent = new ArrayList<>();

    private MessageService() {}

    public static synchronized boolean sendMessage(UnicornMessage message) {
        if (message == null || message.file == null || !message.file.isFile()) return false;
        sent.add(message);
        return true;
    }

    public static synchronized List<UnicornMessage> sent() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }
}
