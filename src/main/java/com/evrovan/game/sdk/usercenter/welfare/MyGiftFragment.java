/*
 * Hosts two child fragments in one frame, the received gift history and TaoHistoryFragment, and
 * switches between them with a pair of toggle buttons. The history is shown when the view is first
 * built. Each button click sends a click event through PVManager, calls addFragment and then sets
 * both toggles so only the tapped one is checked. addFragment creates and adds a child only the
 * first time it is needed, then hides the existing children and shows the requested one, so each
 * child keeps its state while hidden.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;

/**
 * description: 个人信息页-礼包
 */
public class MyGiftFragment extends BaseFragment implements View.OnClickListener {

    private ToggleButton mButtonLeft;
    private ToggleButton mButtonRight;
    /**
     * Created on first use by addFragment and reused on every later switch.
     */
    private GiftHistoryFragment mGiftHistoryFragment;
    private TaoHistoryFragment mTaoHistoryFragment;

    public static MyGiftFragment getInstance() {
        return new MyGiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in the base class field, so the first child is added only once.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_gift"), container, false);
            initView();
            addFragment(0);
        }
        // A view can have only one parent, so a cached view is detached from an earlier container
        // before being returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    private void initView() {
        mButtonLeft = (ToggleButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_received"));
        mButtonRight = (ToggleButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_code"));
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A ToggleButton flips its own state on click, so both buttons are set explicitly
        // afterwards; otherwise tapping the already checked button would uncheck it.
        if (view.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_received")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli",
                    "wodefuli_wodelibao_yilingqu", "click", "");
            addFragment(0);
            mButtonLeft.setChecked(true);
            mButtonRight.setChecked(false);
        } else if (view.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_code")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli",
                    "wodefuli_wodelibao_yitaohao", "click", "");
            addFragment(1);
            mButtonLeft.setChecked(false);
            mButtonRight.setChecked(true);
        }
    }

    /**
     * 0 selects the history child and 1 selects TaoHistoryFragment; any other value begins a
     * transaction but commits nothing. Children go through getChildFragmentManager, so they belong
     * to this fragment.
     */
    private void addFragment(int position) {
        Fragment nextFragment = null;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                if (mGiftHistoryFragment == null) {
                    mGiftHistoryFragment = GiftHistoryFragment.getInstance();
                    transaction.add(ResUtils.getId(getActivity(), "sogou_game_sdk_fragment_my_gift_frameLayout"), mGiftHistoryFragment);
                }
                nextFragment = mGiftHistoryFragment;
                break;
            case 1:
                if (mTaoHistoryFragment == null) {
                    mTaoHistoryFragment = TaoHistoryFragment.getInstance();
                    transaction.add(ResUtils.getId(getActivity(), "sogou_game_sdk_fragment_my_gift_frameLayout"), mTaoHistoryFragment);
                }
                nextFragment = mTaoHistoryFragment;
                break;
            default:
                break;
        }

        // Hiding both children and then showing the target in the same transaction leaves only the
        // target visible; commit schedules the change rather than applying it immediately.
        if (nextFragment != null) {
            if (mGiftHistoryFragment != null) {
                transaction.hide(mGiftHistoryFragment);
            }
            if (mTaoHistoryFragment != null) {
                transaction.hide(mTaoHistoryFragment);
            }
            transaction.show(nextFragment);
            transaction.commit();
        }
    }
}
