/*
 * Builds the 我的 tab from a base layout plus the view that ProfilePresenter creates, and acts as
 * that view's click listener and the photo dialog's listener. A tap opens another screen through
 * startPage, opens a dialog on the view, or calls the presenter. Changing the avatar runs
 * fetchUploadUrl, the photo dialog, then the camera or gallery, after which onActivityResult goes
 * on to startCrop and finally uploadFile. The presenter exists only after onCreateView has run,
 * which is why the visibility hint and onActivityResult check it for null.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.AboutActivity;
import com.client.xrxs.com.xrxsapp.activity.AccountSecurityActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTagActivity;
import com.client.xrxs.com.xrxsapp.activity.UserInfoDetailActivity;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.ProfilePresenter;
import com.client.xrxs.com.xrxsapp.view.MinePage;
import com.client.xrxs.com.xrxsapp.widget.dialog.PhotoSelectDialog;
import com.yalantis.ucrop.UCrop;

/**
 * 我的: hosts ProfilePresenter and its MinePage, and routes the page's taps. Results of
 * the camera, the gallery, the crop and my tags come back through MainActivity.onActivityResult.
 */
public class UserinfoFragment extends ViewPagerFragment implements ItemSelectListener,
        PhotoSelectDialog.OnPhotoSelectListener {

    private ProfilePresenter profilePresenter;
    /**
     * The presenter's own view, kept to open its dimension and confirm dialogs.
     */
    private MinePage mineView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base, null);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);
        profilePresenter = new ProfilePresenter(getActivity());
        mineView = profilePresenter.getView();
        // Hands this fragment to the view as its click listener; onItemSelected switches on the
        // view ids it reports.
        mineView.setClickListener(this);
        mainLayout.addView(mineView.getRootView());
        return rootView;
    }

    /**
     * The first load, while the tab is off screen, leaves the chart empty; each time the tab shows,
     * the profile is loaded again and the chart animates to the scores.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The pager can set the hint before onCreateView, when there is no presenter yet, and such
        // a call loads nothing.
        if (visible && profilePresenter != null) {
            profilePresenter.loadProfile(true);
        }
    }

    protected void startPage(Class target) {
        startPage(new Intent(getActivity(), target), 0);
    }

    /**
     * Started from the activity, so that the result reaches MainActivity.onActivityResult. A
     * requestCode of 0 starts without a result.
     */
    protected void startPage(Intent intent, int requestCode) {
        if (requestCode != 0) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        // Applied after either kind of start, so every page opened here uses the same slide
        // animations.
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_x_move);
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.rl_user:
                startPage(UserInfoDetailActivity.class);
                break;
            case R.id.riv_user:
                // The upload address is fetched again before a new avatar is chosen.
                profilePresenter.fetchUploadUrl();
                // The dialog answers through onTakePhoto or onSelectPhoto, because this fragment
                // is its listener.
                new PhotoSelectDialog(getActivity(), this).showWithAnimation();
                break;
            case R.id.tv_security:
                startPage(AccountSecurityActivity.class);
                break;
            case R.id.tv_about:
                startPage(AboutActivity.class);
                break;
            case R.id.tv_help:
                showHotlineDialog();
                break;
            case R.id.ll_tag_area:
                // No employeeId: MyTagActivity then shows the user's own tags, with delete.
                Intent intent = new Intent(getActivity(), MyTagActivity.class);
                Bundle bundle = new Bundle();
                // The tags go as a parcelable list inside a Bundle, and that Bundle is itself
                // stored under the same 'tagModelList' key, so the receiver has to read the Bundle
                // first.
                bundle.putParcelableArrayList("tagModelList", profilePresenter.getTags());
                intent.putExtra("tagModelList", bundle);
                startPage(intent, 9997);
                break;
            // The score text and the first position share one case and both open dimension 0.
            case R.id.tv_score:
            case R.id.ll_position0:
                mineView.showDimensionDialog(0);
                break;
            case R.id.ll_position1:
                mineView.showDimensionDialog(1);
                break;
            case R.id.ll_position2:
                mineView.showDimensionDialog(2);
                break;
            case R.id.ll_position3:
                mineView.showDimensionDialog(3);
                break;
            case R.id.ll_position4:
                mineView.showDimensionDialog(4);
                break;
        }
    }

    /**
     * 客服热线, from the number the personal centre response stored.
     */
    private void showHotlineDialog() {
        final String phone = getActivity().getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO",
                Context.MODE_PRIVATE).getString("customerServiceNumber", "");
        // A missing entry gives an empty number, which the dialog still shows and the dialer gets
        // as 'tel:' alone.
        mineView.showConfirmDialog("客服热线", phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }

    /**
     * 拍照
     */
    @Override
    public void onTakePhoto() {
        // The presenter starts the camera itself, while the gallery pick below is started here.
        profilePresenter.takePhoto();
    }

    /**
     * 从相册选择
     */
    @Override
    public void onSelectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started through the activity with 9994, the code onActivityResult matches before it
        // resolves and crops the picked image.
        getActivity().startActivityForResult(intent, 9994);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs the presenter, so nothing happens before onCreateView has made
        // it.
        if (profilePresenter == null) {
            return;
        }
        // MyTagActivity answers 9997 only when tags were added or deleted; the tab is on screen,
        // so it reloads as its showing does, with the chart's scores.
        if (resultCode == 9997) {
            profilePresenter.loadProfile(true);
            return;
        }
        // The tag check must come first: 9997 is a custom result code, not RESULT_OK, so this test
        // would drop it. Cancelled camera, gallery or crop results stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 9995:
                // The camera wrote to the file takePhoto chose; startCrop takes null for it.
                profilePresenter.startCrop(null);
                break;
            case 9994:
                if (data != null) {
                    profilePresenter.startCrop(profilePresenter.resolveImageUri(data));
                }
                break;
            case UCrop.REQUEST_CROP:
                // A missing intent or a missing output URI ends the flow without an upload;
                // otherwise the URI's path is uploaded as a local file.
                Uri output = data == null ? null : UCrop.getOutput(data);
                if (output != null) {
                    profilePresenter.uploadFile(output.getPath());
                }
                break;
        }
    }
}
