/*
 * An Article whose fields are all final, built either from a parsed feed record by the public
 * constructor or from a Builder, which can also start as a copy of any existing Article. The feed
 * constructor validates the record, chooses the content and ad flags, and resolves the push
 * target. It then wraps the media entries and derives the thumbnail URL and, when none is given, a
 * tag-stripped summary from fields it has already set. Accessors return stored values with
 * defaults for epoch and priority, media queries filter the stored list by type, and equality and
 * hashing use only the guid.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.ChannelType;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.MediaItemData;
import com.obdaro.mlndata.content.data.ParsedContentData;
import com.obdaro.mlndata.content.data.PushInfo;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.util.Articles;
import com.obdaro.mlndata.content.util.MediaItems;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseArticle implements Article {

    /**
     * The pattern is non-greedy, so each tag is matched on its own: "<b>Hi</b> there" loses "<b>"
     * and "</b>" and keeps "Hi there", where a greedy ".*" would remove everything from the first
     * "<" to the last ">".
     */
    private static final String HTML_STRIP_REGEX = "\\<.*?>";
    /**
     * These defaults are applied by getPubEpoch and getPriority when the stored value is null.
     */
    private static final long DEFAULT_EPOCH = 0;
    private static final int DEFAULT_PRIORITY = 0;
    private final String guid, title, pubDate, link,
            nativeContent, htmlContent, author, audienceName,
            endDisplay, endAlertDisplay, version, sourcePath, sourceVersion, rawJson, thumbnailUrl, summary;
    private final boolean allowFoldAd, allowFooterAd, wasPushedToMainTopic, isPointer;
    /**
     * Null when the record or builder gave no epoch; it is read through getPubEpoch, which
     * substitutes 0.
     */
    private final Long pubEpoc;
    /**
     * Null only for a Builder that never set media; the feed constructor always stores a list,
     * possibly empty.
     */
    private final List<MediaItem> mediaItems;
    private final Integer priority, order;
    private final Article.Style style;
    private final Article.Type type;
    private final PushInfo pushInfo;
    private final List<DisplayType> displayTypes;
    private final ClickAction clickAction;

    /**
     * Feed constructor. The given pushInfo is only a fallback, used when the record names neither
     * a channel nor an audience.
     */
    public BaseArticle(int order, String sourcePath, @Nullable PushInfo pushInfo, String sourceVersion, RawArticleContainer dataContainer) {

        ArticleData data = dataContainer.getData();
        // Each failing check overwrites this message, so when several checks fail only the last
        // one is reported (click action over display type over guid). The exception is thrown
        // before any content field is read.
        String creationError = null;
        if (Strings.isNullOrEmpty(data.getGuid())) {
            creationError = "Article data found without a GUID";
        }

        displayTypes = DisplayType.fromData(data.getDisplayTypes());
        if (displayTypes.size() <= 0) {
            creationError = "Article data found without display type";
        }

        clickAction = ClickAction.fromData(data.getClickActions());
        if (clickAction == null) {
            creationError = "Article data found without a clickAction";
        }

        if (creationError != null) {
            // The message is the failure text followed by the title, link and pubDate of the
            // record, e.g. "Article data found without a GUID : Title X, Link null, pubDate null".
            throw new IllegalArgumentException(String.format(creationError + " : Title %s, Link %s, pubDate %s", data.getTitle(), data.getLink(), data.getPubDate()));
        }
        // Without parsed content, the raw content is treated as HTML, there is no native text, and
        // both ad slots are allowed. With parsed content, all four values come from the parsed
        // data.
        ParsedContentData parsedContent = data.getParsedContent();
        if (parsedContent == null) {
            this.nativeContent = null;
            this.htmlContent = data.getContent();
            this.allowFoldAd = true;
            this.allowFooterAd = true;
        } else {
            this.nativeContent = parsedContent.getNativeContent();
            this.htmlContent = parsedContent.getHtmlContent();
            this.allowFoldAd = parsedContent.getAllowFoldAd();
            this.allowFooterAd = parsedContent.getAllowFooterAd();
        }

        this.order = order;
        this.guid = data.getGuid();
        this.title = data.getTitle();
        this.pubDate = data.getPubDate();
        this.link = data.getLink();
        this.author = data.getAuthor();
        this.pubEpoc = data.getPubEpoc();
        // Push target precedence: a channel id gives a WEATHER channel, otherwise an audience id
        // gives a TOPIC, otherwise the caller's pushInfo is used, which may be null. Both derived
        // cases attach the audience name.
        if (data.getChannelId() != null) {
            this.pushInfo = new PushInfo(data.getChannelId(), ChannelType.WEATHER, data.getAudienceName());
        } else if (data.getAudienceId() != null) {
            this.pushInfo = new PushInfo(data.getAudienceId(), ChannelType.TOPIC, data.getAudienceName());
        } else {
            this.pushInfo = pushInfo;
        }
        this.audienceName = data.getAudienceName();
        this.wasPushedToMainTopic = data.getWasPushedToMainTopic();
        this.priority = data.getPriority();
        // Style.parse throws IllegalArgumentException for a non-empty style that names no
        // constant, which aborts construction; Type.parse never throws.
        this.style = Style.parse(data.getStyle());
        this.type = Type.parse(data.getType());
        this.isPointer = data.isPointer();
        this.endDisplay = data.getEndDisplay();
        this.endAlertDisplay = data.getEndAlertDisplay();
        this.version = data.getVersion();
        this.sourcePath = sourcePath;
        this.sourceVersion = sourceVersion;
        // Media must be stored before createThumbnailUrl runs, because that method reads
        // mediaItems through getMedia. A null media list in the record yields an empty list.
        ImmutableList.Builder<MediaItem> mediaItemsBuilder = ImmutableList.builder();
        if (data.getMedia() != null) {
            for (MediaItemData mediaData : data.getMedia()) {
                mediaItemsBuilder.add(new MediaItem(mediaData));
            }
        }
        this.mediaItems = mediaItemsBuilder.build();
        this.rawJson = dataContainer.getRawJson();
        this.thumbnailUrl = createThumbnailUrl();
        // The summary falls back to the tag-stripped content, so nativeContent and htmlContent
        // must already be set at this point. An explicit summary, even an empty one, is kept as
        // is.
        if (data.getSummary() == null) {
            this.summary = createContentWithoutHtml();
        } else {
            this.summary = data.getSummary();
        }
    }

    /**
     * Copies the builder values without validation. Unlike the feed constructor, it derives no
     * thumbnail from media, and unset booleans stay false, so both ad slots are off unless set.
     * The only derived value is the summary, built from the builder's content when left null.
     */
    private BaseArticle(Builder builder) {
        order = builder.order;
        sourceVersion = builder.sourceVersion;
        sourcePath = builder.sourcePath;
        guid = builder.guid;
        title = builder.title;
        pubDate = builder.pubDate;
        link = builder.link;
        nativeContent  = builder.nativeContent;
        htmlContent = builder.htmlContent;
        allowFoldAd = builder.allowFoldAd;
        allowFooterAd = builder.allowFooterAd;
        author = builder.author;
        pubEpoc = builder.pubEpoc;
        pushInfo = builder.pushInfo;
        audienceName = builder.audienceName;
        wasPushedToMainTopic = builder.wasPushedToMainTopic;
        mediaItems = builder.mediaItems;
        priority  = builder.priority;
        style = builder.style;
        type = builder.type;
        isPointer = builder.isPointer;
        endDisplay = builder.endDisplay;
        endAlertDisplay = builder.endAlertDisplay;
        version = builder.version;
        rawJson = builder.rawJson;
        thumbnailUrl = builder.thumbnailUrl;
        if(builder.summary!=null){
            summary = builder.summary;
        }else{
            summary = this.createContentWithoutHtml();
        }
        clickAction = builder.clickAction;
        displayTypes = builder.displayTypes;

    }

    /**
     * Starts a builder with every field unset; building it straight away gives null strings and an
     * empty summary, because createContentWithoutHtml returns "" when both contents are null.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Copies through the Article getters, so defaults are baked in. For a BaseArticle source, a
     * null epoch or priority becomes 0 in the copy, and the media arrive as the fresh list
     * getMedia returns. The summary of the source is carried over rather than recomputed.
     */
    public static Builder builder(Article copyme){
        Builder builder  = new Builder();
        builder.order(copyme.getOrder())
                .sourceVersion(copyme.getSourceVersion())
                .sourcePath(copyme.getSourcePath())
                .guid(copyme.getGuid())
                .title(copyme.getTitle())
                .pubDate(copyme.getPubDate())
                .pushInfo(copyme.getPushInfo())
                .audienceName(copyme.getAudienceName())
                .wasPushedToMainTopic(copyme.wasPushedToMainTopic())
                .link(copyme.getLink())
                .nativeContent(copyme.getNativeContent())
                .htmlContent(copyme.getHtmlContent())
                .foldAd(copyme.getAllowFoldAd())
                .footerAd(copyme.getAllowFooterAd())
                .author(copyme.getAuthor())
                .pubEpoc(copyme.getPubEpoch())
                .mediaItems(copyme.getMedia())
                .priority(copyme.getPriority())
                .style(copyme.getStyle())
                .type(copyme.getType())
                .isPointer(copyme.isPointer())
                .endDisplay(copyme.getEndDisplay())
                .endAlertDisplay(copyme.getEndAlertDisplay())
                .version(copyme.getVersion())
                .rawJson(copyme.getRawJson())
                .summary(copyme.getSummary())
                .clickAction(copyme.getClickAction())
                .thumbnailUrl(copyme.getThumbnailImage());
        // taken over as is, without the copy made by displayTypes(...)
        builder.displayTypes = copyme.getDisplayTypes();

        return builder;
    }


    @Override
    @Nullable
    public String getAuthor() {
        return author;
    }

    @Override
    @NotNull
    public String getGuid() {
        return guid;
    }

    @Override
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @Nullable
    public String getPubDate() {
        return pubDate;
    }

    @Override
    @Nullable
    public String getLink() {
        return link;
    }

    @Override
    @Nullable
    public String getNativeContent() {
        return nativeContent;
    }

    @Override
    @Nullable
    public String getHtmlContent() {
        return htmlContent;
    }

    @Override
    public boolean getAllowFoldAd() {
        return allowFoldAd;
    }

    @Override
    public boolean getAllowFooterAd() {
        return allowFooterAd;
    }

    @Override
    @NotNull
    public List<MediaItem> getMedia() {
        // Returns a fresh immutable copy on every call, so callers cannot change the stored list;
        // a null list, left by a Builder without media, gives an empty one.
        return mediaItems == null ? ImmutableList.<MediaItem>of() : ImmutableList.copyOf(mediaItems);
    }

    @Override
    @NotNull
    public Long getPubEpoch() {
        // With firstNonNull, a missing epoch reads as 0L.
        return MoreObjects.firstNonNull(this.pubEpoc, DEFAULT_EPOCH);
    }

    @Nullable
    @Override
    public PushInfo getPushInfo() {
        return pushInfo;
    }

    @Override
    @Nullable
    public String getAudienceName() {
        return audienceName;
    }

    @Override
    public boolean wasPushedToMainTopic() {
        return wasPushedToMainTopic;
    }

    @Override @Nullable
    public String getThumbnailImage() {
        return thumbnailUrl;
    }

    @Override
    @NotNull
    public String getSummary() {
        return summary;
    }

    @Override
    @NotNull
    public Integer getPriority() {
        // A missing priority reads as 0.
        return MoreObjects.firstNonNull(this.priority, DEFAULT_PRIORITY);
    }

    @Override
    @NotNull
    public Integer getOrder() {
        return this.order;
    }

    @Override @NotNull
    public Style getStyle() {
        return style;
    }

    @Override @NotNull
    public Type getType() {
        return type;
    }

    @Override
    public boolean isPointer() {
        return isPointer;
    }

    @Override @Nullable
    public String getEndDisplay() {
        return endDisplay;
    }

    @Override @Nullable
    public String getEndAlertDisplay() {
        return endAlertDisplay;
    }

    @Override
    @Nullable
    public String getVersion() {
        return version;
    }

    @Override
    @NotNull
    public Iterable<MediaItem> getMedia(MediaItem.MediaType ...types) {
        // The result stays empty when mediaItems is null. The predicate starts from alwaysFalse
        // and each type is OR-ed in, so a call with no types matches nothing, while with IMAGE and
        // VIDEO an item matches if it has either type. Iterables.filter returns a lazy view that
        // is evaluated again on every iteration.
        Iterable<MediaItem> outImages = ImmutableList.of();

        if (mediaItems != null) {
            Predicate<MediaItem> search = Predicates.alwaysFalse();
            for(MediaItem.MediaType type: types) {
                search = Predicates.or(new MediaItems.MediaItemOfTypePredicate(type), search);
            }
            outImages = Iterables.filter(this.mediaItems, search);
        }

        return outImages;
    }

    @Override
    @NotNull
    public MediaItem.MediaType getPrimaryMediaType() {
        // Video outranks audio, and IMAGE is the fallback even when the article has no media at
        // all. For example, one audio item and three images give AUDIO.
        return hasVideoMedia() ? MediaItem.MediaType.VIDEO
                : hasAudioMedia() ? MediaItem.MediaType.AUDIO : MediaItem.MediaType.IMAGE;
    }


    @Override
    public boolean hasAudioMedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasImage() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.IMAGE));
    }

    @Override
    public boolean hasMultimedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO, MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasMultipleImages() {
        // Counts the matching images, so one image gives false and two or more give true.
        return Iterables.size(getMedia(MediaItem.MediaType.IMAGE)) >= 2;
    }

    @Override
    public boolean hasVideoMedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO));
    }

    @Override
    @NotNull
    public String getRawJson() {
        return rawJson;
    }

    @Override
    @NotNull
    public String getSourceVersion() {
        return sourceVersion;
    }

    @Override
    @NotNull
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    @NotNull
    public List<DisplayType> getDisplayTypes() {
        return displayTypes;
    }

    @Override
    @NotNull
    public ClickAction getClickAction() {
        return clickAction;
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Guid", this.getGuid())
                .add("Title", this.getTitle())
                .toString();
    }

    @Override
    public int hashCode() {
        // Uses only the guid, to match equals.
        return this.getGuid().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Any Article implementation with the same guid counts as equal.
        return o!=null
                && o instanceof Article
                && this.getGuid().equals(((Article) o).getGuid());
    }

    /**
     * Takes the URL of the first IMAGE item in list order. The result is null when there is no
     * image or when the first image has no entry; later images are not tried.
     */
    private String createThumbnailUrl() {
        String imageUrl = null;
        Iterable<MediaItem> images = this.getMedia(MediaItem.MediaType.IMAGE);
        MediaItem image = Iterables.getFirst(images, null);

        if (image != null) {
            MediaEntry entry = image.getEntry();
            if (entry != null) {
                imageUrl = entry.getUrl();
            }
        }

        return imageUrl;
    }

    /**
     * nativeContent wins over htmlContent whenever it is non-null, even when empty, and then the
     * result is "". Tags are removed and the rest is trimmed: "  <p>Rain <b>today</b></p> "
     * becomes "Rain today".
     */
    private String createContentWithoutHtml() {
        String content = "";
        if (nativeContent!=null) {
            content = nativeContent;
        } else if (htmlContent != null) {
            content = htmlContent;
        }
        if (!Strings.isNullOrEmpty(content)) {
            return content.replaceAll(HTML_STRIP_REGEX, "").trim();
        }
        return "";
    }

    @Override
    public int compareTo(@NotNull final Article another) {
        // Ordering is delegated entirely to Articles.compare.
        return Articles.compare(this, another);
    }


    /**
     * A mutable holder whose setters each return the builder for chaining. build() can be called
     * more than once, and each call makes a new article from the current values.
     */
    public final static class Builder {
        private Integer order;
        private String sourceVersion;
        private String sourcePath;
        private String guid;
        private String title;
        private String pubDate;
        private String link;
        private String nativeContent;
        private String htmlContent;
        private boolean allowFoldAd;
        private boolean allowFooterAd;
        private String author;
        private Long pubEpoc;
        private PushInfo pushInfo;
        private String audienceName;
        private boolean wasPushedToMainTopic;
        private String crossSubscribeAudienceId;
        /**
         * Stored by reference and handed to the built article as is, so the article's
         * type-filtered media views read this same list.
         */
        private List<MediaItem> mediaItems;
        private Integer priority;
        private Article.Style style;
        private Article.Type type;
        private boolean isPointer;
        private String endDisplay;
        private String endAlertDisplay;
        private String version;
        private String rawJson;
        private String thumbnailUrl;
        private String summary;
        private ClickAction clickAction;
        private List<DisplayType> displayTypes;


        private Builder() {
        }



        public Builder sourceVersion(String sourceVersion) {
            this.sourceVersion = sourceVersion;
            return this;
        }

        public Builder sourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        public Builder guid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder pubDate(String pubDate) {
            this.pubDate = pubDate;
            return this;
        }

        public Builder link(String link) {
            this.link = link;
            return this;
        }

        public Builder nativeContent(String nativeContent) {
            this.nativeContent = nativeContent;
            return this;
        }

        public Builder htmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
            return this;
        }

        public Builder foldAd(boolean allowFoldAd) {
            this.allowFoldAd = allowFoldAd;
            return this;
        }

        public Builder footerAd(boolean allowFooterAd) {
            this.allowFooterAd = allowFooterAd;
            return this;
        }

        public Builder author(String author) {
            this.author = author;
            return this;
        }

        public Builder pubEpoc(Long pubEpoc) {
            this.pubEpoc = pubEpoc;
            return this;
        }

        public Builder pushInfo(@Nullable PushInfo pushInfo) {
            this.pushInfo = pushInfo;
            return this;
        }

        public Builder audienceName(String audienceName) {
            this.audienceName = audienceName;
            return this;
        }

        public Builder wasPushedToMainTopic(boolean wasPushedToMainTopic) {
            this.wasPushedToMainTopic = wasPushedToMainTopic;
            return this;
        }

        public Builder crossSubscribeAudienceId(String crossSubscribeAudienceId) {
            this.crossSubscribeAudienceId = crossSubscribeAudienceId;
            return this;
        }

        public Builder mediaItems(List<MediaItem> mediaItems) {
            this.mediaItems = mediaItems;
            return this;
        }

        public Builder priority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder order(Integer order) {
            this.order = order;
            return this;
        }

        public Builder style(Article.Style style) {
            this.style = style;
            return this;
        }

        public Builder type(Article.Type type) {
            this.type = type;
            return this;
        }

        public Builder isPointer(boolean isPointer) {
            this.isPointer = isPointer;
            return this;
        }

        public Builder endDisplay(String endDisplay) {
            this.endDisplay = endDisplay;
            return this;
        }

        public Builder endAlertDisplay(String endAlertDisplay) {
            this.endAlertDisplay = endAlertDisplay;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder rawJson(String rawJson) {
            this.rawJson = rawJson;
            return this;
        }

        public Builder thumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder clickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public Builder displayTypes(List<DisplayType> displayTypes) {
            // ImmutableList.copyOf takes a snapshot, so later changes to the argument do not reach
            // the article. A null list or a null element makes it throw NullPointerException.
            this.displayTypes = ImmutableList.copyOf(displayTypes);
            return this;
        }

        public BaseArticle build() {
            return new BaseArticle(this);
        }
    }
}
