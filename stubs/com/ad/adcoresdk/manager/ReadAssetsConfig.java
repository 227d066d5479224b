// Stand-in for the ad SDK's ReadAssetsConfig (com.ad.adcoresdk): keeps the channel and product.
package com.ad.adcoresdk.manager;

public class ReadAssetsConfig {
    public static String keyChannel, keyProduct;

    public static void setKeyChannel(String channel) {
        keyChannel = channel;
    }

    public static void setKeyProduct(String product) {
        keyProduct = product;
    }
}
