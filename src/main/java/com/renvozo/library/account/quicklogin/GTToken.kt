package com.renvozo.library.account.quicklogin

import android.text.TextUtils
import com.renvozo.library.account.open.MobileOperator

/**
 * Quick login token together with its gyuid and mobile operator.
 *
 * @param token The access token.
 * @param gyUid The gyuid sent along with the token in [toMap].
 * @param mobileOperator The operator reported as platform in [toMap].
 *
 * @see BaseToken
 */
class GTToken(
    token: String,
    val gyUid: String,
    val mobileOperator: MobileOperator
) : BaseToken(token) {

    /**
     * An empty access code returns an empty map with no gyuid or platform keys, so callers get no
     * partial token fields.
     */
    override fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        val accessCode = accessCode
        if (TextUtils.isEmpty(accessCode)) {
            map.clear()
        } else {
            map["external_token"] = accessCode
            map["gyuid"] = gyUid

            // The operator is sent as its statistics name, not as the enum value.
            map["platform"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        }
        return map
    }
}
