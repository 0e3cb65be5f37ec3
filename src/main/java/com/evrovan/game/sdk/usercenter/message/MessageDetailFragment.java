/*
 * Shows a single message that the caller passes in. getInstance stores the message bean in the
 * fragment arguments, and onCreate reads it back together with the activity callback. onCreateView
 * inflates the layout by resource name, binds the views, and fills them from the bean. The title
 * bar's back and close buttons go through onClick to the callback's onBackPress and onFinish.
 */
package com.evrovan.game.sdk.usercenter.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.MyMessageBean;

/**
 * 消息详情
 */

public class MessageDetailFragment extends BaseFragment implements View.OnClickListener{
    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private TextView mTvTitle;
    private CallBackListener mCallBackListener;
    private TextView mTvMessageTitle;
    private TextView mTvMessageFrom;
    private TextView mTvMessageDate;
    private TextView mTvMessageContent;

    private MyMessageBean myMessageBean;

    /**
     * Stores the message under the "message" key, which onCreate reads back, so the two keys must
     * change together. Keeping the bean in the arguments lets the framework give it back when it
     * recreates the fragment.
     */
    public static MessageDetailFragment getInstance(MyMessageBean message){
        MessageDetailFragment mFragment = new MessageDetailFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("message", message);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is null-checked before each use in onClick, so the title buttons do nothing
        // when there is no callback.
        mCallBackListener = getActivityCallback(CallBackListener.class);
        Bundle mBundle = getArguments();
        if (mBundle != null){
            // Stays null when no arguments were set, and initData then leaves every text view
            // unfilled.
            myMessageBean = (MyMessageBean) mBundle.getSerializable("message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by name through ResUtils at run time, so these
        // strings must match the resource names exactly.
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_message_detail"), container, false);
        // initView has to run first, because initData writes into the views that it finds.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));

        mTvMessageTitle = (TextView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_message_detail_title"));
        mTvMessageFrom = (TextView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_message_detail_from"));
        mTvMessageDate = (TextView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_message_detail_date"));
        mTvMessageContent = (TextView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_message_detail_content"));
        mTvTitle.setText("消息详情");
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    private void initData() {
        if(myMessageBean != null){
            mTvMessageTitle.setText(myMessageBean.title);
            // The source line is a fixed string and is not taken from the bean.
            mTvMessageFrom.setText("来源：搜狗手游");
            // createTime goes through DateUtil and is shown as a year-month-day string.
            mTvMessageDate.setText(DateUtil.format4y2m2dToString(myMessageBean.createTime));
            mTvMessageContent.setText(myMessageBean .content);
        }

    }

    @Override
    public void onClick(View v) {
        // The id is resolved from its name again on each click and compared with the clicked
        // view's id.
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if(v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        }
    }
}
