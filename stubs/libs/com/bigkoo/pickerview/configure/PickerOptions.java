/* Stand-in for Android-PickerView's picker settings (com.bigkoo.pickerview, not served): what the builders set and the views apply. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String titleText = "";
    public int titleSize = 18;
    public int subCalSize = 17;
    public int contentTextSize = 18;
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;
    public float lineSpacingMultiplier = 1.6f;
    public int cancelColor = Color.GRAY;
    public int submitColor = Color.BLUE;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
