/*
 * Shows an employee's contact card: name with a sex icon, avatar image or a text fallback,
 * department, phone, email and a flow layout of tags. The owner calls bindEmployeeDetail to fill
 * the card and supplies the tag adapter and the tag-click listener. Taps on the avatar and phone
 * views reach the owner as view ids.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.PersonTagAdapter;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class EmployeeDetailPage extends BasePage {
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView avatarTextView;
    private TextView departmentView;
    private TextView phoneView;
    private TextView emailView;
    private TagFlowLayout tagLayout;

    public EmployeeDetailPage(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_employee_detail;
    }

    public void setTagAdapter(PersonTagAdapter adapter){
        tagLayout.setAdapter(adapter);
    }

    public void setTagClickListener(TagFlowLayout.OnTagClickListener listener){
        tagLayout.setOnTagClickListener(listener);
    }

    public void bindEmployeeDetail(String name,String headerImage,String groupName,String phone,String email,String sex){
        // Names longer than 11 characters show the first 11 followed by "...", so a 14-character
        // name shows 11 characters and the dots. name and groupName must be non-null, because
        // their lengths are read.
        if(name.length()>11){
            nameView.setText(name.substring(0,11)+"...");
        }else {
            nameView.setText(name);
        }
        phoneView.setText(phone);
        // An empty email hides its view. A non-empty one sets the text and makes the view visible
        // again, so a page that is bound again handles both cases.
        if(StringUtils.isEmpty(email)){
            emailView.setVisibility(View.GONE);
        }else{
            emailView.setText(email);
            emailView.setVisibility(View.VISIBLE);
        }
        // The department is cut to 10 characters plus "..." before the empty check. An empty
        // department shows 暂无部门信息 instead.
        if(groupName.length()>10){
            groupName = groupName.substring(0,10)+"...";
        }
        if(StringUtils.isEmpty(groupName)){
            departmentView.setText("暂无部门信息");
        }else{
            departmentView.setText(groupName);
        }
        // The avatar fallback uses the full, untruncated name: its last two characters, or the
        // whole name if it has two characters or fewer.
        if(StringUtils.isEmpty(headerImage)){
            if(name.length() > 2){
                avatarTextView.setText(name.substring(name.length()-2,name.length()));
            }else{
                avatarTextView.setText(name);
            }
            avatarTextView.setVisibility(View.VISIBLE);
        }else{
            avatarTextView.setVisibility(View.GONE);
            ImageLoader2.loadImage(avatarView,headerImage);
        }

        // Icon size follows the screen density level
        int width = 50;
        // Screen levels 0 to 3 map to 30, 40, 50 and 60 pixels; any other level keeps 50.
        switch (DisplayUtil.getScreenLevel(activity)){
            case 0:
                width = 30;
                break;
            case 1:
                width = 40;
                break;
            case 2:
                width = 50;
                break;
            case 3:
                width = 60;
                break;
        }

        // setCompoundDrawables draws with the drawable's current bounds, so setBounds gives the
        // icon its size. Sex "1" picks the boy icon and "2" the girl icon. Any other value leaves
        // the name's drawables as they were.
        if(StringUtils.isEqual(sex,"1")){
            Drawable sexIcon = activity.getResources().getDrawable(R.mipmap.employee_detail_boy);
            sexIcon.setBounds(0,0,width,width);
            nameView.setCompoundDrawables(null,null,sexIcon,null);
        }else if(StringUtils.isEqual(sex,"2")){
            Drawable sexIcon = activity.getResources().getDrawable(R.mipmap.employee_detail_girl);
            sexIcon.setBounds(0,0,width,width);
            nameView.setCompoundDrawables(null,null,sexIcon,null);
        }
    }

    @Override
    public void initViews() {
        avatarView = rootView.findViewById(R.id.riv_user);
        nameView = rootView.findViewById(R.id.tv_name);
        avatarTextView = rootView.findViewById(R.id.tv_img_name);
        departmentView = rootView.findViewById(R.id.tv_group);
        phoneView = rootView.findViewById(R.id.tv_phone);
        emailView = rootView.findViewById(R.id.tv_email);
        tagLayout = rootView.findViewById(R.id.tagFlowLayout);
    }

    @Override
    public void bindListeners() {
        avatarView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
