/*
 * Opens the login screen from any activity through the static startLogin.
 */
package com.priletor.helpdesk.account.model;

import android.app.Activity;
import android.content.Intent;

import com.priletor.helpdesk.account.activity.LoginActivity;
import com.calravo.core.utils.navigation.ActivityNavigator;

import java.util.HashSet;
import java.util.Set;

public class LoginRedirect {
    private Set<Activity> activities = new HashSet<Activity>();
    private static LoginRedirect instance = new LoginRedirect();

    public static void startLogin(Activity source) {
        Intent intent = new Intent(source, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back from login
        // does not return to the screen that sent the user there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityNavigator.startActivity(source, intent);
    }
}
