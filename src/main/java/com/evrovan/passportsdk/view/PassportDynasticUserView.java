/*
 * Displays one logged-in user entry built from a UserInfoEntity: the unique name, the account type
 * and, when a URL is present, an avatar downloaded in the background. The constructor inflates the
 * layout and then fills it, so the entity must be ready when the view is built. Callers can read
 * back the entity and the front image view.
 */
package com.evrovan.passportsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.entity.UserInfoEntity;
import com.evrovan.passportsdk.http.ImageDownloader;
import com.evrovan.passportsdk.http.ImageDownloaderListener;
import com.evrovan.passportsdk.util.ResourceUtil;

public class PassportDynasticUserView extends RelativeLayout {

	private UserInfoEntity mEntity;

	private TextView mNameTv;

	private ImageView mIconIv;

	private TextView mFromTv;

	private ImageView mFrontIv;

	private Context mContext;

	public PassportDynasticUserView(Context context, UserInfoEntity entity) {
		super(context);
		mEntity = entity;
		mContext = context;
		initViews();
		initComponents();
	}

	public ImageView getFrontIv() {
		return mFrontIv;
	}

	public UserInfoEntity getUserInfoEntity() {
		return mEntity;
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentview = layoutInflater.inflate(
				ResourceUtil.getLayoutId(mContext, "passport_view_logined_user"), null, false);
		// The inflated content is added with wrap_content size on both axes as this layout's
		// child.
		super.addView(contentview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mNameTv = (TextView) contentview.findViewById(ResourceUtil.getId(mContext,
				"passport_view_logined_user_name"));
		mIconIv = (ImageView) contentview.findViewById(ResourceUtil.getId(mContext,
				"passport_view_logined_user_icon_icon"));
		mFromTv = (TextView) contentview.findViewById(ResourceUtil.getId(mContext,
				"passport_view_logined_user_icon_from"));
		mFrontIv = (ImageView) contentview.findViewById(ResourceUtil.getId(mContext,
				"passport_view_logined_user_icon_front"));
	}

	@SuppressLint("NewApi")
	private void initComponents() {
		mNameTv.setText(mEntity.getUniqname());
		mFromTv.setText(mEntity.getAccouttype());
		// An empty or null avatar URL skips the download, so the icon keeps whatever the layout
		// shows by default.
		if(!TextUtils.isEmpty(mEntity.getAvataurl())){
			// The bitmap arrives through the listener; a download failure is ignored and a null
			// result leaves the icon unchanged.
			new ImageDownloader(mEntity.getAvataurl(), new ImageDownloaderListener() {
				
				@Override
				public void onSucc(Object obj) {
					if (obj != null) {
						Bitmap bitmap = (Bitmap) obj;
						mIconIv.setImageBitmap(bitmap);
					}
				}
				
				@Override
				public void onFail(int errCode, String errMsg) {
				}
			}, "下载头像失败!").execute(Integer.valueOf(0));
		}
	}

}
