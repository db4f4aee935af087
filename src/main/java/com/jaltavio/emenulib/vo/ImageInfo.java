package com.jaltavio.emenulib.vo;

/**
 * The image files of a dish, one row of image_info: the image and its small version, each with
 * file name, size and modification time.
 */
public class ImageInfo
{
    public final String id;
    public final String imageName;
    public final long imageSize;
    public final long imageModifyTime;
    public final String smallImageName;
    public final long smallImageSize;
    public final long smallImageModifyTime;

    public ImageInfo(String id, String imageName, long imageSize, long imageModifyTime, String smallImageName,
            long smallImageSize, long smallImageModifyTime)
    {
        this.id                   = id;
        this.imageName            = imageName;
        this.imageSize            = imageSize;
        this.imageModifyTime      = imageModifyTime;
        this.smallImageName       = smallImageName;
        this.smallImageSize       = smallImageSize;
        this.smallImageModifyTime = smallImageModifyTime;
    }
}
