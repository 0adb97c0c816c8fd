/*
 * Tests BaseArticle as built from feed JSON inside a RawArticleContainer. The article() helper
 * always supplies a guid, a display type and a click action, so each test can add only the fields
 * it cares about. The tests check field parsing and HTML stripping, how the push channel is
 * chosen, media queries, builder copies, Java serialization round trips, sorting, equality, and
 * parsing of style and type under a Turkish default locale.
 */
package com.obdaro.mlndata.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obdaro.mlndata.content.data.PushInfo;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.impl.BaseArticle;
import com.obdaro.mlndata.content.impl.MediaItem.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ArticleTest {
    /**
     * One shared instance, so that assertSame can show that the article keeps the PushInfo it was
     * given when the item has no ids of its own.
     */
    private static final PushInfo FEED_PUSH = new PushInfo("feed", ChannelType.TOPIC, "Feed");

    private static BaseArticle article(int order, String fields) {
        // The empty display type and the null click action sit ahead of valid entries, so every
        // article built here also checks that such entries are skipped.
        String json = "{\"guid\":\"g" + order + "\",\"displayTypes\":[\"\",\"card\"],\"clickActions\":[null,\"open\"]"
                + (fields.isEmpty() ? "" : "," + fields) + "}";
        return new BaseArticle(order, "/news", FEED_PUSH, "v2", new RawArticleContainer(json));
    }

    @Test
    public void buildsAnArticleFromFeedJson() throws Exception {
        // The feed type "wx" is expected to map to WEATHER, and the media list puts a video ahead
        // of two images.
        BaseArticle article = article(3, "\"title\":\"Storm\",\"link\":\"http://news/1\",\"author\":\"Ann\","
                + "\"version\":\"7\",\"style\":\"warning\",\"type\":\"wx\",\"priority\":2,"
                + "\"content\":\"<p>Heavy <b>rain</b></p> \",\"media\":[{\"type\":\"video\",\"url\":\"http://v\"},"
                + "{\"type\":\"image\",\"url\":\"http://i1\"},{\"type\":\"image\",\"url\":\"http://i2\"}]");

        assertEquals("Storm", article.getTitle());
        assertEquals("http://news/1", article.getLink());
        assertEquals("Ann", article.getAuthor());
        assertEquals(Article.Style.WARNING, article.getStyle());
        assertEquals(Article.Type.WEATHER, article.getType());
        // The summary falls back to the content with tags removed and trimmed: "<p>Heavy
        // <b>rain</b></p> " becomes "Heavy rain".
        assertEquals("Heavy rain", article.getSummary());
        // The thumbnail is the first image URL, skipping the video that comes first.
        assertEquals("http://i1", article.getThumbnailImage());
        assertEquals("card", article.getDisplayTypes().get(0).getName());
        assertEquals(1, article.getDisplayTypes().size());
        assertEquals("open", article.getClickAction().getName());
        assertSame(FEED_PUSH, article.getPushInfo());
        assertTrue(article.getAllowFoldAd() && article.getAllowFooterAd());

        // A builder copy must be equal to the original and keep its version, ad flags and media.
        BaseArticle copy = BaseArticle.builder(article).build();
        assertEquals(article, copy);
        assertEquals("7", copy.getVersion());
        assertTrue(copy.getAllowFoldAd() && copy.getAllowFooterAd());
        assertEquals(article.getMedia(), copy.getMedia());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(article);
        }
        // A Java serialization round trip must keep equality, the thumbnail and the click action.
        Article read = (Article) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(article, read);
        assertEquals("http://i1", read.getThumbnailImage());
        assertEquals("open", read.getClickAction().getName());
    }

    @Test
    public void refusesItemsWithoutGuidDisplayTypeOrClickAction() {
        // Each item lacks one required part: a guid, a display type that is not empty, or any
        // click action.
        for (String json : new String[]{
                "{\"displayTypes\":[\"card\"],\"clickActions\":[\"open\"]}",
                "{\"guid\":\"g\",\"displayTypes\":[\"\"],\"clickActions\":[\"open\"]}",
                "{\"guid\":\"g\",\"displayTypes\":[\"card\"]}"}) {
            assertThrows(IllegalArgumentException.class,
                    () -> new BaseArticle(0, "/news", null, "v", new RawArticleContainer(json)));
        }
    }

    @Test
    public void itemIdsTakePrecedenceOverThePassedPushInfo() {
        // With a channelId the item becomes a WEATHER channel with that id, and the passed
        // FEED_PUSH is ignored.
        PushInfo weather = article(0, "\"channelId\":\"c\",\"audienceId\":\"a\",\"audienceName\":\"Alerts\"").getPushInfo();
        assertEquals(ChannelType.WEATHER, weather.getType());
        assertEquals("c", weather.getId());
        assertEquals("Alerts", weather.getAudienceName());

        // With only an audienceId the item becomes a TOPIC with the audience id.
        PushInfo topic = article(0, "\"audienceId\":\"a\"").getPushInfo();
        assertEquals(ChannelType.TOPIC, topic.getType());
        assertEquals("a", topic.getId());
    }

    @Test
    public void summaryFallsBackToContentOnlyWhenMissing() {
        // The native content inside parsedContent is preferred over content and has its tags
        // stripped.
        assertEquals("Native", article(0, "\"content\":\"<p>Html</p>\",\"parsedContent\":"
                + "{\"nativeContent\":\"<i>Native</i>\",\"allowFoldAd\":false}").getSummary());
        // An explicit empty summary is kept and does not fall back to the content.
        assertEquals("", article(0, "\"summary\":\"\",\"content\":\"Html\"").getSummary());
        assertEquals("", article(0, "").getSummary());
        // A parsedContent without allowFoldAd gives false, while an article with no parsedContent
        // at all allows it, as shown earlier.
        assertFalse(article(0, "\"parsedContent\":{\"htmlContent\":\"x\"}").getAllowFoldAd());
    }

    @Test
    public void answersMediaQueries() {
        // The image entry has no url, so its entry is null: the article counts as having an image
        // but gives no thumbnail.
        BaseArticle audio = article(0, "\"media\":[{\"type\":\"audio\",\"url\":\"http://a\"},{\"type\":\"image\"}]");
        assertEquals(MediaType.AUDIO, audio.getPrimaryMediaType());
        assertTrue(audio.hasMultimedia() && audio.hasImage());
        assertFalse(audio.hasMultipleImages() || audio.hasVideoMedia());
        assertNull(audio.getThumbnailImage());

        BaseArticle none = article(0, "");
        // An article with no media still reports IMAGE as its primary type.
        assertEquals(MediaType.IMAGE, none.getPrimaryMediaType());
        assertFalse(none.getMedia(MediaType.IMAGE, MediaType.VIDEO).iterator().hasNext());
    }

    @Test
    public void sortsByPriorityThenOrder() {
        BaseArticle first = article(5, "\"priority\":3");
        BaseArticle second = article(1, "");
        BaseArticle third = article(2, "");
        List<Article> articles = new ArrayList<>(Arrays.asList(third, second, first));
        // Natural order: priority 3 comes first, then the default-priority articles by ascending
        // order, 1 before 2.
        Collections.sort(articles);
        assertEquals(Arrays.asList(first, second, third), articles);
    }

    @Test
    public void builtArticlesEqualByGuidAndHaveEmptyMedia() {
        BaseArticle built = BaseArticle.builder().guid("Aa").build();
        // "Aa" and "BB" share a String hash code
        assertFalse(built.equals(BaseArticle.builder().guid("BB").build()));
        assertTrue(built.getMedia().isEmpty());
    }

    @Test
    public void parsesStylesAndTypes() {
        // A null style is NORMAL, while an unknown name throws, both when parsed directly and from
        // feed JSON.
        assertEquals(Article.Style.NORMAL, Article.Style.parse(null));
        assertThrows(IllegalArgumentException.class, () -> Article.Style.parse("loud"));
        assertThrows(IllegalArgumentException.class, () -> article(0, "\"style\":\"loud\""));
        // Type.parse maps "WX" to NEWS, although the feed value "wx" gave WEATHER in the first
        // test.
        assertEquals(Article.Type.NEWS, Article.Type.parse("WX"));

        Locale before = Locale.getDefault();
        // Under a Turkish default locale, upper-casing turns "i" into a dotted capital I, so names
        // such as "warning" and "video" only match their constants if the parsing does not depend
        // on the default locale.
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertEquals(Article.Style.WARNING, Article.Style.parse("warning"));
            assertTrue(article(0, "\"media\":[{\"type\":\"video\"}]").hasVideoMedia());
        } finally {
            Locale.setDefault(before);
        }
    }
}
