/*
 * Shows aloha chat sessions through the ChatFragment machinery, loaded with
 * FetchAlohaSessionsRequest and cached under aloha-specific file names. An action-bar header holds
 * a "mark all read" button that asks for confirmation first and stays visible only while the
 * adapter reports unread chats. Tapping a chat opens its message thread, and tapping an avatar
 * offers to delete that session with a POST request; a successful delete removes the row and
 * refreshes the list.
 */
package de.selririx.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.ChatInfoResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.FetchAlohaSessionsRequest;
import de.selririx.api.request.FetchChatListRequest;
import de.selririx.api.request.SimpleRequest;
import de.selririx.model.ChatInfo;
import de.selririx.model.Meta;
import de.selririx.service.AuthHelper;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.WuyaDialogBuilder;

public class AlohaSessionsFragment extends ChatFragment
{
	@Override
	protected FetchChatListRequest createInboxRequest(AbstractStreamingApiCallbacks cb, boolean loadFromCache)
	{
		return createRequest(cb, loadFromCache);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Assigned after super.onCreate, so the parent's onCreate has already run before this
		// value is set.
		tabType = 16;
	}

	protected FetchAlohaSessionsRequest createRequest(AbstractStreamingApiCallbacks<ChatInfoResponse> cb, boolean loadFromCache)
	{
		// Cache loads get a freshly generated loader id each time, while network loads reuse the
		// fixed request id, so a cache read never shares a loader with the live request.
		return new FetchAlohaSessionsRequest(this, loadFromCache ? ViewUtils.generateViewId() : R.id.request_id_aloha_sessions, cb);
	}

	@Override
	protected void loadData()
	{
		loadInbox(true, createInboxCallbacks());
	}

	@Override
	public String getCacheFilename()
	{
		return "aloha_sessions" + ".json";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getChatAdapter().setAloha(true);
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer()
	{
		return new StandardActionBar(this)
		{
			@Override
			public String getTitle()
			{
				return getString(R.string.title_aloha);
			}

			@Override
			public boolean shouldShowBackButton()
			{
				return true;
			}

			@Override
			public View createTitleView(LayoutInflater inflater, ViewGroup container)
			{
				// The inflated header is kept in headerView so onChatDataChanged can later show or
				// hide it.
				headerView = inflater.inflate(R.layout.aloha_header, container);

				ActionbarButton readAllButton = (ActionbarButton) headerView.findViewById(R.id.aloha_all_read);
				readAllButton.setText(R.string.aloha_mark_all_title);

				readAllButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Marking all read happens only after the user confirms; the cancel button
						// has no listener and just closes the dialog.
						new WuyaDialogBuilder(getActivity()).setTitle(R.string.aloha_mark_all_desc)
								.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										markAllRead();
									}
								}).setNegativeButton(R.string.core_cancel_text, null).getDialog().show();
					}
				});

				// Runs right after inflation so the header's visibility matches the current unread
				// count before any data-change notification arrives.
				onChatDataChanged();

				return headerView;
			}
		};
	}

	@Override
	public void onChatClick(View cell, ChatInfo chat)
	{
		// Sets the refresh flag before leaving, so ChatFragment can reload when the user comes
		// back from the thread.
		ChatFragment.setIsNeedRefresh(true);
		MessageThreadFragment.startFromChat(getActivity(), cell, chat);
	}

	@Override
	public void onChatAvatarClick(View cell, final ChatInfo chatInfo)
	{
		// The list has a single entry and the click listener ignores which, so any selection leads
		// to quitGroup.
		String[] choices = { getString(R.string.octopus_str_group_chats_logout) };
		WuyaDialogBuilder dialogBuilder = new WuyaDialogBuilder(getActivity())
				.setItems(choices, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						quitGroup(chatInfo);
					}
				});
		dialogBuilder.getDialog().show();
	}

	@Override
	protected void markAllRead()
	{
		ignoreAlohaUnread();
	}

	@Override
	public String getTopCacheFilename()
	{
		// The prefix keeps this list's top cache file separate from the one the parent uses.
		return "aloha_" + super.getTopCacheFilename();
	}

	@Override
	protected boolean shouldShowGuide()
	{
		return false;
	}

	@Override
	protected void clearUnreadTab()
	{
		Variables.setFlag(16);
	}

	@Override
	protected void onListReady()
	{
		Variables.setFlag(8);
	}

	@Override
	protected String getEmptyText()
	{
		return this.getString(R.string.empty_aloha_chat);
	}

	protected void quitGroup(final ChatInfo info)
	{
		// Does nothing when the chat has no partner user or nobody is logged in, because both ids
		// are needed to build the session key.
		if (info.getToUser() != null && AuthHelper.getInstance().getCurrentUser() != null)
		{
			SimpleRequest request = new SimpleRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>()
			{
				@Override
				protected void onSuccess(Meta result)
				{
					// The row is removed locally first, and the list is then reloaded from the
					// server.
					getChatAdapter().removeChat(info);
					refreshData();
				}

				@Override
				protected void onFailure(ApiResponse<Meta> response)
				{
					ResponseMessage.showResponseMessage(AppContext.getContext(), response);
				}
			})
			{
				@Override
				protected String getPath()
				{
					return "chat/session/delete/normal";
				}

				@Override
				public HttpMethod getMethod()
				{
					return HttpMethod.POST;
				}
			};

			// session id is "<current user id>.<chat partner id>"
			String session = AuthHelper.getInstance().getCurrentUser().getId() + "." + info.getToUser().getId();

			// The session parameter must be set before restartLoader so it goes out with the POST;
			// for example, users 12 and 34 give "12.34".
			request.getParams().put("session", session);
			request.restartLoader();
		}
	}

	@Override
	protected void onChatDataChanged()
	{
		if (headerView != null)
		{
			// The header, and with it the mark-all button, is shown only while at least one chat
			// is unread.
			headerView.setVisibility(getChatAdapter().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected boolean isHeaderHidden()
	{
		return true;
	}
}
