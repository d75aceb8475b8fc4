/*
 * Declares an empty class in the wakes compat package.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.wakes;

public class WakesSupport {}
