/*
 * Shows the signed-in user's profile from values kept in the config file and lets the user change
 * the nickname, gender, birthday and photo. Each change is sent to the PersonPresenter this
 * activity creates with itself, through updateUserInfo or uploadPic. The activity implements the
 * view side of that contract: the loading dialog, toasts, setUrl, and updateView, which refreshes
 * one row from stored values. The index field records which row was chosen last, and updateView
 * uses it to pick the row. Photos come from the camera, after a runtime permission request handled
 * by PermissionGen, or from the gallery; they arrive in onActivityResult, where they are resized,
 * shown and uploaded.
 */
package com.app.consumer.coffee.modulePerson;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleSelect.SelectGanderActivity;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.UploadPersonPhotoUtil;
import com.app.consumer.coffee.view.DelEditText;
import com.app.consumer.coffee.view.MyTextView;
import com.app.consumer.coffee.view.RoundImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Calendar;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class PersonActivity extends BaseActivity implements PersonInterface.PersonViewInterface, View.OnClickListener {

    private RoundImageView photoIV;
    private MyTextView nickNameTV, ganderTV, birthdayTV, wxBindTV, qqBindTV, mobileTV;
    private FrameLayout frameLayout;
    private PersonPresenter presenter;
    /**
     * Request code for the gender picker; onActivityResult accepts its reply only together with
     * result code 1.
     */
    private static int Activity_Gander = 1;
    /**
     * Loading dialog, created on the first showDialog call and reused after that; dismissDialog
     * does nothing until it exists.
     */
    private Dialog myDialog;
    /**
     * Path of the photo being handled. It is set when the camera is started or a gallery image
     * comes back, and read in onActivityResult.
     */
    private String mPhotoPath;
    /**
     * Which row was chosen last: 0 nickname, 1 gender, 2 birthday, 3 phone, 4 photo. updateView
     * refreshes the row it names.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_coffee);
        initTopTab();
        initView();
        setListener();
    }

    private void initTopTab() {
        findViewById(R.id.person_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Hands result code 1 and an empty Intent back to the caller before closing.
                setResult(1, intent);
                finish();
            }
        });
    }

    private void initView() {
        int sw = getResources().getDisplayMetrics().widthPixels;
        presenter = new PersonPresenter(PersonActivity.this);
        photoIV = (RoundImageView) findViewById(R.id.person_photo);
        photoIV.setDrawCircle();
        String imageUrl = ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Photo);
        // Loading is skipped when the stored photo URL is empty.
        if (!"".equals(imageUrl)) {
            // The photo is sized to 174/720 of the screen width; on a 1080-pixel-wide screen that
            // is 1080 * 174 / 720 = 261 pixels, loaded square and centre-cropped, with a
            // placeholder drawable if loading fails.
            int w = sw * 174 / 720;
            Glide.with(PersonActivity.this).load(imageUrl).error(R.drawable.img_person_temp_photo).override(w, w).centerCrop().into(photoIV);
        }
        nickNameTV = (MyTextView) findViewById(R.id.person_nickName);
        String nickName = ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserName);
        nickNameTV.setText(nickName);
        ganderTV = (MyTextView) findViewById(R.id.person_gander);
        String gander = ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Gander);
        // A stored gender of "1" shows 男 and "2" shows 女; any other value shows 未知.
        if ("1".equals(gander)) {
            ganderTV.setText("男");
        } else if ("2".equals(gander)) {
            ganderTV.setText("女");
        } else {
            ganderTV.setText("未知");
        }
        birthdayTV = (MyTextView) findViewById(R.id.person_birthday);
        birthdayTV.setText(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Birthday));
        mobileTV = (MyTextView) findViewById(R.id.person_mobile);
        mobileTV.setText(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Mobile));
        wxBindTV = (MyTextView) findViewById(R.id.person_wx_bind);
        // The WeChat and QQ bindings are stored as booleans, and each one shows either the bound
        // or the unbound label.
        if (ToolSharePerference.getBooleanData(PersonActivity.this, C.fileconfig, C.BindWX)) {
            wxBindTV.setText("已绑定");
        } else {
            wxBindTV.setText("未绑定");
        }
        qqBindTV = (MyTextView) findViewById(R.id.person_qq_bind);
        if (ToolSharePerference.getBooleanData(PersonActivity.this, C.fileconfig, C.BindQQ)) {
            qqBindTV.setText("已绑定");
        } else {
            qqBindTV.setText("未绑定");
        }

        // Clicks on these rows and on the photo are all handled by onClick below.
        findViewById(R.id.person_name_layout).setOnClickListener(this);
        findViewById(R.id.person_sex_layout).setOnClickListener(this);
        findViewById(R.id.person_birthday_layout).setOnClickListener(this);
        findViewById(R.id.person_phone_layout).setOnClickListener(this);
        findViewById(R.id.person_wx_layout).setOnClickListener(this);
        findViewById(R.id.person_qq_layout).setOnClickListener(this);
        photoIV.setOnClickListener(this);
    }

    private void setListener() {

    }

    @Override
    public void onClick(View view) {
        // Each branch sets index before acting, so that updateView later knows which row to
        // refresh. Gender goes through a separate activity, the nickname, birthday and photo open
        // dialogs here, and the phone row only records its index.
        switch (view.getId()) {
            case R.id.person_photo:
                index = 4;
                showCameraDialog();
                break;
            case R.id.person_name_layout:
                index = 0;
                showChangeDialog(index);
                break;
            case R.id.person_sex_layout:
                index = 1;
                startActivityForResult(new Intent(PersonActivity.this, SelectGanderActivity.class), Activity_Gander);
                break;
            case R.id.person_birthday_layout:
                index = 2;
                showDateDialog();
                break;
            case R.id.person_phone_layout:
                index = 3;
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gender screen replies with result code 1 and the chosen value in the "id" extra,
        // which is sent as the gender argument with empty strings for the other fields.
        if (requestCode == Activity_Gander && resultCode == 1) {
            presenter.updateUserInfo(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserID),
                    "", data.getExtras().getString("id"), "", "");
        }
        // 拍照返回
        if (requestCode == UploadPersonPhotoUtil.TAKE_PHOTO) {
            // mPhotoPath is set when the camera is launched; without it there is no file to read.
            if (mPhotoPath == null) {
                return;
            }
            File file = new File(mPhotoPath);
            if (file.isFile()) {
                // The file is read through getBitmapFromFile with 720 and 1280, written back to
                // the same path by savePicToSdcard, and the Bitmap is recycled straight after.
                // Glide and uploadPic then both read that path.
                Bitmap mBitmap = UploadPersonPhotoUtil.getBitmapFromFile(mPhotoPath, 720, 1280);
                UploadPersonPhotoUtil.savePicToSdcard(mBitmap, mPhotoPath);
                mBitmap.recycle();
                int sw = getResources().getDisplayMetrics().widthPixels;
                int w = sw * 174 / 720;
                Glide.with(PersonActivity.this).load(mPhotoPath).error(R.drawable.img_person_temp_photo).override(w, w).centerCrop().into(photoIV);
                presenter.uploadPic(mPhotoPath);
            } else {
                Toast.makeText(PersonActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
            }
        }

        // 相册选择返回
        if (requestCode == UploadPersonPhotoUtil.SELECT_IMAGE) {
            // For a gallery pick, the path is resolved from the returned Intent; a null result
            // means the choice could not be mapped to a file.
            mPhotoPath = UploadPersonPhotoUtil.getPathFromIntent(data, PersonActivity.this);
            if (mPhotoPath == null) {
                Toast.makeText(PersonActivity.this, "选择照片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(mPhotoPath);
            if (file.isFile()) {
                Bitmap mBitmap = UploadPersonPhotoUtil.getBitmapFromFile(mPhotoPath, 720, 1280);
                UploadPersonPhotoUtil.savePicToSdcard(mBitmap, mPhotoPath);
                mBitmap.recycle();
                int sw = getResources().getDisplayMetrics().widthPixels;
                int w = sw * 174 / 720;
                Glide.with(PersonActivity.this).load(mPhotoPath).error(R.drawable.img_person_temp_photo).override(w, w).centerCrop().into(photoIV);
                presenter.uploadPic(mPhotoPath);
            } else {
                Toast.makeText(PersonActivity.this, "选择照片失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen handles the result first, so that it can call the @PermissionSuccess or
        // @PermissionFail method tied to request code 10.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 10)
    public void doSomething() {
        // Runs once permission is granted; takePhoto returns the path that onActivityResult reads
        // when the camera returns.
        mPhotoPath = UploadPersonPhotoUtil.takePhoto(PersonActivity.this);
    }

    /**
     * Asks again only while the system still offers its dialog for the camera; otherwise the
     * refusal stands and is shown.
     */
    @PermissionFail(requestCode = 10)
    public void doFailSomething() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(PersonActivity.this, Manifest.permission.CAMERA)) {
            showToast("未获得拍照权限");
            return;
        }
        // The second request asks for camera and storage, the same pair that showCameraDialog asks
        // for.
        PermissionGen.with(PersonActivity.this)
                .addRequestCode(10)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * 显示选择日期控件
     */
    private void showDateDialog() {
        final Dialog mDialog = new Dialog(PersonActivity.this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(PersonActivity.this).inflate(R.layout.dialog_item_date, null);
        // The picker opens on the current year and month. Calendar months count from 0, so one is
        // added: January gives 0 + 1 = 1.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePicker datePicker = (DatePicker) mDialogContentView.findViewById(R.id.dialog_item_date_picker);
        datePicker.setDate(year, month);
        datePicker.setMode(DPMode.SINGLE);
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // An empty date leaves the dialog open; any other value is sent as the birthday
                // argument, and then the dialog closes.
                if (!"".equals(date)) {
                    presenter.updateUserInfo(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserID),
                            "", "", "", date);
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    /**
     * 显示上传照片方式选择
     */
    private void showCameraDialog() {
        final Dialog mDialog = new Dialog(PersonActivity.this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(PersonActivity.this).inflate(R.layout.dialog_item_camera_select, null);
        MyTextView cameraTV = (MyTextView) mDialogContentView.findViewById(R.id.dialog_item_camera);
        MyTextView albumTV = (MyTextView) mDialogContentView.findViewById(R.id.dialog_item_album);

        cameraTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // When camera permission is already granted the camera starts at once. Otherwise
                // the request goes through PermissionGen with code 10 and continues in doSomething
                // or doFailSomething.
                if (ActivityCompat.checkSelfPermission(PersonActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionGen.with(PersonActivity.this).addRequestCode(10).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                } else {
                    mPhotoPath = UploadPersonPhotoUtil.takePhoto(PersonActivity.this);
                }
            }
        });

        albumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                UploadPersonPhotoUtil.selectImageFromLocal(PersonActivity.this);
            }
        });

        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // The dialog is 85% of the screen width; on a 1080-pixel screen that is (int) (1080 *
        // 0.85) = 918 pixels.
        params.width = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.85);
        mDialog.getWindow().setAttributes(params);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    /**
     * 显示输入框
     *
     * @param index
     */
    private void showChangeDialog(final int index) {
        final Dialog mDialog = new Dialog(PersonActivity.this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(PersonActivity.this).inflate(R.layout.dialog_item_change_info, null);
        final DelEditText nameET = (DelEditText) mDialogContentView.findViewById(R.id.dialog_item_edit);
        nameET.setHint("输入新昵称");
        nameET.setGravity(Gravity.CENTER);
        // The field starts out holding the nickname currently shown on screen.
        nameET.setText(nickNameTV.getText().toString());
        MyTextView btn = (MyTextView) mDialogContentView.findViewById(R.id.dialog_item_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first. Unless the entry equals the empty string, it is then
                // sent as the userName argument with empty strings for the rest.
                mDialog.dismiss();
                if (!"".equals(nameET.getText())) {
                    presenter.updateUserInfo(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserID),
                            nameET.getText(), "", "", "");
                }
            }
        });
        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.85);
        mDialog.getWindow().setAttributes(params);
        mDialog.show();

        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // Created once through MyDialog.showLoadingDialog and kept, so repeated calls show the
        // same dialog.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }

    }

    @Override
    public void showToast(String txt) {
        MyToast.showToast(this, txt, Toast.LENGTH_SHORT);
    }

    @Override
    public void finishActivity() {
        PersonActivity.this.finish();
    }

    @Override
    public void updateView() {
        // Each case reads the value back from the config file rather than taking it as an
        // argument, so the row shows whatever is stored at the moment of the call.
        switch (index) {
            case 0:
                nickNameTV.setText(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserName));
                break;
            case 1:
                String gander = ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Gander);
                if ("1".equals(gander)) {
                    ganderTV.setText("男");
                } else if ("2".equals(gander)) {
                    ganderTV.setText("女");
                } else {
                    ganderTV.setText("未知");
                }
                break;
            case 2:
                birthdayTV.setText(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Birthday));
                break;
            case 3:
                mobileTV.setText(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Mobile));
            case 4:
                // The stored photo URL is loaded at the same 174/720 screen-width size used in
                // initView.
                String imageUrl = ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.Photo);
                if (!"".equals(imageUrl)) {
                    int sw = getResources().getDisplayMetrics().widthPixels;
                    int w = sw * 174 / 720;
                    Glide.with(PersonActivity.this).load(imageUrl).error(R.drawable.img_person_temp_photo).override(w, w).centerCrop().into(photoIV);
                }
                break;
        }
    }

    @Override
    public void setUrl(String url) {
        // An uploaded photo URL is saved through updateUserInfo as the userPhoto argument, with
        // empty strings for the other fields.
        presenter.updateUserInfo(ToolSharePerference.getStringData(PersonActivity.this, C.fileconfig, C.UserID),
                "", "", url, "");
    }
}
