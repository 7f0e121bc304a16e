package com.pribetro.wizzup;

/**
 * Stand-in for the old Facebook Android SDK's DialogError (com.facebook.android.DialogError),
 * named unqualified by CouponActivate. The Facebook stand-in never raises it.
 */
public class DialogError extends Throwable {
}
