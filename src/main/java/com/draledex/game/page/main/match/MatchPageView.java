package com.draledex.game.page.main.match;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

/**
 * 赛事主界面的view
 */
public interface MatchPageView extends BaseView {
    /**
     * 显示错误详情
     */
    void showEnterError(ErrResponseEntity errResponse);

    /**
     * 返回结果数据
     * @param object 结果数据
     */
    void onDataResult(Object object,String tag);
}
