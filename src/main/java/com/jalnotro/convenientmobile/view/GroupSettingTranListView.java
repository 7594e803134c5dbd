/*
 * Builds a vertical settings menu in code from parallel arrays, where each index i gives one row
 * with icon mImgs[i], label mInfos[i] and optional right text mRightInfos[i]. setAdapterData
 * stores the arrays and calls initList. initList cuts the indexes into groups at the boundaries
 * given and wraps each non-empty group in its own vertical LinearLayout. createItem builds a
 * single row, and a row's click is passed to the registered OnSettingItemClickLister with the
 * row's index in the flat arrays.
 */
package com.jalnotro.convenientmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.DisplayUtils;

@SuppressLint("NewApi")
public class GroupSettingTranListView extends LinearLayout {
	
    
    /**
     * These arrays are shared by index, and mIndexs holds the exclusive end index of every group
     * except the last, which always ends at mInfos.length.
     */
    private int[] mImgs;
    private String[] mInfos;
    private String[] mRightInfos;
    private int[] mIndexs;
    /**
     * The row listeners read this field when a click happens, so setting it after setAdapterData
     * still takes effect.
     */
    private OnSettingItemClickLister onSettingItemClickLister;
    
    public void setOnSettingItemClickLister(
        OnSettingItemClickLister onSettingItemClickLister) {
        this.onSettingItemClickLister = onSettingItemClickLister;
    }

