/*
 * Gives one lazily created instance that is itself the SensorEventListener for both step sensor
 * types. Setting a listener registers the matching sensor only the first time. onSensorChanged and
 * onAccuracyChanged then route each callback by sensor type to the stored listener. Step-counter
 * events also update nowAllSteps before the listener runs.
 */
package com.lorlara.chat.common.utils.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.lorlara.chat.ChatApp

/**
 * 计步传感器管理（单例）：TYPE_STEP_COUNTER 给出开机以来的总步数，TYPE_STEP_DETECTOR 每走一步回调一次。
 * 设备没有对应传感器时不注册，监听也不会被回调。
 */
class StepSensorManger private constructor() : SensorEventListener {
    /**
     * The service is cast as nullable, so if the lookup yields null, register returns without
     * registering anything.
     */
    private val sensorManager = ChatApp.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var stepCounterListener: SensorListener? = null
    private var stepListener: SensorListener? = null

    /** 最近一次读到的总步数（开机以来），还没有读数时为 null */
    var nowAllSteps: Float? = null
        private set

    /** 监听总步数（TYPE_STEP_COUNTER）；重复设置只替换监听 */
    fun setStepCounterSensorListener(listener: SensorListener) {
        // Registration depends on the listener still being null, so a second call only swaps the
        // listener and never registers this object twice for the same type.
        if (stepCounterListener == null) register(Sensor.TYPE_STEP_COUNTER)
        stepCounterListener = listener
    }

    /** 监听单步（TYPE_STEP_DETECTOR）；重复设置只替换监听 */
    fun setStepSensorListener(listener: SensorListener) {
        if (stepListener == null) register(Sensor.TYPE_STEP_DETECTOR)
        stepListener = listener
    }

    private fun register(type: Int) {
        // On a device without this sensor type, getDefaultSensor returns null and nothing is
        // registered; the listener is still stored but is not called.
        val sensor = sensorManager?.getDefaultSensor(type) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        when (event?.sensor?.type) {
            Sensor.TYPE_STEP_COUNTER -> {
                // values[0] of a step counter is the running total since boot, and it is stored
                // first so the listener can read nowAllSteps.
                nowAllSteps = event.values[0]
                stepCounterListener?.onSensorChanged(event)
            }
            Sensor.TYPE_STEP_DETECTOR -> stepListener?.onSensorChanged(event)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        when (sensor?.type) {
            Sensor.TYPE_STEP_COUNTER -> stepCounterListener?.onAccuracyChanged(sensor, accuracy)
            Sensor.TYPE_STEP_DETECTOR -> stepListener?.onAccuracyChanged(sensor, accuracy)
        }
    }

    /** 传感器回调 */
    interface SensorListener : SensorEventListener

    companion object {
        /** 单例 */
        @get:JvmName("instances")
        val instances: StepSensorManger by lazy { StepSensorManger() }

        fun getInstances(): StepSensorManger = instances
    }
}
