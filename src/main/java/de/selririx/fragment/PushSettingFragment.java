/*
 * Push settings screen with four switches. The message and chat switches are sent to the server
 * through SettingSyncRequest and saved locally only after success. Sound and vibrate are stored
 * straight into Preferences. Each switch routes both click and touch-up to onSwitchToggled, which
 * flips the checked state itself. Without a network the flip is shown and then undone after a
 * delay.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.SettingSyncRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.Meta;
import de.selririx.prefs.Preferences;
import de.selririx.pushsetting.ChatMsgPushSetting;
import de.selririx.pushsetting.MessagePushSetting;
import de.selririx.pushsetting.PushSetting;
import de.selririx.pushsetting.PushSettingType;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.widget.PaSwitchButton;

public class PushSettingFragment extends WyFragment implements View.OnClickListener, View.OnTouchListener {
    private PaSwitchButton messageSwitch;
    private PaSwitchButton chatMsgSwitch;
    private PaSwitchButton soundSwitch;
    private PaSwitchButton vibrateSwitch;
    private MessagePushSetting messagePushSetting;
    private ChatMsgPushSetting chatMsgPushSetting;
    /**
     * Delay before an offline toggle is undone.
     */
    private final long clickDelayMillis = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_push, container, false);

        messageSwitch = (PaSwitchButton) view.findViewById(R.id.message_switch);
        chatMsgSwitch = (PaSwitchButton) view.findViewById(R.id.chatmsg_switch);
        soundSwitch = (PaSwitchButton) view.findViewById(R.id.sound_switch);
        vibrateSwitch = (PaSwitchButton) view.findViewById(R.id.vibrate_switch);

        return view;
    }

    @Override
    protected void onViewReady() {
        // Message Switcher
        bindSwitch(messageSwitch, getMessagePushSetting().getPushSwitcher());

        // ChatMsg Switcher
        bindSwitch(chatMsgSwitch, getChatMsgPushSetting().getPushSwitcher());

        // Sound Switcher
        bindSwitch(soundSwitch, Preferences.get(getActivity()).getSwitchSound());

        // Vibrate Switcher
        bindSwitch(vibrateSwitch, Preferences.get(getActivity()).getSwitchVibrate());
    }

    private void bindSwitch(PaSwitchButton button, boolean state) {
        button.setChecked(state);
        // Sound effects are off, and the same click and touch handlers are attached to every
        // switch.
        button.setSoundEffectsEnabled(false);
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
    }

    @Override
    public void onDestroyView() {
        hideSoftInput();
        super.onDestroyView();
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return PushSettingFragment.this.getResources().getString(R.string.title_push);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CompoundButton) {
            onSwitchToggled((CompoundButton) v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_UP consumes the touch, so the button's own click handling does
        // not run and flip it a second time. Other actions return false and reach the button
        // normally.
        if (v instanceof CompoundButton && event.getAction() == MotionEvent.ACTION_UP) {
            onSwitchToggled((CompoundButton) v);
            return true;
        }
        return false;
    }

    /**
     * Sends the switch's current checked state, with the view id as the request id. Success stores
     * that state through PushSetting; failure flips the switch back.
     */
    private void syncPushSetting(final PaSwitchButton button, int updateId, final PushSettingType type) {
        final SettingSyncRequest sync = new SettingSyncRequest(getActivity(), getLoaderManager(), updateId, new AbstractApiCallbacks<Meta>() {
            @Override
            protected void onSuccess(Meta result) {
                PushSetting.setPushSwitcher(AppContext.getContext(), type, button.isChecked());
            }

            @Override
            protected void onRequestFail(ApiResponse<Meta> response) {
                super.onRequestFail(response);
                button.setChecked(!button.isChecked());
            }
        });
        sync.updateSetting(Boolean.valueOf(button.isChecked()), type);
    }

    private void onSwitchToggled(final CompoundButton button) {
        int id = button.getId();
        // The flip is done here because the consumed touch keeps the button from toggling itself.
        button.setChecked(!button.isChecked());

        // Offline, no request is sent; the shown flip is undone after clickDelayMillis.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toaster.show(AppContext.getContext(), R.string.toast_network_error);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setChecked(!button.isChecked());
                }
            }, clickDelayMillis);
            return;
        }

        switch (id) {
            case R.id.message_switch:
                syncPushSetting(messageSwitch, R.id.message_switch, PushSettingType.PushMessage);
                break;
            case R.id.chatmsg_switch:
                syncPushSetting(chatMsgSwitch, R.id.chatmsg_switch, PushSettingType.PushChatMsgSetting);
                break;
            case R.id.sound_switch:
                // Sound and vibrate are saved only locally, with no server request.
                Preferences.get(getActivity()).setSwitchSound(soundSwitch.isChecked());
                break;
            case R.id.vibrate_switch:
                Preferences.get(getActivity()).setSwitchVibrate(vibrateSwitch.isChecked());
                break;
        }
    }

    public MessagePushSetting getMessagePushSetting() {
        // Created on first use with the current activity and then reused, as is the chat setting
        // below.
        if (messagePushSetting == null) {
            messagePushSetting = new MessagePushSetting(getActivity());
        }
        return messagePushSetting;
    }

    public ChatMsgPushSetting getChatMsgPushSetting() {
        if (chatMsgPushSetting == null) {
            chatMsgPushSetting = new ChatMsgPushSetting(getActivity());
        }
        return chatMsgPushSetting;
    }
}
