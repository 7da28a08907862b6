/*
 * Lists the error prompts, each pairing a numeric id with a Chinese message text; ids are grouped
 * by area, such as 1001 upward for users and 2001 for apps.
 */
package com.daltalin.fusion.comm.prompt;

public enum Prompts implements Prompt {

    INVALID_PARAMS(1, "参数无效"),

    USER_NOT_FOUND(1001, "没有发现该用户"),
    USER_TOKEN_ILLEGAL(1002, "无效的TOKEN"),
    USER_TOKEN_EXPIRED(1003, "TOKEN已经过期"),
    USER_PASSWORD_NOT_MATCH(1004, "密码不匹配"),
    USER_LOGIN_DENIED(1005, "用户被冻结"),

    APP_NOT_FOUND(2001, "未找到app"),

    CHANNEL_NOT_FOUND(3001, "未找到Chanel"),

    BUNDLE_NOT_FOUND(4001, "未找到Bundle"),


    CERT_NOT_FOUND(5001,"未找到Cert")
    ;

    private final int id;

    private final String msg;

    Prompts(final int id, final String msg) {
        this.id = id;
        this.msg = msg;
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String toString() {
        // Produces text such as Prompt{id=2001, msg='...'}, which PromptException uses as its
        // exception message.
        return "Prompt{" + "id=" + id + ", msg='" + msg + '\'' + '}';
    }
}
