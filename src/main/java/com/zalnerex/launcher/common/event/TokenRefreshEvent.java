/*
 * Empty event type with no fields; its class alone carries the signal.
 */
package com.zalnerex.launcher.common.event;

public class TokenRefreshEvent {
}
