/*
 * Routes a string event from the game side: "getChannelId" returns the build channel, ids AdvEvent
 * recognises are handed to it, and any other id just returns an empty string.
 */
package com.draleria.bricks;

import android.util.Log;

import com.draleria.bricks.adv.AdvEvent;

public class Event {
    //供Unity调用
    public static String SendEventToNative(String eventId, String eventData) {
        Log.i("Unity", String.format("SendEventToNative eventId: %s  eventData: %s", eventId, eventData));
        if("getChannelId".equals(eventId)){
            return AdvEvent.getInstance().getChannelId();
        }

        if(AdvEvent.getInstance().hasEventId(eventId)){
            AdvEvent.getInstance().distributeEvent(eventId, eventData);
        }

        return "";
    }
}
