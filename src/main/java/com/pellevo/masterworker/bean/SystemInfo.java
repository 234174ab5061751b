/*
 * Code and content pair where only content is readable.
 */
package com.pellevo.masterworker.bean;

public class SystemInfo {

    String code;
    String content;

    public String getContent() {
        return content;
    }
}
