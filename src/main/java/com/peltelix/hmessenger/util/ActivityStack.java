/*
 * Keeps one process-wide list of activities so they can be finished together. logout uses it
 * before clearing the saved user info and opening LoginPwdActivity. Only activities passed to
 * addActivity are finished. finishAll leaves the list itself untouched, so entries leave it only
 * through removeActivity.
 */
package com.peltelix.hmessenger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理activity
 */
public class ActivityStack {
    private static ActivityStack instance;
    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance(){
        if (instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    public void finishAll(){
        for (Activity activity : activities){
            if (activity != null){
                activity.finish();
            }
        }
    }

    /**
     * Activities are finished and the stored curinfo is blanked before the login screen is
     * started.
     */
    public void logout(Context context){
        finishAll();
        SharedPrefUtils.clearCurInfo(context);

        Intent intent = new Intent(context, LoginPwdActivity.class);
        context.startActivity(intent);
    }
}
