/*
 * Shows a login form and sends the entered account and password, plus the productId extra, by HTTP
 * GET to the "url" extra on a background thread. The raw reply is handed back to the caller as the
 * "value" extra of a RESULT_OK result, and then the activity finishes. The layout and view ids are
 * resolved by name at run time, so those resource names must exist in the host app.
 */
package com.belrevex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.HashMap;
import java.util.Map;

public class FastAccessLoginActivity extends Activity {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			Intent intent = new Intent();
			intent.putExtra("value", bundle.getString("value"));
			FastAccessLoginActivity.this.setResult(RESULT_OK, intent);
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("fastaccess_loginpage", "layout", getPackageName()));

		Button gameLoginBtn = (Button) findViewById(getResources().getIdentifier("fastaccess_login_btn_login", "id", getPackageName()));
		gameLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv1 = (TextView) findViewById(getResources().getIdentifier("fastaccess_login_edit_account", "id", getPackageName()));
				TextView tv2 = (TextView) findViewById(getResources().getIdentifier("fastaccess_login_edit_pwd", "id", getPackageName()));
				String account = tv1.getText().toString();
				String pwd = tv2.getText().toString();
				
				// The launching intent must carry extras with "url" and "productId"; without any
				// extras this bundle is null.
				Bundle bundle = FastAccessLoginActivity.this.getIntent().getExtras();
				final String url = bundle.getString("url");
				String productId = bundle.getString("productId");
				
				// The form values are sent under the keys passport and password, which differ from
				// the view names.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("passport", account);
				params.put("password", pwd);
				params.put("productId", productId);
				// The request runs off the main thread; the handler gets the reply on it.
				new Thread() {
					@Override
					public void run() {
						String response = AccessHttpService.doGet(url, params, null);
						Log.d("fastaccess", "登录请求结果：" + response);
						
						Bundle data = new Bundle();
						data.putString("value", response);
						Message msg = new Message();
						msg.setData(data);

						// The reply string, possibly null, is carried in the message bundle under
						// "value", the key handleMessage reads back.
						handler.sendMessage(msg);
					}
				}.start();
			}
		});

	}

}
