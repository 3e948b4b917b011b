/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.evnelia.app.cross.stitch.activity;

public abstract class ActivityPlaceholderB1 {
}
