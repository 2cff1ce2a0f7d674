/*
 * Builds a centred pop-up with a main image and a close button, each sized from fixed design
 * pixels scaled to the screen. The window that is shown is the inner Dialog held in a field, so
 * showDialog and both click handlers act on it rather than on this object. Tapping the image calls
 * the confirm listener and then closes the pop-up; the close button only closes it.
 */
package com.norvador.ksx.modules.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvador.ksx.R;
import com.norvador.ksx.utils.ScreenUtil;

/**
 *新人专享礼包的自定义的类
 */

public class NewGiftDialog extends Dialog {
    private ConfirmListener confirmListener;
    /**
     * The dialog that is actually displayed, using the CenterDialog style.
     */
    private final Dialog dialog;
    private final ImageView mainImage;

    public NewGiftDialog(Context context) {
        super(context, R.style.Dialog);

        //装载自定义的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.newgift_dialog, null);
        mainImage = (ImageView) view.findViewById(R.id.main_img);
        ImageView closeIamge = (ImageView) view.findViewById(R.id.close_img);
        //将布局设置给Dialog
        dialog = new Dialog(context, R.style.CenterDialog);
        // Layout params are read only after this call, because the window gives the inflated root
        // its params; inflating with a null parent leaves them unset.
        dialog.setContentView(view);
        //获取布局参数
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        //设置Dialog大小
        layoutParams.width = (int) (932 * ScreenUtil.getScaleRatio(context));
        // Every size is a design pixel value times the scale ratio, so at a ratio of 0.5 the
        // container is 466 by 576. Horizontally 66 + 800 + 66 = 932, so the image fills the
        // container width between its margins.
        layoutParams.height = (int) (1152 * ScreenUtil.getScaleRatio(context));
        mainImage.getLayoutParams().width = (int) (800 * ScreenUtil.getScaleRatio(context));
        mainImage.getLayoutParams().height = (int) (1080 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams) mainImage.getLayoutParams()).topMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams) mainImage.getLayoutParams()).leftMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams) mainImage.getLayoutParams()).rightMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams) mainImage.getLayoutParams()).bottomMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        closeIamge.getLayoutParams().width = (int) (132 * ScreenUtil.getScaleRatio(context));
        closeIamge.getLayoutParams().height = (int) (132 * ScreenUtil.getScaleRatio(context));
        view.requestLayout();
        // Setting the params again makes the root apply the new size.
        view.setLayoutParams(layoutParams);
        //设置Dialog居中显示
        dialog.getWindow().setGravity(Gravity.CENTER);
        //点击窗体之外的位置是否取消Dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Closing only dismisses and does not notify the confirm listener.
        closeIamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //让自定义的dialog消失
                dialog.dismiss();
            }
        });
        // The confirm listener must be set before the image is tapped, since it is called without
        // a null check.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调确认事件
                confirmListener.onConfirm();
                //让自定义的dialog消失
                dialog.dismiss();
            }
        });
    }

    public void showDialog() {
        //展示此自定义的Dialog
        dialog.show();
    }

    /**
     * 设置自定义Dialog中点击事件接口
     *
     * @param listener 接口回调实现类
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * 创建确定的接口
     */
    public interface ConfirmListener {
        void onConfirm();
    }

}
