/*
 * Plain holder for one news item. NewsPresenter.toNewsBean fills it from the server's JSON,
 * NewsListAdapter reads the title, source and pubDate for each row, and NewsPage hands a list of
 * these to the detail page. Each field is read and written only through its getter and setter,
 * with no checks.
 */
package com.ellaza.meldeza.launcher.news.models.bean;

import java.io.Serializable;

/**
 * One news item; the list gives everything but content, which the detail brings. pubDate is in
 * ms (newsTool.parseDateTime).
 */
public class NewsBean implements Serializable {

    /**
     * newsId is URL-encoded into the detail request by NewsProvider.getNewsDetail.
     */
    private String newsId;
    private String title;
    private String abstracts;
    /**
     * Stays 0 when the JSON has no pubDate key, and newsTool.formatDateTime shows 0 as an empty
     * string.
     */
    private long pubDate;
    private String source;
    private String smallpicurl;
    private String newsType;
    private String author;
    /**
     * Set only when the JSON has a content key, so items built from a list reply keep it null.
     */
    private String content;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSmallpicurl() {
        return smallpicurl;
    }

    public void setSmallpicurl(String smallpicurl) {
        this.smallpicurl = smallpicurl;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
