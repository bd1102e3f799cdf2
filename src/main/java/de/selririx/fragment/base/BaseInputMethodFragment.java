/*
 * Base fragment for a message list with an input bar made of a text field, a send/image button, a
 * voice-panel toggle and an emotion panel. onCreateView binds the views, runs the subclass's
 * onViewReady hook, then setupInputViews wires every listener and applies the inputMode bit mask
 * that decides which buttons appear. Keyboard and panel transitions are tracked through root-view
 * size changes in onSizeChanged, and the list's needFixOnLayout flag is raised while a transition
 * runs and cleared afterwards, often by restoreLayoutTask, which is posted with a 100 ms delay.
 * Image picking goes through PublisherHelper, returns in onActivityResult and is format-checked in
 * onImageSelected.
 */
package de.selririx.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.analytics.AnalyticsDefinition;
import de.selririx.audio.AudioPlayerController;
import de.selririx.audio.record.RecordButton;
import de.selririx.audio.record.RecordUtils;
import de.selririx.audio.record.RecordUtils.RecordResultCallback;
import de.selririx.listener.OnBackListener;
import de.selririx.listener.OnSizeChangedListener;
import de.selririx.model.ImageInfo;
import de.selririx.service.SendMessageController;
import de.selririx.utils.FileUtils;
import de.selririx.utils.OnSelectImageResultCallback;
import de.selririx.utils.PublisherHelper;
import de.selririx.utils.Toaster;
import de.selririx.widget.EmotionLayout;
import de.selririx.widget.EmotionLayout.BigWuyaEmojiCallback;
import de.selririx.widget.SizeObservingRelativeLayout;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.emojicon.EmojiconEditText;

import java.io.File;
import java.util.Locale;

/**
 * Subclasses must implement onViewReady, which runs after the input views are bound but before
 * their listeners are wired.
 */
public abstract class BaseInputMethodFragment extends WyListFragment
		implements View.OnClickListener, OnBackListener, OnSizeChangedListener,
		OnSelectImageResultCallback {
	/**
	 * Bit mask of input features: bit 2 shows the voice toggle, bit 4 the emotion button, bit 8
	 * loads the emoji list, and exactly 0 means plain text mode. The default 7 sets bits 1, 2 and
	 * 4, so both buttons show but the emoji list is not loaded.
	 */
	private int inputMode = 7;
	/**
	 * Shared delayed task that scrolls to the last row and clears the layout-fix flag once a
	 * keyboard or panel change has settled.
	 */
	private Runnable restoreLayoutTask = new Runnable() {
		@Override
		public void run() {
			scrollToBottomNow();
			getPullToRefreshListView().setNeedFixOnLayout(false);
		}
	};

	private RecordResultCallback recordResultCallback = new RecordResultCallback() {

		@Override
		public void onResult(File file, long duration) {
			// Adds 500 before the integer division to round to the nearest thousand: 1499 gives
			// 1999/1000 = 1, and 499 gives 0, which makes onRecordFinished show the too-short
			// warning.
			onRecordFinished(file, (int) (duration + 500) / 1000);
		}
	};

	public EmojiconEditText inputEditText;
	protected ImageView sendButton;

	protected ImageView voiceToggleButton;

	private EmotionLayout emotionLayout;
	private ImageView emotionButton;

	private TextView statusText;
	private RecordButton recordButton;
	private View voicePanel;
	private ViewGroup recordContainer;
	/**
	 * Root-view height from the first onSizeChanged call, used as the reference in
	 * isKeyboardShown; while it is still 0 the keyboard is never reported as shown.
	 */
	private int fullHeight;
	private PublisherHelper publisherHelper;

	private RecordUtils recordUtils;

	Dialog recordDialog;

	/**
	 * Set when the emotion button hides the keyboard, so the next onSizeChanged opens the emotion
	 * layout once the keyboard has actually gone.
	 */
	private boolean pendingScrollToBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inputEditText = (EmojiconEditText) v
				.findViewById(R.id.my_message_editText);
		sendButton = (ImageView) v.findViewById(R.id.send_btn);
		emotionLayout = (EmotionLayout) v.findViewById(R.id.emotion_lay);
		emotionButton = (ImageView) v.findViewById(R.id.emotion_btn);
		statusText = (TextView) v.findViewById(R.id.status_text);
		recordButton = (RecordButton) v.findViewById(R.id.record_btn);
		recordContainer = (ViewGroup) v.findViewById(R.id.panel_container);
		voiceToggleButton = (ImageView) v.findViewById(R.id.voice_toggle_btn);
		voicePanel = v.findViewById(R.id.panel_actions);

		// viewReadyCalled is set only after the hook returns, and listener wiring comes last so
		// the subclass sees bound but unwired views.
		onViewReady();
		viewReadyCalled = true;
		setupInputViews();
		return v;
	}

	protected void setupInputViews() {
		// Must run after the view lookups above because setCurrentInput dereferences the button
		// fields.
		setCurrentInput(inputMode);
		getPullToRefreshListView().setNeedRefreshOnSizeChanged(false);
		if (getRootView() instanceof SizeObservingRelativeLayout) {
			((SizeObservingRelativeLayout) getRootView())
					.setOnSizeChangedListener(this);
		}
		sendButton.setOnClickListener(this);
		voiceToggleButton.setOnClickListener(this);
		// Tapping the text field closes the emotion panel and switches the icon; the fix flag
		// stays raised for 50 ms so the list does not jump while the keyboard replaces the panel.
		inputEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmotionPanelShown()) {
					getPullToRefreshListView().setNeedFixOnLayout(true);
				}
				updateEmotionPanel(false);
				setEmotionIconActive();
				getView().postDelayed(new Runnable() {
					public void run() {
						getPullToRefreshListView().setNeedFixOnLayout(false);
					}
				}, 50);
			}

		});
		inputEditText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isEmotionPanelShown()) {
					getPullToRefreshListView().setNeedFixOnLayout(true);
				}
				updateEmotionPanel(false);
				setEmotionIconActive();
				getView().postDelayed(new Runnable() {
					public void run() {
						getPullToRefreshListView().setNeedFixOnLayout(false);
					}
				}, 50);
				// Returning false leaves the long press unconsumed, so the field's own long-press
				// handling still runs.
				return false;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendIcon();
			}
		});
		initEmotionLayout();
		bindScrollListener();
		initRecordDialog();
		// active comes from the superclass; when it is set, the voice panel starts visible without
		// forcing the keyboard open.
		if (active) {
			showRecordPanel(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSoftInput();
	}

	/**
	 * The send artwork shows only when there is text and the voice panel is visible; otherwise the
	 * image-pick artwork shows, with a different drawable when inputMode is not 0.
	 */
	protected void updateSendIcon() {
		if (inputEditText.getText().length() > 0 && isRecordPanelShown()) {
			sendButton.setImageResource(R.drawable.send_btn);
		} else {
			sendButton
					.setImageResource(isTextInputMode() ? R.drawable.send_pic_btn
							: R.drawable.vioce_send_pic_btn);
		}
	}

	private void initRecordDialog() {

		View openRecordDialogView = LayoutInflater.from(getActivity())
				.inflate(R.layout.open_record_dialog_lay, null);
		WuyaDialogBuilder wdb = new WuyaDialogBuilder(getActivity())
				.setCustomView(openRecordDialogView);
		View customContainer = wdb
				.getViewById(R.id.custom_view_def_border_lay);
		if (customContainer != null) {
			customContainer
					.setBackgroundResource(R.drawable.shape_round_corner_light_grey);
		}
		recordDialog = wdb.getDialog();
		// Touching outside does not dismiss the dialog; it closes only through its own view's
		// click handler or onDestroyView.
		recordDialog.setCanceledOnTouchOutside(false);

		// Tapping anywhere on the dialog content dismisses it and brings the voice panel back with
		// the keyboard open.
		openRecordDialogView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordDialog.dismiss();
				showRecordPanel(true);
			}
		});

		recordUtils = new RecordUtils();
		recordUtils.bind(recordButton, recordContainer, recordResultCallback);
		// With audio recording disabled, a tap on the record button opens the prompt dialog
		// instead of recording.
		recordButton.setAudioRecordEnable(false);
		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRecordDialog();
			}
		});

	}

	private void showRecordDialog() {
		recordDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;
		recordDialog.show();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_private_message;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emotion_btn: {
			if (!isTextInputMode()) {
				toggleEmotionPanel();
			}
			break;
		}
		case R.id.voice_toggle_btn:
			toggleRecordPanel();
			break;
		case R.id.send_btn:
			// Text is sent only while the voice panel is visible; otherwise, outside mode 0, the
			// button opens the image picker, and in mode 0 an empty tap does nothing.
			if (inputEditText.getText().length() > 0 && isRecordPanelShown()) {
				sendMessage();
			} else if (!isTextInputMode()) {
				hideSoftInput();
				pickImage();
			}
			break;
		}
	}

	private boolean isRecordPanelShown() {
		return voicePanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the voice panel, shows the record button, closes the emotion layout and keyboard, and
	 * shows the prompt dialog while recording is still disabled.
	 */
	private void switchToTextInput() {
		voicePanel.setVisibility(View.GONE);
		recordButton.setVisibility(View.VISIBLE);
		voiceToggleButton.setImageResource(R.drawable.ic_input_mode);
		updateEmotionPanel(true);
		hideSoftInput();
		if (!recordButton.getAudioRecordEnable()) {
			showRecordDialog();
		}
	}

	/**
	 * The flag only controls whether the keyboard is opened; the panel and icon change either way.
	 */
	private void showRecordPanel(boolean updateEmotionPanel) {
		voicePanel.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.GONE);
		voiceToggleButton.setImageResource(R.drawable.ic_voice_mode);
		if (updateEmotionPanel) {
			showSoftInput();
		}
	}

	private void toggleRecordPanel() {
		if (isRecordPanelShown()) {
			switchToTextInput();
		} else {
			showRecordPanel(true);
		}
		updateSendIcon();
	}

	private void toggleEmotionPanel() {
		// Raises the layout-fix flag before any transition that shrinks or grows the space the
		// list gets.
		if (isKeyboardShown() || emotionLayout.getVisibility() == View.VISIBLE) {
			getPullToRefreshListView().setNeedFixOnLayout(true);
		}
		// Keyboard up: hide it and let onSizeChanged open the emotion layout after the resize,
		// because opening it now would stack it under the keyboard.
		if (isKeyboardShown()) {
			resetEmotionIcon();
			hideSoftInput();
			pendingScrollToBottom = true;
		} else if (isEmotionPanelShown()) {
			setEmotionIconActive();
			showSoftInput();
			updateEmotionPanel(false);
			getView().postDelayed(new Runnable() {
				public void run() {
					getPullToRefreshListView().setNeedFixOnLayout(false);
				}
			}, 50);
		} else {
			// Neither visible: open the emotion layout directly and scroll to the bottom after 100
			// ms.
			resetEmotionIcon();
			// open emotion panel
			hideEmotionPanel();

			getView().postDelayed(restoreLayoutTask, 100);
		}
	}

	final void setEmotionIconActive() {
		emotionButton.setImageResource(R.drawable.ic_keyboard);
	}

	private void resetEmotionIcon() {
		emotionButton.setImageResource(R.drawable.ic_input_mode);
	}

	protected void sendMessage() {
		// Whitespace-only input is ignored; for example "   " trims to empty and leaves the field
		// untouched.
		if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
			getPullToRefreshListView().setNeedFixOnLayout(false);
			// The scroll is posted so it runs after the current event finishes, once the list
			// reflects the change.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollToBottom();
				}
			});
			inputEditText.setText(null);
			updateEmptyView();
		}
	}

	private void onRecordFinished(File file, int duration) {
		// The toast is posted through the record button so it runs on the UI thread whatever
		// thread delivered the callback.
		if (duration < 1) {
			recordButton.post(new Runnable() {
				@Override
				public void run() {
					Toaster.show(getActivity(), R.string.warn_record_duration);
				}
			});
		} else {
			getPullToRefreshListView().setNeedFixOnLayout(false);
		}
	}

	private void onEmojiSent(ImageInfo uri, String bgUrl) {
		getPullToRefreshListView().setNeedFixOnLayout(false);
		AnalyticsDefinition.logEventWithParameter("privateMSG_sent", "emotion");
		scrollToBottom();
		updateEmptyView();
	}

	@Override
	protected boolean isNeedRefreshOnSizeChanged() {
		return false;
	}

	final boolean isEmotionPanelShown() {
		return emotionLayout != null
				&& emotionLayout.getVisibility() == View.VISIBLE;
	}

	protected boolean isKeyboardShown() {
		// A root view shorter than its first observed height is taken to mean the keyboard is
		// taking up space.
		return getRootView().getHeight() < fullHeight;
	}

	final void hideEmotionPanel() {
		if (emotionLayout != null) {
			// Opens the emotion layout through its showPanel method; toggleEmotionPanel and
			// onSizeChanged use this to bring the panel up.
			emotionLayout.showPanel();
		}
	}

	final void updateEmotionPanel(boolean showSoftInput) {
		if (emotionLayout != null) {
			emotionLayout.hidePanel();
		}
	}

	@Override
	public void showSoftInput() {
		if (inputEditText != null) {
			inputEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) AppContext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Requests focus first so the forced keyboard attaches to the message field.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		}
	}

	@Override
	public void hideSoftInput() {
		if (inputEditText != null) {
			InputMethodManager im = (InputMethodManager) AppContext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
	}

	final void scrollToBottomNow() {
		scrollToBottom();
	}

	public void scrollToBottom() {
		// Selects the last adapter row, offset by the header views: with 10 items and 1 header,
		// position 10 is selected.
		getPullToRefreshListView().getRefreshableView()
				.setSelection(getAdapter().getCount() - 1
						+ getListHeaderViewsCount());
		getPullToRefreshListView().setNeedFixOnLayout(false);
	}

	@Override
	protected abstract void onViewReady();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is built from the saved state so picker state, such as its temp file,
		// survives recreation; onSaveInstanceState writes it back.
		publisherHelper = new PublisherHelper(savedInstanceState, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		publisherHelper.onSaveInstanceState(outState);
	}

	private void pickImage() {
		publisherHelper.showImagePicker(this);
	}

	@Override
	public void onImageSelected(Bitmap bitmap, Uri source) {
		// The bitmap argument is not used; a null source or an unresolved path ends the method
		// silently.
		if (source != null) {
			String path = FileUtils.getRealPathFromUri(source);
			if (!TextUtils.isEmpty(path)) {
				ContentResolver cR = AppContext.getContext()
						.getContentResolver();

				// Prefers the MIME type reported by the ContentResolver and falls back to the file
				// extension when no type is known.
				String type = cR.getType(source);
				if (type == null) {
					// Locale.ENGLISH keeps the lower-casing independent of the device locale, so
					// ".JPG" always matches ".jpg".
					String lowerPath = path.toLowerCase(Locale.ENGLISH);
					if (!lowerPath.endsWith(".jpg")
							&& !lowerPath.endsWith(".jpeg")
							&& !lowerPath.endsWith(".png")
							&& !lowerPath.endsWith(".bmp")
							&& !lowerPath.endsWith(".gif")) {
						Toaster.show(AppContext.getContext(),
								R.string.warn_image_format);
						return;
					}
				} else {
					if (!type.equals("image/jpg")
							&& !type.equals("image/jpeg")
							&& !type.equals("image/png")
							&& !type.equals("image/bmp")
							&& !type.equals("image/gif")) {
						Toaster.show(AppContext.getContext(),
								R.string.warn_image_format);
						return;
					}
				}
				// Reached only for jpg, jpeg, png, bmp or gif; any other format shows the warning
				// toast and returns above.
				getPullToRefreshListView().setNeedFixOnLayout(false);
				getRootView().postDelayed(restoreLayoutTask, 100);
				hideSoftInput();
				updateEmptyView();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// Request codes 11 and 12 are handled identically; any other code or a non-OK result
			// is ignored.
			switch (requestCode) {
			case 11:
			case 12:
				Uri fileUri;
				// With no result intent or no URI in it, the image is taken from the helper's temp
				// file path.
				if (data == null || data.getData() == null) {
					fileUri = Uri.parse("file://"
							+ publisherHelper.getCurrentTempFile());
				} else {
					fileUri = data.getData();
				}
				onImageSelected(null, fileUri);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initExtra() {
		if (getPullToRefreshListView() != null) {
			getPullToRefreshListView().getRefreshableView()
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							hideSoftInput();
						}
					});
		}
	}

	@Override
	public boolean shouldCrop() {
		// Tells the image picker to return the image without a crop step.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the global send callback so the controller does not call back into a paused
		// fragment, then closes the keyboard and panel and stops audio playback.
		SendMessageController.getInstance().setSendMessagCallBack(null);
		hideSoftInput();
		updateEmotionPanel(false);
		emotionLayout.onPause();
		AudioPlayerController.getIntance().stopPlayback();
		onPauseHook();
	}

	private void onPauseHook() {
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the dialog from outliving the view that created it.
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
		super.onDestroyView();
	}

	protected boolean isEmojiInputEnabled() {
		// Checks bit 8 of inputMode; for example 12 (8|4) enables emoji, and the default 7 does
		// not.
		return (inputMode & 8) == 8;
	}

	private void initEmotionLayout() {
		// The emoji list is loaded only when bit 8 is set; the edit-text binding and listeners are
		// set up in every case.
		if (isEmojiInputEnabled()) {
			emotionLayout.getWuyaEmojiList();
		}
		emotionLayout.setEditText(inputEditText);
		emotionButton.setOnClickListener(this);
		emotionLayout.setOnBigWuyaEmojiCallback(new BigWuyaEmojiCallback() {

			@Override
			public void onBigEmojiSelected(ImageInfo uri, String bgUrl) {
				onEmojiSent(uri, bgUrl);
			}
		});
	}

	@Override
	public boolean isInterceptBack() {
		// Back closes an open emotion layout and is consumed; otherwise it is passed on.
		if (isEmotionPanelShown()) {
			setEmotionIconActive();
			updateEmotionPanel(false);
			return true;
		}
		return false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		emotionLayout.adjustToRootView(getRootView());
		// Only the first reported height is kept, so later keyboard-driven sizes never replace the
		// reference.
		if (fullHeight == 0) {
			fullHeight = h;
		}
		// Completes the emotion-button path: the keyboard has now gone, so the emotion layout
		// opens on the next frame and the list scrolls 100 ms later.
		if (pendingScrollToBottom) {
			getView().post(new Runnable() {
				@Override
				public void run() {
					hideEmotionPanel();
					getPullToRefreshListView().setNeedFixOnLayout(false);
				}
			});
			getView().postDelayed(restoreLayoutTask, 100);
			pendingScrollToBottom = false;
		}
		// A shrink with the emotion layout gone means the keyboard opened, for example from 1800
		// to 1100, so the icon changes and the list scrolls to the bottom.
		if (h < oldh && emotionLayout.getVisibility() == View.GONE) {
			setEmotionIconActive();
			getView().postDelayed(restoreLayoutTask, 100);
		} else if (emotionLayout.getVisibility() == View.VISIBLE) {
			getView().postDelayed(restoreLayoutTask, 100);
		} else if (oldh == 0) {
			setEmotionIconActive();
		}
	}

	@Override
	protected boolean usesSelfAsScrollListener() {
		return true;
	}

	@Override
	public void onRefreshStateChanged(boolean state, int currentRefreshType) {
		// Any refresh-state change closes the emotion layout if it is open, or the keyboard
		// otherwise.
		setEmotionIconActive();
		if (isEmotionPanelShown()) {
			updateEmotionPanel(false);
		} else {
			hideSoftInput();
		}
	}

	public void setCurrentInput(int args) {
		inputMode = args;
		// The view lookups in onCreateView must already have run, since this dereferences the
		// buttons directly.
		voiceToggleButton.setVisibility(((inputMode & 2) == 2) ? View.VISIBLE
				: View.GONE);
		emotionButton
				.setVisibility(((inputMode & 4) == 4) ? View.VISIBLE
						: View.GONE);
		// In mode 0 the voice and emotion buttons are hidden by the checks above, and the send
		// button is forced visible.
		if (isTextInputMode()) {
			sendButton.setVisibility(View.VISIBLE);
			updateSendIcon();
		}
	}

	private boolean isTextInputMode() {
		// Only the exact value 0 counts; any nonzero mask, even one without bits 2 and 4, is not
		// text mode.
		return inputMode == 0;
	}
}
