/*
 * Backs a chat thread list. getItemViewType sorts each message into one of ten view types, and
 * getView inflates the matching row on first use and rebinds it on every call, handing the
 * fragment to each binder. Before binding, getView marks whether the message needs a time label,
 * judged by its gap to the previous item. updateWhisperCountdown hides a whisper's countdown or
 * shows it, and once the time runs out it removes the message from this adapter through the
 * fragment.
 */
package de.selririx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.adapter.row.MessageThreadLeftAdapter;
import de.selririx.adapter.row.MessageThreadLeftAudioAdapter;
import de.selririx.adapter.row.MessageThreadLeftBodyAdapter;
import de.selririx.adapter.row.MessageThreadLeftBodyMutiAdapter;
import de.selririx.adapter.row.MessageThreadRightAdapter;
import de.selririx.adapter.row.MessageThreadRightAudioAdapter;
import de.selririx.adapter.row.MessageThreadWhisperLeftAdapter;
import de.selririx.adapter.row.MessageThreadWhisperRightAdapter;
import de.selririx.adapter.row.MessageThreadWuyaImageAdapter;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.service.WhisperNotifyController;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubbles of a chat thread. Each message goes to one of the row binders by its kind and side:
 * types 1 text, 2 image, 3 emotion, 4 audio, 5-8 whispers (whisper rows; revealed text and voice
 * whispers of others show as plain text and audio rows).
 */
public class MessageThreadAdapter extends AbstractAdapter<PrivateMsgInfo> {
	/** Messages further apart than this get a time label. */
	private static final long TIME_GAP = 5 * 60 * 1000L;
	/**
	 * Handed to the row binders; whisper expiry reaches this adapter again through
	 * fragment.getAdapter().
	 */
	private MessageThreadFragment fragment;
	private long lastTime;

	public MessageThreadAdapter(MessageThreadFragment fragment) {
		this.fragment = fragment;
		items = new ArrayList<PrivateMsgInfo>();
	}

	public Object getItem(int position) {
		return getMessageAt(position);
	}

	public PrivateMsgInfo getMessageAt(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 9, or rows cannot be recycled by
		// type.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		PrivateMsgInfo info = items.get(position);
		int side = info.isMine() ? 1 : 0;
		// Body messages are checked before the type, so a message with a single or multi body gets
		// row 8 or 9 whatever its type and side.
		if (info.getSingleBodyMsg() != null) {
			return 8;
		} else if (info.getMultBodyMsg() != null) {
			return 9;
		}
		int type = info.getType();
		boolean whisper = type >= 5 && type <= 8;
		if (type == 3) {
			return 4 + side;
		} else if (whisper && (info.isMine() || !info.isShowWhisper() || type == 6 || type == 7)) {
			return 6 + side;
		} else if (type == 4 || type == 8) {
			return 2 + side;
		}
		return side;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateMsgInfo info = items.get(position);
		// The label depends on the item before, so inserting earlier items can change it. A gap of
		// exactly TIME_GAP gets no label: createTime 1,000,000 then 1,300,000 differ by 300,000
		// ms, so no label, while 1,300,001 gets one.
		info.setShowTime(position == 0 || info.getCreateTime() - items.get(position - 1).getCreateTime() > TIME_GAP);
		int viewType = getItemViewType(position);
		View cell = convertView;
		if (cell == null) {
			// The constructor takes no context, so it is taken from the list's parent the first
			// time a row is inflated.
			context = parent.getContext();
			switch (viewType) {
				case 0: cell = MessageThreadLeftAdapter.createView(context); break;
				case 1: cell = MessageThreadRightAdapter.createView(context); break;
				case 2: cell = MessageThreadLeftAudioAdapter.createView(context); break;
				case 3: cell = MessageThreadRightAudioAdapter.createView(context); break;
				// Image and emotion rows share one binder; the flag is true for the left side,
				// view type 4.
				case 4: case 5: cell = MessageThreadWuyaImageAdapter.createView(context, viewType == 4); break;
				case 6: cell = MessageThreadWhisperLeftAdapter.createView(context); break;
				case 7: cell = MessageThreadWhisperRightAdapter.createView(context); break;
				case 8: cell = MessageThreadLeftBodyAdapter.createView(context); break;
				default: cell = MessageThreadLeftBodyMutiAdapter.createView(context); break;
			}
		}
		switch (viewType) {
			case 0: MessageThreadLeftAdapter.bindView(fragment, cell, info, position, position); break;
			case 1: MessageThreadRightAdapter.bind(fragment, cell, info, position, position); break;
			case 2: MessageThreadLeftAudioAdapter.bindView(fragment, cell, info, position, position); break;
			case 3: MessageThreadRightAudioAdapter.bind(fragment, cell, info, position, position); break;
			case 4: case 5: MessageThreadWuyaImageAdapter.bind(fragment, cell, info, position, position, viewType == 4); break;
			case 6: MessageThreadWhisperLeftAdapter.bind(fragment, cell, info, position, position); break;
			case 7: MessageThreadWhisperRightAdapter.bind(fragment, cell, info, position, position); break;
			case 8: MessageThreadLeftBodyAdapter.bindView(fragment, cell, info, position, position); break;
			default: MessageThreadLeftBodyMutiAdapter.bindView(fragment, cell, info, position, TIME_GAP); break;
		}
		return cell;
	}

	/**
	 * Shows the seconds a read whisper has left; once they run out the whisper leaves the thread.
	 * Messages that are no running whisper hide the view.
	 */
	public static void updateWhisperCountdown(final MessageThreadFragment fragment, final PrivateMsgInfo info,
			TextView view, boolean isLeft) {
		// Types below 5 are never looked up in the controller; a null result hides the view.
		Long remaining = info.getType() < 5 ? null : WhisperNotifyController.getInstance().getRemainingTime(info.getId());
		if (remaining == null) {
			view.setVisibility(View.GONE);
		} else if (remaining < 1000L) {
			view.setVisibility(View.GONE);
			WhisperNotifyController.getInstance().removeWhisper(info.getId());
			view.post(new Runnable() {
				@Override
				public void run() {
					fragment.getAdapter().removeMessage(info);
					fragment.getAdapter().notifyDataSetChanged();
				}
			});
		} else {
			// Whole seconds, rounded down: 4,999 ms shows 4.
			view.setText(String.valueOf(remaining / 1000L));
			view.setVisibility(View.VISIBLE);
		}
	}

	public void addItems(List<PrivateMsgInfo> items) {
		this.items.addAll(items);
	}

	/**
	 * Inserts at index and shifts later items, which can change their time labels; index must lie
	 * from 0 to size.
	 */
	public void addItems(int index, List<PrivateMsgInfo> items) {
		this.items.addAll(index, items);
	}

	public void addMessage(PrivateMsgInfo info) {
		items.add(info);
	}

	public void addMessages(List<PrivateMsgInfo> infos) {
		items.addAll(infos);
	}

	/**
	 * Removes the first item equal to info and returns false when there is none.
	 */
	public boolean removeMessage(PrivateMsgInfo info) {
		return items.remove(info);
	}

	public void clear() {
		items.clear();
	}

	public void clearItems() {
		items.clear();
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	/**
	 * Id of the newest message, or null for an empty thread.
	 */
	public String getLastMessageId() {
		return items.isEmpty() ? null : items.get(items.size() - 1).getId();
	}
}
