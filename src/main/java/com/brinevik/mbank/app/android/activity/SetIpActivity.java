/*
 * Lets the user view and change the three server base addresses. On start the fields are filled
 * from UrlConfig; preset labels overwrite only the service and resource fields, and the update
 * button trims all three fields and passes them to AppGlobals.setServerUrls. The screen also has a
 * button that throws an uncaught exception on purpose.
 */
package com.brinevik.mbank.app.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.ToastUtils;

public class SetIpActivity extends YTBaseActivity implements View.OnClickListener {

	/* UI */
	private ImageView backIcon;
	private TextView titleText;
	private EditText serviceUrlEdit;
	private EditText resourceUrlEdit;
	private EditText collectUrlEdit;
	private Button updateButton;
	private Button errorButton;
	private TextView testIpText;
	private TextView ip190Text;
	private TextView ip188Text;

	@Override
	protected int getLayoutId() {
		return R.layout.setting;
	}

	@Override
	protected void initViews() {
		backIcon = (ImageView) findViewById(R.id.title_normal_iv_back);
		titleText = (TextView) findViewById(R.id.title_normal_tv_title);
		serviceUrlEdit = (EditText) findViewById(R.id.setting_et_service_url);
		resourceUrlEdit = (EditText) findViewById(R.id.setting_et_resource_url);
		collectUrlEdit = (EditText) findViewById(R.id.setting_et_collect_url);
		updateButton = (Button) findViewById(R.id.setting_bt_update);
		errorButton = (Button) findViewById(R.id.setting_bt_error);
		testIpText = (TextView) findViewById(R.id.tvIpTest);
		ip190Text = (TextView) findViewById(R.id.tvIp190);
		ip188Text = (TextView) findViewById(R.id.tvIp188);
	}

	/**
	 * Click listeners are registered here, while the title and field values are set in
	 * initListeners.
	 */
	@Override
	protected void initData() {
		backIcon.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		errorButton.setOnClickListener(this);
		testIpText.setOnClickListener(this);
		ip190Text.setOnClickListener(this);
		ip188Text.setOnClickListener(this);
	}

	/**
	 * Shows the current addresses, so opening the screen and saving without edits saves the
	 * existing values again.
	 */
	@Override
	protected void initListeners() {
		titleText.setText(R.string.ip_settings_btn_update);
		showServerUrls();
		// The 188 preset label is hidden, so only the test and 190 presets can be tapped.
		ip188Text.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_bt_error:
			// 故意触发空指针异常
			String string = null;
			if (string.equals("")) {
			}
			break;
		case R.id.setting_bt_update:
			saveServerUrls();
			break;
		case R.id.title_normal_iv_back:
			finish();
			break;
		// Each preset fills only the service and resource fields; the collect field keeps its
		// current value.
		case R.id.tvIpTest:
			serviceUrlEdit.setText("http://203.0.113.18:8083/mbank"); // test
			resourceUrlEdit.setText("http://203.0.113.18:8083/poc_resource/file"); // test
			break;
		case R.id.tvIp190:
			serviceUrlEdit.setText("http://172.16.45.190:8090/mbank"); // 190
			resourceUrlEdit.setText("http://172.16.45.190:8090/poc_resource/file"); // 190
			break;
		case R.id.tvIp188:
			serviceUrlEdit.setText("http://172.16.45.188:8090/mbank"); // 188
			resourceUrlEdit.setText("http://172.16.45.188:8090/poc_resource/file"); // 188
			break;
		}
	}

	/**
	 * 保存输入的地址并提示
	 */
	private void saveServerUrls() {
		// Each field is trimmed, and empty fields are still passed on.
		final String serviceUrl = serviceUrlEdit.getText().toString().trim();
		final String resourceUrl = resourceUrlEdit.getText().toString().trim();
		final String collectUrl = collectUrlEdit.getText().toString().trim();

		// The toast shows the saved service and resource addresses in brackets, but not the
		// collect address.
		AppGlobals.setServerUrls(serviceUrl, resourceUrl, collectUrl);
		ToastUtils
				.showShortToast(SetIpActivity.this, "[" + serviceUrl + "] | [" + resourceUrl + "]");
	}

	/**
	 * 显示当前的地址配置
	 */
	private void showServerUrls() {
		serviceUrlEdit.setText(UrlConfig.getServerRoot());
		resourceUrlEdit.setText(UrlConfig.getMirrorRoot());
		collectUrlEdit.setText(UrlConfig.getFileRoot());
	}
}
