/*
 * Wraps the privilege mall response: result_json holds the PrivilegeBean with the four category
 * lists, and response_num and result_code are kept as plain strings with no checks.
 */
package com.draledex.game.page.privilegemall;

public class Root {
    private PrivilegeBean result_json;

    private String response_num;

    private String result_code;

    public void setResult_json(PrivilegeBean result_json) {
        this.result_json = result_json;
    }

    public PrivilegeBean getResult_json() {
        return result_json;
    }

    public void setResponse_num(String response_num) {
        this.response_num = response_num;
    }

    public String getResponse_num() {
        return response_num;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_code() {
        return result_code;
    }

}
