package com.pelrovo.ishq_e_shayari;

/** One e-card: its picture (GIF) address and its video (MP4) address. */
public class CategoryItem {

    private int id;
    private String imageUrl, videoUrl;

    public CategoryItem(int id, String imageUrl, String videoUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
