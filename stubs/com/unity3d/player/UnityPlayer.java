// Stand-in for Unity's UnityPlayer (com.unity3d.player): the plain view group the game would draw in.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }
}
