/*
 * Lets the user write a topic, attach photos from the camera or gallery, and upload both. Photo
 * paths live in photoPaths, which ends with the add tile: new photos are inserted just before it,
 * and the upload skips that last entry. Click and focus handling is done by listener classes
 * constructed with this activity. Submitting reads the text, checks the network and starts
 * PublishTask. The task compresses, watermarks and saves each photo into a temp directory, uploads
 * through releaseTopic, and reports the result. On success it broadcasts to the hot-talk screen
 * and finishes; onDestroy deletes the temp directory unless the task is still running.
 */
package com.galrovio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.TopicPhotoAdapter;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.BitmapSampler;
import com.galrovio.utils.BitmapUtilsHolder;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.ImageFileUtils;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：发布话题
 */
public class PublisTalkActivity extends BaseActivity {
    EditText contentEdit;
    /**
     * Its value matches the request code that onActivityResult answers, with the same result code,
     * by submitting the topic.
     */
    public static int DEFAULT_REQUEST_CODE = 1000;
    public static int DEFAULT_RESULT_CODE = 0;
    /**
     * Request code for the camera capture; onActivityResult routes the returned photo on it.
     */
    private final static int SCANNIN_GREQUEST_CODE = 300;
    private final static int GALLARY_GREQUEST_CODE = 400;
    private GridView photoGrid;
    private TopicPhotoAdapter photoAdapter;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     * The number of real photos is size() - 1 because of the trailing add tile.
     */
    ArrayList<String> photoPaths;
    BitmapUtils bitmapUtils;
    PopupWindow popupWindow;
    /**
     * The file the camera is told to write into. onActivityResult reads it back, and it is saved
     * across recreation.
     */
    private File photoFile;
    private long captureTime;
    /**
     * Set by readTopicAndSubmit on the UI thread and read by PublishTask on its background thread.
     */
    private String topicText;
    private LinearLayout returnLayout;
    private TextView publishButton;
    /**
     * Kept so that onDestroy can tell whether an upload still needs the temp files.
     */
    private PublishTask publishTask;
    private Bitmap cachedBitmap;
    private ProgressDialog progressDialog;
    Members currentMember;
    /**
     * Decoded lazily once and then reused for every photo of every upload from this screen.
     */
    private Bitmap watermarkBitmap = null;
    private View.OnClickListener photoItemClickListener = new PublishTalkImageClickListener(this);


    int uploadCount;
    private Button cameraButton, galleryButton, cancelButton;
    /**
     * The extra buttons of the shared popup layout, which showPhotoPopup hides.
     */
    private Button unusedButton1, unusedButton2, unusedButton3;


