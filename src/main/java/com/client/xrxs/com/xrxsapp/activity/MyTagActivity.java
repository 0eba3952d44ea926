/*
 * Shows a person's impression tags and, for the user's own tags, lets them be added or deleted. An
 * empty employeeId means the user's own list, so the Delete header action is shown; otherwise it
 * is hidden. The header toggles between a normal layout and a selectable delete layout through
 * fade-out and fade-in animations, and deleteMode flips only when the fade-in starts. Confirm
 * either opens AddTagActivity with request 9998, whose result appends tags, or deletes the
 * selected tags after a dialog. If anything changed, leaving by Back or the back arrow sets result
 * 9997 so the caller can refresh.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.PersonTagAdapter;
import com.client.xrxs.com.xrxsapp.adapter.DeleteTagAdapter;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

import rx.Observable;

/**
 * 我的标签页面
 */
public class MyTagActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标签集合
     */
    private ArrayList<TagModel> tags;
    /**
     * tag布局流和删除tag布局流
     */
    private TagFlowLayout tagLayout, deleteTagLayout;

    private DeleteTagAdapter deleteTagAdapter;

    private PersonTagAdapter tagAdapter;
    /**
     * 员工id
     */
    private String employeeId;
    /**
     * 确认，返回和头部的删除或者取消
     */
    private TextView confirmText, backText, rightText;
    /**
     * 是否已新增标签
     */
    private boolean added = false;
    /**
     * 删除了
     */
    private boolean deleted = false;
    /**
     * 是否是删除模式
     */
    private boolean deleteMode = false;
    /**
     * 选中的删除的item的position
     */
    private Set<Integer> selectedPositions;

    /**
     * 删除的id
     */
    private String[] deletedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or absent id selects the editable, own-tags mode further down.
        employeeId = getIntent().getStringExtra("employeeId");
        setContentView(R.layout.activity_base);
        //获得来自上一界面的标签数据
        tags = getIntent().getBundleExtra("tagModelList")
                .getParcelableArrayList("tagModelList");
        // Layout is built in code: a gray title bar, then the inflated tag page inside ll_main.
        LinearLayout llMain = findViewById(R.id.ll_main);
        TitleBarController titleBarController = new TitleBarController(this, false);
        titleBarController.applyGrayStyle();
        View activityView = LayoutInflater.from(this).inflate(R.layout.activity_my_tag, null);
        llMain.addView(titleBarController.getView());
        llMain.addView(activityView);
        View titleView = findViewById(R.id.view_title);
        tagLayout = findViewById(R.id.tagFlowLayout);
        deleteTagLayout = findViewById(R.id.tagFlowLayout_delete);
        backText = titleView.findViewById(R.id.tv_back);
        rightText = titleView.findViewById(R.id.tv_right);
        confirmText = activityView.findViewById(R.id.tv_confirm);
        TextView title = titleView.findViewById(R.id.tv_title);
        title.setText("我的印象");
        backText.setText("");
        Drawable back = getResources().getDrawable(R.mipmap.arrow_back_black);
        back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
        backText.setCompoundDrawables(back, null, null, null);
        // Only the own-tags view gets the Delete action, so only it can reach delete mode.
        if (StringUtils.isEmpty(employeeId)) {
            rightText.setText("删除");
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        //销毁
        backText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        //确定或者新增
        confirmText.setOnClickListener(this);
        // Without tags no adapter is set, and toggleDeleteMode does nothing.
        if (tags != null) {
            tagAdapter = new PersonTagAdapter(this, tags);
            tagLayout.setAdapter(tagAdapter);
            tagLayout.setVisibility(View.VISIBLE);
            deleteTagLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 9997 tells the caller the list changed; with no change no result is set here.
            if (deleted || added)
                setResult(9997, new Intent());
            finishWithTransition();
            // Returns false after finishing so the key is not also handled by the default Back
            // behaviour.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9998 is the request code used when launching AddTagActivity below.
        if (requestCode == 9998 && data != null) {
            Bundle bundle = data.getBundleExtra("addedTagList");
            ArrayList<TagModel> addTags = bundle.getParcelableArrayList("addedTagList");
            // An empty or missing list changes nothing, so added stays false.
            if (addTags == null || addTags.size() == 0) {
                return;
            }
            added = true;
            // Appends in place to the list the normal adapter was built on, then asks it to
            // redraw.
            tags.addAll(addTags);
            tagAdapter.notifyDataChanged();
        }
    }

    //切换删除模式
    private void toggleDeleteMode() {
        // The mode switch runs in two steps: fade out the current layout, then in onAnimationEnd
        // fade in the other one and flip deleteMode.
        if (tags != null) {
            //隐藏或显示动画
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            // deleteMode still holds the old mode here: true means the delete layout is showing
            // and is the one to fade out.
            if (deleteMode) {
                tagLayout.setVisibility(View.GONE);
                deleteTagLayout.setVisibility(View.VISIBLE);
                deleteTagLayout.startAnimation(animation);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                deleteTagLayout.setVisibility(View.GONE);
                tagLayout.startAnimation(animation);
            }
            confirmText.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Redraws the normal list, so tags removed by deleteTags no longer show when
                    // it fades back in.
                    tagAdapter.notifyDataChanged();
                    animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    // Still the old mode: leaving delete mode restores the normal list with a
                    // green Add button, entering it shows the delete list with a red Delete
                    // button.
                    if (deleteMode) {
                        tagLayout.setVisibility(View.VISIBLE);
                        deleteTagLayout.setVisibility(View.GONE);
                        tagLayout.startAnimation(animation);
                        rightText.setText("删除");
                        confirmText.setText("添加新印象");
                        confirmText.setBackgroundResource(R.drawable.selector_green_textview);
                    } else {
                        tagLayout.setVisibility(View.GONE);
                        deleteTagLayout.setVisibility(View.VISIBLE);
                        deleteTagLayout.startAnimation(animation);
                        rightText.setText("取消");
                        confirmText.setText("删除标签");
                        confirmText.setBackgroundResource(R.drawable.selector_red_textview);
                    }
                    confirmText.startAnimation(animation);
                    // Flipped only here, so until the fade-out ends the old mode still governs
                    // clicks on Confirm.
                    deleteMode = deleteMode ? false : true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

    }

    /**
     * 删除标签，提交服务器
     */
    private void deleteTags(final String idsJson) {
        // Without a network no request is made and delete mode stays on.
        if (NetworkUtils.isNetworkAvailable(MyTagActivity.this))
            try {
                UserService userService = RetrofitFactory.createService(UserService.class);
                Observable<String> observable = userService.deleteLabel(idsJson);
                ApiRequests.subscribeWithLoginRedirect(observable, this, new ApiCallback() {
                    public void handleResult(ApiResult result) {
                        if (result.getCode() == 0) {
                            deleted = true;
                            ToastHelper.makeToast("删除成功", MyTagActivity.this).show();
                            // When every tag was selected the list is simply cleared instead of
                            // matched id by id.
                            if (tags.size() == MyTagActivity.this.deletedIds.length) {
                                tags.clear();
                            } else {
                                int size = tags.size();
                                // Removes each tag whose id is in deletedIds; for ids a,b,c with b
                                // deleted, b is removed at i=1, i drops to 0, then c (now at 1) is
                                // checked and kept.
                                for (int i = 0; i < size; i++) {
                                    for (String deletedId : MyTagActivity.this.deletedIds) {
                                        if (size == 0) {
                                            break;
                                        }
                                        if (tags.get(i).getId().equals(deletedId)) {
                                            // After a removal, size and i step back so the element
                                            // that shifted into slot i is checked again, against
                                            // every id.
                                            tags.remove(i);
                                            size--;
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Leaves delete mode; its fade-in redraws the normal list without the
                            // removed tags.
                            toggleDeleteMode();
                        } else {
                            Logger.error("删除失败,code:" + result.getCode() + ",message:" + result.getMessage());
                            // Code 2006 is logged but gets no toast.
                            if (result.getCode() != 2006)
                                ToastHelper.makeToast("删除失败," + result.getMessage(), MyTagActivity.this).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResult) o);
                    }
                });
            } catch (Exception e) {
                // Any exception while building or subscribing the request is shown to the user and
                // logged.
                ToastHelper.makeToast(("数据异常：" + (e.getMessage() == null ? "" : e.getMessage())), this).show();
                Logger.debug(("调用出错" + (e.getMessage() == null ? "" : e.getMessage())));
            }
        else {
            ToastHelper.makeToast("无网络连接", this).show();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                if (deleted || added)
                    setResult(9997, new Intent());
                finishWithTransition();
                break;
            case R.id.tv_right:
                //如果不是删除模式，令tag可以删除
                if (!deleteMode) {
                    // A new adapter over the current tags is built each time delete mode is
                    // entered.
                    deleteTagAdapter = new DeleteTagAdapter(MyTagActivity.this, tags);
                    deleteTagLayout.setAdapter(deleteTagAdapter);
                }
                // Works in both directions, so the same header action enters and cancels delete
                // mode.
                toggleDeleteMode();
                break;
            case R.id.tv_confirm:
                //删除模式
                if (deleteMode) {
                    // The set holds list positions, not ids; they are mapped to ids only after the
                    // user confirms.
                    selectedPositions = deleteTagLayout.getSelectedList();
                    String countText = "" + selectedPositions.size();
                    // An empty selection stops here with a prompt and opens no dialog.
                    if (selectedPositions.size() == 0) {
                        ToastHelper.makeToast("请选择要删除的标签", MyTagActivity.this).show();
                        return;
                    }
                    String message = "您将删除 " + countText + " 个标签，是否确认删除？";
                    SpannableStringBuilder builder = new SpannableStringBuilder(message);
                    ForegroundColorSpan colorSpanGreen = new ForegroundColorSpan(Color.parseColor("#00B4A5"));
                    // Colours only the count; since the text before it has no digits, indexOf
                    // lands on the count itself, e.g. 3 in 您将删除 3 个标签.
                    builder.setSpan(colorSpanGreen, message.indexOf(countText), message.indexOf(countText) + countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MyTagActivity.this);
                    dialogBuilder.setMessage(builder);
                    dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Positions are read against the current tags list, so the list
                                // must not change between selection and confirmation.
                                Integer[] positions = selectedPositions.toArray(new Integer[selectedPositions.size()]);
                                deletedIds = new String[selectedPositions.size()];
                                for (int i = 0; i < positions.length; i++) {
                                    deletedIds[i] = tags.get(positions[i]).getId();
                                }
                                ObjectMapper objectMapper = new ObjectMapper();
                                // The ids are serialised as a JSON string array, e.g. ["12","15"],
                                // which is sent as the deleteLabel argument.
                                String idsJson = objectMapper.writeValueAsString(deletedIds);
                                Logger.print("拼接的json：" + idsJson);
                                deleteTags(idsJson);
                            } catch (JsonProcessingException e) {
                                // Serialisation failure is turned into an unchecked exception,
                                // which ends the click handler.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton("取消", null);
                    // The dialog cannot be dismissed by tapping outside it; only Confirm or Cancel
                    // close it.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                } else {
                    //新增印象,跳转到添加界面
                    launchActivityWithId(AddTagActivity.class, employeeId, 9998);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("MyTag");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyTag");
    }
}
