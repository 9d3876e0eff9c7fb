/*
 * Runs an Alipay payment off the main thread: pay launches a coroutine on the Default dispatcher,
 * blocks in PayTask.payV2, then sends the Handler a message with what set to ALI_PAY_FLAG and the
 * result map as obj, dropped if the handler is null.
 */
package com.lorlara.chat.common.pay

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AliPayUtils {

    //支付成功返回code
    const val PAY_SUCCESS =  "9000"
    //支付返回callback message flag
    const val ALI_PAY_FLAG = 1

    /**
     * @param orderInfo 支付参数
     * @param mHandler  做回调的handler
     */
    fun pay(activity: Activity, mHandler: Handler?, orderInfo: String): Job {
       // This fresh scope isn't bound to the activity, so the returned Job is the only way to
       // cancel it.
       return CoroutineScope(Dispatchers.Default).launch {
            /***
             * 这里调用支付宝支付方法，用于吊起支付宝支付界面
             */
            val aliPay = PayTask(activity)
            /***
             * 调用PayTask执行支付宝支付方法payV2(orderInfo,true);
             * 第一个参数为支付参数
             */
            val result = aliPay.payV2(orderInfo, true)
            val msg = Message()
            msg.what=ALI_PAY_FLAG
            msg.obj = result
            mHandler?.sendMessage(msg)
        }

    }
}
