/*
 * Registers a new account from name, ID number, phone, SMS code, password and two uploaded ID
 * photos. Tapping either photo slot records which slot in type and requests the camera permission;
 * once granted, it offers camera or album. onActivityResult passes the picked image to upload,
 * whose returned URL is stored per slot and shown with Glide. Requesting a code starts a 60-second
 * countdown on mHandler that disables the button, and submit validates the fields and sends
 * everything, including both URLs, to register. All requests go into one CompositeDisposable, and
 * onDestroy both disposes it and removes the countdown.
 */
package com.company.molishansong.login;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.company.common.base.BaseActivity;
import com.company.common.dialog.ChoosePhotoDialogFragment;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.CropImageUtils;
import com.company.common.util.EmptyUtil;
import com.company.common.util.UIUtil;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRationale;
import com.joker.api.Permissions4M;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivity{
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_id)
    EditText mEtId;
    @BindView(R.id.iv_id_tx)
    ImageView mIvIdTx;
    @BindView(R.id.iv_id_gh)
    ImageView mIvIdGh;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;

    /**
     * 1 for the iv_id_tx slot and 2 for iv_id_gh; set on tap and read only when the upload result
     * arrives, so the last slot tapped receives the image.
     */
    private int type;
    /**
     * Stay null until the matching upload succeeds; submit does not check them and passes whatever
     * they hold to register.
     */
    private String idCardFrontUrl;
    private String idCardBackUrl;
    /**
     * Created in initData, so every add in the click and upload paths depends on initData having
     * run first.
     */
    private CompositeDisposable mDisposable;

    private Handler mHandler = new Handler();
    /**
     * Seconds left in the countdown; reset to 60 on each successful code request.
     */
    private long second = 60;
    /**
     * Runs once a second while second is above zero: it decrements, shows the padded value, keeps
     * the button disabled and reposts. From 60 it shows 59 down to 00, with 9 appearing as 09. One
     * more run then sees 0, restores the label and re-enables the button, about 60 seconds after
     * the first post.
     */
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (second <= 0) {
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setEnabled(true);
            } else {
                second--;
                mTvGetCode.setText("剩余" + (second < 10 ? "0" + second : second) + "秒");
                mTvGetCode.setEnabled(false);
                mHandler.postDelayed(countDown, 1000);
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        super.initData();
        mDisposable = new CompositeDisposable();

        mTvTitle.setText("注册");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(countDown);
        }
    }

    @OnClick({R.id.ll_back,R.id.iv_id_tx, R.id.iv_id_gh, R.id.tv_get_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_id_tx:
            case R.id.iv_id_gh:
                // Both photo slots share this branch; type remembers which one was tapped before
                // the permission and picker flow begins.
                type = view.getId() == R.id.iv_id_tx ? 1 : 2;
                permissionCamera();
                break;
            case R.id.tv_get_code:
                if (EmptyUtil.isEmpty(mEtPhone.getText().toString())) {
                    UIUtil.toast("手机号不能为空！");
                    return;
                }
                // A number passes only if it starts with 1 and has 11 characters after trimming;
                // the prefix test uses the untrimmed text, so a leading space fails it.
                if (!mEtPhone.getText().toString().startsWith("1") || mEtPhone.getText().toString().trim().length() != 11) {
                    UIUtil.toast("请输入正确的手机号！");
                    return;
                }
                showLoading();
                Disposable ds = ApiUtil.getInstance().getApi()
                        .smscode(mEtPhone.getText().toString())
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(data -> {
                            dismissLoading();
                            UIUtil.toast(data);

                            // The countdown starts only after the server accepts the request, so a
                            // failed request leaves the button enabled.
                            second = 60;
                            mHandler.postDelayed(countDown, 0);

                        }, e -> {
                            dismissLoading();
                            UIUtil.toast(e.getMessage());
                        });
                mDisposable.add(ds);
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap; the phone rule repeats the one used for the code button.
                if (EmptyUtil.isEmpty(mEtName.getText().toString())) {
                    UIUtil.toast("姓名不能为空！");
                    return;
                }
                if (EmptyUtil.isEmpty(mEtId.getText().toString())) {
                    UIUtil.toast("身份证号不能为空！");
                    return;
                }
                if (!isIDCard(mEtId.getText().toString())) {
                    UIUtil.toast("请输入正确的身份证号！");
                    return;
                }
                if (EmptyUtil.isEmpty(mEtPhone.getText().toString())) {
                    UIUtil.toast("手机号不能为空！");
                    return;
                }
                if (!mEtPhone.getText().toString().startsWith("1") || mEtPhone.getText().toString().trim().length() != 11) {
                    UIUtil.toast("请输入正确的手机号！");
                    return;
                }
                if (EmptyUtil.isEmpty(mEtCode.getText().toString())) {
                    UIUtil.toast("验证码不能为空！");
                    return;
                }
                if (EmptyUtil.isEmpty(mEtPassword.getText().toString())) {
                    UIUtil.toast("密码不能为空！");
                    return;
                }
                showLoading();
                Disposable ds1 = ApiUtil.getInstance().getApi()
                        .register(mEtName.getText().toString(), mEtId.getText().toString(), mEtPhone.getText().toString(), mEtCode.getText().toString(), mEtPassword.getText().toString(),idCardFrontUrl,idCardBackUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(data -> {
                            dismissLoading();
                            UIUtil.toast(data);
                            // Success closes the screen and returns to the previous activity
                            // without signing in.
                            finish();
                        }, e -> {
                            dismissLoading();
                            UIUtil.toast(e.getMessage());
                        });
                mDisposable.add(ds1);
                break;
        }
    }

    /**
     * This accepts 15 ASCII digits, or 17 digits followed by a digit or the check letter X (or x).
     */
    public boolean isIDCard(String str) {
        return Pattern.matches("(^\\d{17}[\\dXx]$)|(^\\d{15}$)", str);
    }

    /**
     * Request code shared by the permission request and the annotated handlers; the permissions
     * proxy also tests for 100.
     */
    private static final int CAMERA = 100;

    private void permissionCamera() {
        // The outcome comes back through RegisterActivity$$PermissionsProxy to granted, denied or
        // rationale below.
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(CAMERA)
                .requestPageType(1)
                .request();
    }

    @PermissionsGranted(CAMERA)
    public void granted(int code) {
        if (code == CAMERA) {
            // The dialog only launches the camera or album; the picked image comes back through
            // onActivityResult.
            ChoosePhotoDialogFragment fragment = new ChoosePhotoDialogFragment();
            fragment.setListener(new ChoosePhotoDialogFragment.OnClickListener() {
                @Override
                public void onPhotograph() {
                    //拍照
                    CropImageUtils.getInstance().takePhoto(mActivity);
                }

                @Override
                public void onPhotoFromAlbum() {
                    //相册
                    CropImageUtils.getInstance().openAlbum(mActivity);
                }
            });
            fragment.show(getSupportFragmentManager(), null);
        }
    }

    @PermissionsDenied(CAMERA)
    public void denied(int code) {
        if (code == CAMERA)
            UIUtil.toast("相机权限授权失败");
    }

    @PermissionsRationale(CAMERA)
    public void rationale() {
        UIUtil.toast("请开启相机权限");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to CropImageUtils, which calls back per source; photos
        // and album picks are uploaded for the current type, while crop results are ignored.
        CropImageUtils.getInstance().onActivityResult(mActivity, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(String image) {
                upload(type, image);
            }

            @Override
            public void selectPictureFinish(String image) {
                upload(type, image);
            }

            @Override
            public void cropPictureFinish(String image) {
            }
        });
    }

    private void upload(int type,String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);

        showLoading();
        Disposable ds = ApiUtil.getInstance().getApi()
                .upload(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(data -> {
                    dismissLoading();
                    // Any type other than 1 fills the iv_id_gh slot and idCardBackUrl.
                    if (type == 1) {
                        idCardFrontUrl = data;
                        Glide.with(mActivity).load(data).into(mIvIdTx);
                    } else {
                        idCardBackUrl = data;
                        Glide.with(mActivity).load(data).into(mIvIdGh);
                    }

                }, e -> {
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
        // Added so onDestroy cancels an upload still running when the screen closes.
        mDisposable.add(ds);
    }
}
