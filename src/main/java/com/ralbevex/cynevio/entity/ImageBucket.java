/*
 * Groups a named list of ImageItem entries with a count starting at zero.
 */
package com.ralbevex.cynevio.entity;

import java.util.List;

/**
 * 图片集合
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
