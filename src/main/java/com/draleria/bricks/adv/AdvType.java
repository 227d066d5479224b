package com.draleria.bricks.adv;

/**
 * Ad formats tracked in stats; getValue is sent as advType, and three values match Unity event
 * ids.
 */
public enum AdvType {

    // banner
    BANNER("banner"),
    // 闪屏
    SPLASH("splash"),
    // 插屏
    INTERSTITIAL("interstitial"),
    // 视频广告
    REWARD_VIDEO("rewardVideo");
    //value
    private String value;

    public String getValue() {
        return value;
    }

    private AdvType(String value) {
        this.value = value;
    }
}
