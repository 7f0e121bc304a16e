package com.pribetro.wizzup;

/** Receiver of the alarm set by FirstActivity.createNotification; C2DMMessageReceiver posts the notifications. */
public class NotificationReceiver extends C2DMMessageReceiver {
}
