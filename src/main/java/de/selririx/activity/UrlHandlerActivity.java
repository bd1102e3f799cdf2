/*
 * Forwards incoming share and view intents to the right screen, then closes itself in the cases it
 * handles. A share intent that has a stream extra copies that Uri into this activity's intent
 * data. It then opens chat if the user is logged in, or the splash screen if not. A view intent
 * whose URL begins with the fixed smart-link prefix has its query parsed into a PushInfo (t, m,
 * i), which is passed to GotoPageFragmentActivity.
 */
package de.selririx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import de.selririx.model.PushInfo;
import de.selririx.push.PushInfoUtils;
import de.selririx.service.AuthHelper;
import de.selririx.utils.CollectionUtils;

import java.util.Map;

public class UrlHandlerActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getAction();
		Bundle extras = getIntent().getExtras();
		if (Intent.ACTION_SEND.equals(action)) {
			if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
				// The cast assumes EXTRA_STREAM holds a Uri; the Uri then becomes this activity's
				// own intent data.
				Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
				getIntent().setData(uri);
				if (AuthHelper.getInstance().isLogined()) {
					MainTabActivity.launchChat(this);
					finish();
				} else {
					finish();
					startActivity(new Intent(this, SplashActivity.class));
				}
			}
		} else if (Intent.ACTION_VIEW.equals(action)) {
			String url = getIntent().getDataString();
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("http://app.example/smart?")) {
					// Cutting the prefix leaves only the query, so a URL of the prefix followed by
					// t=3&m=abc yields t=3&m=abc for parseQuery.
					String query = url.substring("http://app.example/smart?"
							.length());
					Map<String, String> queries = PushInfoUtils
							.parseQuery(query);
					// Only t is required; if m or i is absent, Map.get returns null and the
					// PushInfo field is set to null.
					if (!CollectionUtils.isEmpty(queries)
							&& queries.containsKey("t")) {
						Intent intent = new Intent(this,
								GotoPageFragmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setAction(action);
						try {
							PushInfo pushInfo = new PushInfo();
							// A non-numeric t makes parseInt throw NumberFormatException, which
							// the catch below logs, so nothing is started.
							pushInfo.setT(Integer.parseInt(queries.get("t")));
							pushInfo.setM(queries.get("m"));
							pushInfo.setI(queries.get("i"));
							intent.putExtra("push_info",
									pushInfo);
							intent.putExtra(
									"push_back_home",
									Boolean.TRUE);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs for every URL with the prefix, even when t is missing or parsing
					// failed.
					finish();
				}
			}
		}
	}

	@Override
	protected void initFragment() {

	}

	@Override
	public void goBack() {
		// onBackPressed can throw IllegalStateException once the state has been saved; it is
		// logged and ignored here.
		try {
			onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
