/*
 * Wraps Glide clear and load calls with checks that skip the work when the hosting Activity is
 * finishing. Each load picks its Glide request manager from the fragment or context it is given,
 * and then sets placeholder, error or option settings before into.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.BaseRequestOptions

object GlideUtils {

    /**
     * 解决Glide Fragment Activity Destroyed异常
     * @param context
     * @param ivUserHead
     */
    fun clean(context: Context?, ivUserHead: ImageView) {
        // Only Activity contexts are cleared; any other context, or a finishing Activity, leaves
        // the view as it is.
        if (context != null && context is Activity) {
            if (!context.isFinishing) {
                Glide.with(context).clear(ivUserHead)
            }
        }
    }

    fun loadImage(fragment:Fragment?, resourceId:Int, img:ImageView)  {
        // activity returns null if the fragment is not attached, so the load is skipped.
        if (fragment != null && fragment.activity?.isFinishing == false) {
            Glide.with(fragment).load(resourceId).into(img)
        }
    }

    /**
     * A three-argument call resolves to the overload above, because Kotlin prefers the candidate
     * that needs no default value, so this one runs only when placeholder is passed.
     */
    fun loadImage(fragment:Fragment?, resourceId:Int, img:ImageView, placeholder:Int = -1)  {
        if (fragment != null && fragment.activity?.isFinishing == false) {
            Glide.with(fragment).load(resourceId).placeholder(placeholder).into(img)
        }
    }

    /**
     * A finishing Activity skips the load; any other Context type loads directly.
     */
    fun loadImage(context:Context?, path:String?, placeholder:Int, tagImg:ImageView)  {
        if (context != null) {
            if ((context as Any) is Fragment) {
                if ((context as Any as Fragment).requireActivity().isFinishing) return
            } else if (context is Activity) {
                val act = context as Activity
                if (act.isFinishing) return
            }
            // The same drawable is shown while loading and when the load fails.
            Glide.with(context).load(path).error(placeholder).placeholder(placeholder).into(tagImg)
        }
    }

    fun loadImage(context:Context?, url: String, errImg:Int, requestOptions: BaseRequestOptions<*>, img:ImageView) {
        if (context != null) {
            if ((context as Any) is Fragment) {
                if ((context as Any as Fragment).requireActivity().isFinishing) return
            } else if (context is Activity) {
                val act = context
                if (act.isFinishing) return
            }
            // requestOptions are applied after error(errImg), so an error drawable set in them
            // replaces errImg.
            Glide.with(context).load(url).error(errImg).apply(requestOptions).into(img)
        }
    }

}
