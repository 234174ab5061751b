/*
 * Builds a full image address by putting the image base address in front of an ImageBean's
 * relative url.
 */
package com.pellevo.masterworker.util;

import com.pellevo.masterworker.bean.ImageBean;
import com.pellevo.masterworker.http.HttpConstracts;

public class ImageUrlUtil {

    /**
     * 图片完整地址，bean 或 url 为空时返回 null
     */
    public static String getImgUrl(ImageBean imageBean) {
        if (imageBean == null || imageBean.getUrl() == null) {
            return null;
        }
        String url = imageBean.getUrl();
        // url 以 "/" 开头，基地址以 "/" 结尾，去掉一个
        if (url.startsWith("/") && HttpConstracts.IMAGE_BASE_ADDRESS.endsWith("/")) {
            // For example, a base ending in "/" plus the url "/a.png" gets a single slash between
            // them, and a url without a leading slash is appended unchanged.
            url = url.substring(1);
        }
        return HttpConstracts.IMAGE_BASE_ADDRESS + url;
    }
}
