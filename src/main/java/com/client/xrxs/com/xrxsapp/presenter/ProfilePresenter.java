/*
 * Runs the personal center page (MinePage). It loads profile data (10018), fills in the chart, the
 * user info and the tags, and caches the employee fields and the avatar upload URL in
 * SharedPreferences. An avatar change goes through these steps: `takePhoto` or a picked image that
 * goes through `resolveImageUri`, then `startCrop`, then `uploadFile` (10019), then `updateAvatar`
 * with the returned url (10020), and finally a profile reload with animation. `uploadFile` uses
 * `uploadBaseUrl` and `uploadParams`, which are split out of the server's uploadUrl only by a
 * 10018 or 10027 response, so one of those responses has to arrive before an upload.
 * `fetchUploadUrl` refreshes only those two fields.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UploadService;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.adapter.PersonTagAdapter;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.MinePage;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人中心
 */
public class ProfilePresenter extends BasePresenter implements ResponseCallback {
    private MinePage view;
    private boolean animate = false;
    /**
     * File Uri of the last camera photo. `startCrop` uses it when it is called with null.
     */
    private Uri captureUri;
    private List<TagModel> tags;
    private String uploadBaseUrl;
    /**
     * The query pairs of the upload URL, sent along with the file in `uploadFile`.
     */
    private Map<String, String> uploadParams;
    private LinkedHashMap<String, Object> employeeInfo;

    public ProfilePresenter(Activity activity) {
        super(activity);
    }

    private void saveEmployeeInfo(android.support.v4.util.ArrayMap<String, Object> map) {
        String uploadUrl;
        uploadUrl = map.get("uploadUrl").toString();
        uploadParams = new HashMap<>();
        uploadBaseUrl = uploadUrl.substring(0, uploadUrl.indexOf("?")) + "/"; //base url
        String pathParams = uploadUrl.substring(uploadUrl.indexOf("?") + 1);
        // Each pass takes the pair before the next '&'. The last pair has no '&' after it, so it
        // is handled after the loop. Values are stored as written, not URL-decoded, and for a
        // repeated key the later value wins.
        while (pathParams.contains("&")) {
            String param = pathParams.substring(0, pathParams.indexOf("&"));
            String key = param.substring(0, param.indexOf("="));
            String value = param.substring(param.indexOf("=") + 1);
            pathParams = pathParams.substring(pathParams.indexOf("&") + 1);
            uploadParams.put(key, value);
        }
        String key = pathParams.substring(0, pathParams.indexOf("="));
        String value = pathParams.substring(pathParams.indexOf("=") + 1);
        uploadParams.put(key, value);
        LinkedHashMap<String, Object> info = (LinkedHashMap<String, Object>) map.get("employeeInfo");
        SharedPreferences sp = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every listed key must be present in the map, because `toString` is called on each value.
        editor.putString("employeeId", info.get("employeeId").toString());
        editor.putString("name", info.get("name").toString());
        editor.putString("mobile", info.get("mobile").toString());
        editor.putString("company", info.get("company").toString());
        editor.putString("position", info.get("position").toString());
        editor.putString("avatar", info.get("avatar").toString());
        editor.putString("uploadUrl", uploadUrl);
        editor.putString("customerServiceNumber", map.get("customerServiceNumber").toString());
        editor.apply();
    }

    /**
     * 由 Intent 获取图片 Uri
     */
    public Uri resolveImageUri(Intent intent) {
        Uri selectedImage = intent.getData(); // 获取系统返回的照片的 Uri
        String type = intent.getType();
        // Only file-scheme Uris whose type contains "image/" are mapped to a MediaStore content
        // Uri; all other Uris are returned unchanged. For a file Uri the type must be non-null.
        if (selectedImage.getScheme().equals("file") && type.contains("image/")) { // file 类型的 Uri 转为媒体库中的 content Uri
            String path = selectedImage.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = activity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(_data=?)" and binds the decoded path as its argument.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // If several rows match, the id of the last row wins. If none match, the index
                // stays 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {
                    index = cur.getInt(cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                // An id of 0 means no match, and the original file Uri is kept.
                if (index != 0) {
                    Uri contentUri = Uri
                            .parse("content://media/external/images/media/"
                                    + index); // Uri.parse() 解析 content Uri
                    if (contentUri != null) {
                        selectedImage = contentUri;
                    }
                }
            }
        }
        return selectedImage;
    }

    @Override
    public void init() {
        view = new MinePage(activity, true);
        setCallback(this);
        loadProfile(false);
    }

