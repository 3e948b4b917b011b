package com.dravavo.api;

/** Stand-in for the DravaVo ad SDK (not served here): the code only checks that the class is there. */
public class DravaVoSDK {
}
