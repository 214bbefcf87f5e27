/*
 * Generic server-reply holder: getCount and setCount actually read and write code, getSubjects and
 * setSubjects the typed body, and getErrorMsg returns msg, which has no setter.
 */
package com.easemob.alading.rx.network2;

public class HttpResult<T> {

    /**
     * 服务器返回的数据格式: body, msg, code, app
     */

    public int getCount() {
        return code;
    }

    public void setCount(int count) {
        this.code = count;
    }

    public T getSubjects() {
        return body;
    }

    public void setSubjects(T subjects) {
        this.body = subjects;
    }

    public String getErrorMsg() {
        return msg;
    }

    private int code;
    private String app;
    private String msg;
    private T body;

}
