/*
 * Builds the whole panel in code: a grid over a row of tabs, with page i of the pages list
 * belonging to tab child i because addPage adds both together. Clicking a tab shows its page in
 * the grid. getWuyaEmojiList appends package pages from a cached file, and each call appends them
 * again. Image emotions go to the callback; text emoji are typed into the attached edit text.
 * adjustHeight sizes the panel to match the keyboard.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.selririx.R;
import de.selririx.adapter.EmojiAdapter;
import de.selririx.api.request.ReadWuyaPackagesIcon;
import de.selririx.model.BaseResponse;
import de.selririx.model.EmotionPackage;
import de.selririx.model.ImageInfo;
import de.selririx.widget.emojicon.Emojicon;
import de.selririx.widget.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emotion panel: a grid of the current page's emotions over a row of page tabs. The first page
 * holds the text emoji (typed into the edit text) and a back key; each downloaded package adds a
 * page of image emotions, handed to the callback.
 */
public class EmotionLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	public interface OnBigWuyaEmojiCallback {
		void onBigWuyaEmojiClick(ImageInfo image, String text);
	}

	/**
	 * The same callback under the name BaseInputMethodFragment uses.
	 */
	public interface BigWuyaEmojiCallback {
		void onBigEmojiSelected(ImageInfo image, String text);
	}

	private final GridView gridView;
	private final LinearLayout tabsView;
	private final List<List<Emojicon>> pages = new ArrayList<List<Emojicon>>();
	private EmojiconEditText editText;
	private OnBigWuyaEmojiCallback callback;
	/**
	 * Tallest root height seen so far; it starts at 0, so the first adjustHeight call only records
	 * a height.
	 */
	private int maxRootHeight;

	public EmotionLayout(Context context) {
		this(context, null);
	}

	public EmotionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Hidden until showPanel is called.
		setVisibility(GONE);
		gridView = new GridView(context);
		gridView.setOnItemClickListener(this);
		// Zero height with weight 1 lets the grid fill whatever the 40dp tab row leaves.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		tabsView = new LinearLayout(context);
		// 40dp in pixels: at density 3 this is 120px.
		addView(tabsView, LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density));
		List<Emojicon> emojis = new ArrayList<Emojicon>();
		for (int codePoint : Emojicon.TEXT_EMOJIS) {
			emojis.add(Emojicon.fromCodePoint(codePoint));
		}
		// The back key is added last, so it is the final cell of the first page.
		emojis.add(Emojicon.backKey(R.drawable.del_btn_nor));
		ImageView tab = new ImageView(context);
		tab.setImageResource(R.drawable.emoji_1f604);
		addPage(emojis, tab);
		showPage(0);
	}

	private void addPage(List<Emojicon> emotions, ImageView tab) {
		// Taken before the add, so it equals the new page's position and the tab's click shows
		// this page.
		final int index = pages.size();
		pages.add(emotions);
		tab.setBackgroundResource(R.drawable.navigation_tab_bg);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(index);
			}
		});
		tabsView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	private void showPage(int index) {
		// The first page uses 7 columns of small emoji and package pages use 4; the item size is
		// screen width divided by columns, so 1080px wide gives 154px cells on page 0 after
		// integer division.
		int columns = index == 0 ? 7 : 4;
		EmojiAdapter adapter = new EmojiAdapter(getContext(), pages.get(index));
		adapter.setItemSize(getResources().getDisplayMetrics().widthPixels / columns);
		gridView.setNumColumns(columns);
		gridView.setAdapter(adapter);
		// Only the shown page's tab is marked selected.
		for (int i = 0; i < tabsView.getChildCount(); i++) {
			tabsView.getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * Adds a page for each emotion package saved by the startup service.
	 */
	public void getWuyaEmojiList() {
		File file = new File(getContext().getCacheDir(), "wuya_packages.json");
		BaseResponse<EmotionPackage> response = new BaseResponse<EmotionPackage>();
		try {
			// An absent file skips parsing, and an IOException is only printed; pages are then
			// added from whatever items the response holds.
			if (file.exists()) {
				new ReadWuyaPackagesIcon().parseFile(file, response);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response.getItems() != null) {
			for (EmotionPackage emotionPackage : response.getItems()) {
				// Packages without emotions get neither a tab nor a page, so tabs and pages stay
				// aligned.
				if (emotionPackage.getEmotions() != null && !emotionPackage.getEmotions().isEmpty()) {
					WyImageView tab = new WyImageView(getContext());
					if (emotionPackage.getCover() != null) {
						// Without a cover the tab shows no image but still switches pages.
						tab.setUrl(emotionPackage.getCover().buildUrl(120, 120));
					}
					addPage(emotionPackage.getEmotions(), tab);
				}
			}
		}
	}

	public void setEditText(EmojiconEditText editText) {
		this.editText = editText;
	}

	public void setOnBigWuyaEmojiCallback(OnBigWuyaEmojiCallback callback) {
		this.callback = callback;
	}

	public void setOnBigWuyaEmojiCallback(final BigWuyaEmojiCallback callback) {
		// Wraps the other callback interface so the panel only ever holds OnBigWuyaEmojiCallback.
		setOnBigWuyaEmojiCallback(new OnBigWuyaEmojiCallback() {
			@Override
			public void onBigWuyaEmojiClick(ImageInfo image, String text) {
				callback.onBigEmojiSelected(image, text);
			}
		});
	}

	public void showPanel() {
		setVisibility(VISIBLE);
	}

	public void hidePanel() {
		setVisibility(GONE);
	}

	/**
	 * Back to the text emoji page.
	 */
	public void reset() {
		showPage(0);
	}

	public void onPause() {
		reset();
	}

	public void adjustToRootView(View rootView) {
		adjustHeight(rootView);
	}

	/**
	 * Gives the panel the keyboard's height, taken as how much the root view shrank from its
	 * tallest.
	 */
	public void adjustHeight(View rootView) {
		int height = rootView.getHeight();
		// Height is taken as the shrink from the tallest root: with the tallest at 1920 and now
		// 1100 at density 3, 820 exceeds 300, so the panel becomes 820px. Shrinks of 100dp or less
		// are ignored, and so is a panel that has no layout params yet.
		if (height > maxRootHeight) {
			maxRootHeight = height;
		} else if (maxRootHeight - height > 100 * getResources().getDisplayMetrics().density
				&& getLayoutParams() != null) {
			getLayoutParams().height = maxRootHeight - height;
			requestLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
		// Image emotions go only to the callback; with no callback set the click does nothing.
		if (emojicon.getImage() != null) {
			if (callback != null) {
				callback.onBigWuyaEmojiClick(emojicon.getImage(), emojicon.getText());
			}
		} else if (editText != null) {
			if (emojicon.isBackKey()) {
				// A DEL press and release are sent as from a keyboard, so the edit text deletes
				// before the cursor.
				editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			} else {
				// A missing selection (-1) is clamped to 0, and min and max order a reversed
				// selection; with no selected range, replace inserts at the cursor.
				int start = Math.max(editText.getSelectionStart(), 0);
				int end = Math.max(editText.getSelectionEnd(), 0);
				editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
			}
		}
	}
}
