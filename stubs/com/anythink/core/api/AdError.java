/*
 * Its platform message here just repeats the description.
 */
package com.anythink.core.api;

/** Stand-in for AnyThink (TopOn)'s error (com.anythink.sdk:core, not served here). */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getPlatformMSG() { return desc; }

    public static AdError noFill() {
        return new AdError("no_fill", "No fill");
    }
}
