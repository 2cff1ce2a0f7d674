/*
 * Shows a promotional image in a centered dialog, and only after that image has finished loading.
 * The class extends Dialog, but it builds and shows a separate inner Dialog in the CenterDialog
 * style, with all sizes scaled from fixed values by ScreenUtil.getScaleRatio. showHomePage stores
 * the target URL and starts a Glide load into the image. On success the inner dialog is shown if
 * its owner activity is still alive, and calendarValue is saved under "calendar". On failure the
 * dialog is dismissed and dropped, and tapping the image opens H5Activity with the stored URL when
 * that URL is non-empty.
 */
package com.norvador.ksx.modules.comp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ScreenUtil;

public class HomePageDialog extends Dialog {

    /**
     * The dialog that is actually displayed; dismissDialog sets it to null, after which
     * isOwnerAlive returns false and nothing is shown.
     */
    private Dialog dialog;
    private final ImageView mainImage;
    /**
     * Written by showHomePage and read only when the image is tapped.
     */
    private String targetUrl;

    public HomePageDialog(final Activity context) {
        super(context, R.style.Dialog);
        View homepagedialog = LayoutInflater.from(context).inflate(R.layout.homepagedialog, null);
        mainImage = (ImageView) homepagedialog.findViewById(R.id.main_img);
        ImageView closeImage = (ImageView) homepagedialog.findViewById(R.id.close_img);
        dialog = new Dialog(context, R.style.CenterDialog);

        dialog.setContentView(homepagedialog);
        // The content view has layout params once setContentView has attached it; this same object
        // is changed below and set back on the view afterwards.
        ViewGroup.LayoutParams params = homepagedialog.getLayoutParams();
        // Example with a ratio of 0.5: outer 466x576, image 400x540 with 33 px margins, close
        // button 66x66; horizontally 800 + 66 + 66 = 932, so the image and its side margins fill
        // the outer width.
        params.width = (int) (932 * ScreenUtil.getScaleRatio(context));
        params.height = (int) (1152 * ScreenUtil.getScaleRatio(context));
        mainImage.getLayoutParams().width = (int) (800 * ScreenUtil.getScaleRatio(context));
        mainImage.getLayoutParams().height = (int) (1080 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).topMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).leftMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).rightMargin = (int) (66 * ScreenUtil.getScaleRatio(context));
        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).bottomMargin = (int) (66 * ScreenUtil.getScaleRatio(context));

        closeImage.getLayoutParams().width = (int) (132 * ScreenUtil.getScaleRatio(context));
        closeImage.getLayoutParams().height = (int) (132 * ScreenUtil.getScaleRatio(context));
        homepagedialog.requestLayout();
        homepagedialog.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touches outside do not close the dialog; only the close button or a tap on the image
        // with a URL closes it.
        dialog.setCanceledOnTouchOutside(false);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty URL the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(targetUrl)){
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtra("url",targetUrl);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
                
            }
        });
        // Records the owner so that isOwnerAlive can check the activity before the dialog is
        // shown.
        dialog.setOwnerActivity(context);

    }


    /**
     * Clearing the reference means later callbacks find no dialog to show.
     */
    private void dismissDialog(){
        if (dialog !=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
     * isFinishing alone; the result is false when the dialog has been cleared.
     */
    private boolean isOwnerAlive() {
        boolean isOwnerAlive = false;
        if (dialog != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isOwnerAlive = dialog.getOwnerActivity() != null
                        && !dialog.getOwnerActivity().isDestroyed()
                        && !dialog.getOwnerActivity().isFinishing();
            } else {
                isOwnerAlive = dialog.getOwnerActivity() != null
                        && !dialog.getOwnerActivity().isFinishing();
            }
        }
        return isOwnerAlive;
    }

    /**
     * mainImg is the image to load and homeTaskUrl the page to open on a tap; calendarValue is
     * stored only if the dialog is actually shown.
     */
    public void showHomePage(String mainImg, String homeTaskUrl, final String calendarValue) {
        targetUrl = homeTaskUrl;
        try {
            // skipMemoryCache(true) makes Glide bypass its memory cache for this image, and the
            // placeholder drawable fills the view while the image loads.
            Glide.with(KsxApplication.getAppContext()).load(mainImg).skipMemoryCache(true).placeholder(R.drawable.course_details_img).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Only show once the image has loaded and the owner activity is still alive
                    if (isOwnerAlive()){
                        dialog.show();
                        // getContext() here is the outer Dialog's context, which is used only for
                        // storing the value.
                        SpUtils.putString(getContext(),"calendar", calendarValue);
                    }
                    // Returning false lets Glide go on and put the loaded drawable into mainImage.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    LogUtil.d("onException");
                    LogUtil.d("onException==>" + e.getMessage());
                    // After a failed load the dialog is closed and dropped, so it can never be
                    // shown by this instance.
                    dismissDialog();
                    return false;
                }


            }).into(mainImage);
        } catch (Exception e) {

        }
    }
}
