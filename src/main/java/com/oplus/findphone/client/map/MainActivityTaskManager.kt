/*
 * Limits the calling activity to one counted instance per task; the activity calls
 * isInterceptOnCreate from onCreate and stops creating itself when it returns true.
 * activityCountMap holds a count per taskId: addActivityToTask raises it and registers a lifecycle
 * observer that lowers it on ON_DESTROY. When a task already has a live instance, restartActivity
 * finishes the new one and relaunches its intent with FLAG_ACTIVITY_CLEAR_TOP, adding an enterFrom
 * extra from getEnterFrom so the first source survives the relaunch.
 */
package com.oplus.findphone.client.map

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.findphone.client.util.ActivityRefererUtils
import find.log.LogUtil2

/**
 * 同一个任务栈下，只允许有一个该Activity
 */
object MainActivityTaskManager {
    /**
     * Maps a taskId to the number of registered instances still alive in it; a missing key reads
     * as 0 through getActivityCount.
     */
    private val activityCountMap: HashMap<Int, Int> by lazy { HashMap() }

    private fun addActivityToTask(activity: AppCompatActivity) {
        val taskId = activity.taskId
        LogUtil2.logWarn(
            "MainActivityTaskManager", "addActivityToTask taskId:$taskId, activity:$activity"
        )
        activityCountMap[taskId] = getActivityCount(taskId) + 1
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // taskId was captured when the instance was added, so this later decrement
                    // always hits the same key it was counted under.
                    activityCountMap[taskId] = getActivityCount(taskId) - 1
                    LogUtil2.logWarn("MainActivityTaskManager", "removeActivityToTask taskId:$taskId, activity:$activity")
                }
            }
        })
    }

    private fun getActivityCount(taskId: Int): Int {
        return activityCountMap[taskId] ?: 0
    }

    /**
     * 页面内部调用，拦截onCreate
     *
     * 如果返回true表示拦截
     */
    fun isInterceptOnCreate(activity: AppCompatActivity): Boolean {
        LogUtil2.logDebug("MainActivityTaskManager", "isInterceptOnCreate activity:$activity")
        // An instance whose referer is exactly "com.android.launcher" but which is not the task
        // root is finished at once, with no count check and no relaunch.
        if (ActivityRefererUtils.getReferer(activity) == "com.android.launcher" && !activity.isTaskRoot) {
            LogUtil2.logWarn("MainActivityTaskManager", "from launcher, finish")
            activity.finish()
            return true
        }
        return if (getActivityCount(activity.taskId) > 0) {
            restartActivity(activity)
            true
        } else {
            addActivityToTask(activity)
            false
        }
    }

    fun getEnterFrom(activity: Activity): String {
        // Example: an empty enterFrom extra falls back to the referer, and if that is null as well
        // the result is "".
        return activity.intent?.getStringExtra("enterFrom").takeUnless { it.isNullOrEmpty() }
            ?: ActivityRefererUtils.getReferer(activity) ?: ""
    }

    private fun restartActivity(activity: Activity) {
        LogUtil2.logWarn("MainActivityTaskManager", "restartActivity:${activity.taskId}")
        activity.finish()
        activity.intent?.let { intent ->
            val startIntent = Intent(intent)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startIntent.putExtra("enterFrom", getEnterFrom(activity))
            activity.startActivity(startIntent)
        }
    }
}
