/*
 * Plain data holder for an image's name, list position and two boolean flags.
 */
package com.oblafen.image;

/**
 * 图片
 */
public class ImageInfo {
    public String name;
    public boolean isChecked;
    public boolean isSelected; //是否选中
    public int position;
}
