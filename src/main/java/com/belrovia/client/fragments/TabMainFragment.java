/*
 * Drives the personal profile tab. It shows the signed-in user's avatar, nickname, points and sex,
 * or logged-out defaults, and sends each tapped row either to login or to the matching edit
 * screen. Login state is read from the auth code, password and user id stored in XmlDB, while
 * mUser holds the last profile fetched; setPersonalView redraws the screen from these. Network
 * work goes through control objects built with this fragment as listener, and answers come back
 * through the implemented callback methods. Changing the avatar chains album or camera, system
 * crop, a saved JPEG, an upload and then a modify-user-info request, and the shared request field
 * tells the success handler which column changed.
 */
package com.belrovia.client.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TimeTools;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.dalmeto.widget.CircleImageView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.FragmentMainImgAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.User;
import com.belrovia.client.bean.VersionBean;
import com.belrovia.client.controls.GetPersonalInfoControl;
import com.belrovia.client.controls.ModifyUserInfoControl;
import com.belrovia.client.controls.UploadImageControl;
import com.belrovia.client.controls.VersionControl;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.interfaces.ResultUplaodImageDataInterface;
import com.belrovia.client.interfaces.ResultVersionInterface;
import com.belrovia.client.request.RequestModifyUserInfobean;
import com.belrovia.client.request.RequestVersionBean;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.result.ResultUploadImage;
import com.belrovia.client.result.ResultVersionBean;
import com.belrovia.client.ui.IntegralShopActivity;
import com.belrovia.client.ui.LoginActivity;
import com.belrovia.client.ui.ModifyUserAddressActivity;
import com.belrovia.client.ui.ModifyUserNickNameActivity;
import com.belrovia.client.ui.ModifyUserPasswordActivity;
import com.belrovia.client.ui.MyCollectListActivity;
import com.belrovia.client.ui.MyWebActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.TaskDetailActivity;
import com.belrovia.client.ui.VersionUpdateActivity;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * 个人主页
 */
