/*
 * Holds one image's id, thumbnail and full paths, and a selection flag starting false.
 */
package com.ralbevex.cynevio.entity;

import java.io.Serializable;

/**
 * 一个图片实体类
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
