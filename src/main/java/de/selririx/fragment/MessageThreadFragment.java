/*
 * Shows one chat session as a pull-to-refresh list and lets the user send text, big emoji, voice
 * and image messages, each in a normal or a whisper variant chosen by the slider switch. Outgoing
 * messages are built here, handed to SendMessageController and added to the adapter at once with
 * Sending status; sendCallback later records the server id and redraws the list. Incoming pages
 * come from two MessageThreadRequest loaders, and both pass each message through
 * filterUnreadWhisper, which drops read whispers and ids already listed in shownMessageIds.
 * onResume registers the send and whisper listeners and onPause removes them again, so the two
 * methods must stay paired. Subclasses change the API paths, the session id and group behaviour
 * through the protected hooks.
 */
package de.selririx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.adapter.row.MessageThreadRightAdapter;
import de.selririx.analytics.AnalyticsDefinition;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.AuthorInfoRequest;
import de.selririx.api.request.MessageThreadRequest;
import de.selririx.api.request.SimpleRequest;
import de.selririx.audio.AudioPlayerController;
import de.selririx.audio.record.RecordButton;
import de.selririx.audio.record.RecordUtils;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.listener.OnSizeChangedListener;
import de.selririx.model.AudioInfo;
import de.selririx.model.AuthorInfo;
import de.selririx.model.Meta;
import de.selririx.model.ChatInfo;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PagingState;
import de.selririx.model.PhotoInfo;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.model.UserInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.prefs.MessageRedPreferences;
import de.selririx.prefs.Preferences;
import de.selririx.prefs.WhisperPreferences;
import de.selririx.service.ActionBarService;
import de.selririx.service.AuthHelper;
import de.selririx.service.ChatInfoStore;
import de.selririx.service.SendMessageController;
import de.selririx.service.WhisperNotifyController;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.OnSelectImageResultCallback;
import de.selririx.utils.PublisherHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.EmotionLayout;
import de.selririx.widget.SizeObservingRelativeLayout;
import de.selririx.widget.SliderSwitchView;
import de.selririx.widget.UserOperateDialogBuilder;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.EmojiconEditText;
import de.selririx.widget.photoview.GestureMultipleMessageImagesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for several roles: click handler for the send, mode, history
 * and emoji buttons, back listener through isInterceptBack, size listener that drives keyboard
 * detection, image result callback and slider listener that switches whisper mode.
 */
public class MessageThreadFragment extends WyListFragment implements View.OnClickListener, OnBackListener, OnSizeChangedListener, OnSelectImageResultCallback, SliderSwitchView.OnSliderChangeListener {

    /**
     * Session key sent with every request and used to find cached messages; onCreate builds it as
     * currentUserId + "." + sendToUserId, e.g. "u1.u2", but only when it is still empty at that
     * point.
     */
    protected String sessionId;
    /**
     * Root view height with no keyboard, taken from the first onSizeChanged call. isKeyboardShown
     * compares the current height against it, so while it is still 0 the keyboard always counts as
     * hidden.
     */
    private int fullHeight;
    /**
     * Set when the emoji toggle closes the keyboard; the next onSizeChanged consumes it to run
     * hideEmotionPanel and the delayed scroll, then clears it.
     */
    private boolean needScrollOnLayout;
    private View historyButton;
    private TextView menuAnchor;
    /**
     * Horizontal paddings of the input in pixels, converted from 12 dp and 22 dp; onSliderChanged
     * swaps which side of the field gets the larger one.
     */
    private int paddingSmall;
    private int paddingLarge;

    private ViewGroup recordContainer;
    private boolean hasPendingSend;

    private RecordUtils recordUtils;
    private ImageView emotionToggle;

    RecordButton recordButton;
    ImageView sendIcon;
    ImageView modeToggleIcon;
    protected String sendToUserName;
    protected String sendToUserId;
    private String currentUserId;
    protected EmojiconEditText inputEditText;
    /**
     * Messages SendMessageController holds for this session, read once in onCreate; they are shown
     * only as the offline fallback the first time loadLatestMessages finds no network.
     */
    List<PrivateMsgInfo> cachedMessages;
    private View textInputArea;

    View unreadHint;

    private MessageThreadAdapter adapter;

    private EmotionLayout emotionLayout;

    private LatestMessagesCallback loadCallback;

    private View shaderView;

    protected boolean emojiEnabled;
    /**
     * Supplies the cursor of the latest-messages request; while null that request is sent with a
     * null cursor.
     */
    PagingState historyPagingState;
    /**
     * When true, pull-to-refresh completes at once without any request.
     */
    boolean noMoreHistory;
    boolean initialLoadPending = true;
    /**
     * When true, the next side change in onSliderChanged skips its toast; the flag is cleared
     * after that change, so it mutes only one toast.
     */
    boolean suppressWhisperToast;

    /**
     * While true, loadLatestMessages ends the refresh without loading; onResume clears it before
     * reloading when the global flag is set.
     */
    boolean loadCancelled = false;

    SizeObservingRelativeLayout contentLayout;
    private View whisperHintView;
    private boolean whisperMode;
    SliderSwitchView sliderSwitch;

    private WhisperNotifyController.WhisperNotifyListener whisperNotifyListener;

    private PreviousMessagesCallback requestCallback;
    boolean inputVisible;

    /**
     * Lets the offline fallback in loadLatestMessages add the cached messages once, not again on
     * every offline refresh.
     */
    boolean offlineLoadPending = true;

    /**
     * Static, so every instance shares it: onCreate clears it, and onResume closes this screen
     * when it equals sendToUserId and then clears it again.
     */
    public static String sessionUserId;

    private PublisherHelper publisherHelper;

    Dialog recordDialog;
    Dialog whisperImageDialog;
    private WyImageView whisperImageView;
    TextView whisperCountdownText;
    ProgressBar whisperImageProgress;
    /**
     * Point where the finger went down on a whisper image; later MOVE events compare their y
     * against it.
     */
    private PointF touchDownPoint = new PointF();

    /**
     * The what code of the delayed message that opens the whisper image preview;
     * whisperImageHandler ignores every other code.
     */
    private final int whisperImageMsg = 111;
    /**
     * Delay between a steady press and the preview opening; a vertical move of 10 px or more
     * before it fires removes the message again.
     */
    private final long whisperImageDelayMs = 90L;

