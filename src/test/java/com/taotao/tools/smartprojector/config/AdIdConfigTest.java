/*
 * Checks that AdIdConfig.applyChannel sets all ten static ad ids for each channel. ids applies a
 * channel and joins the fields in a fixed order, so each expected string lists them from feed to
 * secondary banner.
 */
package com.taotao.tools.smartprojector.config;

import static com.taotao.tools.smartprojector.config.AdIdConfig.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdIdConfigTest {
    private static String ids(String channel) {
        applyChannel(channel);
        return String.join(" ", feedId, bannerId, popupId, splashId, nativeId, videoId, rewardVideoId,
                interstitialId, appId, secondaryBannerId);
    }

    @Test
    public void applyChannelSetsEachChannelsIds() {
        // The first channel repeats this one id in its first six slots.
        String x = "943767541 ";
        assertEquals(x + x + x + x + x + x + "943999267 943999280 887290181 945074026", ids("xiaomi"));
        assertEquals("943767542 945012366 945012369 945012372 945012375 945012379 943999268 943999281 887290182 945074027", ids("vivo"));
        String oppo = "945055385 945055394 945055395 945055396 945055397 945055400 945055401 945055405 887300206 945074029";
        assertEquals(oppo, ids("oppo"));
        // This channel gets exactly the previous channel's ids.
        assertEquals(oppo, ids("huawei"));
        assertEquals(x + x + x + x + x + x + "943999267 943999280 887290181 945074027", ids("Xiaomi"));
    }
}
