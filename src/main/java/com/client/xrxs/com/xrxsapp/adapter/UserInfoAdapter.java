/*
 * RecyclerView adapter rendering a list of user-profile fields in three row layouts: a read-only
 * text row, a single-photo row, and a two-photo ID-card row. getItemViewType picks the layout from
 * each model's type and field name, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Every holder forwards clicks with its adapter position to the shared
 * ItemClickListener, which may be null.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.UserInfoDetailModel;
import com.client.xrxs.com.xrxsapp.util.StringUtils;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {

    private List<UserInfoDetailModel> models;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public UserInfoAdapter(List<UserInfoDetailModel> models, ItemClickListener listener) {
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type was chosen by getItemViewType for this same position, so the instanceof
        // chain selects the matching fill logic.
        final UserInfoDetailModel model = models.get(position);
        if (holder instanceof TextHolder) {
            //红色星号的显示逻辑
            if (StringUtils.isEqual(model.getIsRequired(), "1")) {
                ((TextHolder) holder).flag.setVisibility(View.VISIBLE);
            } else {
                ((TextHolder) holder).flag.setVisibility(View.INVISIBLE);
            }

            //左侧标题
            if (model.getLabelName() != null) {
                ((TextHolder) holder).name.setText(model.getLabelName());
            } else {
                ((TextHolder) holder).name.setText("");
            }

            //value的显示逻辑
            if (StringUtils.isNotEmpty(model.getFieldValueDesc())) {
                ((TextHolder) holder).value.setText(model.getFieldValueDesc());
            } else if (model.getFieldValue() != null && StringUtils.isNotEmpty(model.getFieldValue()
                    .toString())) {
                //每一项userInfo在dataSourceMap中有对应的数据源
                String data = model.getFieldValue().toString();
                // A raw value that is a key in dataSourceMap is replaced by its mapped text, e.g.
                // fieldValue "2" with a map holding "2" shows that entry; otherwise the raw string
                // is shown.
                if (model.getDataSourceMap() != null && model.getDataSourceMap().containsKey(data)) {
                    ((TextHolder) holder).value.setText(model.getDataSourceMap().get(data));
                } else {
                    // An unmapped value for the "简历" field is blanked rather than shown raw.
                    if (StringUtils.isEqual(model.getLabelName(), "简历")) {
                        //简历不显示
                        ((TextHolder) holder).value.setText("");
                    } else {
                        ((TextHolder) holder).value.setText(data);
                    }
                }
            } else {
                ((TextHolder) holder).value.setText("");
            }

            //软键盘弹出模式的修改
            String[] numericLabels = {
                    "手机", "银行卡号", "公积金账号", "QQ", "生日", "年龄", "联系手机",
                    "紧急联系电话"
            };
            // Only type "0" rows whose label is one of the listed names get a numeric keyboard;
            // all other text rows use plain text input.
            if (model.getType().equals("0") && model.getLabelName() != null && StringUtils.isOneOf(model
                    .getLabelName(), numericLabels)) {
                ((TextHolder) holder).value.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                ((TextHolder) holder).value.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            //hint的显示逻辑（超出字符数限制）
            if (model.getMaxLength() != null && !model.getMaxLength()
                    .equals("0")) {
                ((TextHolder) holder).value.setHint("长度" + model
                        .getMaxLength() + "以内");
            } else {
                ((TextHolder) holder).value.setHint("");
            }

            //将所有的value设置成不可编辑
            ((TextHolder) holder).value.setEnabled(false);
        } else if (holder instanceof CenterPicHolder) {
            // Falls back to the label "照片" when the model has no label name.
            if (model.getLabelName() != null) {
                ((CenterPicHolder) holder).label.setText(model.getLabelName());
            } else {
                ((CenterPicHolder) holder).label.setText("照片");
            }
        } else if (holder instanceof PairPicHolder) {
            ((PairPicHolder) holder).leftText.setText("身份证正面");
            ((PairPicHolder) holder).rightText.setText("身份证背面");
        }
    }

    /**
     * Text row holder; the whole row is the click target and reports its current adapter position.
     */
    private class TextHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView flag;
        TextView name;
        EditText value;

        public TextHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.tv_flag);
            name = itemView.findViewById(R.id.tv_name);
            value = itemView.findViewById(R.id.et_value);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; with none set, clicks are dropped.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Single-photo holder; only the image is clickable, not the label.
     */
    private class CenterPicHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView image;
        TextView label;

        public CenterPicHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_center);
            label = itemView.findViewById(R.id.tv_center);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * ID-card holder with front and back images; both images report the same adapter position, so
     * the listener tells them apart by the clicked view.
     */
    private class PairPicHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView leftImage;
        ImageView rightImage;
        TextView leftText;
        TextView rightText;

        public PairPicHolder(View itemView) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.iv_left);
            rightImage = itemView.findViewById(R.id.iv_right);
            leftText = itemView.findViewById(R.id.tv_left);
            rightText = itemView.findViewById(R.id.tv_right);
            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Type "4" means a photo field: fieldName "idcodePic" gives the two-image ID-card row (2), any
     * other or empty name gives the single-photo row (1); every other type is a text row (0).
     */
    @Override
    public int getItemViewType(int position) {
        if (models.get(position)
                .getType()
                .equals("4")) {
            if (!StringUtils.isNotEmpty(models.get(position)
                    .getFieldName()) || !models.get(position)
                    .getFieldName()
                    .equals("idcodePic")) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * getItemViewType returns only 0, 1 or 2, so each view type reaching here maps to one of the
     * three layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TextHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_user_info_text, parent, false));
                break;
            case 1:
                holder = new CenterPicHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_user_info_pic_1, parent, false));
                break;
            case 2:
                holder = new PairPicHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_user_info_pic_2, parent, false));
                break;
        }
        return holder;
    }
}
