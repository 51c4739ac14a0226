/*
 * Publishes a single photo as a work for an activity. The launching intent supplies the image path
 * and the activity id, and the image is shown as the cover. Clicking the view with id delete saves
 * the trimmed text and, if the agreement box is checked, calls submitOpus. That method takes
 * province, city and district from saved preferences, then the member profile, then the member
 * address, and shows a location dialog when all three are empty. ReleaseTask watermarks the image,
 * saves it as a PNG in a shared temp directory and uploads it through OpusApi. handleResult
 * reports the outcome and, on success, opens InfoDongTaiActivity and finishes with result code
 * 1000.
 */
package com.galrovio.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.ActivityApi;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Address;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.image.DisplayOptions;
import com.galrovio.member.UploadAgreement;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.BitmapSampler;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：发布作品
 */
public class ReleaseOpusActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout returnLayout;
    ImageView coverImage;
    TextView deleteButton;
    EditText contentEdit;
    CheckBox agreeCheckBox;
    TextView uploadButton;

    private Members currentMember;
    private Address address;

    // 临时目录，用于拷贝文件
    private String tempDirPath;
    // 上传作品图片的文件路径
    private String imagePath = null;
    /**
     * Comes from the intent's "activityId" extra, defaults to 0, and is sent as a string to both
     * ActivityApi and OpusApi.
     */
    private int activityId = 0;

    /**
     * Set on the UI thread when the submit view is clicked and read by ReleaseTask on its
     * background thread.
     */
    private String content = null;
    // 发布地点的省、市、区
    String province = null;
    String city = null;
    String district = null;

    private ProgressDialog progressDialog = null;
    private Bitmap watermarkBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opus_release_activity);
        findViews();
        bindListeners();
        readIntentExtras(getIntent());
        loadCoverImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume; submitOpus also reloads it when no saved province exists.
        currentMember = AppPreferences.getMembers(this);

    }

    /**
     * 加载封面图片
     */
    private void loadCoverImage() {
        try {
            ImageLoader.getInstance().displayImage("file://" + imagePath, coverImage, DisplayOptions.cachedExactOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras(Intent intent) {
        imagePath = intent.getStringExtra("path");

        activityId = intent.getIntExtra("activityId", 0);
    }

    private void bindListeners() {
        returnLayout.setOnClickListener(this);
        // onClick has no case for the cover image, so its clicks reach the default branch and do
        // nothing.
        coverImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    private void findViews() {
        returnLayout = (LinearLayout) findViewById(R.id.retrunLayout);
        coverImage = (ImageView) findViewById(R.id.imageView2);
        deleteButton = (TextView) findViewById(R.id.delete);
        contentEdit = (EditText) findViewById(R.id.public_talk_et);
        agreeCheckBox = (CheckBox) findViewById(R.id.radio0);
        uploadButton = (TextView) findViewById(R.id.tv_shangchuang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view with id delete acts as the submit control. Its text is stored first, and
            // upload starts only when the agreement box is checked.
            case R.id.delete:
                content = contentEdit.getText().toString().trim();
                if (content == null || "".equals(content))
                    content = "";
                if (agreeCheckBox.isChecked()) {
                    submitOpus();
                } else {
                    Toast.makeText(ReleaseOpusActivity.this, "您还没有同意上传协议！", Toast.LENGTH_SHORT).show();
                }
                break;


            // The view with id tv_shangchuang opens the upload agreement screen.
            case R.id.tv_shangchuang: {
                Intent intent = new Intent(ReleaseOpusActivity.this, UploadAgreement.class);
                startActivity(intent);
                break;
            }
            case R.id.retrunLayout:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 提交作品
     */
    private void submitOpus() {
        if (!NetworkUtils.isNetworkAvailable(ReleaseOpusActivity.this)) {
            Toast.makeText(ReleaseOpusActivity.this, "网络不可用！", Toast.LENGTH_SHORT).show();
        } else {
            // 先读取已保存的省市区
            province = AppPreferences.getProvince(this);
            city = AppPreferences.getCityName(this);
            district = AppPreferences.getArea(this);
            // A saved province takes priority; the saved city and district are then used as they
            // are, even if empty.
            if (!TextUtils.isEmpty(province)) { // 如果存在有效的，就使用
                new ReleaseTask().execute(new String[0]);
            } else { // 否则使用用户资料中的地区或地址
                currentMember = AppPreferences.getMembers(this);
                // The second choice is the profile province, with the profile city and area.
                if (currentMember != null && !TextUtils.isEmpty(currentMember.getProvince())) {
                    // The area chosen through the location dialog's "设置" is the member's own.
                    province = currentMember.getProvince();
                    city = currentMember.getCity();
                    district = currentMember.getArea();
                    new ReleaseTask().execute(new String[0]);
                } else if (currentMember != null && currentMember.getAddress() != null) {
                    address = currentMember.getAddress();
                    province = address.getProvince();
                    city = address.getCity();
                    district = address.getArea();

                    // The address is used only if its province is non-empty; otherwise the user is
                    // asked to set an area.
                    if (!TextUtils.isEmpty(province)) {
                        new ReleaseTask().execute(new String[0]);
                    } else {
                        showLocationDialog();
                    }
                } else {
                    showLocationDialog();
                }
            }
        }
    }

    /**
     * 上传作品的异步任务
     */
    private class ReleaseTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // An earlier progress dialog is dismissed before showProgress replaces the field with
            // a new one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showProgress();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return buildAndUpload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishUpload((Result) result);
        }

        protected Result buildAndUpload(String... params) {
            Result result = null;

            Bitmap watermarkTemp = null;
            String imagePathTemp = imagePath;
            // The member is read once, when the background work starts, and the upload below
            // requires it to be non-null.
            Members member = currentMember;
            // Runs off the UI thread. A null watermark falls back to the bundled icon below.
            watermarkBitmap = ActivityApi.loadWaterMark(activityId + "", ReleaseOpusActivity.this);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date;
            // A synchronous load is acceptable on the background thread. A null bitmap skips
            // everything and returns null, which shows the failure dialog.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + imagePath, DisplayOptions.cachedExactOptions());
            if (bitmap != null) {
                try {
                    if (watermarkBitmap != null) {
                        watermarkTemp = BitmapSampler.addWatermark(bitmap, watermarkBitmap, null);
                    } else {
                        watermarkTemp = BitmapSampler.addWatermark(bitmap,
                                BitmapFactory.decodeResource(getResources(),
                                        R.drawable.icon_watermark), null);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                tempDirPath = Environment.getExternalStorageDirectory() + "/lulupaitemp/";
                File dirFile = new File(tempDirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                date = new Date();
                // A single file named by the time to the second, e.g.
                // "<dir>/<yyyyMMddHHmmss>.png".
                String copyFilePath = tempDirPath + sdf.format(date)
                        + ".png";
                File file = new File(copyFilePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (watermarkTemp != null) {
                        ImageFileUtils.saveBitmapToPath(watermarkTemp, copyFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed save clears watermarkTemp, so the upload below is skipped and the
                    // task returns null.
                    watermarkTemp = null;
                }
                if (watermarkTemp != null && member != null) {
                    File[] files = new File[1];
                    files[0] = new File(copyFilePath);

                    // The upload sends the activity id, member id, text, the one file and the
                    // place names chosen in submitOpus.
                    result = OpusApi.releaseOpus(activityId + "", member.getId() + "", content, files, province, city, district);
                }
            }
            return result;
        }

        protected void finishUpload(Result result) {
            // The dialog is closed on every result before handleResult reports it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            handleResult(result);
        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        progressDialog = ProgressDialog.show(this, null, "正在发布...", true, true);
    }

    /**
     * 处理返回结果
     */
    private void handleResult(Result result) {
        // A null result and code 0 both count as failure, code -1 shows a network error, and any
        // other code shows nothing.
        if (result == null || result.getCode() == 0) {
            new MyDialog(ReleaseOpusActivity.this).showInfoDialog("提示", "发布失败！");
        } else if (result.getCode() == 1) {
            Toast.makeText(ReleaseOpusActivity.this, "发布成功！", Toast.LENGTH_LONG).show();
            // On success, the stored activity id is cleared before moving to the updates screen, and
            // the details screen that asked for this one gets result code 1000.
            AppPreferences.setActivityId(this, "");
            Intent intent = new Intent(ReleaseOpusActivity.this, InfoDongTaiActivity.class);
            startActivity(intent);
            setResult(1000);
            finish();
        } else if (result.getCode() == -1) {
            new MyDialog(ReleaseOpusActivity.this).showInfoDialog("提示", "网络错误");
        }
    }

    /**
     * Shown when no province can be found. The two buttons use listener classes constructed with
     * this activity.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReleaseOpusActivity.this);
        builder.setTitle("提示");
        builder.setMessage("路路拍无法获取您的位置，请您到“个人主页”中选择“地区”，路路拍谢谢您的关注！");
        builder.setPositiveButton("设置", new ReleaseOpusSelectAreaListener(this));
        builder.setNegativeButton("取消", new ReleaseOpusNoopListener(this));

        builder.show();
    }
}
