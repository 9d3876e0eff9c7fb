/*
 * Shows a text chat message in the sent or received bubble, first with emoji spans and then, once
 * laid out, rebuilt. A one-shot pre-draw listener reads the TextView's layout, turns each soft
 * wrap of an emoji-free multi-line message into an explicit line break, and passes the result to
 * setTextContent. The shared matcher is advanced by find() in the listener, so setTextContent
 * resets it before testing again.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.netease.nim.uikit.business.session.emoji.EmojiManager
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import java.util.regex.Matcher

/**
 * 描述  文本类型
 *
 */
class ChatTextHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        // The send flag chooses which of the two bubble TextViews gets the content.
        val tvContent = getView(if (send) R.id.tvSendContent else R.id.tvReceiveContent) as TextView

        tvContent.gravity = Gravity.START

        // Shared with the listener: isFirst guards the rebuild, and finalContent collects the
        // rebuilt text.
        var isFirst = true
        var finalContent = ""
        var content = msg?.content ?: ""
        val matcher = EmojiManager.getPattern().matcher(content)
        // Rendering once here gives the TextView a layout to measure; the pre-draw pass then
        // replaces this text.
        MoonUtil.identifyFaceExpression(itemView.context, tvContent, content, ImageSpan.ALIGN_BOTTOM, 0.45f)

        tvContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                /** Rebuild the text line by line from the layout, adding explicit line breaks */
                if (isFirst) {
                    try
                    {
                        if (tvContent.viewTreeObserver.isAlive) {
                            tvContent.viewTreeObserver
                                .removeOnPreDrawListener(this)
                            // isFirst is cleared only when the listener is actually removed, so
                            // with a dead observer the rebuild can run again on a later frame.
                            isFirst = false
                        }

                        val layout = tvContent.layout
                        val lineCount = tvContent.lineCount

                        // Only multi-line messages without any emoji are rebuilt; otherwise the
                        // content is kept as is.
                        if (lineCount > 1 && !matcher.find()) {
                            for (i in 0 until lineCount) {
                                val lineStart = layout.getLineStart(i)
                                val lineEnd = layout.getLineEnd(i)
                                var line = content.substring(lineStart, lineEnd)
                                // Every line but the last gets a newline unless it already ends
                                // with one, e.g. "abcdef" wrapped as "abc" and "def" becomes
                                // "abc\ndef".
                                if (i <= lineCount - 2 && line.last().toString()!="\n") {
                                    line+="\n"
                                }
                                finalContent+=line
                            }

                        }else{
                            finalContent= content
                        }
                        setTextContent(tvContent, finalContent, matcher)
                    }
                    catch (e:Exception){
                        setTextContent(tvContent, finalContent, matcher)
                    }catch (e:Error){
                        setTextContent(tvContent, finalContent, matcher)
                    }


                }


                // Returning true lets the current frame draw.
                return true
            }
        })

    }


    fun setTextContent(textView: TextView, content: String, matcher: Matcher) {
        if (!matcher.reset().find()) {
            textView.text = content
        } else {
            MoonUtil.identifyFaceExpression(itemView.context, textView, content, ImageSpan.ALIGN_BOTTOM, 0.45f)
        }
    }


}
