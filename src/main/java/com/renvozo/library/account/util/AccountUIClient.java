/*
 * Holds the host app's appearance settings for the account pages. They are filled only through the
 * nested Builder and read by the pages through getters. Unset ints stay 0 and unset booleans stay
 * false. AccountSdkUiManager reads the Material Design switch, and turning it on hides the arrow
 * in the rows of the region pickers.
 */
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

/**
 * The host app's look for the account pages (colour resource ids, 0 = library default).
 */
public class AccountUIClient {
    private int mobileCodeLetterColorResId;
    private int mobileCodeLetterBgColorResId;
    private int mobileCodeAlphaColorResId;
    private int mobileCodeDividerColorResId;
    private int mobileCodeAreaCodeColorResId;
    private Drawable mobileCodeSearchBackgroundDrawable;
    private int mobileCodeSearchColorResId;
    private int topBarTitleColorResId;
    /**
     * Stored exactly as given to setTopBarBackIconMarginLeft, whose parameter is named in pixels;
     * nothing converts the value.
     */
    private int topBarBackIconMarginLeft;
    private boolean topBarBackTextGone;
    private boolean supportMaterialDesign;
    private boolean supportHardware;
    private int accountHighLightTextColor;

    /** The colour resource of highlighted text (0 = none). */
    public int getAccountHighLightTextColor() {
        return accountHighLightTextColor;
    }

    public int getTopBarTitleColorResId() {
        return topBarTitleColorResId;
    }

    public int getTopBarBackIconMarginLeft() {
        return topBarBackIconMarginLeft;
    }

    public boolean isTopBarBackTextGone() {
        return topBarBackTextGone;
    }

    /**
     * Read by AccountSdkUiManager, which also treats a missing client as false.
     */
    public boolean isSupportMaterialDesign() {
        return supportMaterialDesign;
    }

    public boolean isSupportHardware() {
        return supportHardware;
    }

    public int getMobileCodeAreaCodeColorResId() {
        return mobileCodeAreaCodeColorResId;
    }

    public static class Builder {
        /**
         * One instance is created together with the builder, and every setter writes into it.
         */
        private final AccountUIClient c = new AccountUIClient();

        /**
         * Each setter returns the builder so calls can be chained. A later call for the same field
         * overwrites the earlier value.
         */
        public Builder setMobileCodeLetterColorResId(int id) {
            c.mobileCodeLetterColorResId = id;
            return this;
        }

        public Builder setMobileCodeLetterBgColorResId(int id) {
            c.mobileCodeLetterBgColorResId = id;
            return this;
        }

        public Builder setMobileCodeAlphaColorResId(int id) {
            c.mobileCodeAlphaColorResId = id;
            return this;
        }

        public Builder setMobileCodeDividerColorResId(int id) {
            c.mobileCodeDividerColorResId = id;
            return this;
        }

        public Builder setMobileCodeAreaCodeColorResId(int id) {
            c.mobileCodeAreaCodeColorResId = id;
            return this;
        }

        public Builder setMobileCodeSearchBackgroundDrawable(Drawable d) {
            c.mobileCodeSearchBackgroundDrawable = d;
            return this;
        }

        public Builder setMobileCodeSearchColorResId(int id) {
            c.mobileCodeSearchColorResId = id;
            return this;
        }

        public Builder setTopBarTitleColorResId(int id) {
            c.topBarTitleColorResId = id;
            return this;
        }

        public Builder setTopBarBackIconMarginLeft(int px) {
            c.topBarBackIconMarginLeft = px;
            return this;
        }

        public Builder setTopBarBackTextGone(boolean gone) {
            c.topBarBackTextGone = gone;
            return this;
        }

        public Builder setSupportMaterialDesign(boolean support) {
            c.supportMaterialDesign = support;
            return this;
        }

        public Builder setSupportHardware(boolean support) {
            c.supportHardware = support;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Setters called after build therefore
         * still change the returned client, and a second build returns the same object.
         */
        public AccountUIClient build() {
            return c;
        }
    }
}
