/*
 * Screen with a single button that reports a user. The user id and report type come from fragment
 * arguments under the keys held in userIdArg and reportTypeArg. When both are non-empty, a click
 * builds a POST request to "report/user" with parameters "user" and "type" and starts it through
 * the loader manager. On success a toast is shown and the activity finishes; on failure the
 * response message is shown.
 */
package de.selririx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.SimpleRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.Meta;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

public class UploadChatsFragment extends WyFragment {
	/**
	 * Callers must put the report type and user id under these key names; the fields are public
	 * static but not final.
	 */
	public static String reportTypeArg = "argument_report_user";
	public static String userIdArg = "argument_user_id";
	String reportType;
	String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments both values stay null, so the report button does nothing.
		if (bundle != null) {
			reportType = bundle.getString(reportTypeArg);
			userId = bundle.getString(userIdArg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout attributes on the root element of the XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_upload_chats, null);
		reportButton = (TextView) view.findViewById(R.id.reportButton);
		// The base call's return value is discarded and this inflated view is returned.
		super.onCreateView(inflater, container, savedInstanceState);
	
		return view;
	}
	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new UploadChatsActionBar(this);
	}
	/**
	 * Assigned in onCreateView before onViewCreated attaches the click listener.
	 */
	private TextView reportButton;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reportButton.setOnClickListener(new ReportButtonClickListener(this));
	}
	
	static class UploadChatsActionBar extends WyFragment.StandardActionBar {
		final UploadChatsFragment fragment;

		UploadChatsActionBar(UploadChatsFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public String getTitle() {
			return fragment.getString(R.string.upload_chats);
		}

		@Override
		public boolean shouldShowBackButton() {
			return true;
		}
	}

	static class ReportButtonClickListener implements View.OnClickListener {
		final UploadChatsFragment fragment;

		ReportButtonClickListener(UploadChatsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// If either value is null or empty, the click is ignored without any feedback.
			if (!TextUtils.isEmpty(fragment.userId) && !TextUtils.isEmpty(fragment.reportType)) {
				SimpleRequest request = new ReportUserRequest(this, fragment.getActivity(), fragment.getLoaderManager(), new ReportCallbacks(this));
				// Parameters must be put before restartLoader, which starts the request.
				request.getParams().put("user", fragment.userId);
				request.getParams().put("type", fragment.reportType);
				request.restartLoader();
			}
		}
	}

	/**
	 * Typed on Meta: success only needs an acknowledgement, which is turned into a toast.
	 */
	static class ReportCallbacks extends AbstractApiCallbacks<Meta> {
		final ReportButtonClickListener owner;

		ReportCallbacks(ReportButtonClickListener owner) {
			this.owner = owner;
		}

		@Override
		protected void onSuccess(Meta result) {
			Toaster.show(AppContext.getContext(), R.string.report_excute);
			owner.fragment.getActivity().finish();
		}

		@Override
		protected void onFailure(ApiResponse<Meta> response) {
			ResponseMessage.showResponseMessage(AppContext.getContext(), response);
		}
	}

	/**
	 * Fixes only the endpoint path and the POST method; the caller supplies the parameters and
	 * callbacks.
	 */
	static class ReportUserRequest extends SimpleRequest {
		final ReportButtonClickListener owner;

		ReportUserRequest(ReportButtonClickListener owner, Context context, LoaderManager loaderManager, AbstractApiCallbacks callbacks) {
			super(context, loaderManager, callbacks);
			this.owner = owner;
		}

		@Override
		protected String getPath() {
			return "report/user";
		}

		@Override
		public HttpMethod getMethod() {
			return HttpMethod.POST;
		}
	}
}
