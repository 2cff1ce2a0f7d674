package com.norvador.ksx.modules.course.newcoursedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a copy at a fixed radius. The caller's bitmap is only read: its pixels are copied into a
 * new ARGB_8888 bitmap first.
 */
public class BlurBitmap {

    /**
     * Blur radius in pixels for ScriptIntrinsicBlur, which accepts values above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 10f;

    // 将图片像素复制到一张ARGB_8888格式的新图片中
    private static Bitmap RGB565toARGB888(Bitmap img) {
        // One int per pixel. For example, 1080 x 600 needs 648,000 ints, about 2.6 MB, on top of
        // the new bitmap.
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int [numPixels];
        //Get JPEG pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        //Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
    /**
     * @param context 上下文
     * @param bitmap  需要模糊的图片
     * @return 模糊处理后的bitmap
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        // The script is created for U8_4 elements, so the input must be ARGB_8888 before an
        // allocation is made from it.
        bitmap = RGB565toARGB888(bitmap);
        //复制一份需要模糊的bitmap作为输出
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        // 初始化Renderscript，该类提供了RenderScript context，create与销毁方法
        RenderScript rs = RenderScript.create(context);
        //Intrinsics脚本，就是内置脚本，使用方法一般不需要自己创建
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 创建Allocation对象，用于传递数据给RenderScript脚本
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Output is backed by a separate bitmap, so the blur reads allIn and never writes over its
        // own input.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        // 设置渲染的模糊程度
        blurScript.setRadius(BLUR_RADIUS);
        // 设置blurScript对象的输入内存
        blurScript.setInput(allIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(allOut);
        // 将输出内存中的数据复制到bitmap中
        allOut.copyTo(outBitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return outBitmap;
    }

}
