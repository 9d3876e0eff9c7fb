/*
 * Keeps one shared stack of Activity instances so that game screens can be checked for and closed
 * from anywhere. addActivity creates the stack on first use and moves an activity that is added
 * again to the top. The lookup and finish methods do nothing until that first add, and they match
 * entries either by exact class or by instance.
 */
package com.lorlara.chat.view.activity.game

import android.app.Activity

import java.util.Stack

object GameStack {

    private var activityStack: Stack<Activity?>? = null


    /**
     * 是否存在指定Activity
     */
    fun doesItExistActivity(cls: Class<*>):Boolean {
        activityStack?.forEach {
            // Compares exact runtime classes, so a subclass of cls does not count as a match.
            if (it!!::class.java == cls) return true
        }
        return false
    }

    /**
     * 添加该Activity
     */
    fun addActivity(activity: Activity?) {
        if (activityStack == null) activityStack = Stack()
        // Removing first keeps one entry per activity, so adding it again moves it to the top
        // rather than duplicating it.
        if (activityStack!!.contains(activity)) activityStack!!.remove(activity)
        activityStack!!.add(activity)
    }

    /**
     * 销毁指定Activity
     */
    fun finishClass(cls: Class<*>) {
        if (activityStack == null || activityStack!!.isEmpty()) return
        // Removing through the iterator avoids a ConcurrentModificationException during the scan,
        // and every entry of that class is removed, not just the first.
        val iterator = activityStack!!.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()!!
            if (activity::class.java == cls) {
                //已找到此页面
                iterator.remove()
                // Skips finish() on activities that are already closing.
                if (!activity.isFinishing) activity.finish()
            }
        }
    }

    /**
     * 销毁指定Activity
     */
    fun finishActivity(act: Activity) {
        if (activityStack == null || activityStack!!.isEmpty()) return
        val iterator = activityStack!!.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (activity == act) {
                //已找到此页面
                iterator.remove()
                if (!activity!!.isFinishing) activity.finish()
            }
        }
    }

}
