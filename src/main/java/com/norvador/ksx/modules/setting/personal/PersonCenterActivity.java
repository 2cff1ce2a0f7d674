/*
 * Lets the user view and edit their own profile: avatar, nickname, password, WeChat binding and
 * coupons. onCreate reads the stored mappingid, nickname, mobile and smallavatar values from
 * SpUtils and shows them. It also asks SettingManager for the coupon count and the binding status.
 * Changing the avatar is a chain of activity results: a source dialog asks PermissionGen for
 * permissions (1001 camera, 1002 album), then capture (request 2) or pick (request 1), then system
 * crop (request 3), then decode, save and upload. The steps pass their state through the
 * sourceUri, cropUri and imagePath fields, so each step relies on the one before it having set
 * them.
 */
package com.norvador.ksx.modules.setting.personal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.callback.ProgressCallback;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.dialog.BingWxDialog;
import com.norvador.ksx.modules.login.ResetPassActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.ImageFileHelper;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.BitmapUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Acts as the click listener for every profile row; onClick dispatches on the view id, and
 * onActivityResult dispatches on the request codes 1 to 4 that this class starts.
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout headLayout;
    private RoundedImageView headImage;
    private RelativeLayout usernameLayout;
    private TextView nameText;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private RelativeLayout pwdLayout;
    private RelativeLayout wechatBindLayout;
    private TextView wechatBindStatusText;
    private RelativeLayout couponLayout;
    private TextView couponText;
    private RelativeLayout addressLayout;

    /**
     * Obtained in onCreate and used only by bindWechat to run the SHARE_MEDIA.WEIXIN
     * authorization.
     */
    private UMShareAPI shareApi;
    /**
     * Read once in onCreate from the stored "mappingid" value, or an empty string if none is
     * stored, and sent with both the binding check and the bind request.
     */
    private String mappingId;
    /**
     * Filled by the pick handlers and reset to null on each KitKat-or-later pick; the crop and the
     * upload work from sourceUri and cropUri, and this path is only logged.
     */
    private String imagePath;
    /**
     * A fixed file in the external storage root, computed when the activity is constructed; every
     * avatar upload overwrites it with the re-encoded crop.
     */
    private String tempPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempPhoto.jpg";
    /**
     * The image to crop: set by openCamera before capture, or by the pick handlers from the
     * returned intent; startCrop reads it.
     */
    private Uri sourceUri;
    /**
     * Set by startCrop and read back when the crop returns. Once set it stays non-null, so later
     * successful uploads show this local file rather than the stored URL.
     */
    private Uri cropUri;

    /**
     * 通过uri和selection获取图片的实际路径
     */
    private String queryImagePath(Uri uri, String selection) {
        // Reads the MediaStore DATA column of the first matching row; returns null when the query
        // gives no cursor or no rows, and closes the cursor in both cases.
        String imagePath = null;
        Cursor cursor = mActivity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handlePickResult(Intent data) {
        if (data == null) {
            return;
        }

        // Cleared first so a path from an earlier pick can't survive when no branch below matches.
        imagePath = null;
        sourceUri = data.getData();
        if (DocumentsContract.isDocumentUri(mActivity, sourceUri)) {
            String docId = DocumentsContract.getDocumentId(sourceUri);
            // 4.4以后的api对表示图片的uri做了优化,content://com.android.providers.media.documents/document/image:XXXX
            if ("com.android.providers.media.documents".equals(sourceUri.getAuthority())) {
                // Example: for a document id "image:42" the id is "42" and the selection becomes
                // "_id=42", which is then queried against the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;

                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.downloads.documents".equals(sourceUri.getAuthority())) {
                // Download document ids are parsed as a number; a non-numeric id leaves imagePath
                // null and cropping still works from sourceUri.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(sourceUri.getScheme())) {
            // 非document类型的content uri直接查询
            imagePath = queryImagePath(sourceUri, null);
        } else if ("file".equalsIgnoreCase(sourceUri.getScheme())) {
            // A file URI already carries the path, so no query is needed.
            imagePath = sourceUri.getPath();
        }

        // Runs whatever branch matched, even when imagePath is still null, because the crop only
        // needs sourceUri.
        startCrop();
    }

    /**
     * 从Uri中加载图片并显示
     */
    private void showAvatarFromUri(Uri uri) {
        // The default head drawable is both the placeholder and the error image, so a failed load
        // leaves the default avatar showing.
        Glide.with(KsxApplication.getAppContext()).load(uri)
                .placeholder(R.drawable.head_image)
                .dontAnimate().error(R.drawable.head_image).into(headImage);
    }

    /**
     * android4.4以下版本以content类型uri处理方式获取图片路径
     */
    private void handleContentResult(Intent data) {
        // Used below KitKat only; the caller has already checked that data is non-null.
        sourceUri = data.getData();
        imagePath = queryImagePath(sourceUri, null);

        startCrop();
    }

    /**
     * Asks the server whether this mappingId has a "wx" binding, then reads the cached profile
     * JSON. On failure nothing changes, so the label can stay empty, and onClick then runs this
     * check again instead of binding.
     */
    private void checkWechatBinding() {
        SettingManager.getInstance(this).loadProfile(mappingId, "wx", new BaseCallback() {
            @Override
            public void onReqSuccess() {
                JSONObject obj = SettingManager.getInstance(PersonCenterActivity.this).getProfile();
                // A "2" result gives a generic retry toast; any result other than 200, 201 or 2
                // shows the server's resultMsg.
                String result = obj.getString("result");
                String resultMsg = obj.getString("resultMsg");

                if ("200".equals(result)) {
                    //未绑定
                    setWechatBindStatus(false);
                } else if ("201".equals(result)) {
                    //已绑定
                    setWechatBindStatus(true);
                } else if ("2".equals(result)) {
                    ToastUtils2.showShortToast("接口请求异常,请重试");
                } else {
                    ToastUtils2.showShortToast(resultMsg);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * A failed request passes -1, which showCouponCount shows the same way as zero coupons.
     */
    private void loadCouponCount() {
        SettingManager.getInstance(this).loadCount(new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                showCouponCount(-1);
            }

            @Override
            public void onReqSuccess() {
                int count = SettingManager.getInstance(PersonCenterActivity.this).getCount();
                showCouponCount(count);
            }
        });
    }

    /**
     * 调用友盟接口，拉起微信登陆成功则调用接口绑定微信
     */
    private void bindWechat() {
        // Requires authorization before the user info is fetched, so getPlatformInfo first shows
        // the WeChat login and only reports user info once the user has authorized it.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareApi.setShareConfig(config);
        shareApi.getPlatformInfo(PersonCenterActivity.this, SHARE_MEDIA.WEIXIN,
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Tokens can arrive under snake_case or camelCase keys. Example: if the
                        // map has only "accessToken", the first lookup is empty and the camelCase
                        // value is used.
                        String openid = map.get("openid");
                        String accessToken = map.get("access_token");
                        String refreshToken = map.get("refresh_token");
                        if (TextUtils.isEmpty(accessToken)) {
                            accessToken = map.get("accessToken");
                        }
                        if (TextUtils.isEmpty(refreshToken)) {
                            refreshToken = map.get("refreshToken");
                        }
                        LogUtil.d("wx_bind", "openid---" + openid);
                        // Sends the openid, both tokens and mappingId to the server. The loading
                        // dialog shown in onStart is closed on both success and failure.
                        SettingManager.getInstance(mActivity).loadExtraInfo("wx",
                                openid, accessToken, refreshToken, mappingId, new BaseCallback() {
                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        closeLoadingDialog();
                                    }

                                    @Override
                                    public void onReqSuccess() {
                                        closeLoadingDialog();
                                        JSONObject obj = SettingManager.getInstance(mActivity).getExtraInfo();
                                        String result = obj.getString("result");
                                        String resultMsg = obj.getString("resultMsg");
                                        // An empty result shows nothing. Only "200" updates the
                                        // label to bound; the other codes only show a toast.
                                        if (!TextUtils.isEmpty(result)) {
                                            switch (result) {
                                                case "200":
                                                    setWechatBindStatus(true);
                                                    ToastUtils2.showShortToast("添加绑定成功");
                                                    break;
                                                case "201":
                                                    ToastUtils2.showShortToast("更改绑定成功");
                                                    break;
                                                case "2":
                                                    ToastUtils2.showShortToast("接口请求异常,请重试");
                                                    break;
                                                case "414":
                                                    ToastUtils2.showShortToast("微信验证失败,请重试");
                                                    break;
                                                case "418":
                                                    ToastUtils2.showShortToast("该微信号已被绑定至其他用户");
                                                    break;
                                                case "421":
                                                    ToastUtils2.showShortToast("该用户已绑定该微信账号");
                                                    break;
                                                default:
                                                    ToastUtils2.showShortToast(resultMsg);
                                                    break;
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        closeLoadingDialog();
                        // Shows the text after a full-width colon in the second space-separated
                        // word. Example: "A B：C" splits into "A" and "B：C", then into "B" and "C",
                        // and "C" is shown. A message with no space or no such colon shows no
                        // toast at all.
                        String message = throwable.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            String[] results = message.split(" ");
                            if (results.length > 1) {
                                String[] results1 = results[1].split("\\：");
                                if (results1.length > 1) {
                                    ToastUtils2.showShortToast(results1[1]);
                                }
                            }
                        } else {
                            ToastUtils2.showShortToast("微信绑定失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        closeLoadingDialog();
                        // A cancelled authorization is reported with the same generic failure
                        // toast as an empty error message.
                        ToastUtils2.showShortToast("微信绑定失败");
                    }
                });
    }

    /**
     * 启动系统裁剪
     */
    private void startCrop() {
        // Each crop gets a new file from ImageFileHelper, and its file URI is kept in cropUri so
        // that the request-3 result can read it back.
        File cropFile = new ImageFileHelper().createCropFile();
        cropUri = Uri.fromFile(cropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        // On N and later, sourceUri from the camera is a FileProvider content URI, so the crop app
        // needs this read grant to open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 gives a square avatar. Since return-data is false, the crop is written
        // to the "output" URI and not returned in the result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("return-data", false);// 是否返回bitmap
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Must run before setListeners and initData, which use these fields.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (RoundedImageView) findViewById(R.id.iv_head);
        headImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone_num);
        pwdLayout = (RelativeLayout) findViewById(R.id.rl_pwd);
        wechatBindLayout = (RelativeLayout) findViewById(R.id.rl_wechat_bind);
        wechatBindStatusText = (TextView) findViewById(R.id.tv_wechat_bind_status);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
    }

    /**
     * Zero and negative counts, including the -1 from a failed load, show "暂无优惠券". Example: 3
     * shows "3张可用".
     */
    public void showCouponCount(int number) {
        if (number <= 0) {
            couponText.setText("暂无优惠券");
        } else {
            couponText.setText(number + "张可用");
        }
    }

    public void showAvatarSourceDialog(Context context, boolean isHaveCaptured) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        String[] avatarItems = {"拍照", "相册"};
        builder.setItems(avatarItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0://拍照
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionGen.needPermission(PersonCenterActivity.this, 1001, cameraPermissions);
                        } else {
                            openCamera();
                        }
                        break;
                    case 1://相册
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionGen.needPermission(PersonCenterActivity.this, 1002, cameraPermissions);
                        } else {
                            selectFromAlbum();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a loading dialog with upload text, then uploads the file to SettingManager with the
     * flag "1". Progress updates are ignored, and both outcomes close the dialog.
     */
    public void uploadAvatar(String path) {
        File mFile = new File(path);
        showLoadingDialog();
        setLoadingDialodText("头像上传...");
        SettingManager.getInstance(mActivity).uploadSmallAvatar(mFile, "1", new ProgressCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils2.showShortToast("头像上传成功");
                closeLoadingDialog();
                // Glide loads must start on the main thread, so the avatar is refreshed only when
                // the callback runs there. It prefers the local crop and falls back to the stored
                // smallavatar URL.
                if (com.bumptech.glide.util.Util.isOnMainThread()) {
                    if (cropUri != null) {
                        showAvatarFromUri(cropUri);
                    } else {
                        String smallavatar = SpUtils.getString(PersonCenterActivity.this, "smallavatar", "");
                        showAvatarFromUrl(smallavatar);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils2.showShortToast("头像上传失败");
                closeLoadingDialog();
            }

            @Override
            public void onProgress(long total, long current, boolean done) {
            }
        });
    }

    /**
     * onClick reads this label back and compares it with "立即绑定" to choose between binding and
     * rebinding, so the two strings must stay in step.
     */
    public void setWechatBindStatus(boolean isBind) {
        wechatBindStatusText.setText(isBind ? "已绑定" : "立即绑定");
    }

    /**
     * The phone and address rows are registered here too, but onClick has no case for them, so
     * tapping them does nothing.
     */
    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        wechatBindLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    public void showAvatarFromUrl(String smallavatar) {
        Glide.with(KsxApplication.getAppContext()).load(smallavatar)
                .placeholder(R.drawable.head_image)
                .dontAnimate().error(R.drawable.head_image).into(headImage);
    }

    /**
     * The coupon and binding requests are asynchronous and fill in their views later; the
     * nickname, phone and avatar come straight from stored values.
     */
    public void initData() {
        loadCouponCount();
        checkWechatBinding();
        String smallavatar = SpUtils.getString(this, "smallavatar", "");
        nameText.setText(SpUtils.getString(this, "nickname", ""));
        phoneText.setText(SpUtils.getString(this, "mobile", ""));
        showAvatarFromUrl(smallavatar);
    }

    /**
     * A null or empty nickname shows as blank text.
     */
    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            nameText.setText("");
        } else {
            nameText.setText(nickname);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://从相册选择
                // From KitKat on, handlePickResult checks for null data itself; before that, data
                // is checked here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handlePickResult(data);
                } else if (data != null) {
                    handleContentResult(data);
                }
                break;
            case 2://拍照
                // openCamera already set sourceUri to the capture file, so the crop can start at
                // once. A cancelled capture stops the chain.
                if (resultCode == Activity.RESULT_OK) {
                    startCrop();
                    break;
                } else {
                    return;
                }
            case 3://系统裁剪回调
                // A cancelled crop uploads nothing. Failures in opening, decoding or saving the
                // crop are printed and reported to the user, and then nothing is uploaded.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    // Reads the crop output through the cropUri set by startCrop. The stream is
                    // closed in the finally block even if decoding throws.
                    InputStream inputStream = mActivity.getContentResolver().openInputStream(cropUri);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // A null bitmap means the crop output could not be decoded as an image.
                    if (bitmap == null) {
                        ToastUtils2.showShortToast("头像上传失败");
                        break;
                    }
                    LogUtil.d("=============================" + imagePath);
                    // The decoded bitmap is saved again to the fixed temp path, and that file is
                    // uploaded, not the crop file.
                    BitmapUtils.saveBitmap(bitmap, tempPhotoPath);
                    uploadAvatar(tempPhotoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showShortToast("头像上传失败");
                }
                break;
            case 4://修改姓名回调
                // Any non-null result intent counts as success; resultCode is not checked, and the
                // label takes the "userName" extra.
                if (data != null) {
                    ToastUtils2.showShortToast("修改用户名成功");
                    setNickname(data.getStringExtra("userName"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                mointorEvent("xgtx");
                showAvatarSourceDialog(mActivity, true);
                break;
            case R.id.rl_username:
                mointorEvent("xgyhm");
                // Editing the name is allowed only when a nickname is stored; the edit screen
                // returns through request code 4.
                String nickName = SpUtils.getString(this, "nickname", "");
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils2.showLongToast("暂时无法修改用户名");
                } else {
                    Intent intent = new Intent(this, ModifyUsernameActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.rl_pwd:
                mointorEvent("xgmm");
                // A password reset is offered only when a mobile number is stored.
                if (TextUtils.isEmpty(SpUtils.getString(this, "mobile", ""))) {
                    ToastUtils2.showLongToast("暂时无法修改密码");
                } else {
                    startActivity(ResetPassActivity.class,null);
                }
                break;
            case R.id.rl_wechat_bind://微信绑定
                // An empty label means no status check has set it yet, so the check runs again.
                // "立即绑定" binds directly. Any other label opens a confirm dialog whose right button
                // rebinds and whose left button only closes it.
                String bindStatus = wechatBindStatusText.getText().toString();
                if (TextUtils.isEmpty(bindStatus)) {
                    checkWechatBinding();
                } else {
                    if ("立即绑定".equals(bindStatus)) {
                        mointorEvent("bdwxzh");
                        bindWechat();
                    } else {
                        mointorEvent("ghbdwx");
                        new BingWxDialog(this)
                                .setRightListener(new BingWxDialog.OnRightListener() {
                                    @Override
                                    public void onRightClick(BingWxDialog dialog) {
                                        bindWechat();
                                    }
                                })
                                .setLeftListener(new BingWxDialog.OnLeftListener() {
                                    @Override
                                    public void onLeftClick(BingWxDialog dialog) {

                                    }
                                })
                                .show();
                    }
                }
                break;
            case R.id.rl_coupon:
                mointorEvent("wdyhjk");
                startActivity(MySingleTypeConfirActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setTranslucent(this);
        shareApi = UMShareAPI.get(this);
        mappingId = SpUtils.getString(this, "mappingid", "");
        initViews();
        setListeners();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the annotated success or fail method that
        // matches the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //相机和存储权限
    static final String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @PermissionSuccess(requestCode = 1001)
    public void openCamera() {
        // On N and later, the capture file is shared through a FileProvider URI whose authority
        // must match a provider in the manifest. Earlier versions use a plain file URI. The camera
        // writes into sourceUri, and request code 2 then crops from it.
        File captureFile = new ImageFileHelper().createCaptureFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sourceUri = FileProvider.getUriForFile(mActivity, "com.norvador.ksx.fileprovider", captureFile);
        } else {
            sourceUri = Uri.fromFile(captureFile);
        }

        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        startActivityForResult(cameraIntent, 2);
    }

    @PermissionFail(requestCode = 1001)
    public void permissionTips1() {
        // Runs when the camera request 1001 is denied, and shows a dialog that asks the user to
        // enable the permissions.
        PhoneUtils.showPermissionTipDialog(this, "相机和存储权限未开启，是否去开启相机和存储功能？");
    }

    @PermissionFail(requestCode = 1002)
    public void permissionTips2() {
        // The same prompt for a denied album request 1002.
        PhoneUtils.showPermissionTipDialog(this, "相机和存储权限未开启，是否去开启相机和存储功能？");
    }

    @PermissionSuccess(requestCode = 1002)
    public void selectFromAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 创建Intent，用于打开手机本地图库选择图片
        startActivityForResult(albumIntent, 1);
    }
}