    public GroupSettingTranListView(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroupSettingTranListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSettingTranListView(Context context) {
        super(context);
    }

    /**
     * 分割线索引与图片、文字资源的索引一直，最后一组传递的索引值必须小于图片、文字资源的最后一个元素
     * @param groupIndex 标记组之间的分割线索引
     * @param img
     * @param info
     * @param rightinfo
     */
    public void setAdapterData(int[] groupIndex ,int[] img, String[] info , String[] rightinfo) {
     
        // The check runs only when both arrays are non-null. rightinfo is not checked, but it and
        // img must each have at least as many entries as info, because initList reads all three at
        // every index.
        if ((img != null && info != null) && (img.length != info.length))
            throw new RuntimeException("imgs.length must be same as info.length");
        this.mIndexs = groupIndex;
        this.mImgs = img;
        this.mInfos = info;
        this.mRightInfos = rightinfo;
        // initList reads mInfos.length, so info must be non-null when this is called.
        this.initList();
    }

    private void initList() {
        
        this.setOrientation(LinearLayout.VERTICAL);
        // A second setAdapterData replaces the earlier rows.
        removeAllViews();
        // With no boundaries the whole list becomes one group: {n} gives rows 0 to n-1, and the
        // extra pass over n..n adds nothing.
        if (mIndexs==null) {
            mIndexs = new int[]{mInfos.length};
        }
        int startIndex = 0;
        // The loop makes mIndexs.length + 1 passes, and the extra pass builds the last group.
        // Example: groupIndex {2,5} with 7 entries gives groups 0-1, 2-4 and 5-6.
        for (int iGroup = 0; (mIndexs != null) && (iGroup <= mIndexs.length); iGroup++) {
            
            int endIndex = 0;
            if (iGroup==mIndexs.length){
                endIndex = mInfos.length;
            }else {
                endIndex = mIndexs[iGroup];
            }
            LinearLayout groupLl = new LinearLayout(getContext());
            groupLl.setOrientation(VERTICAL);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            groupLl.setLayoutParams(lp);
            // Boundaries must not decrease and must be at most mInfos.length. An equal pair makes
            // an empty group, which the child-count check below drops.
            for (int i = startIndex; i <endIndex; i++) {
                final View item = createItem(mImgs[i], mInfos[i],mRightInfos[i]);
                groupLl.addView(item);
                // The final local lets the listener keep this row's index. The index counts across
                // groups, so in the example above the first row of the second group reports 2.
                final int position = i ;
                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onSettingItemClickLister != null) {
                            onSettingItemClickLister.onItemClick(GroupSettingTranListView.this, item , position);
                        }
                    }
                });
            }
            if (groupLl.getChildCount() > 0) {
                addView(groupLl);
            }
            startIndex = endIndex;
        }

    }

    private int dp2px(int dipValue) {
        return DisplayUtils.dp2px(getContext(), dipValue);
    }
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private View createItem(int leftImg, String midText, String rightText) {

        LinearLayout ll_setting = new LinearLayout(getContext());
        ll_setting.setGravity(Gravity.CENTER_VERTICAL);
        ll_setting.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(46));
        ll_setting.setLayoutParams(ll_param);
        // Each row is 46dp high with 38dp of left padding, and setClickable plus the
        // bg_sm_item_sel background give it its pressed look.
        ll_setting.setPadding(dp2px(38), 0, 0, 0);
        ll_setting.setClickable(true);
        ll_setting.setBackgroundResource(R.drawable.bg_sm_item_sel);

        ImageView iv_setting_left = new ImageView(getContext());
        LinearLayout.LayoutParams iv_param = new LinearLayout.LayoutParams(
                dp2px(16), dp2px(16));
        iv_param.setMargins(0, 0, dp2px(20), 0);
        iv_setting_left.setLayoutParams(iv_param);

        TextView tv_setting_mid = new TextView(getContext());
        LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_param.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the label take all the width left after the fixed-size icons and the
        // wrap-content right text.
        tv_param.weight = 1;
        tv_setting_mid.setLayoutParams(tv_param);
        tv_setting_mid.setTextSize(16);
        tv_setting_mid.setTextColor(getResources().getColor(R.color.txt_alpha_white));
        
        // The plain color set just above is the fallback. If the selector fails to load or parse,
        // the exception is swallowed and the row keeps that color.
        try {
            XmlResourceParser xParser = getResources().getXml(R.drawable.txtcolor_a2white_sel);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xParser);
            xParser.close();
            if(csl != null){
                tv_setting_mid.setTextColor(csl);
            }
        } catch (Exception e) {
        }

        TextView tv_setting_right = new TextView(getContext());
        LinearLayout.LayoutParams tv_right_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_right_param.gravity = Gravity.CENTER_VERTICAL;
        tv_setting_right.setLayoutParams(tv_right_param);
        tv_setting_right.setTextSize(12);
        tv_setting_right.setTextColor(getResources().getColor(R.color.txt_alpha_white));
        try {
            XmlResourceParser xParser = getResources().getXml(R.drawable.txtcolor_a2white_sel);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xParser);
            xParser.close();
            if(csl != null){
                tv_setting_right.setTextColor(csl);
            }
        } catch (Exception e) {
        }
        
        
        ImageView iv_setting_right = new ImageView(getContext());
        // The arrow shares iv_param with the left icon, so it is 16dp square with a 20dp right
        // margin. Because it is INVISIBLE rather than GONE, that space stays reserved.
        iv_setting_right.setLayoutParams(iv_param);
        iv_setting_right.setImageResource(R.drawable.go);
        iv_setting_right.setVisibility(View.INVISIBLE);

        ll_setting.addView(iv_setting_left);
        ll_setting.addView(tv_setting_mid);
        ll_setting.addView(tv_setting_right);
        ll_setting.addView(iv_setting_right);
        
        // A value of -1 marks a row with no icon, and GONE removes the icon's 16dp plus its
        // margin.
        if (leftImg == -1) {
            iv_setting_left.setVisibility(View.GONE);
        } else {
            iv_setting_left.setVisibility(View.VISIBLE);
            iv_setting_left.setImageResource(leftImg);
        }
        // The concatenation turns a null midText into the text "null".
        tv_setting_mid.setText(midText + "");
        
        // A null or empty right text hides the right view entirely.
        if (TextUtils.isEmpty(rightText)) {
            tv_setting_right.setVisibility(View.GONE);
        } else {
            tv_setting_right.setVisibility(View.VISIBLE);
            tv_setting_right.setText(rightText);
        }
        
        return ll_setting;
    }

    public interface OnSettingItemClickLister {

        /**
         * parent is this view, view is the clicked row, and position is that row's index in the
         * arrays given to setAdapterData.
         */
        void onItemClick(ViewGroup parent, View view, int position);
    }
}