    @Override
    public void onSuccess(int requestId, android.support.v4.util.ArrayMap<String, Object> result) {
        switch (requestId) {
            case 10018:
                saveEmployeeInfo(result);
                // The "dimension" list inside dimensionInfo is parsed into the chart models.
                LinkedHashMap<String, Object> dimensionInfo = (LinkedHashMap<String, Object>) result.get("dimensionInfo");
                List<DimensionModel> dimensions = JsonUtils.parseList((List) dimensionInfo.get("dimension"), DimensionModel.class);
                view.bindDimensions(dimensions);
                // `animate` holds the argument of the last `loadProfile` call. `init`
                // passes false; the tab's showing and the reloads after my tags and an avatar
                // upload pass true.
                if (animate) {
                    view.animateChart();
                } else {
                    view.showEmptyChart();
                }
                employeeInfo = (LinkedHashMap<String, Object>) result.get("employeeInfo");
                view.bindUserInfo(employeeInfo);
                tags = JsonUtils.parseList((List) result.get("tags"), TagModel.class);
                if (tags == null || tags.size() == 0) {
                    view.setNoTagVisibility(View.VISIBLE);
                } else {
                    view.setNoTagVisibility(View.GONE);
                    for (int i = 0; i < tags.size(); i++) {
                        // Every received tag is marked "1" before it is handed to the adapter.
                        tags.get(i).setIsAlreadySupport("1");
                    }
                    PersonTagAdapter adapter = new PersonTagAdapter(activity, tags);
                    view.bindTags(adapter, tags);
                }
                break;
            case 10019:
                // The upload returned the file's url. It is chained straight into updateAvatar
                // (10020), so the progress dialog stays open until that request ends.
                String url = result.get("url").toString();
                request(RetrofitFactory.createService(UserService.class)
                        .updateAvatar(url), 10020);
                break;
            case 10020:
                view.dismissProgressDialog();
                ToastHelper.makeToast("上传成功", activity).show();
                // Reloads the profile with `animate` set to true, so the new avatar appears along
                // with the chart animation.
                loadProfile(true);
                break;
            case 10027:
                // A 10027 response without uploadUrl keeps the previous base and query pairs.
                if (result.get("uploadUrl") == null) {
                    return;
                }
                String uploadUrl;
                uploadUrl = result.get("uploadUrl").toString();
                // Same parsing as `saveEmployeeInfo`, but only uploadUrl is written back to the
                // preferences.
                uploadParams = new HashMap<>();
                uploadBaseUrl = uploadUrl.substring(0, uploadUrl.indexOf("?")) + "/"; //base url
                String pathParams = uploadUrl.substring(uploadUrl.indexOf("?") + 1);
                while (pathParams.contains("&")) {
                    String param = pathParams.substring(0, pathParams.indexOf("&"));
                    String key = param.substring(0, param.indexOf("="));
                    String value = param.substring(param.indexOf("=") + 1);
                    pathParams = pathParams.substring(pathParams.indexOf("&") + 1);
                    uploadParams.put(key, value);
                }
                String key = pathParams.substring(0, pathParams.indexOf("="));
                String value = pathParams.substring(pathParams.indexOf("=") + 1);
                uploadParams.put(key, value);
                SharedPreferences sp = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("uploadUrl", uploadUrl);
                editor.apply();
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Integer code, String message) {
        // Code 2006 opens LoginActivity for result 9999 instead of showing a toast.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 9999);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        }
        // Both upload steps close the dialog that `uploadFile` opened.
        if (requestId == 10020 || requestId == 10019) {
            view.dismissProgressDialog();
        }
    }

    @Override
    public void onError(int requestId, Throwable e) {
        // Errors on 10027 are silent; the cached upload URL simply stays as it was.
        if (requestId != 10027) {
            ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
            Logger.debug("异常:" + e.getMessage());
        }
        if (requestId == 10020 || requestId == 10019) {
            view.dismissProgressDialog();
        }
    }

    @Override
    public void onDataLoaded(int requestId, List list) {

    }

    /**
     * 裁剪头像
     */
    public void startCrop(Uri sourceUri) {
        if (sourceUri == null) {
            // A null source means the image came from the camera, so the file written by
            // `takePhoto` is cropped.
            sourceUri = captureUri;
        }
        File tempDir = new File(Environment.getExternalStorageDirectory(), "/temp/");
        if (!tempDir.exists()) {
            // `mkdir` creates only this one level, and its result is not checked.
            tempDir.mkdir();
        }
        File cropFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        Uri destinationUri = Uri.fromFile(cropFile);
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);
        options.setActiveWidgetColor(Color.parseColor("#01B4A5"));
        options.setToolbarColor(Color.parseColor("#01B4A5"));
        options.setStatusBarColor(Color.parseColor("#01B4A5"));
        options.setShowCropGrid(false);
        options.setShowCropFrame(false);
        // The crop is square, and both sides are capped at `DisplayUtil.getScreenWidth`. The output
        // goes to a millisecond-named file under /temp/.
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(1, 1)
                .withMaxResultSize(DisplayUtil.getScreenWidth(activity), DisplayUtil.getScreenWidth(activity))
                .start(activity);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String filePath) {
        // The file is sent as one multipart part named "file". `uploadBaseUrl` is passed in as the
        // service's base URL.
        view.showProgressDialog("上传中...");
        File file = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        request(RetrofitFactory.createService(UploadService.class, uploadBaseUrl)
                .uploadFile(uploadParams, parts), 10019);

    }

    /**
     * @param animate 为 true 时播放图表动画
     */
    public void loadProfile(boolean animate) {
        // The flag is stored before the request because the 10018 branch of `onSuccess` reads it.
        this.animate = animate;
        request(RetrofitFactory.createService(EmployeeService.class)
                .getPersonalCenterInfo(), 10018);
    }

    public MinePage getView() {
        return view;
    }

    /**
     * Returns a copy, so callers cannot change the presenter's list. `tags` must first be set by a
     * 10018 response, because `addAll` throws on null.
     */
    public ArrayList<TagModel> getTags() {
        ArrayList<TagModel> tagModels = new ArrayList<>();
        tagModels.addAll(tags);
        return tagModels;
    }

    /**
     * 调用拍照功能
     */
    public void takePhoto() {
        // Creates an empty, timestamped file under the external "temp" folder, replacing any file
        // of the same name, and has the camera write to it with request code 9995. A failure to
        // create the file is only printed.
        File dir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Uri is kept so that `startCrop(null)` can find the photo after the camera returns.
        captureUri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        activity.startActivityForResult(cameraIntent, 9995);
    }

    public void fetchUploadUrl() {
        request(RetrofitFactory.createService(UserService.class).getUploadUrl(), 10027);
    }
}
