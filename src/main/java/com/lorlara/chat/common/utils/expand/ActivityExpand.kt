/*
 * Extension helpers for activities. One hides the navigation bar in sticky immersive mode. The
 * others start an activity by class, either with a new Intent or by retargeting an Intent the
 * caller supplies so its extras and flags go along. startPagerOf exposes the Activity overload to
 * Java under a separate JVM name.
 */
package com.lorlara.chat.common.utils.expand

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatActivity

/**
 * 隐藏虚拟按键
 */
fun Activity.hideBottomUIMenu(){
    if (Build.VERSION.SDK_INT >= 19) {
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Assigns the flags outright, so any visibility flags set earlier are replaced.
        decorView.systemUiVisibility = uiOptions
    }
}

/**
 * 跳转页面
 * @param actClass Class<*>
 */
fun AppCompatActivity.startPager(actClass: Class<*>){
    startActivity(Intent(this,actClass))
}

/**
 * 跳转页面
 * @param actClass Class<*>
 */
fun Context.startPager(actClass: Class<*>){
    startActivity(Intent(this,actClass))
}

/**
 * 跳转页面
 * @param intents Intent
 * @param actClass Class<*>
 */
fun Context.startPager(intents: Intent,actClass: Class<*>){
    // setClass overwrites any component already on the caller's Intent and changes that object
    // itself.
    intents.setClass(this,actClass)
    startActivity(intents)
}

/**
 * 跳转页面
 * @param intents Intent
 * @param actClass Class<*>
 */
@JvmName("startPagerOf") fun startPager(activity: Activity, intents: Intent, actClass: Class<*>) = activity.startPager(intents, actClass)
fun Activity.startPager(intents: Intent,actClass: Class<*>){
    intents.setClass(this,actClass)
    startActivity(intents)
}
