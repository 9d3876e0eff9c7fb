/*
 * Exercises the hub's address screens against the test backend. An address is added (the save
 * button stays disabled and nothing is saved until a name is entered), its name is edited while
 * the region is kept, and it is deleted through a long-press and a confirm dialog. Private helpers
 * walk a dialog's view tree to set the region wheels, wait for bound list rows, and re-run the
 * list's onResume once its refresh animation has ended. Assertions compare the rows on screen with
 * the backend's saved-address map, keyed by user id.
 */
package com.lorlara.chat.view.activity.address

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.CityPickerUtils
import com.lorlara.chat.view.activity.address.adapter.AddressListAdapter
import com.lorlara.chat.server.ActivityApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.dialog
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/** The hub's addresses: one added (an empty name is refused), edited and deleted. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    companion object {
        /**
         * Starts the test backend once per class. The test reaches the same backend's
         * saved-address map through start().
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /**
     * Collects the view and its descendants depth-first, parent before children. For example, a
     * group with two leaf children gives [group, child1, child2].
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Picks province [p], city [c], county [a] in the region picker and confirms. */
    private fun pickRegion(edit: AddressEditActivity, p: Int, c: Int, a: Int) {
        // The picker can only be filled once the region data has loaded.
        waitFor("the regions (AREA_LIST)") { CityPickerUtils.hasCityData() }
        edit.findViewById<View>(R.id.tvAddress).performClick()
        val all = views(dialog()!!.window!!.decorView)
        // The wheels are matched in view order to province, city and county. zip stops at the
        // shorter list, so any extra wheel is left untouched.
        all.filterIsInstance<NumberPicker>().zip(listOf(p, c, a)).forEach { (wheel, i) -> wheel.value = i }
        // first throws if no text view matches, which fails the test instead of leaving the dialog
        // open.
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    private fun row(list: RecyclerView, i: Int): View {
        // Both the view holder and the adapter data must reach index i, so the returned row is
        // bound to loaded data.
        waitFor("address row $i") { list.findViewHolderForAdapterPosition(i) != null && (list.adapter as AddressListAdapter).data.size > i }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Back on the list: its onResume autoRefresh() is refused until the last refresh's closing animation has ended. */
    private fun back(listScreen: ActivityController<AddressListActivity>) {
        // autoRefresh is refused while the last refresh is still closing, so the wait comes first.
        // Pause then resume runs onResume again to reload the list.
        waitFor("the last refresh's end") { listScreen.get().findViewById<SmartRefreshLayout>(R.id.refreshView).state == RefreshState.None }
        listScreen.pause().resume()
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        val main = MoneySteps.main("13900003501", "阿住")
        val saved = TestBackend.start().api<ActivityApi>().addresses
        val me = MoneySteps.account("13900003501").userId
        val listScreen = MoneySteps.start<AddressListActivity>(MoneySteps.hub(main), R.id.cvAddress)
        val list = listScreen.get()
        waitFor("the empty list") { list.findViewById<View>(R.id.viewEmpty).isShown }

        // add: without a name the save button is off and a tap sends nothing
        var edit = open<AddressEditActivity>(list, R.id.btnAdd)
        // The phone field arrives prefilled with the login mobile.
        assertEquals("13900003501", edit.findViewById<EditText>(R.id.edtPhone).text.toString())
        edit.findViewById<EditText>(R.id.edtAddressInfo).setText("体育西路1号")
        pickRegion(edit, 0, 0, 1)
        // Wheel indices 0, 0, 1 produce the region text asserted here.
        assertEquals("广东省 广州市 天河区", text(edit, R.id.tvAddress))
        assertFalse(edit.findViewById<View>(R.id.btnSave).isEnabled)
        edit.findViewById<View>(R.id.btnSave).performClick()
        // The always-true wait lets work posted to the main looper run before the checks that the
        // screen stayed open and nothing was saved.
        waitFor("the main looper") { true }
        assertFalse(edit.isFinishing)
        assertTrue(saved[me].isNullOrEmpty())
        edit.findViewById<EditText>(R.id.edtName).setText("阿住")
        assertTrue(edit.findViewById<View>(R.id.btnSave).isEnabled)
        edit.findViewById<View>(R.id.btnSave).performClick()
        waitFor("the save") { edit.isFinishing }
        // Each save is followed by a return to the list, which reloads it.
        back(listScreen)
        val rv = list.findViewById<RecyclerView>(R.id.rView)
        var row = row(rv, 0)
        assertEquals(listOf("阿住", "13900003501", "广东省 广州市 天河区 体育西路1号"),
            listOf(R.id.tvName, R.id.tvPhone, R.id.tvAddress).map { row.findViewById<TextView>(it).text.toString() })

        // edit the name: the region stays
        row.findViewById<View>(R.id.tvEdt).performClick()
        // Opens the edit screen that the tap on the row's edit button started, prefilled with the
        // saved name.
        edit = open(list)
        assertEquals("阿住", edit.findViewById<EditText>(R.id.edtName).text.toString())
        edit.findViewById<EditText>(R.id.edtName).setText("阿住家")
        edit.findViewById<View>(R.id.btnSave).performClick()
        waitFor("the save") { edit.isFinishing }
        back(listScreen)
        // The reload is asynchronous, so the wait holds until the single row's cnee carries the
        // new name.
        waitFor("the new name") { (rv.adapter as AddressListAdapter).data.singleOrNull()?.cnee == "阿住家" }
        row = row(rv, 0)
        assertEquals("广东省 广州市 天河区 体育西路1号", row.findViewById<TextView>(R.id.tvAddress).text.toString())
        // The saved record has a new cnee but keeps the county name and area id from the first
        // pick.
        assertEquals(listOf("阿住家", "天河区", 440106), saved[me]!!.single().let { listOf(it["cnee"], it["areaName"], it["areaId"]) })

        // delete: long-press, confirm
        row.performLongClick()
        // Only the dialog's submit button deletes the address. After it, the list shows its empty
        // view and the saved list for this user is empty.
        dialog()!!.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("the delete") { list.findViewById<View>(R.id.viewEmpty).isShown }
        assertTrue(saved[me]!!.isEmpty())
    }
}
