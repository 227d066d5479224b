/*
 * Sets a new UnityPlayer as the entire content view, then hands this activity and that same player
 * to the ad setup, so the player must exist before that call receives it.
 */
package com.draleria.bricks;

import android.app.Activity;
import android.os.Bundle;

import com.draleria.bricks.adv.AdvEvent;
import com.unity3d.player.UnityPlayer;

/**
 * Game screen: the UnityPlayer is the whole content, and AdvEvent puts its ad container on it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        AdvEvent.getInstance().initAdvSdk(this, unityPlayer);
    }
}
