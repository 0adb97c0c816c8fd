/*
 * An immutable record of a channel id, its ChannelType and an audience name, all set in the
 * constructor. It can be written with Java serialization because its fields are strings and an
 * enum.
 */
package com.obdaro.mlndata.content.data;

import com.obdaro.mlndata.content.ChannelType;

import java.io.Serializable;

/**
 * The push channel an article came through.
 */
public class PushInfo implements Serializable {
    private final String id;
    private final ChannelType type;
    private final String audienceName;

    public PushInfo(String id, ChannelType type, String audienceName) {
        this.id = id;
        this.type = type;
        this.audienceName = audienceName;
    }

    public String getId() {
        return id;
    }

    public ChannelType getType() {
        return type;
    }

    public String getAudienceName() {
        return audienceName;
    }
}
