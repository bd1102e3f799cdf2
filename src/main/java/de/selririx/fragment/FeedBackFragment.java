/*
 * Shows a text box and a submit button; a tap trims the text and, when anything is left, hides the
 * keyboard and sends the text through a FeedbackRequest whose FeedBackCallback gets this fragment.
 * Empty or blank input sends nothing. The action bar gets a back button and the feedback title.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.request.FeedbackRequest;
import de.selririx.fragment.base.WyFragment;

/**
 * Sends the typed feedback to the server; FeedBackCallback toasts and leaves the screen.
 */
public class FeedBackFragment extends WyFragment {

    View submitButton;
    private EditText contentEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback, container, false);
        contentEditText = (EditText) root.findViewById(R.id.feedback_content);
        submitButton = root.findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text of only spaces counts as empty and nothing is sent.
                String content = contentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    hideSoftInput();
                    // A new request is created on each tap that has text.
                    new FeedbackRequest(getActivity(), getLoaderManager(),
                            new FeedBackCallback(FeedBackFragment.this)).sendFeedback(content);
                }
            }
        });
        return root;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // Shows a back button with the feedback title.
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.feedback_actionbar_title);
            }
        };
    }
}