public class TabMainFragment extends BaseFragment implements ResultVersionInterface,
        ResultUplaodImageDataInterface,
        ResultLoginDataInterface, ResultStringInterface {

    @ViewInject(R.id.fragment_main_renwu_ll)
    LinearLayout fragment_main_renwu_ll;           // 积分任务
    @ViewInject(R.id.fragment_main_gift_ll)
    LinearLayout fragment_main_gift_ll;             // 积分商城
    /**
     * Tapping this row also hides first_click_iv for good by storing is_first as false.
     */
    @ViewInject(R.id.fragment_main_cloud_up_ll)
    LinearLayout fragment_main_cloud_up_ll;
    @ViewInject(R.id.fragment_main_collection_ll)
    LinearLayout fragment_main_collection_ll;      // 我的收藏
    /**
     * setPersonalView sets its label to 登录 or 退出登录 from whether mUser is null, and btnClick uses
     * the same test to choose logout or login.
     */
    @ViewInject(R.id.fragment_main_login_btn)
    Button fragment_main_login_btn;     // 登录/退出登录
    @ViewInject(R.id.main_login_ll)
    LinearLayout main_login_ll;
    @ViewInject(R.id.my_head_image_civ)
    CircleImageView my_head_image_civ;
    @ViewInject(R.id.my_login_tv)
    TextView my_login_tv;
    @ViewInject(R.id.main_integral_tv)
    TextView main_integral_tv;
    /**
     * Shown only while the stored is_first flag is true; see setPersonalView and the cloud row in
     * btnClick.
     */
    @ViewInject(R.id.first_click_iv)
    ImageView first_click_iv;
    @ViewInject(R.id.personalinfo_nickname_tv)
    TextView personalinfo_nickname_tv;
    /**
     * Filled from mUser.sex codes 1, 2 and 3; any other code leaves its text unchanged.
     */
    @ViewInject(R.id.personalinfo_sex_tv)
    TextView personalinfo_sex_tv;

    //-----------------------------------图片控件
    FragmentMainImgAdapter fragmentMainImgAdapter;

    //-----------------------------------控制器
    VersionControl versionControl;
    /**
     * Created on the first cropped image and reused for later uploads.
     */
    UploadImageControl uploadImageControl;

    //-----------------------------------bean
    RequestVersionBean requestVersionBean;
    /**
     * Record from the last successful version query; setVersion reads it.
     */
    VersionBean versionBean;

    /**
     * This fragment's copy of the auth code, refreshed in initParams, onViewCreated and the
     * main_login_ll tap and cleared on logout or relogin; the 1016 result compares it with the
     * stored value to notice a login made on another screen.
     */
    String authCode;			//用户请求参数
    /**
     * Built once as the project dir plus image.jpg, so each new photo overwrites the previous
     * file.
     */
    String cameraImagePath;
    /**
     * Path of the JPEG made from the last crop; after the server accepts the new avatar it is also
     * written into mUser.picPath for display.
     */
    String uploadFileName;

    /**
     * Version query failures are toasted only while this is true; the automatic check in
     * onViewCreated sets it to false first.
     */
    boolean isClickCheckUpdate = false;

    /**
     * 检查更新是否第一次初始化
     */
    private boolean isFirst = false;
    /**
     * 检测是否是最新的
     */
    private boolean isNew = true;
    /**
     * Null means logged out to setPersonalView and to the head image and login button taps; it is
     * set only from a successful profile answer.
     */
    User mUser = null;
    /**
     * Created on first use in queryPersonalInfo and reused.
     */
    GetPersonalInfoControl mPersonalInfoControl = null;
    BitmapHelper bmpHelper = null;

    ModifyUserInfoControl mModifyUserInfoControl = null;
    /**
     * Both built on first use and reused; request keeps the column and value of the last change,
     * which updateView and updateSexView read when the answer arrives.
     */
    RequestModifyUserInfobean request = null;

    // -----------------------------------------
    // 拍照的请求标志
    final int REQUEST_CAMERA_CODE = 100;
    // 从相册中选择
    final int REQUEST_ALBUM_CODE = 101;
    // 请求加载系统裁剪工具的请求码。
    final int REQUEST_PHOTO_CUT = 102;
    /**
     * First id from a successful upload answer, sent as the new value of column 2.
     */
    String licensePicId;
    /**
     * Cleared before each upload, so it carries only the newest file.
     */
    LinkedList<String> fileList = new LinkedList<String>();

    /**
     * Loaded from XmlDB key is_first with default true, so the marker shows until the cloud row is
     * first tapped.
     */
    boolean is_First = false;

    /**
     * Both dialogs are built on first use and kept; a second tap while one is showing dismisses
     * it.
     */
    Dialog selectHeadImageDialog = null;
    Dialog selectSexDialog = null;

    /**
     * One click handler for all listed views, bound by the OnClick annotation during injection.
     * Most rows first test the stored auth code, and when it is null or empty they open
     * LoginActivity under request 1003, whose result 2001 triggers a profile reload.
     */
    @OnClick({R.id.main_login_ll,
            R.id.fragment_main_cloud_up_ll, R.id.fragment_main_gift_ll, R.id.fragment_main_collection_ll,
            R.id.fragment_main_renwu_ll, R.id.fragment_main_login_btn, R.id.entry_hyglb_iv, R.id.my_head_image_civ,
            R.id.personalinfo_nickname_rl, R.id.personalinfo_sex_rl, R.id.personalinfo_addess_rl, R.id.personalinfo_modify_password_rl})
    public void btnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.personalinfo_sex_rl: {
                // The test uses the stored value, not mUser, so a stored code with no loaded
                // profile still opens the sex dialog.
                String authCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    showSelectSexDialog();
                }
                break;
            }
            case R.id.personalinfo_nickname_rl: {
                String authCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    Intent modifyIntent = new Intent(getActivity(), ModifyUserNickNameActivity.class);
                    // The current nickname is passed so the edit screen can start from it; the new
                    // one comes back in the 1019 result.
                    modifyIntent.putExtra("name", personalinfo_nickname_tv.getText().toString().trim());
                    startActivityForResult(modifyIntent, 1019);
                }
                break;
            }
            case R.id.personalinfo_addess_rl: {
                String authCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    Intent modifyIntent = new Intent(getActivity(), ModifyUserAddressActivity.class);
                    // The address screen fills its box from the user handed to the application.
                    ((MyApplication) getActivity().getApplication()).mUser = mUser;
                    // Request code 0 has no case in onActivityResult, so nothing is refreshed when
                    // this screen returns.
                    startActivityForResult(modifyIntent, 0);
                }
                break;
            }
            case R.id.personalinfo_modify_password_rl: {
                String authCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    Intent modifyIntent = new Intent(getActivity(), ModifyUserPasswordActivity.class);
                    startActivityForResult(modifyIntent, 1020);
                }
                break;
            }
            case R.id.my_head_image_civ:
                // The head image depends on mUser rather than the stored code, because
                // updateHeadImg writes into mUser after an upload.
                if (mUser != null) {
                    showSelectHeadImageDialog();
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    // The login name is kept in storage after logout, so it can prefill the login
                    // form.
                    String name = XmlDB.getInstance(getActivity()).getKeyStringValue("loginname", null);
                    if (name != null && name.length() > 0) {
                        intent.putExtra("LoginName", name);
                    }
                    startActivityForResult(intent, 1003);
                }
                break;
            case R.id.entry_hyglb_iv:
                String packetName = "com.belrovia_b.business";
                // If the other package is installed, its HomeActivity is opened by explicit
                // component and a statistics event is logged; otherwise the intent becomes a VIEW
                // of guide_url.
                if (CommonUtil.checkPackage(getActivity(), packetName)) {
                    ComponentName cn = new ComponentName(packetName, "com.belrovia_b.business.ui.HomeActivity");
                    intent.setComponent(cn);
                    if (getActivity() != null) {
                        MyApplication application = (MyApplication) getActivity().getApplication();
                        if (application != null) {
                            // The event id and name are taken at the same index of two parallel
                            // string arrays, as in the other statistics calls here.
                            BdStatistics.logEvent(
                                    application.getBdStatistics(),
                                    getResources()
                                            .getStringArray(
                                                    R.array.bd_statistic_id_arr)[14],
                                    getResources()
                                            .getStringArray(
                                                    R.array.bd_statistic_name_arr)[14]);
                        }
                    }
                } else {
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(getActivity().getResources().getString(R.string.guide_url));
                    intent.setData(content_url);
                }
                startActivity(intent);
                break;
            case R.id.main_login_ll:
                // This assigns the fragment field, because the local authCode of the cloud case is
                // declared further down and is not yet in scope here; nothing opens when a code
                // exists.
                authCode = XmlDB.getInstance(getActivity())
                        .getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case R.id.fragment_main_collection_ll:
                String auth = XmlDB.getInstance(getActivity().getApplicationContext())
                        .getKeyStringValue("authCode", null);
                if (auth == null || auth.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    intent.setClass(getActivity(), MyCollectListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_main_cloud_up_ll:
                // Saving is_first as false keeps the marker hidden on later creations as well,
                // since initParams reads that key.
                first_click_iv.setVisibility(View.GONE);
                XmlDB.getInstance(getActivity()).saveKey("is_first", false );
                String authCode = XmlDB.getInstance(getActivity())
                        .getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    // Logged-out users get MyWebActivity with typeNum 7 and logged-in users get
                    // typeNum 5; only the logged-out branch sets isClickCheckUpdate to true.
                    isClickCheckUpdate = true;
                    intent.setClass(getActivity(), MyWebActivity.class);
                    intent.putExtra("typeNum", 7);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyWebActivity.class);
                    intent.putExtra("typeNum", 5);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_main_gift_ll:
                intent.setClass(getActivity(), IntegralShopActivity.class);
                // Request 1016 makes the return path check whether a login happened meanwhile; the
                // shop receives the current user through application.mUser, which that result
                // clears.
                startActivityForResult(intent, 1016);
                if (getActivity() != null) {
                    MyApplication application = (MyApplication) getActivity().getApplication();
                    if (application != null) {
                        BdStatistics.logEvent(application.getBdStatistics(),
                                getResources().getStringArray(
                                        R.array.bd_statistic_id_arr)[24],
                                getResources().getStringArray(
                                        R.array.bd_statistic_name_arr)[24]);
                        if (mUser != null) {
                            application.mUser = mUser;
                        }
                    }
                }
                break;
            case R.id.fragment_main_renwu_ll:
                intent.setClass(getActivity(), TaskDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_main_login_btn:
                if (mUser != null) {
                    // A loaded user means the button reads 退出登录, so it asks to log out; otherwise
                    // it opens login with the remembered name.
                    exitAccountDialog();
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    String name = XmlDB.getInstance(getActivity()).getKeyStringValue("loginname", null);
                    if (name != null && name.length() > 0) {
                        intent.putExtra("LoginName", name);
                    }
                    startActivityForResult(intent, 1003);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                             ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; ViewUtils.inject then fills
        // the @ViewInject fields and binds btnClick.
        View v = inflater.inflate(R.layout.fragment_tab_main, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
        // 第一次启动才检测
        if (!isFirst) {
            isClickCheckUpdate = false;
            queryVersion();
            isFirst = true;
        }
        XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
        String authCode = xmlDb.getKeyStringValue("authCode", null);
        String passWord = xmlDb.getKeyStringValue("loginpassword", null);

        // The profile is fetched only when both auth code and password are stored; logout removes
        // both, so a logged-out start skips the request.
        if (!(authCode == null || passWord == null)) {
            queryPersonalInfo();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        authCode = XmlDB.getInstance(getActivity())
                .getKeyStringValue("authCode", null);
        fragmentMainImgAdapter = new FragmentMainImgAdapter(getActivity());

        // The fragment is passed as the listener for the version answer.
        versionControl = new VersionControl(this);
        // The default of true means that, before the key is saved, first_click_iv is shown.
        is_First = XmlDB.getInstance(getActivity()).getKeyBooleanValue("is_first", true);
    }

    @Override
    protected void initView() {
        super.initView();
        // Redraws from mUser, which is still null unless a profile was loaded earlier.
        setPersonalView();
        if (getActivity() != null) {
            MyApplication application = (MyApplication) getActivity().getApplication();
            if (application != null) {
                BdStatistics
                        .logEvent(application.getBdStatistics(),
                                getResources().getStringArray(
                                        R.array.bd_statistic_id_arr)[21],
                                getResources().getStringArray(
                                        R.array.bd_statistic_name_arr)[21]);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * Redraws the profile area from is_First and mUser. With a user, the avatar comes from picPath
     * through BitmapHelper or falls back to the default icon, points show 0 when score is empty,
     * and the nickname fields keep their old text when nickName is empty. Without a user, every
     * field resets to the logged-out texts.
     */
    void setPersonalView() {
        if(is_First){
            first_click_iv.setVisibility(View.VISIBLE);
        }
        else{
            first_click_iv.setVisibility(View.GONE);
        }
        if (mUser != null) {
            if (!TextUtils.isEmpty(mUser.picPath)) {
                // Obtained once with the application context and shared with updateHeadImg.
                if (bmpHelper == null) {
                    bmpHelper = BitmapHelper.getInstance(getActivity()
                            .getApplicationContext());
                }
                bmpHelper.display(my_head_image_civ, mUser.picPath);
            } else {
                my_head_image_civ
                        .setImageResource(R.drawable.icon_login_head_iv);
            }
            if (!TextUtils.isEmpty(mUser.nickName)) {
                my_login_tv.setText("昵称：" + mUser.nickName);
            }
            if (!TextUtils.isEmpty(mUser.score)) {
                main_integral_tv.setText("积分：" + mUser.score);
            } else {
                main_integral_tv.setText("积分：" + 0);
            }

            if (!TextUtils.isEmpty(mUser.nickName)) {
                personalinfo_nickname_tv.setText(mUser.nickName);
            }

            // Codes 1, 2 and 3 map to 男, 女 and 你猜, the same table updateSexView uses; any other
            // code leaves the previous text.
            switch (mUser.sex) {
                case 1:
                    personalinfo_sex_tv.setText("男");
                    break;
                case 2:
                    personalinfo_sex_tv.setText("女");
                    break;
                case 3:
                    personalinfo_sex_tv.setText("你猜");
                    break;
            }
            fragment_main_login_btn.setText("退出登录");
        } else {
            my_head_image_civ.setImageResource(R.drawable.icon_login_head_iv);
            my_login_tv.setText("登录/注册");
            main_integral_tv.setText("积分：" + 0);
            fragment_main_login_btn.setText("登录");

            personalinfo_nickname_tv.setText("");
            personalinfo_sex_tv.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera was told through EXTRA_OUTPUT to write to cameraImagePath, so
                    // that file is cropped instead of anything in data.
                    crop(Uri.fromFile(new File(cameraImagePath)));
                }
                break;
            case REQUEST_ALBUM_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The album returns the picked image as the data URI of the result intent.
                    crop(data.getData());
                }
                break;
            case REQUEST_PHOTO_CUT:
                // Only the presence of data is tested, not the result code; the crop asked for
                // return-data, so the 200 by 200 bitmap arrives under the extra data.
                if (data != null) {
                    // 获取截取后的图片
                    Bitmap bmp = data.getExtras().getParcelable("data");
                    // For an upload dir D and a time of 12345 seconds this gives D +
                    // 116_12345.jpg.
                    uploadFileName = CommonUtil.getDirByProject(getActivity(), "upload") + "116_"
                            + TimeTools.getSystemSeconds() + ".jpg";

                    boolean saved = saveBitmapAsFile(bmp, uploadFileName);
                    fileList.clear();
                    fileList.add(uploadFileName);
                    // The bitmap is recycled once written, whether or not the save worked; a
                    // failed save stops the flow with no upload and no dialog.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    if (!saved) {
                        break;
                    }

                    if (uploadImageControl == null) {
                        uploadImageControl = new UploadImageControl(this);
                    }
                    // The progress dialog stays open through the upload and the modify request
                    // that follows; getUploadImageResult closes it on a failed upload and
                    // getResultStringData once the modify request answers.
                    uploadImageControl.uploadImageRequest(fileList, null);
                    show_prossdialog("");
                }
                break;
            case 1003:
                // Result 2001 from login reloads the profile.
                if (resultCode == 2001) {
                    queryPersonalInfo();
                }
                break;
            case 1004:
                if (resultCode == 2008) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
            case 1016:
                String tempAuthCode = XmlDB.getInstance(getActivity())
                        .getKeyStringValue("authCode", null);

                // Reloads only when the stored code now differs from the field: either the field
                // is null and the stored code is non-empty, or both are set and unequal. For
                // example field A with stored B reloads, and field A with stored null does not.
                if ((authCode == null && tempAuthCode != null && tempAuthCode.length() > 0)
                        || (authCode != null && tempAuthCode != null && !authCode
                        .equals(tempAuthCode))) {
                    queryPersonalInfo();
                }
                MyApplication application = (MyApplication) getActivity().getApplication();
                // Clears the shared user that was set before the shop was opened.
                application.mUser = null;
                break;
            case 1019:
                if (2001 == resultCode && data != null) {
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        // Without a loaded profile there is nothing to patch, so the whole profile
                        // is fetched again.
                        if (mUser == null) {
                            queryPersonalInfo();
                            break;
                        }
                        mUser.nickName = name;
                        personalinfo_nickname_tv.setText(mUser.nickName);
                        my_login_tv.setText("昵称：" + mUser.nickName);
                    }
                }
                break;
            case 1020:
                // On the relogin code the user and the field auth code are dropped and login opens
                // under 1003, so a login result of 2001 reloads the profile.
                if (ConstInt.RESULT_RELOGIN_CODE == resultCode) {
                    mUser = null;
                    authCode = null;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
        }
    }

    /**
     * Fills the reused request with this app's version and the fixed type 1 and appType 2, then
     * shows the progress dialog that getVersionData closes and sends the request.
     */
    void queryVersion() {
        if (requestVersionBean == null) {
            requestVersionBean = new RequestVersionBean();
        }
        requestVersionBean.version = CommonUtil.getVersion(getActivity());
        requestVersionBean.type = 1;
        requestVersionBean.appType = 2;
        show_prossdialog("检查版本更新...");
        versionControl.requestVersionData(requestVersionBean, "123");
    }

    void setVersion() {
        // A nonzero isMustUpdate opens VersionUpdateActivity under request 1006 with the update
        // text (empty when null), the same isMustUpdate value and the download URL; zero leaves
        // the user on this screen.
        if (versionBean.isMustUpdate != 0) {
            isNew = false;
            Intent intent = new Intent(getActivity(),
                    VersionUpdateActivity.class);
            intent.putExtra(
                    "describtion",
                    versionBean.updateContent == null ? ""
                            : versionBean.updateContent);
            intent.putExtra("KEY_VALUE_TYPE", versionBean.isMustUpdate);
            intent.putExtra("filepath", versionBean.downloadUrl);
            startActivityForResult(intent, 1006);

        } else {
            isNew = true;
        }
    }

    @Override
    public void getVersionData(ResultVersionBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                versionBean = data.returnSingleObject;
                if (versionBean != null) {
                    setVersion();
                }
            } else {
                if (isClickCheckUpdate) {
                    ToastUtil.showToast(getActivity(), data.errorMsg, false);
                }
            }
        } else {
            if (isClickCheckUpdate) {
                ToastUtil.showToast(getActivity(), R.string.request_error, false);
            }
        }
    }

    /**
     * Sends nothing when either the stored user id or auth code is empty, so a caller cannot count
     * on an answer arriving.
     */
    void queryPersonalInfo() {
        if (mPersonalInfoControl == null) {
            mPersonalInfoControl = new GetPersonalInfoControl(this);
        }
        XmlDB xml = XmlDB.getInstance(getActivity());
        String userId = xml.getKeyStringValue("userid", null);
        String authCode = xml
                .getKeyStringValue("authCode", null);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authCode)) {
            mPersonalInfoControl.requestGetPersonalInfo(userId, authCode);
        }
    }

    @Override
    public void getLoginResult(ResultLoginBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                mUser = data.returnSingleObject;
                setPersonalView();
            } else {
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), data.errorMsg, false);
                }
            }
        } else {
            if (getActivity() != null) {
                ToastUtil.showToast(getActivity(), R.string.request_error,
                        false);
            }
        }
    }

    /**
     * Sends a change of one column of the user record. colum and value are written into the reused
     * request before the check and stay there for updateView when the answer comes; with an empty
     * user id or auth code the send and the dialog are skipped, but the fields are still
     * overwritten.
     */
    void requestModifyUserInfo(String colum, String value) {
        if (mModifyUserInfoControl == null) {
            mModifyUserInfoControl = new ModifyUserInfoControl(this);
        }

        if (request == null) {
            request = new RequestModifyUserInfobean();
        }
        request.updateColumn = colum;
        request.updateValue = value;

        XmlDB xml = XmlDB.getInstance(getActivity());
        String userId = xml.getKeyStringValue("userid", null);
        String authCode = xml
                .getKeyStringValue("authCode", null);
        request.id = userId;
        if (!TextUtils.isEmpty(request.id) && !TextUtils.isEmpty(authCode)) {
            mModifyUserInfoControl.requestModifyUserInfo(request, authCode);
            show_prossdialog("");
        }
    }

    void requestCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The path is built only on the first call and reused after that.
        if (cameraImagePath == null)
            cameraImagePath = CommonUtil.getCurProjectDir(getActivity())
                    + "image.jpg";
        Uri imageUri = Uri.fromFile(new File(cameraImagePath));
        // With EXTRA_OUTPUT set, the camera saves the image to that file, which is read back under
        // REQUEST_CAMERA_CODE.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    void requestAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        openAlbumIntent.putExtra("aspectX", 1);
        openAlbumIntent.putExtra("aspectY", 1);
        openAlbumIntent.putExtra("return-data", true);
        startActivityForResult(openAlbumIntent, REQUEST_ALBUM_CODE);
    }

    /**
     * Asks the system crop activity for a square 200 by 200 JPEG returned in the result extras,
     * handled under REQUEST_PHOTO_CUT.
     */
    private void crop(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        startActivityForResult(intent, REQUEST_PHOTO_CUT);
    }

    /**
     * Writes bmp as a JPEG at quality 100 and returns what compress reports. Any exception while
     * opening or writing, including one from a null bmp, is caught and yields false; the finally
     * block flushes and closes the stream whenever it was opened.
     */
    public boolean saveBitmapAsFile(Bitmap bmp, String fileName) {
        boolean isNormal = false;
        File newfile = new File(fileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(newfile);
            isNormal = bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isNormal;
    }

    @Override
    public void getUploadImageResult(ResultUploadImage data) {
        if (data != null) {
            if (data.status == 1 && data.returnListObject != null
                    && data.returnListObject.size() > 0) {
                licensePicId = data.returnListObject.getFirst();
                requestModifyUserInfo("2", licensePicId);
            } else {
                cancle_prossdialog();
                ToastUtil.showToast(getActivity(), data.errorMsg, false);
            }
        } else {
            cancle_prossdialog();
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
        }
    }

    @Override
    public void getResultStringData(ResultStringBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                updateView();
            } else {
                ToastUtil.showToast(getActivity(), data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
        }
    }

    /**
     * Maps the sent value 1 or 2 to the same sex code and anything else to 3, then redraws only
     * the sex text. If no profile is loaded, it fetches the profile instead.
     */
    void updateSexView() {
        ToastUtil.showToast(getActivity(), "性别修改成功", false);
        if (mUser == null) {
            queryPersonalInfo();
            return;
        }

        if (request.updateValue.equals("1")) {
            mUser.sex = 1;
        } else if (request.updateValue.equals("2")) {
            mUser.sex = 2;
        } else {
            mUser.sex = 3;
        }
        switch (mUser.sex) {
            case 1:
                personalinfo_sex_tv.setText("男");
                break;
            case 2:
                personalinfo_sex_tv.setText("女");
                break;
            case 3:
                personalinfo_sex_tv.setText("你猜");
                break;
        }
    }

    void updateHeadImg() {
        ToastUtil.showToast(getActivity(), "头像修改成功", false);
        // The local file path, not the server id, becomes picPath, so the new avatar shows from
        // disk at once. mUser is set here because the head image dialog opens only when a user is
        // loaded.
        mUser.picPath = uploadFileName;
        if (bmpHelper == null) {
            bmpHelper = BitmapHelper.getInstance(getActivity()
                    .getApplicationContext());
        }
        bmpHelper.display(my_head_image_civ, mUser.picPath);
    }

    void showSelectHeadImageDialog() {
        // Item 0 opens the album and item 1 the camera; both lead into crop through
        // onActivityResult.
        if (selectHeadImageDialog == null) {
            selectHeadImageDialog = new AlertDialog.Builder(getActivity()).setTitle("更换图像")
                    .setItems(R.array.headimage_arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {

                                case 0:
                                    requestAlbum();
                                    break;
                                case 1:
                                    requestCamera();
                                    break;
                            }
                        }
                    }).setNegativeButton("取消", null).create();
        }
        if (selectHeadImageDialog.isShowing())
            selectHeadImageDialog.dismiss();
        else
            selectHeadImageDialog.show();
    }

    /**
     * Column 4 comes from the sex dialog and column 2 from the avatar upload; any other column
     * changes nothing on screen.
     */
    void updateView() {
        if (request != null && !TextUtils.isEmpty(request.updateColumn)) {
            if (request.updateColumn.equals("4")) {
                updateSexView();
            } else if (request.updateColumn.equals("2")) {
                updateHeadImg();
            }
        }
    }

    /**
     * Confirm sits on the negative button and cancel on the positive one. Confirming removes only
     * authCode and loginpassword, keeping userid and loginname, then clears mUser and the field so
     * setPersonalView shows the logged-out state.
     */
    void exitAccountDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否退出登录？")
                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                XmlDB xmlDb = XmlDB
                                        .getInstance(getActivity().getApplicationContext());
                                xmlDb.removeKey("authCode");
                                xmlDb.removeKey("loginpassword");
                                mUser = null;
                                authCode = null;
                                setPersonalView();
                            }
                        }).setPositiveButton(R.string.canceld, null).setCancelable(true).show();
    }

    void showSelectSexDialog() {

        if (selectSexDialog == null) {
            selectSexDialog = new AlertDialog.Builder(getActivity()).setTitle("选择性别")
                    .setItems(R.array.sex_arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {

                                // Items 0, 1 and 2 send values 1, 2 and 3 for column 4, which
                                // updateSexView turns back into the sex code.
                                case 0:
                                    requestModifyUserInfo("4", "1");
                                    break;
                                case 1:
                                    requestModifyUserInfo("4", "2");
                                    break;
                                case 2:
                                    requestModifyUserInfo("4", "3");
                                    break;
                            }
                        }
                    }).setNegativeButton("取消", null).create();
        }
        if (selectSexDialog.isShowing())
            selectSexDialog.dismiss();
        else
            selectSexDialog.show();
    }
}
