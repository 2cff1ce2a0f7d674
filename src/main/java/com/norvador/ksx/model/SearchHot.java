/*
 * Holds a hot-search response made of a message, an int success code and a list of strings. Each
 * is reached through plain getters and setters with no checks, and list is null until it is set.
 */
package com.norvador.ksx.model;

import java.util.List;

public class SearchHot {

    private String msg;
    private int success;
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getSuccess() {
        return success;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
