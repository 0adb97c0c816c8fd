/*
 * A feed item that Gson fills by reflection on its private fields. It has no setters, and each
 * getter returns the stored object itself.
 */
package com.obdaro.mlndata.content.data;

import java.util.List;

/**
 * One feed item as Gson reads it: the JSON keys are the field names.
 */
public class ArticleData {
    /**
     * Each of these strings is null when the JSON lacks its key.
     */
    private String guid, title, pubDate, link, author, content, summary,
            channelId, audienceId, audienceName, style, type, endDisplay, endAlertDisplay, version;
    /**
     * Boxed, so a missing pubEpoc reads as null rather than 0; unboxing it into a long would
     * throw.
     */
    private Long pubEpoc;
    /**
     * Likewise, this is null rather than 0 when no priority is given.
     */
    private Integer priority;
    /**
     * Primitives, so an absent key leaves them false.
     */
    private boolean wasPushedToMainTopic, isPointer;
    /**
     * Null rather than empty when their key is missing; ClickAction.fromData accepts a null list.
     */
    private List<String> displayTypes, clickActions;
    private List<MediaItemData> media;
    /**
     * The nested object, read into ParsedContentData, or null.
     */
    private ParsedContentData parsedContent;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAudienceId() {
        return audienceId;
    }

    public String getAudienceName() {
        return audienceName;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public String getEndDisplay() {
        return endDisplay;
    }

    public String getEndAlertDisplay() {
        return endAlertDisplay;
    }

    public String getVersion() {
        return version;
    }

    public Long getPubEpoc() {
        return pubEpoc;
    }

    public Integer getPriority() {
        return priority;
    }

    public boolean getWasPushedToMainTopic() {
        return wasPushedToMainTopic;
    }

    public boolean isPointer() {
        return isPointer;
    }

    public List<String> getDisplayTypes() {
        return displayTypes;
    }

    public List<String> getClickActions() {
        return clickActions;
    }

    public List<MediaItemData> getMedia() {
        return media;
    }

    public ParsedContentData getParsedContent() {
        return parsedContent;
    }
}