    PopupWindow.OnDismissListener popupDismissListener = new PublishTalkPopupDismissListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hottalk_publis_item);
        ViewUtils.inject(this);
        bitmapUtils = BitmapUtilsHolder.getBitmapUtils(this);
        // The memory cache is cleared and turned off while the disk cache stays on, so grid
        // thumbnails are reloaded through the disk cache only.
        bitmapUtils.clearMemoryCache();
        bitmapUtils.configMemoryCacheEnabled(false);
        bitmapUtils.configDiskCacheEnabled(true);
        photoPaths = new ArrayList<String>();
        findViews();
        photoAdapter = new TopicPhotoAdapter(this, photoPaths, photoItemClickListener, bitmapUtils);
        bindListeners();
        photoGrid.setAdapter(photoAdapter);
        // The add tile goes in last, after the adapter is attached. Inserts at size() - 1 and the
        // upload loop both rely on it being the final entry.
        photoPaths.add("assets/addicon.jpg");
        photoAdapter.notifyDataSetChanged();
    }

    private void findViews() {
        returnLayout = (LinearLayout) findViewById(R.id.returnLin);
        publishButton = (TextView) findViewById(R.id.public_talk);
        contentEdit = (EditText) findViewById(R.id.public_talk_et);
        contentEdit.setOnFocusChangeListener(new PublishTalkFocusListener(this));
        photoGrid = (GridView) findViewById(R.id.photo_wall);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the upload uses the current member's id.
        currentMember = AppPreferences.getMembers(PublisTalkActivity.this);
    }

    private void bindListeners() {
        returnLayout.setOnClickListener(new PublishTalkCloseListener(this));
        publishButton.setOnClickListener(new PublishTalkSubmitListener(this));
    }

    public void dimBackground() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 40% opacity while the photo popup is shown.
        lp.alpha = .4f;
        getWindow().setAttributes(lp);
    }

    private void bindPopupButtons(Button cameraButton, Button galleryButton, Button cancelButton) {
        cameraButton.setOnClickListener(new PublishTalkDismissAndCommentListener(this));
        galleryButton.setOnClickListener(new PublishTalkDismissAndTopicListener(this));
        cancelButton.setOnClickListener(new PublishTalkDismissListener(this));
    }

    /**
     * 打开相机拍照
     */
    final void openCamera() {
        String status = Environment.getExternalStorageState();
        // The capture is written to external storage, so nothing is started unless it is mounted.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            if (hasCamera(this)) {
                // The millisecond time taken here becomes the file name, e.g. a time of 12345
                // gives "12345.jpg" in the "dcim" folder.
                captureTime = System.currentTimeMillis();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                photoFile = ImageFileUtils.createJpgFile("dcim", captureTime + ".jpg");
                Uri imageUri = Uri.fromFile(photoFile);
                // With EXTRA_OUTPUT the camera writes the full image to this file and returns no
                // image in the result intent. That is why onActivityResult reads photoFile instead
                // of data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            } else {
                Toast.makeText(this, "您的设备没有摄像设备，无法启动", Toast.LENGTH_SHORT).show();
            }
        } else {
            new MyDialog(this).showInfoDialog("提示", "系统检测到手机未插入SD卡！");
        }
    }

    public boolean hasCamera(Context context) {
        PackageManager pckManager = context.getPackageManager();
        boolean flag = pckManager.hasSystemFeature("android.hardware.camera");
        return flag;
    }

    /**
     * 打开图库完成选择
     */
    final void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLARY_GREQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.v("返回", "=================>>>>");
        } else {
            // Request and result code 200 remove the photo at the returned "position" extra, which
            // defaults to 0. No later branch matches 200.
            if (requestCode == 200 && resultCode == 200) {
                int position = data.getIntExtra("position", 0);
                photoPaths.remove(position);
                photoAdapter.notifyDataSetChanged();
            }

            if (requestCode == GALLARY_GREQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(data);
                }
            } else if (requestCode == SCANNIN_GREQUEST_CODE) {
                if (photoFile == null
                        || photoFile.getAbsoluteFile() == null) {
                    Toast.makeText(this, "系统无法获取到照片，请重新拍摄", 1000).show();
                } else {
                    String pathUrl = photoFile.getAbsolutePath();
                    if (pathUrl != null) {
                        AppPreferences.setActivityPhotoURL(this, pathUrl);
                        // Inserting before the last entry keeps the add tile at the end, e.g. [a,
                        // add] becomes [a, new, add].
                        photoPaths.add(photoPaths.size() - 1, pathUrl);
                        photoAdapter.notifyDataSetChanged();


                    }
                }
            } else if (requestCode == 1000 && resultCode == 1000) {
                // Request and result code 1000 read the typed text and start the upload.
                readTopicAndSubmit();
            }
        }
    }

    /**
     * Resolves a Uri to a file path. A Uri with no scheme or the file scheme gives its path
     * directly; a content Uri gives the DATA column of the first row. Any other scheme, a null Uri
     * or an empty query gives null. The cursor is closed on every path that opens one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (null == scheme)
                filePath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * On any exception here the list stays unchanged and a message is shown.
     */
    private void handleGalleryResult(Intent data) {
        Uri uri = data.getData();
        try {
            // managedQuery gives a cursor whose lifecycle the activity manages, so it is not
            // closed here.
            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The return value of moveToFirst is not checked. On an empty cursor getString
                // throws, and the catch below shows the retry message.
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path != null) {
                    // The suffix check ignores case, so a path ending in "JPG" is accepted.
                    String lowerPath = path.toLowerCase(Locale.US);
                    if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg")) {
                        photoPaths.add(photoPaths.size() - 1, path);
                        photoAdapter.notifyDataSetChanged();
                        // The popup is closed only when a supported image was added. After a
                        // rejected file it stays open for another choice.
                        if (popupWindow != null) popupWindow.dismiss();
                    } else new MyDialog(this).showInfoDialog("提示", "请选择图片文件.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 读取用户输入的话题
     */
    public void readTopicAndSubmit() {
        // After trimming, the text may be empty; buildAndUpload decides whether there is anything
        // to send.
        topicText = contentEdit.getText().toString().trim(); // 读取话题
        submitTopic();

    }

    /**
     * 提交话题
     */
    private void submitTopic() {
        if (!NetworkUtils.isNetworkAvailable(PublisTalkActivity.this)) {

            new MyDialog(PublisTalkActivity.this).showInfoDialog("提示", "网络不可用，请检查");

        } else {
            try {
                publishTask = new PublishTask();
                // The raw AsyncTask receives this String[] itself as its varargs array, so the
                // (String[]) cast in doInBackground succeeds.
                publishTask.execute(new String[0]);
            } catch (Exception e) {
                Toast.makeText(PublisTalkActivity.this, "网络异常", 1000).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理上传结果
     */
    private void handleReleaseResult(Result result) {
        // A null result means the upload returned no response or nothing to parse. Code 1 is
        // success, 0 and -1 show failure dialogs, and any other code shows nothing.
        if (result == null) {
            new MyDialog(PublisTalkActivity.this).showInfoDialog("提示", "网络异常");
        } else if (result.getCode() == 0) {
            new MyDialog(PublisTalkActivity.this).showInfoDialog("提示", "发布失败！");
        } else if (result.getCode() == 1) {
            Toast.makeText(PublisTalkActivity.this, "发布成功！", Toast.LENGTH_LONG).show();
            // Type 2 in this broadcast tells the hot-talk screen that a topic was published,
            // before this screen finishes.
            Intent intent = new Intent("com.galrovio.main.HotTalkActivity.BroadcastReceiver");
            intent.putExtra("type", 2);
            sendBroadcast(intent);
            finish();
        } else if (result.getCode() == -1) {
            new MyDialog(PublisTalkActivity.this).showInfoDialog("提示", "网络错误");
        }
    }

    /**
     * 显示提交数据进度条
     */
    private void showSubmitProgress() {
        // Indeterminate and cancelable: back can dismiss the dialog, but that does not cancel the
        // upload.
        progressDialog = ProgressDialog.show(this, null, "数据提交中...", true, true);
    }


    final void showPhotoPopup() {
        if (popupWindow != null) {

            // Only one popup exists at a time; dismissing the old one also runs
            // popupDismissListener.
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_alert_dialog, null);
        cameraButton = (Button) view.findViewById(R.id.btn_cance2);
        galleryButton = (Button) view.findViewById(R.id.btn_cance3);
        cancelButton = (Button) view.findViewById(R.id.btn_cance6);
        unusedButton1 = (Button) view.findViewById(R.id.btn_cance4);
        unusedButton2 = (Button) view.findViewById(R.id.btn_cance5);
        unusedButton3 = (Button) view.findViewById(R.id.btn_cancel);
        unusedButton1.setVisibility(View.GONE);
        unusedButton2.setVisibility(View.GONE);
        unusedButton3.setVisibility(View.GONE);


        cameraButton.setText("拍照");
        galleryButton.setText("从相册选择");
        cancelButton.setText("取消");

        bindPopupButtons(cameraButton, galleryButton, cancelButton);

        popupWindow = new PopupWindow(this);
        popupWindow.setOnDismissListener(popupDismissListener);
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // An empty background drawable is set; older Android versions need a background before a
        // PopupWindow reacts to back and touch dismissal.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popuStyle);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The window is dimmed only after the popup is on screen.
        dimBackground();
        popupWindow.update();
    }


    /**
     * Runs on the task's background thread. It posts the user id and text with the image files to
     * the "releaseTopic" endpoint, then parses the JSON reply with Gson into ResultAll and returns
     * its inner Result. It returns null when the reply is null or parses to null.
     */
    public static Result releaseTopic(String userId, String info, File[] files) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic.user.id", userId.trim());
        params.put("topic.info", info);

        Result result = null;
        Log.e("", files.length + "");
        String content = HttpUtil.uploadImages("releaseTopic", params, files);

        if (content == null) return null;
        Gson gson = new Gson();
        ResultAll publisTalk = gson.fromJson(content, new ResultAllType().getType());
        if (publisTalk != null) result = publisTalk.getResult();
        return result;
    }

    /**
     * 上传 任务 - 异步
     */
    class PublishTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // photos are processed.
            showSubmitProgress();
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
            if (watermarkBitmap == null) {
                watermarkBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_watermark);
            }
            // The add tile is no photo, so it is left out of the count.
            int count = photoPaths.size() - 1;
            // An upload needs at least one photo or non-empty text. For example, empty text with
            // zero photos skips the upload, and the null result then shows the network dialog.
            if ((topicText != null || count != 0) && ((! "".equals(topicText)) || count != 0)) {
                // The array has one slot per photo. Photos that fail to save leave trailing
                // nulls.
                File[] imageFiles = new File[count];
                // The same directory is used by ReleaseOpusActivity and is deleted in onDestroy.
                String dirPath = Environment.getExternalStorageDirectory() + "/lulupaitemp/";
                File copyFile = new File(dirPath);
                if (!copyFile.exists()) copyFile.mkdirs();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date;
                List<File> fileLists = new ArrayList<File>();
                // 每张图片的文件名接在上一个路径之后，同一秒内也不会重名
                String copyFilePath = dirPath;
                for (int i = 0; i < photoPaths.size() - 1; i++) {
                    date = new Date();
                    // Each name is added onto the previous path, e.g. dir + S1 + ".png" and then
                    // dir + S1 + ".png" + S2 + ".png", where S is the time to the second.
                    copyFilePath = copyFilePath + sdf.format(date) + ".png";
                    File file = new File(copyFilePath);
                    // The empty file is created first; a failure is only logged, and saving below
                    // still writes to the same path.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String path = photoPaths.get(i);
                    Bitmap compressedBitmap =
                            ImageFileUtils.loadAndCompressBitmap(path, 400, 400, 120);
                    Bitmap watermarBitmap = BitmapSampler.addWatermark(compressedBitmap, watermarkBitmap, null);
                    File targetFile;
                    try {
                        targetFile = ImageFileUtils.saveBitmapToPath(watermarBitmap, copyFilePath);
                        // Only files that saved successfully are collected, so fileLists can be
                        // shorter than the number of photos.
                        if (targetFile != null) fileLists.add(targetFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                for (int i = 0; i < fileLists.size(); i++) {
                    imageFiles[i] = fileLists.get(i);
                }
                // The member id is sent as a string, together with the trimmed text and the array,
                // which may include nulls.
                result = releaseTopic(currentMember.getId() + "", topicText, imageFiles);
            }
            return result;
        }

        protected void finishUpload(Result result) {
            if (progressDialog != null) {
                // The dialog is dismissed on every result before any message is shown.
                progressDialog.dismiss();
            }
            // Once the user has left the screen, a failure has no window left for its dialog.
            if (!isFinishing() || (result != null && result.getCode() == 1)) {
                handleReleaseResult(result);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling only closes the dialog; the shown code never cancels the task.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }
    }

    @Override
    protected void onDestroy() {
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
        // An open popup is dismissed so that its window is not leaked when the activity goes away.
        if (popupWindow != null) popupWindow.dismiss();
        if (bitmapUtils != null) bitmapUtils.clearMemoryCache();
        String dirPath = Environment.getExternalStorageDirectory() + "/lulupaitemp/";
        // This temp directory is also used by ReleaseOpusActivity, and it is deleted whenever this
        // screen is destroyed, unless an upload still reads its photos from it.
        if (publishTask == null || publishTask.getStatus() == AsyncTask.Status.FINISHED) {
            ImageFileUtils.deleteFileOrDir(dirPath);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is called explicitly before the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved list includes the add tile, so a restore does not add it again.
        outState.putStringArrayList("dataString", photoPaths);
        // The camera may still be writing into photoFile when this screen is recreated.
        outState.putSerializable("photoFile", photoFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPaths = savedInstanceState.getStringArrayList("dataString");
        photoFile = (File) savedInstanceState.getSerializable("photoFile");
        if (photoPaths != null) {
            // A new adapter is built because the old one still holds the previous list object,
            // which the restore has just replaced.
            photoAdapter = new TopicPhotoAdapter(this, photoPaths, photoItemClickListener, bitmapUtils);
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
        }
    }

}
