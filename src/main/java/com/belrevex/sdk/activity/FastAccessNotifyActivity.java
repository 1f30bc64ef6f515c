/*
 * Asks for a callback URL and puts it in place of the literal text "notifyUrl" in the "data"
 * extra. The resulting string is shown, saved, and offered through buttons to send it by HTTP GET,
 * copy it, or close the page. On start, the string saved last time is read back from notify.txt on
 * external storage. Its part before the first "?" prefills the URL field, so the previous callback
 * address is offered again. The page's button listeners are attached only inside process, after a
 * commit with non-blank input.
 */
package com.belrevex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FastAccessNotifyActivity extends Activity {

	private EditText mEtCallbackUrl = null;
	private String fileName = "notify.txt";
	/**
	 * The dialog shown has only a positive button; blank or whitespace-only input closes it
	 * without calling process.
	 */
	private DialogInterface.OnClickListener mCallbackUrlCommitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				String editTextContent = mEtCallbackUrl.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(editTextContent)) {// 输入回调地址后进行提交
					process(editTextContent);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("fastaccess_notifypage", "layout", getPackageName()));
		mEtCallbackUrl = new EditText(this);
		String fileContent = readFile();
		if (fileContent != null) {
			mEtCallbackUrl.setText(fileContent.split("\\?")[0]);
		}

		new AlertDialog.Builder(this).setTitle("请输入回调地址").setCancelable(false)
				.setView(mEtCallbackUrl)
				.setPositiveButton("Commit", mCallbackUrlCommitListener).show();
	}

	private void process(String callBackUrl) {
		// 用回调地址替换notifyUrl
		final String data = getIntent().getStringExtra("data").replace("notifyUrl", callBackUrl);
		
		TextView textView = (TextView) findViewById(getResources().getIdentifier("fastaccess_TextViewY2", "id", getPackageName()));
		textView.setText(data);
		// Saving the substituted string here is what lets readFile offer this callback address
		// next time.
		writeFile(data);
		
		Button accessBtn = (Button) findViewById(getResources().getIdentifier("fastaccess_btn_access", "id", getPackageName()));
		accessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs off the main thread; the reply is shown on it.
				new Thread() {
					@Override
					public void run() {
						final String response = AccessHttpService.doGet(data);
						// The Toast must be shown on the main thread, so the reply is posted back
						// with runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FastAccessNotifyActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}.start();
			}
		});

		Button copyBtn = (Button) findViewById(getResources().getIdentifier("fastaccess_btn_copy", "id", getPackageName()));
		copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(data);
				Toast.makeText(FastAccessNotifyActivity.this, "成功复制到剪切板！", Toast.LENGTH_SHORT).show();
			}
		});

		Button closeBtn = (Button) findViewById(getResources().getIdentifier("fastaccess_btn_close", "id", getPackageName()));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("SdCardPath")
	private void writeFile(String data) {
		try {
			FileWriter fw = new FileWriter("/sdcard/" + fileName);
			try {
				fw.write(data);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SdCardPath")
	private String readFile() {
		try {
			FileReader fr = new FileReader("/sdcard/" + fileName);
			// A single read of at most 1000 chars is made, so longer saved content comes back
			// truncated.
			char[] buffer = new char[1000];
			int count;
			try {
				count = fr.read(buffer);
			} finally {
				fr.close();
			}
			StringBuilder sb = new StringBuilder();
			// On an empty file read returns -1, the loop does not run, and an empty string is
			// returned.
			for (int i = 0 ; i < count; i++) {
				sb.append(buffer[i]);
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null comes back when the file is missing or unreadable, and onCreate then leaves the
		// field blank.
		return null;
	}
}
