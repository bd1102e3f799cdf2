/*
 * Lists ChatInfo conversations using two row types. A group chat gets a footer layout whose click
 * opens the multiple-image picker. Every other chat is bound by ChatRowAdapter with the listener,
 * its position, the aloha flag and alohaCount. The adapter also sums and clears unread counts and
 * moves or removes chats in its list. Row views use chatContext, which the constructor sets, not
 * the inherited context.
 */
package de.selririx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.adapter.row.ChatRowAdapter;
import de.selririx.listener.OnClickChatListener;
import de.selririx.model.ChatInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends AbstractAdapter<ChatInfo> {
	protected Context chatContext;
	private OnClickChatListener listener;
	private boolean aloha = false;
	private int alohaCount;
	protected Fragment fragment;

	public ChatAdapter(Context context, Fragment fragment, OnClickChatListener listener) {
		this.fragment = fragment;
		chatContext = context;
		this.listener = listener;
		// The base class gives items no initial value, so a fresh list is always created here.
		if (items == null) {
			items = new ArrayList<ChatInfo>();
		}
	}

	public Object getItem(int position) {
		return getChatInfo(position);
	}

	public int getAlohaCount() {
		return alohaCount;
	}

	public void setAlohaCount(int alohaCount) {
		this.alohaCount = alohaCount;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so ListView hands back only a
		// recycled view of the same type.
		return 2;
	}

	public int getItemViewType(int position) {
		return getChatInfo(position).isGroupChat() ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			if (getItemViewType(position) == 1) {
				cell = LayoutInflater.from(chatContext).inflate(R.layout.group_chat_footer, null);
			} else {
				cell = ChatRowAdapter.createView(chatContext);
			}
		}
		if (getItemViewType(position) == 1) {
			// Group rows carry no data binding; each bind attaches a new listener that opens the
			// image picker.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MultipleImagePickActivity.start(chatContext);
				}
			});
		} else {
			ChatRowAdapter.bindView(fragment, listener, cell, items.get(position), position, this.isAloha(), alohaCount);
		}
		return cell;
	}

	public long getItemId(int position) {
		return position;
	}

	public ChatInfo getChatInfo(int position) {
		return items.get(position);
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<ChatInfo> items) {
		this.items.addAll(items);
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(items);
	}

	/**
	 * Adds up each chat's unread count; an empty or null list gives 0.
	 */
	public int getUnreadCount() {
		int count = 0;
		if (!CollectionUtils.isEmpty(items)) {
			for (ChatInfo info : items) {
				count += info.getUnreadCount();
			}
		}
		return count;
	}

	public void markAllRead() {
		if (!CollectionUtils.isEmpty(items)) {
			for (ChatInfo info : items) {
				info.setUnreadCount(0);
			}
		}
	}

	/**
	 * Remove-then-insert moves an existing entry to the head, so [A, B, C] with C becomes [C, A,
	 * B]. On an empty list nothing is added.
	 */
	public void moveToFront(ChatInfo info) {
		if (!CollectionUtils.isEmpty(items)) {
			items.remove(info);
			items.add(0, info);
		}
	}

	public boolean removeChat(ChatInfo chat) {
		boolean result = false;
		// contains and remove both use equals, and only the first matching entry is removed.
		if (chat != null && items.contains(chat)) {
			items.remove(chat);
			result = true;
		}
		return result;
	}

	public boolean isAloha() {
		return aloha;
	}

	public void setAloha(boolean aloha) {
		this.aloha = aloha;
	}

}
