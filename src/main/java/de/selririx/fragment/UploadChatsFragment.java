package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

/**
 * Sends a report about a user, with the user id and report type taken from the fragment arguments.
 */
public class UploadChatsFragment extends WyFragment {
	public static String reportTypeArg = "argument_report_user";
	public static String userIdArg = "argument_user_id";
	String reportType;
	String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, both fields stay null and the report button does nothing.
		Bundle bundle = getArguments();
		if (bundle != null) {
			reportType = bundle.getString(reportTypeArg);
			userId = bundle.getString(userIdArg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the XML root's layout params are not applied.
		View view = inflater.inflate(R.layout.fragment_upload_chats, null);
		reportButton = (TextView) view.findViewById(R.id.reportButton);
		// The super result is dropped and this view is returned.
		super.onCreateView(inflater, container, savedInstanceState);
	
		return view;
	}
	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new UploadChatsFragment$1(this);
	}
	private TextView reportButton;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// reportButton was already found in onCreateView.
		reportButton.setOnClickListener(new UploadChatsFragment$2(this));
	}
	
}
