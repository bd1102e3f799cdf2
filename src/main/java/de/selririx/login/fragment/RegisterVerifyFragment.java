/*
 * Verification-code page of registration. It reads the countdown length from stored API constants
 * and shows the mobile number from the shared RegisterInfo. The user can send a code through
 * RegisterSendCodeCallback and submit it through RegisterVerifyCodeCallback. The send button
 * starts disabled and is re-enabled only by RegisterVerifyTimer.onFinish or by a failed send. The
 * callbacks and the timer work directly on the package-private fields sendCodeButton,
 * countDownTimer, countDownSeconds and handler; startCountDown, which creates the first timer, is
 * never called within this class.
 */
package de.selririx.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.login.request.VerifyMobileCodeRequest;
import de.selririx.login.request.VerifyMobileRequest;
import de.selririx.model.ApiConstants;
import de.selririx.prefs.Preferences;
import de.selririx.utils.Toaster;

public class RegisterVerifyFragment extends RegisterBaseFragment implements OnClickListener{

	private EditText codeEditText;
	TextView sendCodeButton;
	
	private String mobile;
	private String code;
	View clearButton;
	private TextView mobileHintView;
	
	/**
	 * Defaults to 60 seconds; onCreate replaces it when stored constants parse.
	 */
	int countDownSeconds = 60;
	RegisterVerifyTimer countDownTimer;
	/**
	 * Set to true when startCountDown resumes a partial countdown; onActivityCreated only resets
	 * it.
	 */
	private boolean counting;
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.layout_register_fragment_verify;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the stored string is empty, or it deserializes to null, countDownSeconds keeps its
		// default.
		String constants = Preferences.get(AppContext.getContext()).getConstants();
		if(!TextUtils.isEmpty(constants)){
			ApiConstants constantsData = ApiConstants.deserialize(constants);
			if(constantsData != null){
				countDownSeconds = constantsData.getMobileCodeCountDown();
			}
		}
	}
	
	@Override
	protected void initViews(View rootView) {
		codeEditText = (EditText) rootView.findViewById(R.id.registerCodeEditText);
		sendCodeButton = (TextView) rootView.findViewById(R.id.registerSendCodeButton);
		mobileHintView = (TextView) rootView.findViewById(R.id.registerMobileHintText);
		clearButton = rootView.findViewById(R.id.registerCodeClearButton);
		
		// The button stays disabled until a timer finishes or a send fails, which blocks resending
		// during the countdown.
		sendCodeButton.setEnabled(Boolean.FALSE);
		sendCodeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		bindEditorAction();
		// This restores the last submitted code when views are rebuilt; on first creation code is
		// null and the field is left empty. The cursor is then moved to the end.
		codeEditText.setText(code);
		codeEditText.setSelection(codeEditText.getText().toString().length());
		focusEditText(codeEditText);
		
		codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button and the next action both follow whether the field holds any
				// text.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				setNextEnabled(s.length() > 0);
			}
		});
		
		
	}
	
		
		@Override
		public void onResume() {
			super.onResume();
			// The mobile number is read again on each resume, because RegisterInfo is shared with
			// the account-edit page.
			mobile = getRegisterInfo().getMobile();
			mobileHintView.setText(
					String.format(
							getString(R.string.register_fragment1_mobile_hint_prefix),
							mobile));
		}
		
		public void startCountDown() {
			mobile = getRegisterInfo().getMobile();
			mobileHintView.setText(
					String.format(getString(R.string.register_fragment1_mobile_hint_prefix),
							mobile));
			// A timer is created only when none exists, so a countdown started by a send keeps
			// running.
			if(countDownTimer == null){
				long currentTime = System.currentTimeMillis();
				long prevTime = Variables.getCountDownTimeStamp();
				// Worked example: with 60 seconds and a stamp 20000 ms old, diffTime is 20000,
				// which is less than 60000, so the timer runs for 40000 ms. A stamp 60000 ms or
				// more old gives the full 60000 ms.
				long diffTime = currentTime-prevTime;
				long countDownTime = countDownSeconds * 1000;
				// a code was sent recently: only count down the time that is left
				if(diffTime < countDownTime){
					countDownTime = countDownTime - diffTime;
					counting = true;
				}
				countDownTimer = new RegisterVerifyTimer(this, countDownTime, 1000);
				countDownTimer.start();
			}
		}
		
		private void focusEditText(final EditText text) {
			// The focus request and the soft keyboard wait 400 ms before running.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					text.setFocusable(Boolean.TRUE);
					text.setFocusableInTouchMode(Boolean.TRUE);
					text.requestFocus();
					showSoftInput();
				}
			}, 400);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if(counting){
				counting = Boolean.FALSE;
				
			}
		}
		
		private void bindEditorAction() {
			codeEditText.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the GO action submits; returning false lets the default editor handling
					// run as well.
					if(actionId == EditorInfo.IME_ACTION_GO){
						submit();
					}
					return Boolean.FALSE;
				}
			});
		}
		
		private String getCodeText() {
			return codeEditText.getText().toString();
		}
		
		@Override
		public void hideSoftInput() {
			View rootView = getView();
			// The keyboard is hidden only while the view exists, and it is hidden using the code
			// field's window token.
			if(rootView!=null){
				InputMethodManager mgr = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
			}
		}
		
		@Override
		protected void submit() {
			code = getCodeText();
			mobile = getRegisterInfo().getMobile();
			hideSoftInput();
			// An empty code shows a hint toast and sends no request.
			if(TextUtils.isEmpty(code)){
				Toaster.show(AppContext.getContext(), R.string.hint_verify_mobile);
			}else{
				// The code is stored in RegisterInfo before verification, so it stays there even
				// if the request fails.
				getRegisterInfo().setCode(code);
				
				VerifyMobileCodeRequest request = new VerifyMobileCodeRequest(getActivity(), getLoaderManager(), new RegisterVerifyCodeCallback(this));
				request.verifyCode(mobile, code);
				
			}
		}
		
		
		
		/**
		 * This is empty here; the pager's subclass overrides it to advance, and
		 * RegisterVerifyCodeCallback calls it on success.
		 */
		@Override
		protected void onDataSaved() {
			
		}
		
		private void sendVerifyCode() {
			hideSoftInput();
			mobile = getRegisterInfo().getMobile();
			VerifyMobileRequest request = new VerifyMobileRequest(getActivity(), getLoaderManager(), new RegisterSendCodeCallback(this));
			request.verifyMobile(mobile);
		}
		
		
		@Override
		public void onPause() {
			super.onPause();
			hideSoftInput();
		}
		
		@Override
		public void onDestroy() {
			// Cancelling stops further ticks from writing into the button after the fragment is
			// destroyed.
			if(countDownTimer != null){
				countDownTimer.cancel();
			}
			super.onDestroy();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registerSendCodeButton:
				sendVerifyCode();
				break;
			case R.id.registerCodeClearButton:
				codeEditText.setText("");
				break;

			default:
				break;
			}
		}

}
