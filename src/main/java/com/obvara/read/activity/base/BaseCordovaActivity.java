/*
 * Routes hybrid-page actions into a local chain: chainResponsibilityTransmit hands the action
 * name, its JSON payload and this activity to RouterActionManager.localRouterChainExec. The
 * IRouterAction callbacks, pay and showCommonDialog are empty here and do nothing unless a
 * subclass overrides them.
 */
package com.obvara.read.activity.base;

import android.content.DialogInterface;

import com.obvara.read.hybrid.model.AlertModel;
import com.obvara.read.hybrid.model.UpdateViewSetting;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.hybrid.router.base.RouterActionManager;
import com.obvara.read.interfaces.IRouterAction;

/**
 * 承载Cordova功能的基类，起到通用方法实现的作用
 */

public abstract class BaseCordovaActivity extends BaseEventActivity implements IRouterAction
{
    /**
     * 进入responsibility，寻求解决方案
     *
     * @param action 进入router的动作，需要router决定是什么类型
     * @param json   传递的数据，以json字符串传递
     */
    public void chainResponsibilityTransmit(String action, String json)
    {
        // json is passed on as an unparsed string; this class does no parsing itself.
        RouterActionManager.localRouterChainExec(this, action, json);
    }

    @Override public void initViewSetting(ViewSetting viewSetting)
    {
    }

    @Override public void finishPullToRefresh()
    {

    }

    @Override public void updateViewSetting(UpdateViewSetting updateViewSetting)
    {

    }

    public void pay(String jsonParam)
    {

    }

    // 公共弹窗
    public void showCommonDialog(AlertModel alertModel)
    {

    }

    protected DialogInterface.OnClickListener getListener()
    {
        return null;
    }
}
