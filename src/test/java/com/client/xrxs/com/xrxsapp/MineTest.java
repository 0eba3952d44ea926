/*
 * Tests the home screen's Mine tab: the profile card, the ability chart and tags, the screens and
 * dialogs its entries open, and changing the avatar by gallery pick or by camera. Each test logs
 * in, opens the tab with openMine and acts on the UserinfoFragment's views. Avatar changes pass
 * through crop, which runs UCropActivity on the request the home screen started and hands its
 * result back, so picking, cropping and uploading keep the app's own order. For the camera flow, a
 * media store provider is registered that answers calls with a file Uri.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.AboutActivity;
import com.client.xrxs.com.xrxsapp.activity.AccountSecurityActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTagActivity;
import com.client.xrxs.com.xrxsapp.activity.UserInfoDetailActivity;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.fragments.UserinfoFragment;
import com.client.xrxs.com.xrxsapp.interceptor.ErrorLogInterceptor;
import com.client.xrxs.com.xrxsapp.widget.dialog.AbilityDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.RadarChart;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {

    /** The device's media store, as far as a camera request needs it: a scanned file keeps its own Uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Answers any method with a Bundle whose EXTRA_STREAM is a file Uri built from arg, read
         * as a path. Every other operation returns null or 0, so queries and inserts find nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the Mine tab and waits for the stand-in user's card. */
    static View openMine(MainActivity main) {
        // The view comes from the first UserinfoFragment; get() throws NoSuchElementException if
        // none is attached. Waiting for the user's name means the personal data has been drawn.
        main.findViewById(R.id.rl_mine).performClick();
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserinfoFragment).findFirst().get().getView();
        waitUntil(() -> visibleTexts(mine).contains("张伟"));
        return mine;
    }

    static String startedClass(Activity from) {
        // Consumes the next started intent, so consecutive calls see activities in the order they
        // were started. With none queued, getNextStartedActivity returns null and this call
        // throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private String serverAvatar() throws Exception {
        // Queries the server directly, blocking on the first emission, and reads
        // data.employeeInfo.avatar. path() never returns null, so a missing field yields an empty
        // string.
        return new ObjectMapper().readTree(RetrofitFactory.createService(EmployeeService.class)
                .getPersonalCenterInfo().toBlocking().first()).path("data").path("employeeInfo").path("avatar").asText();
    }

    private static void writeJpeg(OutputStream out) throws Exception {
        // The 300 by 200 picture is not square, which lets the avatar test's equal width and
        // height check show that the crop step reshaped it.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closes the stream it is given, so callers pass a fresh stream and must not reuse it.
        out.close();
    }

    /** Hands the crop request to the UCrop stand-in and its answer back to the home screen, as Android would. */
    private static void crop(MainActivity main) {
        // Takes the next request started for a result, so call this right after the step that
        // starts cropping, while the crop request is next in the queue.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void mineTabShowsCardChartTagsAndOpensEachEntry() {
        MainActivity main = login(MOBILE);
        View mine = openMine(main);
        List<String> texts = visibleTexts(mine);
        // The first four texts come from the card in layout order; the user's name appears twice.
        assertEquals(List.of("张伟", "张伟", "Android ...", "星河科技有限公司"), texts.subList(0, 4));
        assertTrue(texts.containsAll(List.of("407", "执行力", "协作力", "靠谱", "代码洁癖", "热心肠")));
        // The tab's first load, made off screen, draws an empty chart; showing the tab reloads it.
        waitUntil(() -> ((RadarChart) mine.findViewById(R.id.radarChart)).getData().getDataSets().get(0)
                .getEntries().get(4).getValue() == 91f);

        // Each click is followed by startedClass, which consumes that intent, so the next check
        // sees only the next entry's activity.
        mine.findViewById(R.id.rl_user).performClick();
        assertEquals(UserInfoDetailActivity.class.getName(), startedClass(main));
        mine.findViewById(R.id.tv_security).performClick();
        assertEquals(AccountSecurityActivity.class.getName(), startedClass(main));
        mine.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), startedClass(main));
        mine.findViewById(R.id.ll_tag_area).performClick();
        assertEquals(MyTagActivity.class.getName(), startedClass(main));
        mine.findViewById(R.id.tv_help).performClick();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-820-0000"));
        // The help dialog is closed first so that only the ability dialog is open when its texts
        // are read.
        ShadowDialog.getLatestDialog().dismiss();
        mine.findViewById(R.id.ll_position2).performClick();
        AbilityDialog ability = (AbilityDialog) ShadowDialog.getLatestDialog();
        advance(100);
        assertTrue(visibleTexts(ability.getWindow().getDecorView()).contains("沟通力"));
    }

    @Test
    public void personalInformationListsBasicAndJobTabs() {
        MainActivity main = login(MOBILE);
        openMine(main).findViewById(R.id.rl_user).performClick();
        // The detail pager fills later; the employee number appearing marks that the data has
        // arrived.
        UserInfoDetailActivity detail = follow(main);
        View pager = detail.findViewById(R.id.viewpager);
        waitUntil(() -> visibleTexts(pager).contains("XH001"));
        List<String> texts = visibleTexts(pager);
        assertEquals(List.of("*", "姓名", "张伟"), texts.subList(0, 3));
        assertTrue(texts.containsAll(List.of("手机", MOBILE, "部门", "研发部", "职位", "Android 工程师")));
        // The right radio button switches the pager to its second page, index 1.
        detail.findViewById(R.id.rb_right).performClick();
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
    }

    @Test
    public void pickedAndCroppedPictureBecomesAvatar() throws Exception {
        MainActivity main = login(MOBILE);
        View mine = openMine(main);
        mine.findViewById(R.id.riv_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writeJpeg(jpeg);
        // The resolver serves the JPEG bytes for the picked Uri, and each open gets a new stream
        // over the same array, so the app can read the picture more than once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop(main);
        toast("上传成功");
        ImageView avatar = mine.findViewById(R.id.riv_user);
        // Polls until the avatar drawable wraps a bitmap wider than 2 pixels. After that, the name
        // placeholder tv_img_name must be hidden.
        waitUntil(() -> ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth() > 2);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_img_name).getVisibility());
        Bitmap shown = ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap();
        // The 300 by 200 source now shows as a square, so the cropped result is what reached the
        // avatar.
        assertEquals(shown.getWidth(), shown.getHeight());
        // After the upload, the server's avatar field points under its files/ path.
        assertTrue(serverAvatar().startsWith(server.baseUrl() + "files/"));
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache); // 50 MB and 100 files at most
    }

    @Test
    public void failedUploadLeavesOldAvatar() throws Exception {
        // The provider is registered before login, so the camera flow's call to the media store
        // gets a file Uri back.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MainActivity main = login(MOBILE);
        View mine = openMine(main);
        mine.findViewById(R.id.riv_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera request names its output file. The test writes the JPEG there itself and
        // returns RESULT_OK with no data, as a camera app honouring EXTRA_OUTPUT does.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(photo.getPath()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Stopping the server before cropping makes the upload that follows the crop fail.
        server.stop();
        crop(main);
        // ErrorLogInterceptor logs the failed upload and throws its error on.
        waitUntil(() -> !ShadowLog.getLogsForTag(ErrorLogInterceptor.class.getName()).isEmpty());
        toast("网络开小差了，请稍候重试");
        // After the failure, the name placeholder is visible again with the user's name, so no new
        // avatar has been shown.
        advance(1000);
        assertEquals("张伟", ((TextView) mine.findViewById(R.id.tv_img_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_img_name).getVisibility());
    }
}
