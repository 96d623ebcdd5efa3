package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for MiPush's MiPushCommandMessage (Xiaomi MiPush is not served by the registry; it needs Xiaomi's push service on a Xiaomi device): the result of a command such as "register". */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments == null ? new ArrayList<>() : commandArguments;
    }

    public String getCommand() { return command; }

    public long getResultCode() { return resultCode; }

    public List<String> getCommandArguments() { return commandArguments; }

    @Override
    public String toString() { return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", args=" + commandArguments + "}"; }
}
