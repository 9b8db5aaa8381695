/*
 * Holds a list of user info models, which starts out empty.
 */
package com.draledex.game.page.homepage;

import com.draledex.game.beans.UserInfoModel;

import java.util.ArrayList;

public class ContributionBean {
    public ArrayList<UserInfoModel> list=new ArrayList<>();
}
