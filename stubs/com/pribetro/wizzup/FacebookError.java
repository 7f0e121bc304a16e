package com.pribetro.wizzup;

/**
 * Stand-in for the old Facebook Android SDK's FacebookError (com.facebook.android.FacebookError),
 * named unqualified by CouponActivate. The Facebook stand-in never raises it.
 */
public class FacebookError extends RuntimeException {
}
