package com.adjust.sdk;

/** Stand-in for Adjust's log levels (com.adjust.sdk:adjust-android, not served here). */
public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT }
