/*
 * Loads one employee's detail, shows it on an EmployeeDetailPage and lets the user like or unlike
 * that employee's tags. loadEmployee sends request 10023, and onSuccess binds the returned fields
 * and builds the tag list behind a PersonTagAdapter, with an add-tag entry at index 0. onTagClick
 * either opens AddTagActivity for that entry, or flips a tag's like state at once and sends
 * request 10024 or 10025. onFailure and onError pass the request code to revertSupport, which
 * undoes that flip. init must run before loadEmployee, because the response handlers use the page
 * it creates.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.AddTagActivity;
import com.client.xrxs.com.xrxsapp.adapter.PersonTagAdapter;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.EmployeeDetailPage;
import com.client.xrxs.com.xrxsapp.widget.dialog.ImageDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EmployeeTagPresenter extends BasePresenter implements ResponseCallback, TagFlowLayout.OnTagClickListener {
    private EmployeeDetailPage view;
    /**
     * Index 0 holds the add-tag placeholder built in onSuccess, and tags parsed from labelList
     * follow from index 1, so a click position from onTagClick indexes this list directly.
     */
    private List<TagModel> tags;
    private PersonTagAdapter tagAdapter;
    /**
     * Null until the 10023 request succeeds; onTagClick at position 0 and showAvatar read it
     * without a check, so both need the detail loaded first.
     */
    private ArrayMap<String, Object> employeeInfo;
    /** 点击哪一个标签的位置*/
    private int selectedPosition = -1;
    /** 获取的员工信息返回的数据 如果需要则对外暴露 */
    private String mobile;

    public EmployeeTagPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 恢复点赞信息
     * */
    private void revertSupport(int requestCode) {
        // Both cases act on selectedPosition, the tag clicked most recently; a failed 10023 detail
        // load falls to default and changes nothing here.
        switch (requestCode) {
            // 10024 was a like, so the flag goes back to "0" and the count down by one: a click
            // that turned 5 into 6 is returned to 5 here.
            case 10024:
                //更新UI
                tags.get(selectedPosition).setIsAlreadySupport("0");
                tags.get(selectedPosition).setSupport(tags.get(selectedPosition).getSupport() - 1);
                tagAdapter.notifyDataChanged();
                break;
            case 10025:
                //更新UI
                tags.get(selectedPosition).setIsAlreadySupport("1");
                tags.get(selectedPosition).setSupport(tags.get(selectedPosition).getSupport() + 1);
                tagAdapter.notifyDataChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        view = new EmployeeDetailPage(activity);
        view.setTagClickListener(this);
        view.showProgressDialog("加载中");
        // onSuccess and the failure handlers below switch on the same request codes that
        // loadEmployee and onTagClick pass to request and requestList.
        setCallback(this);
    }

    @Override
    public void onSuccess(int requestCode, ArrayMap<String, Object> result) {
        switch (requestCode) {
            case 10023:
                employeeInfo = result;
                // Kept apart for getMobile. Each field here is read with toString(), so every one
                // of these keys must be present and non-null in the result.
                mobile = result.get("mobile").toString();
                view.bindEmployeeDetail(result.get("name").toString(), result.get("avatar").toString(),
                        result.get("departmentName").toString(), result.get("mobile").toString(),
                        result.get("email").toString(), result.get("gender").toString());
                // A new list and a new adapter are built on each successful 10023 response,
                // replacing any earlier ones.
                tags = new ArrayList<>();
                // 第一个位置为添加标签的入口
                TagModel addTag = new TagModel();
                addTag.setIsAlreadySupport("0");
                addTag.setSupport(0);
                addTag.setTagName("");
                addTag.setId("");
                tags.add(addTag);

                // labelList is optional; when it is absent, only the add-tag entry is shown.
                if (result.get("labelList") != null) {
                    List labelList = JsonUtils.parseList((List) result.get("labelList"), TagModel.class);
                    tags.addAll(labelList);
                }
                tagAdapter = new PersonTagAdapter(activity, tags);
                view.setTagAdapter(tagAdapter);
                view.dismissProgressDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDataLoaded(int requestCode, List result) {
    }

    @Override
    public void onFailure(int requestCode, Integer code, String message) {
        // Error code 2006 fails without a toast, but it still goes through the rollback and the
        // dialog dismissal below.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        }
        revertSupport(requestCode);
        view.dismissProgressDialog();
    }

    @Override
    public void onError(int requestCode, Throwable throwable) {
        revertSupport(requestCode);
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        Logger.debug("异常:" + throwable.getMessage());
        view.dismissProgressDialog();
    }

    public void loadEmployee(String employeeId) {
        // The response comes back through onSuccess or the failure handlers under request code
        // 10023.
        EmployeeService service = RetrofitFactory.createService(EmployeeService.class);
        request(service.getEmployeeDetail(employeeId), 10023);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (position == 0) {
            Intent intent = new Intent(activity, AddTagActivity.class);
            // The employeeId comes from the loaded detail; AddTagActivity's result returns to the
            // activity's onActivityResult under request code 9998.
            intent.putExtra("employeeId", employeeInfo.get("employeeId").toString());
            activity.startActivityForResult(intent, 9998);
            // 翻页动画
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        } else {
            // The change is applied locally before the request is sent, so the user sees it at
            // once; with no network nothing changes and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Remembered so that revertSupport can undo this change if the request fails.
                selectedPosition = position;
                if (StringUtils.isEqual(tags.get(position).getIsAlreadySupport(), "0")) {
                    tags.get(position).setIsAlreadySupport("1");
                    // The count rises only below 999, so it tops out at 999: 998 becomes 999,
                    // while 999 stays 999.
                    if (tags.get(position).getSupport() < 999)
                        tags.get(position).setSupport(tags.get(position).getSupport() + 1);

                    UserService service = RetrofitFactory.createService(UserService.class);
                    requestList(service.supportLabel(tags.get(position).getId()), 10024);
                } else {
                    tags.get(position).setIsAlreadySupport("0");
                    // The count falls only below 1000, so a count of 1000 or more is left as is,
                    // while 12 becomes 11.
                    if (tags.get(position).getSupport() < 1000)
                        tags.get(position).setSupport(tags.get(position).getSupport() - 1);

                    UserService service = RetrofitFactory.createService(UserService.class);
                    requestList(service.unSupportLabel(tags.get(position).getId()), 10025);
                }
                //更新UI
                tagAdapter.notifyDataChanged();
            } else {
                // 提示无网络
                ToastHelper.makeToast("无网络连接", activity).show();
            }
        }
        return false;
    }

    public EmployeeDetailPage getView() {
        return view;
    }

    /**
     * Null until the 10023 request has succeeded.
     */
    public String getMobile() {
        return mobile;
    }

    public void showAvatar() {
        // The dialog opens only for a non-empty avatar string, and employeeInfo must already hold
        // a loaded detail.
        if (StringUtils.isNotEmpty(employeeInfo.get("avatar").toString())) {
            new ImageDialog(activity, employeeInfo.get("avatar")
                    .toString()).show();
        }
    }
}
