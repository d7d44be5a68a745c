/*
 * Recipients and text for LGCoreLite.sendMessage. RITAIPWRDPlatform.sendLineMessage always sends
 * to one mid through Collections.singletonList, which cannot be changed afterwards.
 */
package com.linecorp.lgcorelite.model;

import java.util.List;

public class LGSendMessageModel {
    private final List<String> toMids;
    private final String text;

    public LGSendMessageModel(List<String> toMids, String text) {
        this.toMids = toMids;
        this.text = text;
    }

    public List<String> toMids() {
        return toMids;
    }

    public String text() {
        return text;
    }
}
