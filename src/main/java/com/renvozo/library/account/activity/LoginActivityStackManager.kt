/*
 * Keeps a process-wide list of weak references to login/register activities, so it never keeps one
 * alive. push adds an activity only if it is not already listed. pop removes the given activity
 * and also prunes entries that were garbage-collected, destroyed or finishing. The Boolean that
 * pop returns lets a caller tell when no tracked screen remains.
 */
package com.renvozo.library.account.activity

import android.os.Build
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.util.AccountSdkLog
import java.lang.ref.WeakReference

object LoginActivityStackManager {

    /**
     * Weak references let a finished activity be collected even if pop is never called for it.
     */
    private val stacks = mutableListOf<WeakReference<BaseAccountLoginRegisterActivity>>()

    /**
     * 如果没有则添加, 避免重复添加
     */
    @JvmStatic
    fun push(activity: BaseAccountLoginRegisterActivity) {
        // A cleared reference yields null, which never equals a live activity.
        val added = stacks.any {
            it.get() == activity
        }
        if (!added) {
            stacks.add(WeakReference(activity))
        }
    }

    /**
     * 删除移栈的引用, 同时清除已回收或已结束页面的引用
     */
    @JvmStatic
    fun pop(activity: BaseAccountLoginRegisterActivity): Boolean {

        AccountSdkLog.w("-------- pop:$activity")

        val iterator = stacks.iterator()

        while (iterator.hasNext()) {
            val ref = iterator.next().get()

            AccountSdkLog.d("pop check ref:$ref")
            var needRemove = false
            // isDestroyed exists only from API 17, so older devices decide on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ref == activity || ref == null || ref.isDestroyed || ref.isFinishing) {
                    needRemove = true
                }
            } else {
                if (ref == activity || ref == null || ref.isFinishing) {
                    needRemove = true
                }
            }

            if (needRemove) {
                iterator.remove()
                AccountSdkLog.d("pop remove ref:$ref")
            }
        }

        AccountSdkLog.w("-------- pop :$activity complete. size:${stacks.size}")
        // True means the just-popped screen was the last live one tracked.
        return stacks.isEmpty()
    }
}
