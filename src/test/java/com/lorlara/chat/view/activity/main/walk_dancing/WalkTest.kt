package com.lorlara.chat.view.activity.main.walk_dancing

import android.Manifest
import android.hardware.Sensor
import android.view.View
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.common.utils.manager.StepSensorManger
import com.lorlara.chat.common.utils.sensor.getStepWalk
import com.lorlara.chat.server.TaskApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The step counter's readings are reported (WALK_SAVE) in 100-step deltas, and the rest when the walk page opens. */
@RunWith(RobolectricTestRunner::class)
class WalkTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** The step counter's reading (steps since boot), as the sensor service hands it to the app's listener. */
    private fun steps(total: Int) {
        StepSensorManger.instances.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER), floatArrayOf(total.toFloat())).build())
    }

    @Test
    fun stepsAreReported() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000430", "阿步")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800000430")!!
        val walked = TestBackend.start().api<TaskApi>().steps
        steps(0) // a reboot: no count yet today
        steps(1000) // the day's first reading: where the count starts
        steps(1050)
        steps(1150)
        AccountSteps.waitFor("the report") { walked[me.userId] == 150 }
        AccountSteps.waitFor("the count reported, the start of the next") { getStepWalk() == 1150 }
        steps(1180) // under 100 more: kept until the walk page
        AccountSteps.waitFor("the main looper") { true }
        assertEquals(150, walked[me.userId])

        shadowOf(main.application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val walk = FriendSteps.open<WalkDancingActivity>(main, R.id.llWalk)
        // its cards show their words
        AccountSteps.waitFor("the cards laid out") { listOf(R.id.cvWalk, R.id.cvDancing, R.id.cvTask).all { walk.findViewById<View>(it).height > 0 } }
        assertEquals(listOf("天天走走路", "天天跳舞", "每日任务"), Screens.visibleTexts(walk.findViewById(R.id.scrollView)))
        walk.findViewById<View>(R.id.cvWalk).performClick()
        val page = AccountSteps.nextStarted(walk)!!
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals("http://h5.app.example/#/walkEveryDay", page.getStringExtra("web_domain"))
        AccountSteps.waitFor("the second report") { walked[me.userId] == 180 }
    }
}
