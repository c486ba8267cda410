/*
 * Gathers R.id values under the nested FirstTimeViewIds holder so code can name them as its
 * fields; each field is only an alias, and the id itself comes from the layout resources.
 */
package app.core;

import be.ralnotra.mcdo.R;

/** View ids of the layouts, by screen. */
public final class ViewIds {

    public static final class FirstTimeViewIds {
        /**
         * Each value is read from R.id, so renaming or removing a view id in a layout makes this
         * class fail to compile instead of leaving a stale id behind.
         */
        public static final int btnRetry = R.id.btnRetry;
        public static final int tvError = R.id.tvError;
        public static final int rlLicense = R.id.rlLicense;
        public static final int rlDisclaimer = R.id.rlDisclaimer;
        public static final int rlPrivacy = R.id.rlPrivacy;
        public static final int cbAccept = R.id.cbAccept;
        public static final int btnAccept = R.id.btnAccept;
        public static final int tvShowRules = R.id.tvShowRules;
        public static final int flPlayAgainButtons = R.id.flPlayAgainButtons;
        public static final int viewPoints = R.id.viewPoints;
        public static final int viewPointsCredits = R.id.viewPointsCredits;
        public static final int llPlayPoints = R.id.llPlayPoints;
        public static final int llPlayCredits = R.id.llPlayCredits;
        public static final int flActionContainer = R.id.flActionContainer;
        public static final int flRegister = R.id.flRegister;
        public static final int flVerify = R.id.flVerify;
        public static final int llRulesForm = R.id.llRulesForm;
        public static final int btnRegister = R.id.btnRegister;
        public static final int btnVerify = R.id.btnVerify;
        public static final int btnContinue = R.id.btnContinue;
        public static final int cbRules = R.id.cbRules;
    }
}
