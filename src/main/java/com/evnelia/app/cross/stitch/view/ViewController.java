/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.evnelia.app.cross.stitch.view;

public abstract class ViewController {
}
