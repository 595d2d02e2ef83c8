/*
 * Stand-in for the RongCloud push SDK (not served by any registry): the channel a push came by.
 */
package io.rong.push;

public enum PushType {
    RONG, GOOGLE_FCM
}
