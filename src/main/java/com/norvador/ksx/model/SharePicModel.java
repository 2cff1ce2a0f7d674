/*
 * Adds a share image address and a share picture URL to the fields inherited from BaseModel.
 */
package com.norvador.ksx.model;

/**
 * 分享海报
 */
public class SharePicModel extends BaseModel{

    public String sharePic; // 分享图片地址
    public String sharePicURL;

}
