/*
 * Lists the ad formats, with OTHER for anything not named.
 */
package com.ixtafen.sdkx

enum class AdType {
    VIDEO, INTERSTITIAL, BANNER, SPLASH, NATIVE, OTHER
}
