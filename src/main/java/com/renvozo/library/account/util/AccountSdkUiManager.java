package com.renvozo.library.account.util;

import com.renvozo.library.account.open.MTAccount;

/**
 * UI switches of the host app (from its AccountUIClient).
 */
public class AccountSdkUiManager {
    public static boolean isSupportMaterialDesign() {
        AccountUIClient client = MTAccount.getAccountUiClient();
        return client != null && client.isSupportMaterialDesign();
    }

    /** Whether list rows of the region pickers show an arrow (they do unless Material Design). */
    public static boolean getSupportCountryArrow() {
        return !isSupportMaterialDesign();
    }
}
