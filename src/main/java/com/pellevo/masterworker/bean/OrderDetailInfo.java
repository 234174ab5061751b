/*
 * Titled section of label and content rows for an order detail view. Both the section and its rows
 * have setters for every field, so sections can be assembled in code rather than only parsed.
 */
package com.pellevo.masterworker.bean;

import java.util.List;

public class OrderDetailInfo {

    String title;
    List<OrderDetailItem> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OrderDetailItem> getList() {
        return list;
    }

    public void setList(List<OrderDetailItem> list) {
        this.list = list;
    }

    /**
     * One row: a title label and its content text, both settable.
     */
    public static class OrderDetailItem {
        String title;
        String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
