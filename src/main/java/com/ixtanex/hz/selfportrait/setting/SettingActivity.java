/*
 * Binds the drawer's network checkbox and update row to AppConfig and the update agent. The
 * checkbox mirrors the stored net tip flag, and version_isLoading keeps update taps from starting
 * a second download.
 */
package com.ixtanex.hz.selfportrait.setting;

import android.view.View;
import android.widget.CheckBox;

import com.ixtanex.hz.selfportrait.AppConfig;
import com.ixtanex.hz.selfportrait.MainActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

/**
 * The settings panel inside the home screen's drawer: the network switch and the update row.
 */
public class SettingActivity implements View.OnClickListener {
	private MainActivity mActivity = null;
	private AppConfig mConfig = AppConfig.getInstance();
	private boolean version_isLoading = false;
	private CheckBox mNetSwitch = null;

	/**
	 * Taking the loading flag from the caller lets a rebuilt panel keep ignoring taps while a
	 * download runs.
	 */
	public SettingActivity(MainActivity activity, boolean versionLoading) {
		mActivity = activity;
		version_isLoading = versionLoading;
		mNetSwitch = (CheckBox) activity.findViewById(R.id.setting_net_switch);
		mNetSwitch.setOnClickListener(this);
		activity.findViewById(R.id.setting_update).setOnClickListener(this);
		setWiperSwitch();
	}

	public void setWiperSwitch() {
		mNetSwitch.setChecked(mConfig.isNetTip());
	}

	public boolean isVersion_isLoading() {
		return version_isLoading;
	}

	@Override
	public void onClick(View v) {
		if (v == mNetSwitch) {
			// The box has already toggled itself on click; re-reading the config keeps it equal to
			// the stored value.
			mConfig.setNetTip(!mConfig.isNetTip());
			setWiperSwitch();
		} else if (mConfig.getUpdateStatus() == 0 && !version_isLoading) {
			UmengUpdateAgent.startDownload(mActivity, mConfig.getmUpdateInfo());
			version_isLoading = true;
			ToastUtil.showShortToast(mActivity, R.string.check_new_verion);
		} else if (!version_isLoading) {
			ToastUtil.showShortToast(mActivity, R.string.setting_no_update);
		}
	}
}
