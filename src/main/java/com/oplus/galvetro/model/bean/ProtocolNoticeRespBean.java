/*
 * Serializable response describing a notice: a title, body text, agree and disagree button labels,
 * and a list of link entries, each with display content and a URL. All fields are private and
 * reached only through plain getters and setters that neither copy nor check their values.
 * toString prints every field and renders the link list through the list's own toString, which in
 * turn calls each entry's toString.
 */
package com.oplus.galvetro.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProtocolNoticeRespBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after edits that
     * leave the serialized form compatible; change it only when a change breaks that
     * compatibility.
     */
    private static final long serialVersionUID = 1;

    @SerializedName("agreeButton")
    private String agreeButton;

    @SerializedName("disagreeButton")
    private String disagreeButton;

    @SerializedName("linkContentList")
    private List<LinkContentRespBean> linkContentList;

    @SerializedName("normalContent")
    private String normalContent;

    @SerializedName("title")
    private String title;

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * ProtocolNoticeRespBean; Java serialization of an entry writes that enclosing object too,
     * which needs the outer class to stay Serializable.
     */
    public class LinkContentRespBean implements Serializable {

        /**
         * Separate from the outer class's serialVersionUID; each class versions its own serialized
         * form.
         */
        private static final long serialVersionUID = 1;

        @SerializedName("content")
        private String content;

        @SerializedName("url")
        private String url;

        public String getContent() {
            return this.content;
        }

        public String getUrl() {
            return this.url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Its output appears inside the outer toString wherever the link list is printed.
         */
        @Override
        public String toString() {
            return "LinkContentRespBean{content='" + this.content + "', url='" + this.url + "'}";
        }
    }

    public String getAgreeButton() {
        return this.agreeButton;
    }

    public String getDisagreeButton() {
        return this.disagreeButton;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; null if the key
     * was absent.
     */
    public List<LinkContentRespBean> getLinkContentList() {
        return this.linkContentList;
    }

    public String getNormalContent() {
        return this.normalContent;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAgreeButton(String agreeButton) {
        this.agreeButton = agreeButton;
    }

    public void setDisagreeButton(String disagreeButton) {
        this.disagreeButton = disagreeButton;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setLinkContentList(List<LinkContentRespBean> linkContentList) {
        this.linkContentList = linkContentList;
    }

    public void setNormalContent(String normalContent) {
        this.normalContent = normalContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An empty link list prints as [], and an absent one prints as null.
     */
    @Override
    public String toString() {
        return "ProtocolNoticeRespBean{title='" + this.title + "', normalContent='" + this.normalContent + "', agreeButton='" + this.agreeButton + "', disagreeButton='" + this.disagreeButton + "', linkContentList=" + this.linkContentList + '}';
    }
}
