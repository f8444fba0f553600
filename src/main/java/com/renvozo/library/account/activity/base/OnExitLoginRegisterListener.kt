/*
 * Contract for popping the login/register activity stack and checking it.
 */
package com.renvozo.library.account.activity.base

interface OnExitLoginRegisterListener {

    fun popAndCheckActivityStack()
}
