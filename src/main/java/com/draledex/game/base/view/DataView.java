/*
 * Extends BaseView with callbacks for a plain message, a list result, a generic result tagged with
 * an action string, and an error response entity.
 */
package com.draledex.game.base.view;

import com.draledex.game.base.entity.ErrResponseEntity;

import java.util.List;

public interface DataView<T> extends BaseView {

    /**
     * 处理网络请求的提示消息，如注册成功等
     * @param msg 提示消息
     */
    void showMessage(String msg);

    /**
     * 处理网络请求的列表，不区分刷新和加载更多
     * @param result 多条T类型的列表
     */
    void showList(List<T> result);

    /**
     * Receives a result of any type together with the action that names the kind of request it
     * answers.
     */
    void showResult(Object result, String action);

    void showErrorResponse(ErrResponseEntity entity);

}
