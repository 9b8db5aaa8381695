/*
 * Holds a response's status code, error text, request body and parsed IpaInfo payload.
 */
package com.draledex.game.page.privilegemall.pcenter;

import com.draledex.game.mannger.mmpurchase.IpaInfo;

public class IpaResponse {

    public String errorCode;  //请求处理状态
    public String errorDesc;  //错误描述信息
    public String reqBody;  //请求报文

    public IpaInfo respBody;


}
