/*
 * Plain holder for one image record as read from or written to the image database: local and
 * server ids, category, language, download and rating counters, and three paths (full, preview and
 * "uni"). Rating, download and language have setters but no getters, so only code in this package
 * reads them, through the package-private fields.
 */
package com.pelrovo.ishq_e_shayari;

public class Image {

    int imgId,catId,rating,download,serverId, langId;
    String imgPath,prePath,uniPath;

    public int getServerId() {
        return serverId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public void setUniPath(String uniPath) {
        this.uniPath = uniPath;
    }

    public String getUniPath() {
        return uniPath;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getCatId() {
        return catId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getPrePath() {
        return prePath;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}
