/*
 * Keeps a process-wide list of activities in the order they were added, reached through a lazily
 * created static instance. finish closes every listed activity and empties the list, while
 * finishOther closes a tail of it without removing those entries.
 */
package com.example.xfsdmall.mine.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyActivity extends Application {
    List<Activity> list = new LinkedList();
    List<Activity> otherList = new LinkedList();
    private static MyActivity instance;

    public synchronized static MyActivity getInstance() {
        if (instance == null) {
            instance = new MyActivity();
        }
        return instance;
    }

    // 添加acitivity
    public void addActivity(Activity activity) {
        list.add(activity);
    }

    // 关闭每一个list内的activity
    public void finish() {
        for (Activity activity : list) {
            activity.finish();
        }
        clear();
    }

    // 关闭从第 i 个开始的所有 activity
    public void finishOther(int i){
        for (int j = i; j < list.size(); j++) {
            list.get(j).finish();
        }
    }

    public void clear() {
        list.clear();
    }

    /**
     * Removes only the list entry; the activity itself is not finished.
     */
    public void removeLast(){
        if (list.size()>0){
            list.remove(list.size()-1);
        }
    }

    /**
     * An index outside 0 to size() - 1 makes list.get throw IndexOutOfBoundsException.
     */
    public Activity getActivityForIndex(int i){
        return list.get(i);
    }
}
