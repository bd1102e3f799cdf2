/*
 * Fluent builder around a BaseDialog whose content layout is chosen once in the constructor. Each
 * setter looks up a fixed view id in that layout, fills it, makes it visible and returns this for
 * chaining, so every id used must exist in the chosen layout. Button and list clicks call the
 * given DialogInterface listener with the dialog and a button constant or item position, then
 * dismiss. getDialog exposes the dialog built up so far.
 */
package de.selririx.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WuyaDialogBuilder{
	@SuppressWarnings("ucd")
	public static enum Type{
		ImageLeft,
		ImageRight
	}
	final BaseDialog dialog;
	public WuyaDialogBuilder(final Context context){
		dialog = new BaseDialog(context, R.style.Theme_Wuya_BaseDialog);
		dialog.setContentView(R.layout.morada_base_dialog);
	}

    @SuppressWarnings("ucd")
	public WuyaDialogBuilder(final Context context, Type type) {
        dialog = new BaseDialog(context, R.style.Theme_Wuya_BaseDialog);
        if(type == Type.ImageLeft){
            dialog.setContentView(R.layout.base_dialog_image_left);
        }else if(type == Type.ImageRight){
            dialog.setContentView(R.layout.base_dialog_image_right);
        }else {
            dialog.setContentView(R.layout.morada_base_dialog);
        }
    }

	/**
	 * Reveals the button bar and one button; which is passed unchanged to the listener, and
	 * autoDissmis decides whether the dialog closes after the callback runs.
	 */
	private void setButton(int textId, final DialogInterface.OnClickListener listener,
			int btnId, final int which, final boolean autoDissmis) {
		dialog.findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
		final View btnView = dialog.findViewById(btnId);
		((Button) btnView).setText(textId);
		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
				if (autoDissmis) {
					dialog.dismiss();
				}
			}
		});
		btnView.setVisibility(View.VISIBLE);
	}
	@SuppressWarnings("ucd")
	public BaseDialog getDialog() {
		return dialog;
	}
	public void dismissDialog(){
		dialog.dismiss();
	}

	@SuppressWarnings("ucd")
	public WuyaDialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
		return this;
	}

	public WuyaDialogBuilder setCancelable(final boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		return this;
	}

	public WuyaDialogBuilder setTitle(final int textId) {
		final View btnView = dialog.findViewById(R.id.dialog_title);
		((TextView) btnView).setText(textId);
		btnView.setVisibility(View.VISIBLE);
		return this;
	}
	public WuyaDialogBuilder setTitle(final String title) {
		final View btnView = dialog.findViewById(R.id.dialog_title);
		((TextView) btnView).setText(title);
		btnView.setVisibility(View.VISIBLE);
		return this;
	}

	public WuyaDialogBuilder setPositiveButton(final int textId,
			final DialogInterface.OnClickListener listener) {
		setButton(textId, listener, R.id.positiveButton, DialogInterface.BUTTON_POSITIVE, true);
		return this;
	}

	public WuyaDialogBuilder setNeutralButton(final int textId,
			final DialogInterface.OnClickListener listener) {
		// The neutral divider is shown before the button with no null check, so the layout must
		// contain it.
		dialog.findViewById(R.id.neutralButtonDivider).setVisibility(View.VISIBLE);;
		setButton(textId, listener, R.id.neutralButton, DialogInterface.BUTTON_NEUTRAL, true);
		return this;
	}

	public WuyaDialogBuilder setNegativeButton(final int textId,
			final DialogInterface.OnClickListener listener) {
		// The negative divider is optional: a layout without it still gets its button.
		View divider = dialog.findViewById(R.id.negativeButtonDivider);
		if (divider != null) {			
			divider.setVisibility(View.VISIBLE);
		}
		setButton(textId, listener, R.id.negativeButton, DialogInterface.BUTTON_NEGATIVE, true);
		return this;
	}

	@SuppressWarnings("ucd")
	public WuyaDialogBuilder setMessage(final int textId) {
		final TextView textView = (TextView) dialog.findViewById(R.id.dialog_message);
		textView.setText(textId);
		textView.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.messageDivider).setVisibility(View.VISIBLE);
		return this;
	}


    public WuyaDialogBuilder setMessage(final String message) {
        final TextView textView = (TextView) dialog.findViewById(R.id.dialog_message);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.messageDivider).setVisibility(View.VISIBLE);
        return this;
    }

	/**
	 * Views are appended to the custom container, so calling this twice shows both views.
	 */
	public WuyaDialogBuilder setCustomView(View view) {
		ViewGroup container = (ViewGroup) dialog.findViewById(R.id.custom);
		container.addView(view);
		container.setVisibility(View.VISIBLE);
		return this;
	}

	@SuppressWarnings("ucd")
	public View getViewById(int viewId){
		return dialog.findViewById(viewId);
	}

	@SuppressWarnings("ucd")
    public WuyaDialogBuilder setCustomViewWithSize(View view, int width,int height) {
	    ViewGroup container = (ViewGroup) dialog.findViewById(R.id.custom);
	    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
	    container.addView(view,layoutParams);
	    container.setVisibility(View.VISIBLE);
	    return this;
	}
	
	@SuppressWarnings("ucd")
	public WuyaDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
		ListView listView = (ListView) dialog.findViewById(R.id.select_dialog_listview);
		listView.setVisibility(View.VISIBLE);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(AppContext.getContext(),
				R.layout.dialog_list_item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null){
					listener.onClick(dialog, position);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

    @SuppressWarnings("ucd")
    public WuyaDialogBuilder setScrollableItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        ListView listView = (ListView) dialog.findViewById(R.id.select_dialog_listview);
        listView.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(AppContext.getContext(),
                R.layout.dialog_list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    listener.onClick(dialog, position);
                }
                dialog.dismiss();
            }
        });
        // Fixes the list height to 70% of the screen, e.g. a 1920 px screen gives (int)(1920 *
        // 0.7) = 1344 px, so long lists scroll inside the dialog.
        listView.getLayoutParams().height = (int) (ViewUtils.getScreenHeight(AppContext.getContext()) * 0.7);
        return this;
    }


	@SuppressWarnings("ucd")
	public WuyaDialogBuilder setChoiceItems(List<Map<String, Object>> data, final DialogInterface.OnClickListener listener) {
		ListView listView = (ListView) dialog.findViewById(R.id.select_dialog_listview);
		listView.setVisibility(View.VISIBLE);
		// The keys must match those in each data map; getSingleChoiceItems builds maps with
		// exactly these keys.
		String[] from = { "single_choice_text", "single_choice_icon" };
		int[] to = {
				android.R.id.text1,
				android.R.id.checkbox};

		SimpleAdapter adapter = new SimpleAdapter(AppContext.getContext(), data,
				R.layout.dialog_choice_item , from, to);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null){
					listener.onClick(dialog, position);
				}
				dialog.dismiss();
			}
		});
		return this;
	}



	private static List<Map<String,Object>> defaultChoices;
	@SuppressWarnings("ucd")
	public static List<Map<String,Object>> getSingleChoiceItems(){
		if (defaultChoices == null) {
			defaultChoices = new ArrayList<Map<String,Object>>();
			Map<String, Object> firstData = new HashMap<String, Object>();
			firstData.put("single_choice_text",  AppContext.getContext().getString(R.string.female));
			firstData.put("single_choice_icon", R.drawable.icon_female);
			defaultChoices.add(firstData);
			
			Map<String, Object> secondData = new HashMap<String, Object>();
			secondData.put("single_choice_text",  AppContext.getContext().getString(R.string.male));
			secondData.put("single_choice_icon", R.drawable.icon_male);
			defaultChoices.add(secondData);
		}
		return defaultChoices;
	}
}
