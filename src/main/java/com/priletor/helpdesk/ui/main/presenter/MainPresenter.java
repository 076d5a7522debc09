/*
 * Holds the main screen's three tabs, which are the conversation list, the waiting-session list
 * and the history list. It switches between them by hiding every known tab and then showing or
 * adding one, all in a single fragment transaction. reload must run before any show*Tab call,
 * because it caches the activity's fragment manager and the view's container id that those calls
 * use; on a restored activity it also recovers the existing tab fragments by their tags. As a
 * system-command listener it reloads the wait list or the conversation list when the IM layer
 * reports pending, accepted, switched or closed sessions, and it removes the listener in
 * onDestroy.
 */
package com.priletor.helpdesk.ui.main.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.ui.main.fragment.ConversationListFragment;
import com.priletor.helpdesk.ui.main.fragment.HistorySessionListFragment;
import com.priletor.helpdesk.ui.main.fragment.SessionWaitListFragment;
import com.priletor.helpdesk.ui.main.model.MainModel;
import com.priletor.helpdesk.ui.main.view.MainView;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.parse.ParseUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.SysCommandListener;
import com.calravo.imlib.core.message.SysCommandMessage;

import java.util.Map;

public class MainPresenter extends ActivityPresenter implements SysCommandListener {
    /**
     * Each tab field is null until its tab is first shown or until reload finds it by tag; the
     * show*Tab methods and onSysCommand check for null.
     */
    private Fragment conversationFragment;
    private Fragment sessionWaitFragment;
    private Fragment historyFragment;
    private FragmentManager fragmentManager = null;
    /**
     * Stays -1 until reload reads the container from MainView; addFragment passes it to
     * transaction.add.
     */
    private int containerId = -1;

    @Override
    protected MvpPresenter createDataProvider() {
        return createMainModel();
    }

    public MainPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    public Fragment getConversationFragment() {
        return conversationFragment;
    }

    /**
     * The tab fragment now shown; the conversation tab when none of the others is visible.
     */
    public Fragment getCurrentFragment() {
        if (sessionWaitFragment != null && sessionWaitFragment.isVisible()) {
            return sessionWaitFragment;
        }
        if (historyFragment != null && historyFragment.isVisible()) {
            return historyFragment;
        }
        return conversationFragment;
    }

    protected MainModel createMainModel() {
        return new MainModel();
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public void reload() {
        // resolve the fragment manager and the container the tab fragments are added to
        fragmentManager = getActivity().getSupportFragmentManager();
        containerId = ((MainView) getView()).getContainerId();
        // The lookup runs only while the conversation tab is unknown, so a later reload keeps the
        // stored instances. When the manager holds no tagged fragments, the fields stay null and
        // each tab is created the first time it is shown.
        if (conversationFragment == null) {
            // tabs the fragment manager restored (after a rotation or a process restore) are
            // shown again, not added a second time
            conversationFragment = fragmentManager.findFragmentByTag("TAG_TAB_1");
            sessionWaitFragment = fragmentManager.findFragmentByTag("TAG_TAB_2");
            historyFragment = fragmentManager.findFragmentByTag("TAG_TAB_3");
        }
    }

    public void showConversationTab() {
        // Each call opens its own transaction, which is committed inside addFragment or
        // showFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        // The tag "TAG_TAB_1" is passed only on first add; later calls reuse the stored instance,
        // which reload() looks up by tag only when the activity is restored.
        if (conversationFragment == null) {
            conversationFragment = createConversationFragment();
            addFragment(transaction, conversationFragment, "TAG_TAB_1", null);
        } else {
            showFragment(transaction, conversationFragment);
        }
    }

    public void showSessionWaitTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        if (sessionWaitFragment == null) {
            sessionWaitFragment = createSessionWaitFragment();
            addFragment(transaction, sessionWaitFragment, "TAG_TAB_2", null);
        } else {
            showFragment(transaction, sessionWaitFragment);
        }
    }

    public void showHistoryTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        if (historyFragment == null) {
            historyFragment = createHistoryFragment();
            addFragment(transaction, historyFragment, "TAG_TAB_3", null);
        } else {
            showFragment(transaction, historyFragment);
        }
    }


    private Fragment createConversationFragment() {
        return ConversationListFragment.newInstance(null);
    }

    private Fragment createSessionWaitFragment() {
        return SessionWaitListFragment.newInstance(null);
    }

    private Fragment createHistoryFragment() {
        return HistorySessionListFragment.newInstance(null);
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        hideFragment(transaction, conversationFragment);
        hideFragment(transaction, sessionWaitFragment);
        hideFragment(transaction, historyFragment);
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void addFragment(FragmentTransaction transaction, Fragment fragment, String tag, Bundle arguments) {
        if (fragment == null || transaction == null) {
            return;
        }
        // A null bundle is replaced by an empty one, so every tab added here has non-null
        // arguments.
        fragment.setArguments(arguments == null ? getDefaultArguments():arguments);
        transaction.add(containerId, fragment, tag);
        // commitAllowingStateLoss lets a tab switch go through even after the activity has saved
        // its state, but a change made then is not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tabs take no arguments of their own: an empty Bundle.
     */
    private Bundle getDefaultArguments() {
        return new Bundle();
    }

    private void showFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment == null || transaction == null) {
            LogUtils.error("janedoe[MainPresenter]", "NULL fragment or Null transaction!");
            return;
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * onDestroy removes the listener again, so it stays registered only between this call and
     * destruction.
     */
    public void registerSysCommandListener() {
        ImChatManager.getInstance().addSysCommandListener(this);
    }

    public void unregisterSysCommandListener() {
        ImChatManager.getInstance().removeSysCommandListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSysCommandListener();
    }

    @Override
    public void onSysCommand(SysCommandMessage message) {
        if (message != null) {
            LogUtils.debug("收到系统命令消息：" + message.toString());
            switch (message.getSysCommandType()) {
                case SESSION_PENDING:
                    // The extra text is parsed as the pending count, which is stored even while
                    // the wait tab is hidden; the wait list itself reloads only when that fragment
                    // is attached, added and visible.
                    long count = ParseUtils.parseLong(message.getExtra());
                    AppPreferences.getInstance().setSessionWaitCount(getActivity(), count);

                    if (sessionWaitFragment != null && sessionWaitFragment.getActivity() != null
                            && sessionWaitFragment.isAdded()&& sessionWaitFragment.isVisible()) {
                        ((SessionWaitPresenter)((SessionWaitListFragment)sessionWaitFragment).getPresenter()).reload();
                    }
                    break;
                case ACCESS_SESSION:
                case SESSION_SWITCH:
                case SESSION_CLOSE:
                    // Accepting, switching or closing a session changes the set of open
                    // conversations, so the conversation list reloads whether or not its tab is
                    // visible.
                    if (conversationFragment != null) {
                        ((ConversationListPresenter)((ConversationListFragment)conversationFragment).getPresenter()).reload();
                    }
                    LogUtils.info("janedoe[MainPresenter]", "有新会话接入，刷新列表");
                    break;
                // These two types are received without any action here; any other type is logged
                // as unsupported.
                case TICK_OFFLINE_BY_OTHER_DEVICE:
                case SYSTEM_TIP:
                    break;
                default:
                    LogUtils.debug("不支持的系统命令消息");
                    break;
            }
        }
    }
}
