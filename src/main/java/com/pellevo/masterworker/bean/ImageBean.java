/*
 * Uploaded image reference with only url readable. It is Serializable so that MobileModel, which
 * holds one and is Serializable too, can be serialized.
 */
package com.pellevo.masterworker.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    /**
     * url : /client/upload/cbcdf8ed-1c74-4bbb-b56e-18b2f6f7da23.png
     * fileName : p360_1560080399799.png
     * uid : cbcdf8ed-1c74-4bbb-b56e-18b2f6f7da23
     */

    String url;
    String fileName;
    String uid;

    public String getUrl() {
        return url;
    }
}
