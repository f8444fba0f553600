/*
 * Builds the nickname text for an account, putting VIP badge images on a second line under the
 * name. The badges come from the two boolean flags. Each badge is a placeholder "v" character that
 * an image span covers, using a drawable sized 40 by 12 dp.
 */
package com.renvozo.library.account.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.renvozo.library.account.R
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.util.device.DeviceUtils

object AccountNicknameUtil {

    /**
     * 获取用户昵称富文本
     * @param context 上下文
     * @param nickName 用户昵称
     * @param xiuxiuVip 是否是秀秀 vip 用户
     * @param cameraVip 是否是相机 vip 用户
     */
    @JvmStatic
    fun getNickName(
        context: Context,
        nickName: String?,
        xiuxiuVip: Boolean,
        cameraVip: Boolean
    ): SpannableString {

        // A null or empty nickname gives an empty string, even when either VIP flag is set.
        if (nickName.isNullOrEmpty()) {
            return SpannableString("")
        } else if (!xiuxiuVip && !cameraVip) {
            return SpannableString(nickName)
        }

        // With both flags the text is name, newline, v, space, v; the space separates the two
        // badge placeholders.
        val nickNameSpannable = if (xiuxiuVip && cameraVip) {
            SpannableString("$nickName\nv v")
        } else {
            SpannableString("$nickName\nv")
        }

        val iconWidth = DeviceUtils.dip2px(40f)
        val iconHeight = DeviceUtils.dip2px(12f)

        if (xiuxiuVip) {
            val xiuxiuVipDrawable = ContextCompat.getDrawable(context, R.drawable.icon_xiuxiu_vip)
            // If the drawable cannot be loaded, its placeholder stays visible as a plain "v".
            xiuxiuVipDrawable?.let {
                it.setBounds(0, 0, iconWidth, iconHeight)
                nickNameSpannable.setSpan(
                    AccountImageSpan(it),
                    nickName.length + 1,
                    nickName.length + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (cameraVip) {
            val cameraVipDrawable = ContextCompat.getDrawable(context, R.drawable.icon_meiyan_vip)
            cameraVipDrawable?.let {
                it.setBounds(0, 0, iconWidth, iconHeight)
                // For "Ann" with both badges, the text is A0 n1 n2 newline3 v4 space5 v6, so the
                // first span covers index 4 and this one covers index 6.
                val start = if (xiuxiuVip) {
                    nickName.length + 3
                } else {
                    nickName.length + 1
                }
                nickNameSpannable.setSpan(
                    AccountImageSpan(it),
                    start,
                    start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return nickNameSpannable
    }

}
