/*
 * Runs a group chat as a variant of MessageThreadFragment. The session id, title and wall id come
 * from the arguments that both start methods put into a Bundle. It points the session and latest
 * API paths at group endpoints, hides the mode toggle and disables big emoji. The action menu
 * opens wall details or toggles muting, with emojiEnabled holding the muted state. The static
 * currentWallId holds the wall id of the last created group thread, which onResume compares with
 * sessionId. onPause stores the last message id per wall in Preferences.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.WuyaWallRequest;
import de.selririx.model.ChatInfo;
import de.selririx.model.Meta;
import de.selririx.model.WuyaWallInfo;
import de.selririx.prefs.Preferences;
import de.selririx.push.PushInfoUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.WuyaDialogBuilder;

public class MessageGroupThreadFragment extends MessageThreadFragment {

	String wallId;
	private String[] normalMenuItems;
	private String[] mutedMenuItems;

	@Override
	protected void showActionMenu(final View actionView) {
		// emojiEnabled picks the menu set: the muted set when true. Index 0 opens the wall detail
		// and index 1 toggles muting; other indexes do nothing.
		new WuyaDialogBuilder(getActivity()).setItems(emojiEnabled ? mutedMenuItems : normalMenuItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								WuyaWallDetailFragment.start(getActivity(), actionView, wallId, true);
								break;
							case 1:
								// Muting is attempted only when a session id is known.
								if (!TextUtils.isEmpty(sessionId)) {
									new WuyaWallRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {

										@Override
										protected void onSuccess(Meta meta) {
											// The state flips only after the server reports
											// success. Its current value picks the path: true
											// sends "chat/group/ignore/undo", false sends
											// "chat/group/ignore".
											if (emojiEnabled) {
												Toaster.show(getActivity(), R.string.mute_undo_success);
											} else {
												Toaster.show(getActivity(), R.string.mute_success);
											}
											emojiEnabled = !emojiEnabled;
										}

										@Override
										protected void onRequestFail(ApiResponse<Meta> response) {
											ResponseMessage.showResponseMessage(getActivity(), response);
										}
									}) {
										@Override
										protected String getPath() {
											return emojiEnabled ? "chat/group/ignore/undo" : "chat/group/ignore";
										}
									}.requestWithSession(sessionId);
								}
								break;
						}
					}
				}).getDialog().show();
	}

	@Override
	protected boolean isBigEmojiEnabled() {
		return false;
	}

	@Override
	protected String getSessionApiPath() {
		return "chat/group/session";
	}

	@Override
	protected String getLatestApiPath() {
		return "chat/group/session/latest";
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();
		modeToggleIcon.setVisibility(View.GONE);
		updateSendIcon();
	}

	@Override
	protected void updateSendIcon() {
		// Sending is enabled only when the input has text; onViewReady calls this to set the
		// initial state.
		if (inputEditText.getText().length() > 0) {
			sendIcon.setImageResource(R.drawable.send_active);
			sendIcon.setEnabled(true);
		} else {
			sendIcon.setImageResource(R.drawable.send_default);
			sendIcon.setEnabled(false);
		}
	}

	@Override
	protected void loadMessages(boolean refreshing) {
		super.loadMessages(refreshing);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate runs, so they are already set during the
		// base class's creation.
		if (getArguments() != null) {
			sessionId = getArguments().getString("argument_session");
			sendToUserName = getArguments().getString("argument_title");
			wallId = getArguments().getString("argument_wall_id");
			// A static field that is overwritten by each group thread created with arguments.
			currentWallId = wallId;
		}
		// Requires the fragment to be attached here, since getActivity is used without a null
		// check.
		normalMenuItems = getActivity().getResources().getStringArray(R.array.sessionchat_menu);
		mutedMenuItems = getActivity().getResources().getStringArray(R.array.sessionchat_menu_undo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean isGroupChat() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishes the activity when this thread is not active and currentWallId equals the
		// session id.
		if (!active && StringUtils.isEqual(currentWallId, sessionId) && getActivity() != null) {
			getActivity().finish();
		}
		PushInfoUtils.getInstance().clearChatCounts();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getAdapter() != null) {
			String lastId = getAdapter().getLastMessageId();
			// Writes only a non-empty last id that differs from the stored unread value for this
			// wall.
			if (!TextUtils.isEmpty(lastId) && !StringUtils.isEqual(lastId, Preferences.get(AppContext.getContext()).getUnreadValue(wallId))) {
				Preferences.get(AppContext.getContext()).setUnreadValue(wallId, lastId);
			}
		}
	}

	public static String currentWallId;

	public static void start(Activity activity, View view, WuyaWallInfo model) {
		Bundle args = new Bundle();
		args.putString("argument_session", model.getChatGroupSessionId());
		args.putString("argument_title", model.getName());
		// Concatenating with "" turns the id into the string form that onCreate reads back with
		// getString.
		args.putString("argument_wall_id", "" + model.getId());
		FragmentUtils.startFragmentFromView(activity, MessageGroupThreadFragment.class, args, view);
	}

	/**
	 * Opens a group thread from a chat entry, using the same three argument keys as start.
	 */
	public static void start(Activity activity, View view, ChatInfo model) {
		Bundle args = new Bundle();
		// In this variant the session argument is the chat's own id, and the wall id comes from
		// getWuyaWallId.
		args.putString("argument_session", model.getId());
		args.putString("argument_title", model.getTitle());
		args.putString("argument_wall_id", "" + model.getWuyaWallId());
		FragmentUtils.startFragmentFromView(activity, MessageGroupThreadFragment.class, args, view);
	}

}
