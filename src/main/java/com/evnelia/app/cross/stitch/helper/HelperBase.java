/*
 * Empty abstract base type for helper classes; it declares no members.
 */
package com.evnelia.app.cross.stitch.helper;

public abstract class HelperBase {
}
