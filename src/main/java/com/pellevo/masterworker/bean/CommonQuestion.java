/*
 * Title and content pair for a question entry, set only through the constructor and never changed
 * afterwards.
 */
package com.pellevo.masterworker.bean;

public class CommonQuestion {

    String title;
    String content;

    public CommonQuestion(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
