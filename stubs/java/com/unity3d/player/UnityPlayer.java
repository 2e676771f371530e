/*
 * Stand-in for Unity's UnityPlayer (Unity is not rebuilt): UnitySendMessage keeps each message, in
 * order, so that a run can read what the game's script would have received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<String>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + ": " + message);
    }
}
