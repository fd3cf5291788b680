// Stand-in for the Getui push SDK: a notification message the SDK showed itself.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
