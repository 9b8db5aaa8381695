/*
 * Abstract PopupWindow base whose userInfo field UserInfoInjector fills.
 */
package com.draledex.game.base;

import android.widget.PopupWindow;

import com.draledex.game.beans.MyUserInfo;

public abstract class BasePopup extends PopupWindow {

    protected MyUserInfo userInfo;// 用户信息数据实体
}
