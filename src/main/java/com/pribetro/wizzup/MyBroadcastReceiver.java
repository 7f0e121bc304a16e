package com.pribetro.wizzup;

/**
 * Receiver of the 30-minute alarm set when a coupon is activated. BootReceiver's check does the
 * work: coupons activated 30 or more minutes ago are removed, the others get a new alarm.
 */
public class MyBroadcastReceiver extends BootReceiver {
}
