package com.alvizo.createsubmarine.submarine.mixin.compat.wakes;

// Empty placeholder for Wakes compatibility.
public class WakesSupport {}
