/*
 * Lets the user attach impression tags to an employee. On creation it fetches recommended tag
 * options into a selectable flow layout. The right title button combines a typed name with the
 * selected recommendations into a JSON list and posts it. Each selected chip's index is used to
 * look up recommendTags, so the adapter and that list must stay in the same order. On a successful
 * post, the server's returned label list becomes TagModel entries handed back to the caller with
 * result code 9998, and the activity finishes.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.RecommendTagAdapter;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.AddTagModel;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.RecommendTagModel;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.logger.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chip positions in this layout are indexes into recommendTags, and onClick reads them back
     * through getSelectedList.
     */
    private TagFlowLayout tagFlowLayout;
    /**
     * Stays null until the options request succeeds; it is only assigned in that request's success
     * branch.
     */
    private List<RecommendTagModel> recommendTags;
    private EditText tagEditText;
    /**
     * Taken from the launching intent's "employeeId" extra; if it is empty at submit time it is
     * replaced from the stored user preferences.
     */
    private String employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        employeeId = getIntent().getStringExtra("employeeId");
        setContentView(R.layout.activity_base);
        final LinearLayout layout = findViewById(R.id.ll_main);

        TitleBarController controller = new TitleBarController(this, false);
        controller.applyGrayStyle();

        // Inflated with no parent, so it is appended below the title bar in ll_main rather than
        // attached by the inflater.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_add_tag, null);

        layout.addView(controller.getView());
        layout.addView(contentView);

        // The title bar must already be added to ll_main, because the activity-level findViewById
        // only searches the attached hierarchy.
        View titleView = findViewById(R.id.view_title);
        TextView backText = titleView.findViewById(R.id.tv_back);
        TextView rightText = titleView.findViewById(R.id.tv_right);
        tagFlowLayout = contentView.findViewById(R.id.tagFlowLayout);
        tagEditText = contentView.findViewById(R.id.et_tag_edit);

        TextView titleText = titleView.findViewById(R.id.tv_title);

        titleText.setText("添加新印象");

        backText.setText("");
        rightText.setText("完成");
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first; the back label's text was emptied so only the arrow shows.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.arrow_back_black);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        backText.setCompoundDrawables(leftDrawable, null, null, null);
        rightText.setVisibility(View.VISIBLE);

        backText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        //获取推荐标签
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                ApiRequests.subscribeWithLoginRedirect(
                        RetrofitFactory.createService(UserService.class).getLabelOptions(), this, new ApiCallback() {
                            public void handleResult(ApiResult apiResult) {

                                // Code 0 is success; the "options" entry arrives as a list of maps
                                // and is converted to RecommendTagModel objects before being bound
                                // to the layout.
                                if (0 == apiResult.getCode()) {
                                    recommendTags = JsonUtils.parseList((List<LinkedHashMap>)apiResult.getData().get("options"), RecommendTagModel.class);
                                    RecommendTagAdapter adapter = new RecommendTagAdapter(AddTagActivity.this, recommendTags);
                                    tagFlowLayout.setAdapter(adapter);
                                } else {
                                    Logger.error("请求失败,code:" + apiResult.getCode() + ",message:" + apiResult.getMessage());
                                    // Code 2006 is logged but not shown to the user; every other
                                    // failure code also gets a toast with the server message.
                                    if (apiResult.getCode() != 2006) {
                                        ToastHelper.makeToast("请求失败," + apiResult.getMessage(), AddTagActivity.this).show();
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                // Each emitted item is cast to ApiResult and handled right here in
                                // the callback.
                                handleResult((ApiResult) o);
                            }
                        });
            } catch (Exception ex) {
                ToastHelper.makeToast("异常：" + (ex.getMessage() == null ? "" : ex.getMessage()), this).show();
                Logger.debug("调用出错" + (ex.getMessage() == null ? "" : ex.getMessage()));
            }
        } else {
            ToastHelper.makeToast("无网络连接", this).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:

                finishWithTransition();

                break;
            case R.id.tv_right:
                String tagName = tagEditText.getText().toString().trim();
                while (tagName.startsWith(" ") || tagName.startsWith("　")) {
                    tagName = tagName.substring(1, tagName.length()).trim();
                }

                while (tagName.endsWith(" ") || tagName.endsWith("　")) {
                    tagName = tagName.substring(0, tagName.length() - 1).trim();
                }
                // Submission needs at least a typed name or one selected chip; a blank name with
                // chips selected still proceeds.
                if (StringUtils.isEmpty(tagName) && tagFlowLayout.getSelectedList().size() == 0) {
                    ToastHelper.makeToast("标签不能为空", this).show();
                    break;
                }
                // Only the typed name is limited, by its UTF-16 length: "abcde" passes, "abcdef"
                // is rejected, and selected recommendations are not checked.
                if (tagName.length() > 5) {
                    ToastHelper.makeToast("支持最大长度为5", this).show();
                    break;
                }

                // The typed tag goes first and sets only a name, while each selected chip
                // contributes an entry that sets only its option id.
                List<AddTagModel> addTagModels = new ArrayList<>();
                if (StringUtils.isNotEmpty(tagName)) {
                    AddTagModel addTagModel = new AddTagModel();
                    addTagModel.setName(tagName);
                    addTagModels.add(addTagModel);
                }

                for (Integer index : tagFlowLayout.getSelectedList()) {
                    AddTagModel addTagModel = new AddTagModel();
                    addTagModel.setOptionId(recommendTags.get(index).getOptionId());
                    addTagModels.add(addTagModel);
                }


                try {
                    // The whole list is serialised with Jackson and sent as the second argument of
                    // addLabel.
                    String addTagJson = new ObjectMapper().writeValueAsString(addTagModels);
                    // The fallback reads the same preferences file that BaseActivity opens as
                    // userPrefs; if the key is absent the id becomes an empty string.
                    if (StringUtils.isEmpty(employeeId)) {
                        SharedPreferences pref = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
                        employeeId = pref.getString("employeeId", "");
                    }
                    submitTags(employeeId, addTagJson);

                } catch (JsonProcessingException e) {
                    // A serialisation failure is rethrown unchecked instead of being reported with
                    // a toast.
                    throw new RuntimeException(e);
                }


                break;
        }
    }

    /**
     * These page-level analytics calls bracket BaseActivity's session calls: page end runs before
     * its onPause, and page start before its onResume.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("AddTag");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("AddTag");
        super.onResume();
    }

    /**
     * labelName holds the JSON list built in onClick, not a single label name.
     */
    private void submitTags(String employeeId, String labelName) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                ApiRequests.subscribeWithLoginRedirect(
                        RetrofitFactory.createService(UserService.class).addLabel(employeeId, labelName), this, new ApiCallback() {
                            public void handleResult(ApiResult apiResult) {

                                if (0 == apiResult.getCode()) {
                                    ToastHelper.makeToast("添加成功", AddTagActivity.this).show();
                                    // On success the server's "labelList" maps supply each tag's
                                    // id and name, and every entry is marked with support 0 and
                                    // already-supported "1".
                                    ArrayList<LinkedHashMap> labelList = (ArrayList<LinkedHashMap>) apiResult.getData().get("labelList");
                                    List<TagModel> tagNameList = new ArrayList<TagModel>();
                                    for (int i = 0; i < labelList.size(); i++) {
                                        TagModel model = new TagModel();
                                        model.setId(labelList.get(i).get("labelId").toString());
                                        model.setTagName(labelList.get(i).get("name").toString());
                                        model.setSupport(0);
                                        model.setIsAlreadySupport("1");
                                        tagNameList.add(model);
                                    }
                                    // The list travels inside a Bundle under "addedTagList", and
                                    // that Bundle is itself stored in the intent under the same
                                    // key, so the caller has to unwrap it twice.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("addedTagList", (ArrayList<? extends Parcelable>) tagNameList);
                                    intent.putExtra("addedTagList", bundle);
                                    // Result code 9998 is what the caller receives; finish()
                                    // follows immediately with no transition override, so the
                                    // default exit animation plays.
                                    setResult(9998, intent);
                                    finish();

                                } else {
                                    Logger.error("请求失败,code:" + apiResult.getCode() + ",message:" + apiResult.getMessage());
                                    // As with the options request, code 2006 skips the toast and
                                    // is only logged.
                                    if (apiResult.getCode() != 2006) {
                                        ToastHelper.makeToast("添加失败," + apiResult.getMessage(), AddTagActivity.this).show();
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((ApiResult) o);
                            }
                        });
            } catch (Exception ex) {
                // Any exception thrown while building or subscribing the request is shown as a
                // toast and logged.
                ToastHelper.makeToast("数据异常：" + (ex.getMessage() == null ? "" : ex.getMessage()), this).show();
                Logger.debug("调用出错" + (ex.getMessage() == null ? "" : ex.getMessage()));
            }

        } else {
            ToastHelper.makeToast("无网络连接", this).show();
        }
    }
}
