/*
 * Drives a password-reset screen in which the user enters a phone number, requests a verification
 * code and submits a new password twice. onCreate reads the resend countdown from stored
 * constants, onCreateView binds the inputs, and onViewReady wires text watchers, focus listeners
 * and click handling, then restarts the resend timer if a code went out recently. Every edit
 * re-checks whether the submit button may be enabled, while the full checks run only on submit. A
 * successful reset toasts, finishes the activity and clears the shared last-send time.
 */
package de.selririx.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.api.request.ResetPasswordMobileRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.login.fragment.RegisterHolderFragment;
import de.selririx.login.request.VerifyMobileRequest;
import de.selririx.model.ApiConstants;
import de.selririx.prefs.Preferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.widget.WuyaDialogBuilder;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends WyFragment implements
		View.OnClickListener {

	/**
	 * Also used as the tag of the loading dialog, so submitReset can show it only if absent and
	 * dismiss it by the same tag.
	 */
	static final String TAG = ForgetPasswordFragment.class.getSimpleName();
	/**
	 * 提交按钮
	 */
	private TextView submitButton;

	/**
	 * 手机号
	 */
	private EditText phoneInput;

	/**
	 * 清除手机按钮
	 */
	View clearPhoneButton;

	/**
	 * 验证码
	 */
	private EditText codeInput;

	/**
	 * 密码
	 */
	private EditText passwordInput;

	/**
	 * 清除密码按钮
	 */
	View clearPasswordButton;

	/**
	 * 确认密码
	 */
	private EditText confirmPasswordInput;

	/**
	 * 清楚确认密码按钮
	 */
	View clearConfirmButton;

	/**
	 * 发送验证码按钮
	 */
	TextView sendCodeButton;

	/**
	 * 需要输入验证码用户如果在数字键盘编辑，数字键盘覆盖整个屏幕，所以需要滚动
	 */
	ScrollView scrollView;

	/**
	 * Resend lock length in milliseconds; stays 0 when no constants are stored, and then every
	 * time check against it passes at once.
	 */
	int codeCountDownMillis;

	/**
	 * 计时器
	 */
	CodeCountDownTimer countDownTimer;

	/**
	 * 上次发送时间的毫秒数
	 */
	long lastCodeSentTime;

	/**
	 * 输入框动画的背景
	 */
	ImageView animationImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initial the code count down timer
		String constantsString = Preferences
				.get(AppContext.getContext()).getConstants();
		// Constants may be missing or fail to deserialize; either way the countdown keeps its
		// default of 0.
		if (!TextUtils.isEmpty(constantsString)) {
			ApiConstants apiConstants = ApiConstants
					.deserialize(constantsString);

			if (apiConstants != null) {
				// The stored value is in seconds, so 60 becomes 60000 ms.
				codeCountDownMillis = apiConstants.getMobileCodeCountDown() * 1000;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget_password,
				container, false);
		submitButton = (TextView) view.findViewById(R.id.button_submit);
		phoneInput = (EditText) view.findViewById(R.id.text_phone);
		clearPhoneButton = view.findViewById(R.id.image_clear_phone);
		codeInput = (EditText) view.findViewById(R.id.text_code);
		passwordInput = (EditText) view.findViewById(R.id.text_password);
		clearPasswordButton = view.findViewById(R.id.image_clear_password);
		confirmPasswordInput = (EditText) view
				.findViewById(R.id.text_confirm_password);
		clearConfirmButton = view.findViewById(R.id.image_clear_confirm);
		sendCodeButton = (TextView) view.findViewById(R.id.button_send_verify);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_input);
		animationImage = (ImageView) view.findViewById(R.id.image_animation);
		return view;
	}

	/**
	 * <p>
	 * Function:开始输入框动画效果
	 * </p>
	 */
	final void startImageAnimation() {
		// Two delayed frame swaps play a short three-frame animation: frame 02 after 200 ms, then
		// frame 03 after 400 ms, timed from this call.
		animationImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnables fire later, so each checks the view field again before using it.
				if (animationImage != null) {
					animationImage
							.setImageResource(R.drawable.input_animation_02);
				}
			}
		}, 200);
		animationImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (animationImage != null) {
					animationImage.setImageResource(R.drawable.input_animation_03);
				}
			}
		}, 400);
	}

	/**
	 * <p>
	 * Function:输入框动画结束
	 * </p>
	 */
	final void stopImageAnimation() {
		// Plays the frames in reverse, 02 at 200 ms and back to 01 at 400 ms, so a focus change
		// mid-animation ends on whichever set was posted last.
		animationImage.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (animationImage != null) {
					animationImage
							.setImageResource(R.drawable.input_animation_02);
				}
			}
		}, 200);
		animationImage.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (animationImage != null) {
					animationImage
							.setImageResource(R.drawable.input_animation_01);
				}
			}
		}, 400);
	}

	@Override
	protected void onViewReady() {

		// Restores the shared last-send time, so leaving and reopening the screen does not reset
		// the resend lock.
		lastCodeSentTime = Variables.getResetPasswordTimeCount();

		// Disabled until the phone watcher sees text and the countdown window has passed.
		sendCodeButton.setEnabled(false);

		phoneInput.addTextChangedListener(new TextWatcher() {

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

				// Example: with a 60000 ms window and a code sent 20000 ms ago, the button stays
				// disabled even with a phone number typed.
				sendCodeButton.setEnabled((s.length() > 0)
						&& (System.currentTimeMillis() - lastCodeSentTime >= codeCountDownMillis));
				updateSubmitButton();

				// INVISIBLE rather than GONE keeps the layout from shifting as the clear icon
				// appears and disappears.
				clearPhoneButton.setVisibility((s.length() > 0) ? View.VISIBLE
						: View.INVISIBLE);

			}

		});

		codeInput.addTextChangedListener(new TextWatcher() {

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
				updateSubmitButton();

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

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

				updateSubmitButton();

				clearPasswordButton.setVisibility((s.length() > 0) ? View.VISIBLE
						: View.INVISIBLE);

			}

		});

		confirmPasswordInput.addTextChangedListener(new TextWatcher() {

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
				updateSubmitButton();

				clearConfirmButton.setVisibility((s.length() > 0) ? View.VISIBLE
						: View.INVISIBLE);

			}
		});

		// A view holds only one focus listener, so the animation listener set later replaces this
		// one on both password fields; only codeInput keeps the scroll-to-bottom behaviour.
		android.view.View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Scrolls to the bottom edge of the focused field so the numeric keyboard does
					// not cover it.
					scrollView.smoothScrollTo(0, v.getBottom());
				}

			}
		};

		codeInput.setOnFocusChangeListener(listener);

		passwordInput.setOnFocusChangeListener(listener);

		confirmPasswordInput.setOnFocusChangeListener(listener);

		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearConfirmButton.setOnClickListener(this);

		// If a code was sent within the countdown window, restart the timer. It is given the time
		// left in the window.
		if (System.currentTimeMillis() - lastCodeSentTime < codeCountDownMillis) {
			// Cancels any earlier timer so two timers never tick the same button.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}

			// Gets only the time left in the window: with 60000 ms and a send 15000 ms ago it
			// counts 45000 ms in 1000 ms ticks.
			countDownTimer = new CodeCountDownTimer(this,
					(int) (codeCountDownMillis - (System.currentTimeMillis() - lastCodeSentTime)), 1000L);
			countDownTimer.start();
		}

		android.view.View.OnFocusChangeListener animListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startImageAnimation();
				} else {
					stopImageAnimation();
				}
			}
		};

		// These replace the scroll listener set above on the same two fields.
		passwordInput.setOnFocusChangeListener(animListener);
		confirmPasswordInput.setOnFocusChangeListener(animListener);
	}

	/**
	 * Checks only that all four trimmed fields are non-empty; format, length and match rules wait
	 * for submitReset.
	 */
	final void updateSubmitButton() {
		submitButton
				.setEnabled(!TextUtils.isEmpty(getPhone())
						&& !TextUtils.isEmpty(getCode())
						&& !TextUtils.isEmpty(getPassword())
						&& !TextUtils.isEmpty(getConfirmPassword()));
	}

	/**
	 * Checks run in order: empty, phone format, then network, and only the first failure is
	 * toasted.
	 */
	private boolean validatePhone() {
		String phoneNub = getPhone();
		if (TextUtils.isEmpty(phoneNub)) {
			Toaster.show(AppContext.getContext(),
					R.string.toast_phone_null);
			return false;
		} else if (!Utils.isMobileNumber(phoneNub)) {
			Toaster.show(AppContext.getContext(),
					R.string.toast_phone_format_error);
			return false;
		} else if (!NetworkUtil.isNetworkAvailable()) {
			Toaster.show(AppContext.getContext(),
					R.string.msg_network_unavailable);
			return false;
		}
		return true;
	}

	/**
	 * Runs the same phone checks as submit; on failure nothing is sent and the button is left as
	 * it was.
	 */
	protected void sendVerifyCode() {

		if (validatePhone()) {
			// Send verify code
			VerifyMobileRequest verifyMobileRequest = new VerifyMobileRequest(
					getActivity(), getLoaderManager(), new SendCodeCallback(
							this)) {
				// Reuses the mobile verification request but points it at the reset-password code
				// path.
				@Override
				public String getPath() {
					return "password/mobile/code";
				}
			};
			verifyMobileRequest.verifyMobile(getPhone());
			// Disabled right away so repeated taps cannot send several code requests while one is
			// pending.
			sendCodeButton.setEnabled(false);

		}

	}

	/**
	 * Trimmed, so a number typed with surrounding spaces still passes the empty and format checks.
	 */
	final String getPhone() {
		return phoneInput.getText().toString().trim();
	}

	/**
	 * After the phone checks, the first failing rule is toasted in a fixed order: empty password,
	 * empty confirmation, password rule, then mismatch; a request is made only if all pass.
	 */
	private void submitReset() {
		if (validatePhone()) {
			String password = getPassword();
			String passwordConfirm = getConfirmPassword();

			if (TextUtils.isEmpty(password)) {
				Toaster.show(AppContext.getContext(),
						R.string.toast_password_null);
			} else if (TextUtils.isEmpty(passwordConfirm)) {
				Toaster.show(AppContext.getContext(),
						R.string.toast_confirm_password_null);
			} else if (!Utils.isValidPassword(password)) {
				Toaster.show(AppContext.getContext(),
						R.string.toast_password_rule);
			} else if (!StringUtils.isEqual(getPassword(),
					getConfirmPassword())) {
				Toaster.show(AppContext.getContext(),
						R.string.toast_confirm_password_no);
			} else {
				ResetPasswordMobileRequest submitMobileRegisterRequest = new ResetPasswordMobileRequest(
						getActivity(), getLoaderManager(),
						new AbstractApiCallbacks<String>() {
							@Override
							public void onRequestStart() {
								super.onRequestStart();
								LoadingDialogFragment.newInstanceFromResource(
										R.string.dialog_submit_request)
										.showIfAbsent(getFragmentManager(), TAG);
							}

							@Override
							public void onRequestFinished() {
								super.onRequestFinished();
								// Dismissal is posted through the handler instead of being run
								// inline in this callback.
								handler.post(new Runnable() {
									@Override
									public void run() {
										LoadingDialogFragment.dismissByTag(
												getFragmentManager(), TAG);
									}
								});
							}

							@Override
							protected void onRequestFail(ApiResponse<String> response) {
								super.onRequestFail(response);
								// The server's meta code picks the message text shown to the user.
								Toaster.show(AppContext.getContext(),
										SystemMessageHelper.messageFor(response
												.getMetaCode()));
							}

							@Override
							protected void onSuccess(String content) {
								// Finishing the activity closes the screen, and zeroing the shared
								// time means the next visit finds no active countdown.
								Toaster.showLong(AppContext.getContext(),
										R.string.toast_now_you_can_login);

								// 关闭当前界面
								getActivity().finish();
								// Clear the count variable to reset the next
								// resetting password code sending the count
								Variables.setResetPasswordTimeCount(0L);
							}
						});

				// After the equality check the confirmation equals the password, so encoding
				// either gives the same value.
				submitMobileRegisterRequest.resetPassword(getPhone(),
						getCode(), Utils.encodePassword(passwordConfirm));
			}
		}
	}

	/**
	 * Trimmed like the other inputs, so an all-space entry counts as empty.
	 */
	private String getCode() {
		return codeInput.getText().toString().trim();
	}

	private String getConfirmPassword() {
		return confirmPasswordInput.getText().toString().trim();
	}

	private String getPassword() {
		return passwordInput.getText().toString().trim();
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		// Titles the bar as password retrieval and shows a back button.
		return new StandardActionBar(this) {
			@Override
			public String getTitle() {
				return AppContext.getContext()
						.getString(R.string.title_retrieve_password);

			}

			@Override
			public boolean shouldShowBackButton() {
				return true;
			}

		};
	}

	/**
	 * Offers registration for an unknown number, handing the typed phone to the register screen
	 * under the key phone_nub.
	 */
	final void showRegisterDialog() {
		new WuyaDialogBuilder(getActivity())
				.setTitle(R.string.dialog_username_not_exist)
				.setPositiveButton(R.string.dialog_title_register,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Bundle args = new Bundle();
								args.putString(
										"phone_nub",
										getPhone());
								FragmentUtils.startFragmentFromView(
										getActivity(),
										RegisterHolderFragment.class, args, null);

							}
						}).getDialog().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_clear_phone:
			// Clearing the text fires the phone watcher, which hides this icon, disables sending
			// and re-checks submit.
			phoneInput.setText("");
			break;
		case R.id.button_send_verify:
			// Also reachable while the button looks enabled, so sendVerifyCode re-validates the
			// phone itself.
			sendVerifyCode();
			break;
		case R.id.button_submit:
			submitReset();
			break;
		case R.id.image_clear_password:
			passwordInput.setText("");
			break;
		case R.id.image_clear_confirm:
			confirmPasswordInput.setText("");
			break;
		default:
			break;
		}

	}

}
