package com.draleria.bricks.adv;

/**
 * Ad lifecycle events reported to the stats server; getValue gives the string sent as advEvent.
 */
public enum AdvEventType {
    //广告请求
    REQUEST("request"),
    //广告展示
    SHOW("show"),
    //点击
    CLICK("click"),
    // 播放完成
    COMPLETE("complete");
    //value
    private String value;

    public String getValue() {
        return value;
    }

    private AdvEventType(String value) {
        this.value = value;
    }
}
