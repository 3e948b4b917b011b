package com.google.android.gms.common.api;

/** Stand-in for Play services' status codes: the names of the codes the sign-in stand-in gives. */
public class CommonStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case 12501:
                return "SIGN_IN_CANCELLED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
