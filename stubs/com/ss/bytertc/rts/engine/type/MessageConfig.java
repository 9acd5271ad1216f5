/*
 * Stand-in for the real-time messaging SDK's MessageConfig (the SDK is not served here): the
 * delivery option of a message, which the in-process replacement does not need to read.
 */
package com.ss.bytertc.rts.engine.type;

public class MessageConfig {
}