    /**
     * Opens the whisper image dialog when the delayed message arrives and the dialog is not
     * already showing. Built without a Looper argument, it binds to the thread that creates the
     * fragment.
     */
    private Handler whisperImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == whisperImageMsg && whisperImageDialog != null && !whisperImageDialog.isShowing()) {
                whisperImageDialog.show();
            }
        }
    };

    /**
     * Registered with SendMessageController in onResume and set back to null in onPause, so send
     * results reach only a resumed screen.
     */
    private SendMessageController.SendMessagCallBack sendCallback = new SendMessageController.SendMessagCallBack() {
        @Override
        public void onSendSuccess(PrivateMsgInfo pendingMsg, PrivateMsgInfo info) {
            // Listed already: a later load skips it by its server id.
            shownMessageIds.add(info.getId());
            updateLatestChatMsg(info);
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onSendFailed(PrivateMsgInfo pendingMsg) {
            // Nothing is removed here; the redraw shows whatever status the failed message now
            // carries.
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onRefresh() {
            // A refresh request from the controller loads another page through loadMore with the
            // current cursor, not through loadLatestMessages.
            loadMore();
        }
    };

    /**
     * Shared task posted with a delay after keyboard, panel and image changes, so the list scrolls
     * after its new size has been laid out.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            scrollToBottom();
        }
    };

    private RecordUtils.RecordResultCallback recordCallback = new RecordUtils.RecordResultCallback() {
        @Override
        public void onResult(File file, long duration) {
            // Rounds the duration to whole seconds: 1499 ms gives 1, 1500 ms gives 2, and 499 ms
            // gives 0, which sendVoiceMessage rejects.
            sendVoiceMessage(file, (int) ((duration + 500) / 1000));
        }
    };

    // 按住悄悄话图片期间，把触摸事件继续交给图片预览处理
    private SizeObservingRelativeLayout.MotionEventActionChangeListener motionEventChangeListener = new SizeObservingRelativeLayout.MotionEventActionChangeListener() {
        // The countdown view carries the held message as its tag from ACTION_DOWN on; before the
        // first press the tag is unset and events are ignored.
        @Override
        public void onMotionEventActionChange(MotionEvent event) {
            if (whisperCountdownText != null && whisperCountdownText.getTag() instanceof PrivateMsgInfo) {
                onWhisperImageTouch((PrivateMsgInfo) whisperCountdownText.getTag(), event);
            }
        }
    };

    /**
     * Reads the arguments written by startFromUser and startFromChat and prepares per-session
     * state before any view exists. Order matters: the static sessionUserId and the ChatInfoStore
     * are cleared before this chat's ChatInfo is saved, so the store then holds only this session,
     * and sessionId is built before cachedMessages is looked up by it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            Log.error("MessageThreadFragment", "============need params!!!!======");
        }
        paddingSmall = ViewUtils.dpToPx(AppContext.getContext(), 12.0F);
        paddingLarge = ViewUtils.dpToPx(AppContext.getContext(), 22.0F);

        sessionUserId = null;

        clearChatStore();
        Variables.clearFlag(256);

        Bundle b = getArguments();
        sendToUserId = b.getString("argument_send_to_user_id");
        currentUserId = AuthHelper.getInstance().getCurrentUser().getId();
        official = b.getBoolean("argument_isOffical", false);

        if (TextUtils.isEmpty(sessionId)) {
            sessionId = currentUserId + "." + sendToUserId;
        }
        publisherHelper = new PublisherHelper(savedInstanceState, this);

        // Group subclasses skip the name; for a one-to-one chat a missing name is fetched, and
        // getTitle returns null until that request succeeds.
        if (!isGroupChat()) {
            sendToUserName = b.getString("argument_send_to_user_name");

            if (TextUtils.isEmpty(sendToUserName)) {
                loadAuthorInfo(sendToUserId);
            }
        }

        saveChatInfo(sendToUserId);

        cachedMessages = SendMessageController.getInstance().findBySession(sessionId);

        hasPendingSend = false;
    }

    /**
     * Requests the partner's author info and, on a non-null result, stores the name that getTitle
     * returns and refreshes the action bar so the new title appears. The request is keyed by
     * sendToUserId.
     */
    private void loadAuthorInfo(String userId) {
        AuthorInfoRequest request = new AuthorInfoRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<AuthorInfo>() {
            @Override
            protected void onSuccess(AuthorInfo result) {
                if (result != null) {
                    sendToUserName = result.getName();
                    ActionBarService.getInstance(getActivity()).refresh();
                }
            }
        });
        request.loadAuthor(sendToUserId);
    }

    /**
     * Binds the input widgets from the layout built by the base class and wires the slider switch
     * to the input field and the shader view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = (SizeObservingRelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        inputEditText = (EmojiconEditText) contentLayout.findViewById(R.id.input_et);
        sendIcon = (ImageView) contentLayout.findViewById(R.id.send_tv);
        emotionLayout = (EmotionLayout) contentLayout.findViewById(R.id.multi_emotion_layout);
        emotionToggle = (ImageView) contentLayout.findViewById(R.id.emotion_toggle);
        menuAnchor = (TextView) contentLayout.findViewById(R.id.menu_anchor);
        recordButton = (RecordButton) contentLayout.findViewById(R.id.record_voice_recorder_view);
        recordContainer = (ViewGroup) contentLayout.findViewById(R.id.record_container);
        modeToggleIcon = (ImageView) contentLayout.findViewById(R.id.mode_toggle);
        textInputArea = contentLayout.findViewById(R.id.text_input_area);

        unreadHint = contentLayout.findViewById(R.id.unread_hint);
        shaderView = contentLayout.findViewById(R.id.slider_shader);
        historyButton = contentLayout.findViewById(R.id.history_tv);
        whisperHintView = contentLayout.findViewById(R.id.hint_text);
        sliderSwitch = (SliderSwitchView) contentLayout.findViewById(R.id.slider_switch);
        sliderSwitch.setBackgroundView(inputEditText);
        sliderSwitch.setOnSliderChangeListener(this);
        sliderSwitch.setShaderLayout(shaderView);

        // WhisperPreferences keeps a per-partner flag that onSliderChanged sets true for the right
        // side and false for the left; when it is false here the switch is toggled 100 ms later
        // through the posting handler.
        boolean isWhisperMode = WhisperPreferences.getInstance(this.getActivity()).getFlag(sendToUserId);
        if (!isWhisperMode) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sliderSwitch.switchOnTouch();
                }
            }, 100);
        }
        // Group chats have no whisper slider, so it is hidden and the input field is enabled
        // directly.
        if (isGroupChat()) {
            sliderSwitch.setVisibility(View.GONE);
            inputEditText.setEnabled(true);
        }
        // The message guide is offered only for one-to-one chats.
        if (!isGroupChat() && MessageGuideFragment.isMessageGuidePending(getActivity())) {
            MessageGuideFragment.showGuide(getActivity());
        }
        return contentLayout;
    }

    /**
     * Attaches listeners once the views exist. Registering this fragment as size listener is what
     * fills fullHeight, so keyboard detection depends on it.
     */
    @Override
    protected void onViewReady() {
        // The list itself does not refresh on resize; keyboard and panel resizes are handled in
        // onSizeChanged instead.
        getPullToRefreshListView().setNeedRefreshOnSizeChanged(false);

        if (getRootView() instanceof SizeObservingRelativeLayout)
            ((SizeObservingRelativeLayout) getRootView()).setOnSizeChangedListener(this);

        sendIcon.setOnClickListener(this);
        modeToggleIcon.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input while the emoji panel is open restores the emoji icon and
                // closes the panel; the list is marked for a layout fix before the resize happens.
                if (isEmotionPanelShown()) {
                    getPullToRefreshListView().setNeedFixOnLayout(true);
                    resetEmotionIcon();
                    showEmotionPanel(false);
                }
            }
        });

        inputEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the field's own selection
                // handling still runs.
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change re-evaluates whether the right-hand button sends or opens the
                // image picker.
                updateSendIcon();
            }
        });

        initEmojiPanel();
        initRecordView();

        // active comes from the base class; when set, input starts in text mode without opening
        // the keyboard.
        if (active) {
            switchToTextMode(false);
        }

        // Shows the group guide once per account: the stored flag is cleared before the guide
        // opens.
        if (isGroupChat() && Preferences.get(getActivity()).getAccountBoolean("guid_group")) {
            Preferences.get(getActivity()).setAccountBoolean("guid_group", false);
            showGroupGuide();
        }

        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_chat_empty, 0, 0);
    }

    /**
     * The send drawable appears only when the field has text and the text area is visible; in
     * voice mode or with an empty field the more drawable shows. onClick for send_tv uses the same
     * test, so icon and action agree.
     */
    protected void updateSendIcon() {
        boolean showSend = inputEditText.getText().length() > 0 && isTextInputShown();

        if (showSend) {
            sendIcon.setImageResource(R.drawable.btn_chat_send);
        } else {
            sendIcon.setImageResource(R.drawable.btn_chat_more);
        }
    }

    /**
     * Builds the record dialog once with a transparent container and binds RecordUtils to the
     * record button so finished recordings reach recordCallback. Touching outside does not close
     * the dialog; a tap on its content dismisses it and returns to text mode without the keyboard.
     */
    private void initRecordView() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_record_voice, null);
        WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity()).setCustomView(dialogView);

        View dialogContainerView = builder.getViewById(R.id.dialog_container);
        if (dialogContainerView != null) {
            dialogContainerView.setBackgroundResource(R.color.transparent);
        }

        recordDialog = builder.getDialog();
        recordDialog.setCanceledOnTouchOutside(false);

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordDialog.dismiss();
                switchToTextMode(false);
            }
        });

        recordUtils = new RecordUtils();
        recordUtils.bind(recordButton, recordContainer, recordCallback);
        recordButton.setAudioRecordEnable(true);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecordDialog();
            }
        });
    }

    /**
     * Anchors the dialog at bottom centre before each show.
     */
    final void showRecordDialog() {
        recordDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        recordDialog.show();
    }

    /**
     * Created lazily, so callbacks that run before the list is built still share the one adapter
     * instance.
     */
    @Override
    public MessageThreadAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MessageThreadAdapter(this);
        }
        return adapter;
    }

    /**
     * Read from the argument_isOffical argument in onCreate and exposed through isOffical.
     */
    boolean official;

    public boolean isOffical() {
        return official;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_thread;
    }

    /**
     * Loads a page of the session from getSessionApiPath, with the cursor kept in the base paging
     * state. It gives up when the fragment is not resumed; offline it ends the refresh and fades
     * the unread hint after 6 s. Each call builds a new request with a newly generated loader id
     * but reuses one LatestMessagesCallback.
     */
    protected void loadMessages(final boolean fresh) {
        if (!isResumed()) {
            Log.error("MessageThreadFragment", "Fragment ! getActivity");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            completeRefresh();
            setRefreshing(false);

            postHideHint(true);
            return;
        }

        if (isLoading()) {
            Log.warn("MessageThreadFragment", "Is loading already set, not performing request");
        }

        if (loadCallback == null) {
            loadCallback = createLoadCallback();
        }

        loadMessagesRequest = new MessageThreadRequest(getActivity(), getLoaderManager(), ViewUtils.generateViewId(), loadCallback) {
            @Override
            protected String getPath() {
                return getSessionApiPath();
            }

            @Override
            public String getCursor() {
                return getPagingState() == null ? null : getPagingState().getNextCursor();
            }

            @Override
            public PrivateMsgInfo filterMessage(PrivateMsgInfo info) {
                return info == null ? null : filterUnreadWhisper(info);
            }
        };

        if (fresh) {
            /**重新加载，重置最老的获得的消息的索引*/
            getPagingState().setNextCursor(null);
        }

        // The fresh flag reaches the callback before the request starts, so the callback can see
        // it when the result arrives.
        loadCallback.setFirstLoad(fresh);
        loadMessagesRequest.loadSession(sessionId);
    }

    /**
     * Endpoint for loadMessages; subclasses can replace it.
     */
    protected String getSessionApiPath() {
        return "chat/session";
    }

    /**
     * 当存在悄悄话的情况下，去掉已读的悄悄话，未读的更新到列表中
     */
    protected PrivateMsgInfo filterUnreadWhisper(PrivateMsgInfo info) {
        // Read whispers are reported to WhisperNotifyController and dropped before the duplicate
        // check, so they never enter shownMessageIds. Other messages are kept only the first time
        // their id appears; e.g. an id already added by onSendSuccess returns null here. The
        // lookup scans the list, so it grows linearly with the ids seen.
        if (info.isWhisperReaded()) {
            WhisperNotifyController.getInstance().recordWhisper(info.getId());
            return null;
        }
        if (shownMessageIds.contains(info.getId())) {
            return null;
        } else {
            shownMessageIds.add(info.getId());
            return info;
        }
    }

    /**
     * Ids already shown, shared by both request filters and onSendSuccess; entries are only ever
     * added while the fragment lives.
     */
    List<String> shownMessageIds = new ArrayList<String>();

    private LatestMessagesCallback createLoadCallback() {
        return new LatestMessagesCallback(this);
    }

    /**
     * Acts only when the side really changes. The right side turns whisperMode off, stores the
     * flag as true, hides the whisper hint and puts the larger padding on the left; the left side
     * turns it on, stores false, shows the hint and moves the larger padding right. whisperMode
     * picks the type code of every later message, e.g. text becomes 5 instead of 1.
     */
    @Override
    public void onSliderChanged(final boolean isLeftSlide) {
        if (whisperMode != isLeftSlide) {
            whisperMode = isLeftSlide;
            if (inputEditText != null) {
                if (!isLeftSlide) {
                    if (!WhisperPreferences.getInstance(getActivity()).getFlag(sendToUserId)) {
                        WhisperPreferences.getInstance(getActivity()).setFlag(sendToUserId, true);
                    }
                    if (whisperHintView != null && !isGroupChat()) {
                        whisperHintView.setVisibility(View.GONE);
                    }
                    inputEditText.setPadding(paddingLarge, 0, paddingSmall, 0);
                } else {
                    if (WhisperPreferences.getInstance(getActivity()).getFlag(sendToUserId)) {
                        WhisperPreferences.getInstance(getActivity()).setFlag(sendToUserId, false);
                    }
                    if (whisperHintView != null && !isGroupChat()) {
                        whisperHintView.setVisibility(View.VISIBLE);
                    }
                    inputEditText.setPadding(paddingSmall, 0, paddingLarge, 0);
                }
                // The toast names the side just chosen, private for the left slide and public for
                // the right.
                if (!suppressWhisperToast) {
                    int textId = isLeftSlide ? R.string.title_tab_wish_private_message : R.string.title_tab_wish_public_message;
                    Toaster.show(AppContext.getContext(), textId);
                }
                suppressWhisperToast = false;
                // Puts the cursor after the last character, e.g. at index 5 for "hello", once the
                // padding has changed.
                if (inputEditText != null && inputEditText.getText() != null && !TextUtils.isEmpty(inputEditText.getText().toString())) {
                    String text = inputEditText.getText().toString();
                    inputEditText.setSelection(text.length());
                }
            }
        }
    }

    /**
     * Counts an open emoji panel as an input method, so callers treat it like an open keyboard.
     */
    @Override
    public boolean isInputMethodShowing() {
        return isEmotionPanelShown() || isKeyboardShown();
    }

    /**
     * Calls showEmotionPanel(true) and then opens the keyboard 50 ms later on the view's queue;
     * the list is marked for a layout fix only when the panel was open.
     */
    @Override
    public void onSliderReset() {
        if (isEmotionPanelShown()) {
            getPullToRefreshListView().setNeedFixOnLayout(true);
        }
        showEmotionPanel(true);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 50);
    }

    // 按住悄悄话图片时弹出预览，手指基本不动时延迟显示
    public void onWhisperImageTouch(final PrivateMsgInfo info, MotionEvent event) {
        // Ignored while a recording is running.
        if (isRecording()) {
            return;
        }

        // The dialog is built on first use and reused afterwards; it spans the screen width and
        // its progress bar follows the image download.
        if (whisperImageDialog == null) {
            whisperImageDialog = new Dialog(getActivity(), R.style.WhisperImageDialog);
            whisperImageDialog.setCanceledOnTouchOutside(true);
            whisperImageDialog.setContentView(R.layout.dialog_whisper_image);
            whisperImageDialog.getWindow().getAttributes().width = ViewUtils.getScreenWidth(AppContext.getContext());
            whisperImageView = (WyImageView) whisperImageDialog.findViewById(R.id.whisper_image);
            whisperImageProgress = (ProgressBar) whisperImageDialog.findViewById(R.id.whisper_progress);
            whisperImageView.setProgressListener(new WyImageView.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    whisperImageProgress.setProgress(progress);
                }
            });
        }

        // Routes the root layout's later touch events through motionEventChangeListener back into
        // this method.
        contentLayout.setMotionEventActionChangeListener(motionEventChangeListener);

        // A new press resets the preview: it stores the touch point, tags the countdown view with
        // the message, shows the placeholder and progress and starts loading the image.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            whisperCountdownText = (TextView) whisperImageDialog.findViewById(R.id.whisper_countdown);
            whisperCountdownText.setTag(info);
            whisperImageView.setImageResource(R.drawable.whisper_image_placeholder);
            whisperImageProgress.setVisibility(View.VISIBLE);

            // Whole seconds left, truncated: 7600 ms shows 7; with no recorded time the text is 8.
            Long remaining = WhisperNotifyController.getInstance().getRemainingTime(info.getId());
            if (remaining == null) {
                whisperCountdownText.setText("8");
            } else {
                int seconds = (int) (remaining / 1000L);
                whisperCountdownText.setText("" + seconds);
            }

            // Own whispers show no number, only a different background.
            if (info.isMine()) {
                whisperCountdownText.setText("");
                whisperCountdownText.setBackgroundResource(R.drawable.bg_whisper_countdown_mine);
            } else {
                whisperCountdownText.setBackgroundResource(R.drawable.bg_whisper_countdown);
            }

            // Once the bitmap has loaded, the progress bar goes and the message is marked read,
            // which for others' whispers posts chat/read.
            whisperImageView.setOnLoadListener(new WyImageView.OnLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    whisperImageProgress.setVisibility(View.GONE);
                    markWhisperRead(info);
                }
            });

            // Delivered messages load the 640 size from the server; unsent ones use the local
            // file, and without a local path the method returns before the preview is scheduled.
            if (info.getSendMessageStatus() == SendMessageStatus.Success) {
                whisperImageView.setUrl(info.getImage().buildUrl(ImageSize.Image_640));
            } else {
                if (MessageThreadRightAdapter.getLocalImagePath(info.getLocalImageUri()) == null) {
                    return;
                }
                whisperImageView.setLocalFile(FileUtils.getPath(info.getLocalImageUri()));
            }
        }

        // Schedules the preview only while the finger stays within 10 px vertically of the down
        // point and no message is pending; e.g. down at y=200 and a move to 208 keeps it, a move
        // to 212 removes it. Lifting or cancelling removes a pending message but leaves an open
        // dialog for an outside touch to close.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(event.getY() - touchDownPoint.y) < 10.0F) {
                if (!whisperImageDialog.isShowing() && !whisperImageHandler.hasMessages(whisperImageMsg)) {
                    whisperImageHandler.sendEmptyMessageDelayed(whisperImageMsg, whisperImageDelayMs);
                }
            } else {
                whisperImageHandler.removeMessages(whisperImageMsg);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            whisperImageHandler.removeMessages(whisperImageMsg);
        }
    }

    /**
     * Fades the unread hint after 6 s, or as soon as the queue runs when delayed is false; nothing
     * is posted without a root view or when the fragment is not resumed.
     */
    void postHideHint(boolean delayed) {
        if (getRootView() != null && isResumed()) {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideUnreadHint();
                }
            }, delayed ? 6000L : 0L);
        }
    }

    @Override
    protected void onBackClick() {
        getActivity().finish();
    }

    /**
     * Shows the hint and schedules its fade 5 s later.
     */
    final void showUnreadHint() {
        unreadHint.setVisibility(View.VISIBLE);
        unreadHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideUnreadHint();
            }
        }, 5000L);
    }

    /**
     * Fades over 1 s and sets GONE only in onAnimationEnd; a call while hidden does nothing, but a
     * call during the fade restarts it because the view is still VISIBLE.
     */
    protected void hideUnreadHint() {
        if (unreadHint.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(1000L);
            unreadHint.clearAnimation();
            unreadHint.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    unreadHint.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
        }
    }

    /**
     * Pull-to-refresh entry point: ends at once when noMoreHistory is set, otherwise loads the
     * latest messages.
     */
    @Override
    protected void refreshData() {
        if (noMoreHistory) {
            completeRefresh();
            return;
        }
        loadLatestMessages();
    }

    /**
     * Loads the latest messages through one MessageThreadRequest built on first use and reused
     * with the fixed loader id request_latest_messages and a PreviousMessagesCallback. Cancelled
     * loads and a missing network end the refresh; a detached fragment only logs. Offline, a toast
     * is shown and, the first time only, the cached session messages are added and the list
     * scrolled to its end.
     */
    protected void loadLatestMessages() {
        if (loadCancelled) {
            completeRefresh();
            setRefreshing(false);
            return;
        }

        if (getActivity() == null) {
            Log.info("MessageThreadFragment", "Fragment not attached to Activity");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            completeRefresh();
            setRefreshing(false);
            Toaster.show(getActivity(), R.string.network_unavailable);
            if (offlineLoadPending) {
                offlineLoadPending = false;
                if (!CollectionUtils.isEmpty(cachedMessages)) {
                    getAdapter().addMessages(cachedMessages);
                    getAdapter().notifyDataSetChanged();
                }
                scrollToLastItem();
            }
            return;
        }

        if (isLoading()) {
            Log.warn("MessageThreadFragment", "Is loading already set, not performing request");
        }

        if (latestRequest == null) {
            requestCallback = new PreviousMessagesCallback(this);
            latestRequest = new MessageThreadRequest(getActivity(), getLoaderManager(), R.id.request_latest_messages, requestCallback) {
                @Override
                protected String getPath() {
                    return getLatestApiPath();
                }

                @Override
                public String getCursor() {
                    // The cursor comes from historyPagingState, separate from the base paging
                    // state used by loadMessages.
                    return historyPagingState == null ? null : historyPagingState.getNextCursor();
                }

                @Override
                public PrivateMsgInfo filterMessage(PrivateMsgInfo info) {
                    return info == null ? null : filterUnreadWhisper(info);
                }
            };
        }
        latestRequest.loadSession(sessionId);
    }

    /**
     * Paging from the list continues with the current cursor rather than starting fresh.
     */
    @Override
    public void loadMore() {
        loadMessages(false);
    }

    /**
     * Title is sendToUserName, which stays null until loadAuthorInfo fills it when no name was
     * passed in; the menu button opens showActionMenu.
     */
    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return sendToUserName;
            }

            @Override
            public View createActionView(LayoutInflater inflater, ViewGroup parent) {
                View v = inflater.inflate(R.layout.layout_actionbar_rightbutton, parent);
                ActionbarButton menuBtn = (ActionbarButton) v.findViewById(R.id.btnActionbarRight);
                menuBtn.setLeftIcon(R.drawable.ic_menu);
                menuBtn.showLeftIcon();
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showActionMenu(view);
                    }
                });
                return super.createActionView(inflater, parent);
            }
        };
    }

    /**
     * Subclasses can replace the menu; here it opens the user dialog.
     */
    protected void showActionMenu(View view) {
        showUserMenu();
    }

    /**
     * Builds a new dialog on each call for the partner, passing inputVisible.
     */
    final void showUserMenu() {
        new UserOperateDialogBuilder(this, sendToUserId, 7, inputVisible) {
        }.getDialog().show();
    }

    /**
     * The send button has two roles, decided like updateSendIcon: with text in a visible text area
     * it sends; otherwise it hides the keyboard and opens the image picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_tv:
                if (inputEditText.getText().length() > 0 && isTextInputShown()) {
                    sendTextMessage();
                    break;
                }
                hideSoftInput();
                pickImages(view);
                break;
            case R.id.emotion_toggle:
                toggleEmotionPanel();
                break;
            case R.id.history_tv:
                loadHistory();
                break;
            case R.id.mode_toggle:
                toggleInputMode();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the partner's author info and only redraws the list on success; the result itself
     * is not stored.
     */
    private void loadHistory() {
        new AuthorInfoRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<AuthorInfo>() {
            @Override
            protected void onSuccess(AuthorInfo result) {
                getAdapter().notifyDataSetChanged();
            }
        }) {
        }.loadAuthor(sendToUserId);
    }

    /**
     * Text mode is defined by the text area being visible; send decisions and the send icon rely
     * on this.
     */
    private boolean isTextInputShown() {
        return textInputArea.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the text area and keyboard, shows the record button with a keyboard icon on the
     * toggle, and opens the record dialog when recording is not enabled on the button.
     */
    private void switchToVoiceMode() {
        textInputArea.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        modeToggleIcon.setImageResource(R.drawable.btn_chat_keyboard);
        showEmotionPanel(true);
        hideSoftInput();
        if (!recordButton.getAudioRecordEnable()) {
            showRecordDialog();
        }
    }

    /**
     * Shows the text area with a voice icon on the toggle; the keyboard opens only when asked.
     */
    private void switchToTextMode(boolean showKeyboard) {
        textInputArea.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        modeToggleIcon.setImageResource(R.drawable.btn_chat_voice);
        if (showKeyboard) {
            showSoftInput();
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onExtraViewClick(View view) {
    }

    /**
     * Flips between text and voice mode; the send icon is updated afterwards because it depends on
     * the text area's visibility.
     */
    private void toggleInputMode() {
        if (isTextInputShown()) {
            switchToVoiceMode();
        } else {
            switchToTextMode(true);
        }
        updateSendIcon();
    }

    /**
     * Handles three states: keyboard open, panel open, or neither. With the keyboard open it
     * closes it and leaves the rest to onSizeChanged through needScrollOnLayout; with the panel
     * open it opens the keyboard, calls showEmotionPanel(false) and scrolls after 50 ms; otherwise
     * it calls hideEmotionPanel and scrolls after 100 ms.
     */
    private void toggleEmotionPanel() {
        if (isKeyboardShown() || emotionLayout.getVisibility() == View.VISIBLE) {
            getPullToRefreshListView().setNeedFixOnLayout(true);
        }

        if (isKeyboardShown()) {
            showKeyboardIcon();
            hideSoftInput();
            needScrollOnLayout = true;
        } else if (isEmotionPanelShown()) {
            resetEmotionIcon();
            showSoftInput();
            showEmotionPanel(false);
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 50L);
        } else {
            showKeyboardIcon();
            hideEmotionPanel();
            getView().postDelayed(scrollToBottomTask, 100L);
        }
    }

    final void resetEmotionIcon() {
        emotionToggle.setImageResource(R.drawable.btn_chat_emotion);
    }

    private void showKeyboardIcon() {
        emotionToggle.setImageResource(R.drawable.btn_chat_keyboard);
    }

    /**
     * One-to-one here; returning true hides the slider, skips the name lookup and limits the
     * message options.
     */
    public boolean isGroupChat() {
        return false;
    }

    /**
     * Trims the text and returns when only spaces remain, leaving the field as it was. Otherwise
     * the message is queued with SendMessageController and shown at once as Sending and mine, type
     * 5 in whisper mode and 1 otherwise. Clearing the field afterwards fires afterTextChanged,
     * which switches the button back to the more icon.
     */
    private void sendTextMessage() {
        String text = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        getPullToRefreshListView().setNeedFixOnLayout(false);

        AnalyticsDefinition.logEventWithParameter("privateMSG_sent", "text");

        PrivateMsgInfo info = new PrivateMsgInfo();
        info.setGroup(isGroupChat());
        info.setSession(sessionId);
        info.setText(text);

        byte type;
        if (whisperMode) {
            type = 5;
        } else {
            type = 1;
        }
        info.setType(type);
        info.setSendMessageStatus(SendMessageStatus.Sending);
        info.setMine(true);
        SendMessageController.getInstance().addMessage(info);
        getAdapter().addMessage(info);
        getAdapter().notifyDataSetChanged();

        // Posting defers the scroll until after the current work, once the list has taken in the
        // data change.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });

        inputEditText.setText(null);
        checkPendingSend();
        updateEmptyView();
    }

    boolean isEmotionPanelShown() {
        return emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Infers the keyboard from a shrunken root view, e.g. fullHeight 1800 px and current height
     * 1100 px means it is open.
     */
    private boolean isKeyboardShown() {
        return getRootView().getHeight() < fullHeight;
    }

    final void hideEmotionPanel() {
        if (emotionLayout != null)
            emotionLayout.showPanel();
    }

    private void showEmotionPanel(boolean showKeyboardIcon) {
        if (emotionLayout != null) {
            emotionLayout.hidePanel();
        }
    }

    /**
     * The field takes focus first so the keyboard opened by toggleSoftInput targets it.
     */
    @Override
    public void showSoftInput() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Uses the field's window token; does nothing before the field is bound.
     */
    @Override
    public void hideSoftInput() {
        if (inputEditText != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * 滚动到现有的最后一条记录
     */
    final void scrollToBottom() {
        scrollToLastItem();
    }

    /**
     * Header views come before adapter rows in the ListView, so the last row sits at count - 1 +
     * header count; e.g. 10 messages and 1 header select position 10, and an empty adapter with 1
     * header selects 0.
     */
    final void scrollToLastItem() {
        getPullToRefreshListView().getRefreshableView().setSelection(getAdapter().getCount() - 1 + getListHeaderViewsCount());
        getPullToRefreshListView().setNeedFixOnLayout(false);
    }

    /**
     * Opens the multiple image picker from the hosting activity.
     */
    private void pickImages(View anchorView) {
        MultipleImagePickActivity.start(getActivity(), 6);
    }

    /**
     * Sends a big emoji: the image info and its text travel together, type 7 in whisper mode and 3
     * otherwise, and the list scrolls at once rather than after a post.
     */
    private void sendEmotionMessage(ImageInfo imageInfo, String text) {
        getPullToRefreshListView().setNeedFixOnLayout(false);

        AnalyticsDefinition.logEventWithParameter("privateMSG_sent", "emotion");

        PrivateMsgInfo info = new PrivateMsgInfo();
        info.setGroup(isGroupChat());
        info.setSession(sessionId);

        byte type;
        if (whisperMode) {
            type = 7;
        } else {
            type = 3;
        }
        info.setType(type);
        info.setText(text);
        info.setImage(imageInfo);
        info.setSendMessageStatus(SendMessageStatus.Sending);
        info.setMine(true);
        SendMessageController.getInstance().addMessage(info);
        getAdapter().addMessage(info);
        getAdapter().notifyDataSetChanged();
        scrollToLastItem();

        checkPendingSend();
        updateEmptyView();
    }

    @Override
    protected boolean isNeedRefreshOnSizeChanged() {
        return Boolean.TRUE;
    }

    private void sendVoiceMessage(File audioInfo, int length) {
        // Recordings shorter than 1 are rejected. The toast and the adapter update are posted
        // through a view and the handler so they run on the UI thread.
        if (length < 1) {
            recordButton.post(new Runnable() {
                public void run() {
                    Toaster.show(getActivity(), R.string.record_too_short);
                }
            });
            return;
        }

        // The recorded file path becomes the audio URL and the rounded seconds its length; type 8
        // in whisper mode, else 4. Only the adapter update is posted; the controller receives the
        // message on the calling thread.
        getPullToRefreshListView().setNeedFixOnLayout(false);

        final PrivateMsgInfo info = new PrivateMsgInfo();
        info.setGroup(isGroupChat());
        AudioInfo audio = new AudioInfo();
        audio.setLength(length);
        audio.setUrl(audioInfo.getPath());
        info.setAudioInfo(audio);
        info.setSession(sessionId);

        byte type;
        if (whisperMode) {
            type = 8;
        } else {
            type = 4;
        }

        info.setType(type);
        info.setSendMessageStatus(SendMessageStatus.Sending);
        info.setMine(true);

        SendMessageController.getInstance().addMessage(info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                getAdapter().addMessage(info);
                getAdapter().notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    /**
     * Accepts only jpg, jpeg, png, bmp and gif: by the MIME type from the content resolver when it
     * reports one, otherwise by file extension. E.g. a path ending .PNG with no reported type
     * passes after lowercasing, while image/webp is refused with a toast. Accepted images are
     * queued as type 6 in whisper mode, else 2, keeping the local URI.
     */
    @Override
    public void onImageSelected(Bitmap bitmap, Uri uri) {
        if (uri == null) {
            return;
        }
        String path = FileUtils.getPath(uri);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String mimeType = AppContext.getContext().getContentResolver().getType(uri);
        PrivateMsgInfo info = new PrivateMsgInfo();
        if (mimeType == null) {
            // Locale.ENGLISH keeps the lowercasing independent of the device language, such as
            // Turkish dotted and dotless i.
            String lowerPath = path.toLowerCase(Locale.ENGLISH);
            if (!lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".jpeg") && !lowerPath.endsWith(".png")
                    && !lowerPath.endsWith(".bmp") && !lowerPath.endsWith(".gif")) {
                Toaster.show(AppContext.getContext(), R.string.unsupported_image_type);
                return;
            }
        } else if (!mimeType.equals("image/jpg") && !mimeType.equals("image/jpeg") && !mimeType.equals("image/png")
                && !mimeType.equals("image/bmp") && !mimeType.equals("image/gif")) {
            Toaster.show(AppContext.getContext(), R.string.unsupported_image_type);
            return;
        }

        getPullToRefreshListView().setNeedFixOnLayout(false);
        info.setGroup(isGroupChat());
        info.setSession(sessionId);
        info.setLocalImageUri(uri);
        info.setType(whisperMode ? (byte) 6 : (byte) 2);
        info.setSendMessageStatus(SendMessageStatus.Sending);
        info.setMine(true);
        SendMessageController.getInstance().addMessage(info);
        getAdapter().addMessage(info);
        getAdapter().notifyDataSetChanged();
        getRootView().postDelayed(scrollToBottomTask, 100L);
        hideSoftInput();
        checkPendingSend();
        updateEmptyView();
    }

    /**
     * -1 is Activity.RESULT_OK. For request codes 11 and 12 each returned path string is parsed
     * into a Uri and sent through onImageSelected as its own message, with a null bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (-1 == resultCode) {
            switch (requestCode) {
                case 11:
                case 12:
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        ArrayList<String> images = bundle.getStringArrayList("argument_publisher_images");

                        if (!CollectionUtils.isEmpty(images)) {
                            for (String imgPath : images) {
                                onImageSelected(null, Uri.parse(imgPath));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tapping any message row closes the keyboard.
     */
    @Override
    protected void initExtra() {
        if (getPullToRefreshListView() != null) {
            ListView listView = getPullToRefreshListView().getRefreshableView();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    hideSoftInput();
                }
            });
        }
    }

    /**
     * Offers copy for text messages (type 1) and the resend option only outside group chats; a
     * group chat with a non-text message gets no dialog at all.
     */
    protected void showMessageOptions(final PrivateMsgInfo info) {
        if (isGroupChat() && info.getType() != 1) {
            return;
        }

        List<String> items = new ArrayList<String>();

        if (info.getType() == 1) {
            items.add(AppContext.getContext().getString(R.string.dialog_option_item_copy));
        }

        if (!isGroupChat()) {
            items.add(AppContext.getContext().getString(R.string.dialog_option_item_retransfer));
        }

        new WuyaDialogBuilder(getActivity()).setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // r counts the options added so far in the same order as the list above, so i maps
                // back to an action: for a text message in a one-to-one chat 0 copies and 1
                // resends; for a non-text message 0 resends.
                int r = 0;

                if (info.getType() == 1) {
                    if (i == r) {
                        copyMessageText(info);
                        return;
                    }
                    r++;
                }

                if (!isGroupChat()) {
                    if (i == r) {
                        resendMessage(info);
                        return;
                    }
                    r++;
                }
            }
        }).getDialog().show();
    }

    /**
     * A delivered message is recalled on the server and removed only after that succeeds; a
     * message that never succeeded is dropped from the controller and the adapter at once.
     */
    protected void resendMessage(final PrivateMsgInfo info) {
        if (info.getSendMessageStatus() == SendMessageStatus.Success) {
            recallMessage(info);
        } else {
            SendMessageController.getInstance().removeMessage(info);
            getAdapter().removeMessage(info);
            getAdapter().notifyDataSetChanged();
        }

        updateEmptyView();
    }

    /**
     * POSTs chat/recall with the message id and session; failure only shows a toast and keeps the
     * message, success removes it from the controller and the list.
     */
    private void recallMessage(final PrivateMsgInfo info) {
        SimpleRequest request = new SimpleRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {
            @Override
            protected void onFailure(ApiResponse<Meta> error) {
                Toaster.show(AppContext.getContext(), R.string.default_service_exception);
            }

            @Override
            protected void onSuccess(Meta result) {
                SendMessageController.getInstance().removeMessage(info);
                getAdapter().removeMessage(info);
                getAdapter().notifyDataSetChanged();
            }
        }) {
            @Override
            protected String getPath() {
                return "chat/recall";
            }

            @Override
            public HttpMethod getMethod() {
                return HttpMethod.POST;
            }
        };

        request.getParams().put("chatMsg", info.getId());
        request.getParams().put("session", sessionId);
        request.restartLoader();
    }

    /**
     * From Honeycomb on the content ClipboardManager takes the text as a ClipData whose label is
     * the text itself; older systems use the text ClipboardManager. Any exception is printed and
     * the copy silently skipped.
     */
    @SuppressLint("NewApi")
    protected void copyMessageText(PrivateMsgInfo info) {
        try {
            if (Utils.hasHoneycomb()) {
                String label = info.getText();
                ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(label, info.getText());
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(info.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldCrop() {
        return false;
    }

    /**
     * Writes the same argument keys onCreate reads, taking all three values from the user.
     */
    public static void startFromUser(Activity activity, View source, UserInfo userInfo) {
        Bundle data = new Bundle();
        data.putString("argument_send_to_user_id", userInfo.getId());
        data.putString("argument_send_to_user_name", userInfo.getName());
        data.putBoolean("argument_isOffical", userInfo.isOffical());
        FragmentUtils.startFragmentFromView(activity, MessageThreadFragment.class, data, source);
    }

    /**
     * Same keys as startFromUser, but the official flag comes from the chat rather than from the
     * user.
     */
    public static void startFromChat(Activity activity, View source, ChatInfo data) {
        UserInfo user = data.getToUser();
        Bundle params = new Bundle();
        params.putString("argument_send_to_user_id", user.getId());
        params.putString("argument_send_to_user_name", user.getName());
        params.putBoolean("argument_isOffical", data.isOffical());
        FragmentUtils.startFragmentFromView(activity, MessageThreadFragment.class, params, source);
    }

    /**
     * Undoes what onResume set up: send and whisper listeners are detached, the keyboard and panel
     * closed, voice playback stopped and any recording cancelled.
     */
    @Override
    public void onPause() {
        super.onPause();

        SendMessageController.getInstance().setSendMessagCallBack(null);

        hideSoftInput();
        showEmotionPanel(false);
        emotionLayout.reset();

        /* 停止播放语音 */
        AudioPlayerController.getIntance().stopPlayback();

        WhisperNotifyController.getInstance().setWhisperNotifyListener(null);

        recordUtils.onRecordCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the static marker names this partner the screen closes itself and clears the
        // marker, so the next instance is not closed too.
        if (!isGroupChat() && !TextUtils.isEmpty(sendToUserId) && StringUtils.isEqual(sendToUserId, sessionUserId)) {
            getActivity().finish();
            sessionUserId = null;
            return;
        }

        // The global flag 256 forces a reload of the latest messages; loadCancelled is lifted
        // first because it would otherwise stop that load.
        if (Variables.hasFlag(256)) {
            loadCancelled = false;
            loadLatestMessages();
        }

        SendMessageController.getInstance().setSendMessagCallBack(sendCallback);

        // When not active, a visible unread hint is cut off without animation; when active, the
        // whisper controller is cleared. Both branches redraw the list.
        if (!active) {
            getAdapter().notifyDataSetChanged();

            if (unreadHint.getVisibility() == View.VISIBLE) {
                unreadHint.clearAnimation();
                unreadHint.setVisibility(View.GONE);
            }
            postHideHint(false);
        } else {
            WhisperNotifyController.getInstance().clear();
            getAdapter().notifyDataSetChanged();
        }

        // The listener is built once but registered on every resume, because onPause sets it back
        // to null.
        if (whisperNotifyListener == null) {
            whisperNotifyListener = new WhisperNotifyController.WhisperNotifyListener() {
                @Override
                public void onUpdate() {
                    getAdapter().notifyDataSetChanged();
                }
            };
        }
        WhisperNotifyController.getInstance().setWhisperNotifyListener(whisperNotifyListener);
    }

    /**
     * Option 0 opens the dialer with the message text as the number through ACTION_DIAL; option 1
     * does the same as the resend option of showMessageOptions.
     */
    public void showMessageDialog(final PrivateMsgInfo info) {
        new WuyaDialogBuilder(getActivity()).setItems(new String[]{AppContext.getContext().getString(R.string.dialog_option_phone_call),
                AppContext.getContext().getString(R.string.dialog_option_item_retransfer)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getText())));
                                break;
                            }
                            case 1: {
                                resendMessage(info);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }).getDialog().show();
    }

    /**
     * 同步更新当前的聊天中最近的一个消息给外面接受处理
     */
    void updateLatestChatMsg(PrivateMsgInfo msg) {
        // Does nothing when the store has no entry for this session.
        ChatInfo info = ChatInfoStore.getInstance(getActivity()).getChatInfo(sessionId);
        if (info != null) {
            info.setLatestChatMsg(msg);
        }
    }

    /**
     * Stores a new ChatInfo for the partner; onCreate calls it after clearing the store.
     */
    private void saveChatInfo(String userId) {
        ChatInfo info = ChatInfoStore.createForUserId(userId);
        ChatInfoStore.getInstance(getActivity()).putChatInfo(info);
    }

    final void clearChatStore() {
        ChatInfoStore.getInstance(getActivity()).clear();
    }

    /**
     * Hook; when true the big emoji list is loaded into the panel.
     */
    protected boolean isBigEmojiEnabled() {
        return true;
    }

    /**
     * Connects the emoji panel to the input field and makes a big emoji tap send an emotion
     * message immediately, without going through the text field.
     */
    private void initEmojiPanel() {
        if (isBigEmojiEnabled()) {
            emotionLayout.getWuyaEmojiList();
        }

        emotionLayout.setEditText(inputEditText);
        emotionToggle.setOnClickListener(this);

        emotionLayout.setOnBigWuyaEmojiCallback(new EmotionLayout.OnBigWuyaEmojiCallback() {
            @Override
            public void onBigWuyaEmojiClick(ImageInfo image, String text) {
                sendEmotionMessage(image, text);
            }
        });
    }

    /**
     * 是否拦截返回事件
     *
     * @return 如果返回true，则不会发生finish() 事件。
     */
    @Override
    public boolean isInterceptBack() {
        // Back first closes an open emoji panel; only a later press, with the panel closed, lets
        // finish happen.
        if (isEmotionPanelShown()) {
            resetEmotionIcon();
            showEmotionPanel(false);
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * The first reported height becomes fullHeight. A shrink while the panel is gone means the
     * keyboard opened, so the emoji icon is reset and the list scrolled after 100 ms; an open
     * panel also triggers the delayed scroll; the first layout, with oldh 0, only resets the icon.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        emotionLayout.adjustHeight(getRootView());
        if (fullHeight == 0) {
            fullHeight = h;
        }

        if (needScrollOnLayout) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    hideEmotionPanel();
                }
            });
            getView().postDelayed(scrollToBottomTask, 100);
            needScrollOnLayout = false;
        }

        if (h < oldh && emotionLayout.getVisibility() == View.GONE) {
            resetEmotionIcon();
            getView().postDelayed(scrollToBottomTask, 100);
        } else if (emotionLayout.getVisibility() == View.VISIBLE) {
            getView().postDelayed(scrollToBottomTask, 100);
        } else if (oldh == 0) {
            resetEmotionIcon();
        }
    }

    @Override
    protected boolean usesSelfAsScrollListener() {
        return Boolean.TRUE;
    }

    /**
     * Any pull-to-refresh state change restores the emoji icon and closes the panel or, when it is
     * not open, the keyboard.
     */
    @Override
    public void onRefreshStateChanged(boolean refreshing, int newState) {
        resetEmotionIcon();

        if (isEmotionPanelShown()) {
            showEmotionPanel(false);
        } else {
            hideSoftInput();
        }
    }

    protected void checkPendingSend() {
        if (!hasPendingSend) {
            return;
        }
    }

    /**
     * Delegates to RecordUtils; taps, long presses and whisper previews are ignored while this is
     * true.
     */
    public boolean isRecording() {
        return recordUtils.isRecording();
    }

    /**
     * For a delivered image (type 2) the gallery gets every type 2 message in list order, and
     * focusIndex is the clicked one's place among them; e.g. types [1,2,4,2] with the last one
     * clicked give two photos with ids "1" and "3" and focusIndex 1.
     */
    public void onMessageClick(View view, int position, final PrivateMsgInfo info) {
        if (isRecording()) {
            Log.warn("MessageThreadFragment", " is isRecording ");
            return;
        }

        if (info.getType() == 2 && info.getSendMessageStatus() == SendMessageStatus.Success) {
            List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
            int focusIndex = 0;
            for (int i = 0; i < getAdapter().getList().size(); i++) {
                PrivateMsgInfo msgInfo = getAdapter().getList().get(i);
                if (msgInfo.getType() == 2) {
                    if (StringUtils.isEqual(msgInfo.getId(), info.getId())) {
                        focusIndex = infos.size();
                    }
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setId("" + i);
                    photoInfo.setImage(msgInfo.getImage());
                    infos.add(photoInfo);
                }
            }

            GestureMultipleMessageImagesFragment.launchMessageImages(getActivity(), infos, focusIndex, view, false);
        } else if (info.getType() == 4 || (info.getType() == 8 && (info.isShowWhisper() || info.isMine()))) {
            if (AudioPlayerController.getIntance().isAudioPlaying(info.getAudioInfo())) {
                AudioPlayerController.getIntance().stopPlayback();
            } else {
                audioPlayerListener.playVoice((ImageView) view, info);
                AudioPlayerController.getIntance().setWavPlayerListener(audioPlayerListener);
                AudioPlayerController.getIntance().play(info.getAudioInfo());
                info.setUnread(false);
                MessageRedPreferences.getInstance(AppContext.getContext()).setFlag(info.getAudioInfo().getId(), false);
            }
        } else if (info.getType() == 5) {
            markWhisperRead(info);
        } else if (info.getType() == 6) {
            markWhisperRead(info);
        } else if (info.getType() == 7) {
            markWhisperRead(info);
        }
    }

    /**
     * Reports only others' whispers: those not yet shown, and type 8 on every call even when
     * shown. The show flag is set first so the first redraw already reveals the content, then
     * chat/read is POSTed with the message id and session and the list redraws again on success.
     */
    final void markWhisperRead(PrivateMsgInfo info) {
        if (!info.isMine() && (!info.isShowWhisper() || info.getType() == 8)) {
            info.setShowWhisper(true);

            // runOnUiThread lets callers on any thread trigger the redraw; a detached fragment
            // skips it.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageThreadFragment.this.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            SimpleRequest request = new SimpleRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {
                @Override
                protected void onSuccess(Meta result) {
                    getAdapter().notifyDataSetChanged();
                }
            }) {
                @Override
                protected String getPath() {
                    return "chat/read";
                }

                @Override
                public HttpMethod getMethod() {
                    return HttpMethod.POST;
                }
            };

            request.getParams().put("chatMsg", info.getId());
            request.getParams().put("session", sessionId);
            request.restartLoader();
            request.restartLoader();
        }
    }

    /**
     * One listener shared by all voice rows, so AudioPlayerController always reports to the same
     * object.
     */
    private VoicePlayListener audioPlayerListener = new VoicePlayListener(this);

    /**
     * Binds the listener to the row icon and starts its animation; playback itself is not started
     * here.
     */
    public void playVoiceMessage(final ImageView img, PrivateMsgInfo info) {
        audioPlayerListener.playVoice(img, info);
        AudioPlayerController.getIntance().setWavPlayerListener(audioPlayerListener);
        audioPlayerListener.startAnimation();
    }

    /**
     * Options appear only for settled messages, neither Sending nor Failure, and never while
     * recording.
     */
    public void onMessageLongClick(View view, int position, final PrivateMsgInfo info) {
        if (info.getSendMessageStatus() != SendMessageStatus.Failure
                && info.getSendMessageStatus() != SendMessageStatus.Sending && !isRecording()) {
            showMessageOptions(info);
        }
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    /**
     * Endpoint for loadLatestMessages; subclasses can replace it.
     */
    protected String getLatestApiPath() {
        return "chat/session/latest/v2";
    }

    /**
     * Empty vertical header added to the list; it counts in the header offset scrollToLastItem
     * adds.
     */
    private LinearLayout headerLayout;
    /**
     * loadMessagesRequest is replaced on every loadMessages call, while latestRequest is built
     * once and reused.
     */
    MessageThreadRequest loadMessagesRequest;
    private MessageThreadRequest latestRequest;

    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        getPullToRefreshListView().getRefreshableView().addHeaderView(headerLayout);
    }

    /**
     * Initial load from the base class; only an active fragment loads the latest messages here.
     */
    @Override
    protected void loadData() {
        if (active)
            loadLatestMessages();
    }

    /**
     * Shows the group guide at the bottom; a tap closes it, and its dismissal always opens the
     * bubble guide next, so the two appear in sequence.
     */
    private void showGroupGuide() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_guide, null);
        WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity()).setCustomView(dialogView);
        View dialogContainer = builder.getViewById(R.id.dialog_container);
        if (dialogContainer != null) {
            dialogContainer.setBackgroundResource(R.color.transparent);
        }
        final Dialog d = builder.getDialog();

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showBubbleGuide();
            }
        });

        d.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        d.show();
    }

    /**
     * Places the bubble at the top right, pushed down by 70% of the menu anchor's height, e.g. 48
     * px gives 33 after the int cast.
     */
    final void showBubbleGuide() {
        final View bubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_guide_bubble, null);
        WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity()).setCustomView(bubbleView);
        View dialogContainer = builder.getViewById(R.id.dialog_container);
        if (dialogContainer != null) {
            dialogContainer.setBackgroundResource(R.color.transparent);
            dialogContainer.setPadding(0, 0, 0, 0);
        }
        final Dialog d = builder.getDialog();
        d.setCanceledOnTouchOutside(true);

        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        params.y = (int) (menuAnchor.getHeight() * 0.7);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        d.show();
    }

    @Override
    public void updateEmptyView() {
        super.updateEmptyView();
    }

    /**
     * The record dialog is dismissed before the view goes, so a showing dialog does not outlive
     * the view.
     */
    @Override
    public void onDestroyView() {
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Clears the shared whisper controller once the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WhisperNotifyController.getInstance().clear();
    }

}
