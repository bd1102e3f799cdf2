/*
 * Builds a list dialog of actions on one user and shows only the options whose bits are set in the
 * flags passed in. getDialog fills the labels and the parallel reportTypes list in a fixed order.
 * Its click handler maps the tapped row back to its bit and calls showReportOptions, toggleBlock,
 * openUserDetail or onOtherAction. The blocked field is shared state: it picks the block label and
 * the request path, and it is flipped only after the server confirms. Subclasses must implement
 * onBlockStateChanged and may override the action hooks.
 */
package de.selririx.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.BlockRequest;
import de.selririx.api.request.SimpleRequest;
import de.selririx.fragment.UploadChatsFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.Meta;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedUserReportBlackMoreDialog extends WuyaDialogBuilder {

	public abstract void onBlockStateChanged(boolean blocked);

	String userId;
	boolean blocked;
	Fragment fragment;
	private int flags;

	/**
	 * The fragment supplies the activity, the strings and the loader manager for every later
	 * request, so the dialog relies on it being attached both when it is built and when an action
	 * runs.
	 */
	public FeedUserReportBlackMoreDialog(Fragment fragment, String userId,
                                         int flags, boolean blocked) {
		super(fragment.getActivity());
		this.userId = userId;
		this.fragment = fragment;
		this.flags = flags;
		this.blocked = blocked;
	}

	@Override
	public BaseDialog getDialog() {
		List<String> stringArray = new ArrayList<String>();
		// Cleared first so that a second call to getDialog does not append another set of entries
		// and shift the mapping from rows to actions.
		reportTypes.clear();
		// Option bits: 2 report, 1 block, 4 user detail, 8 other action
		if ((flags & 2) == 2) {
			stringArray.add(fragment.getString(R.string.feed_more_report));
			reportTypes.add(2);
		}

		if ((flags & 1) == 1) {
			stringArray
					.add(fragment.getString(blocked ? R.string.feed_more_blocked
							: R.string.feed_more_black));
			reportTypes.add(1);
		}

		if ((flags & 4) == 4) {
			stringArray.add(fragment.getString(R.string.feed_more_info));
			reportTypes.add(4);
		}

		if ((flags & 8) == 8) {
			stringArray.add(fragment.getString(R.string.feed_more_sms));
			reportTypes.add(8);
		}
		CharSequence[] nn_Options = stringArray
                .toArray(new String[stringArray.size()]);
		setItems(nn_Options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The row index picks the bit stored at the same position. For flags 6 (report and
				// info) the rows are report then info, so tapping row 1 reads 4 and opens the user
				// detail.
				int rnn = reportTypes.get(arg1);
				if ((rnn & 2) == 2) {
					showReportOptions();
				} else if ((rnn & 1) == 1) {
					toggleBlock();
				} else if ((rnn & 4) == 4) {
					openUserDetail();
				} else if ((rnn & 8) == 8) {
					onOtherAction();
				}
			}
		});
		return super.getDialog();
	}

	protected void onOtherAction() {

	}

	protected void openUserDetail() {
		UserDetailFragment.start(fragment.getActivity(), null,
				userId, true);
	}

	protected void toggleBlock() {
		new BlockRequest(fragment.getActivity(),
				fragment.getLoaderManager(),
				new AbstractApiCallbacks<Meta>() {

					@Override
					protected void onSuccess(Meta response) {
						// Flipped only on success, so a failed request leaves both the menu label
						// and the next request path unchanged.
						blocked = !blocked;
						onBlockStateChanged(blocked);
						dismissDialog();
						Toaster.show(
								AppContext.getContext(),
								blocked ? R.string.user_blocked
										: R.string.user_unblocked);
						Variables.setTimelineRefresh(true);
					}

					@Override
					protected void onError(ApiResponse<Meta> response) {
						ResponseMessage
								.showResponseMessage(
										AppContext.getContext(),
										response);
					}
				}) {

			@Override
			protected String getPath() {
				// Reads blocked before onSuccess flips it, so an already blocked user gets the
				// unblock path and an unblocked user gets the block path.
				return blocked ? "user/info/unblock" : "user/info/block";
			}
		}.loadBlock(userId);
	}

	/**
	 * Holds the bits of the options currently shown, in row order; getDialog fills it and its
	 * click listener reads it.
	 */
	ArrayList<Integer> reportTypes = new ArrayList<Integer>();

	protected void showReportOptions() {
		final Activity activity = fragment.getActivity();
		new WuyaDialogBuilder(activity)
				.setItems(
						activity.getResources().getStringArray(
								R.array.report_options),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Rows 1 and 2 are reported straight to the server. The type sent
								// is the row index plus one, so row 1 sends "2".
								if (which == 1 || which == 2) {
									SimpleRequest request = new SimpleRequest(
											fragment.getActivity(),
											fragment.getLoaderManager(),
											new AbstractApiCallbacks<Meta>() {

												@Override
												protected void onSuccess(
														Meta response) {
													Toaster.show(
															AppContext
																	.getContext(),
															R.string.chat_reported);
												}

												@Override
												protected void onError(
														ApiResponse<Meta> response) {
													ResponseMessage
															.showResponseMessage(
																	AppContext
																			.getContext(),
																	response);
												}
											}) {

										@Override
										protected String getPath() {
											return "report/user";
										}

										@Override
										public HttpMethod getMethod() {
											return HttpMethod.POST;
										}
									};
									request.getParams().put("user", userId);
									request.getParams().put("type",
											String.valueOf(which + 1));
									request.restartLoader();
								} else {
									// Any other row opens UploadChatsFragment with the same
									// one-based type and the user id, and that screen completes
									// the report.
									Bundle b = new Bundle();
									b.putString(UploadChatsFragment.reportTypeArg,
											String.valueOf(which + 1));
									b.putString(UploadChatsFragment.userIdArg,
											userId);
									FragmentUtils.startFragmentActivity(
											activity, new UploadChatsFragment(),
											b);
								}
							}
						}).getDialog().show();
	}
}
