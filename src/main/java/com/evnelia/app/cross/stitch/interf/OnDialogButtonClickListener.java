/*
 * Declares a dialog click callback in which each button is named by one of the int constants
 * declared here. An id goes to onDialogButtonClick, and the meaning of the boolean it returns is
 * left to implementers.
 */
package com.evnelia.app.cross.stitch.interf;

public interface OnDialogButtonClickListener {
    /**
     * Interface fields are implicitly public static final. The ids run from 0 to 47 with no gaps
     * or repeats, so a new button must take 48 to stay distinct from every existing one.
     */
    int SIGN_IN = 0;
    int SHARE_CONTINUE = 1;
    int IMPORT_COINS = 2;
    int IMPORT_FREE = 3;
    int PROTECT_AD = 4;
    int PROTECT_COINS = 5;
    int PROTECT_FREE = 6;
    int ADD_COINS = 7;
    int UNPICK_COINS = 8;
    int UNPICK_FREE = 9;
    int REMOVE_AD = 10;
    int PURCHASE_GROUP = 11;
    int FACEBOOK_LOGIN = 12;
    int GOOGLE_LOGIN = 13;
    int REMAIN_COLOR_1 = 14;
    int REMAIN_COLOR_2 = 15;
    int REMAIN_COLOR_3 = 16;
    int RATE_5_STARS = 17;
    int CANCEL = 18;
    int INVITE_SIGN_IN = 19;
    int DAILY_REWARD_UPDATE = 20;
    int SPECIAL_GET_NOW = 21;
    int SPECIAL_CANCEL = 22;
    int TURN_ON_NOTIFICATION = 23;
    int CHOOSE_PIC = 24;
    int CHOOSE_VIDEO = 25;
    int GENERATE_VIDEO_FINISH = 26;
    int GENERATE_VIDEO_CANCEL = 27;
    int GENERATE_VIDEO_ERROR = 28;
    int RATE_FEEDBACK = 29;
    int FEEDBACK = 30;
    int CHECK_TUTORIAL = 31;
    int SWITCH_OPT = 32;
    int TUTORIAL_CONFIRM = 33;
    int TUTORIAL_BACK = 34;
    int TUTORIAL_SKIP = 35;
    int TRY_NOW = 36;
    int DAILY_CONTINUE_AD = 37;
    int DAILY_CONTINUE_PRICE = 38;
    int DAILY_CONTINUE_CANCEL = 39;
    int BOMB_COINS = 40;
    int BOMB_FREE = 41;
    int BOMB_AD = 42;
    int BUCKET_COINS = 43;
    int BUCKET_FREE = 44;
    int BUCKET_AD = 45;
    int INFO_RECEIVE = 46;
    int INFO_VIEW = 47;
    /**
     * Receives one of the ids above; the shown code puts no rule on what the boolean return means.
     */
    boolean onDialogButtonClick(int buttonId);

}
