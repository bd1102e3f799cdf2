/*
 * A LinearLayout with a left icon, a right icon and a text, each with separate enabled and
 * disabled looks. setEnabled swaps drawables and text colour, changes the background and toggles
 * clickability. XML attributes from the ActionbarButton styleable are read only by the
 * two-argument constructor; the one- and three-argument constructors just inflate the views.
 */
package de.selririx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.ViewUtils;

/**
 * actionbar右边按钮，带图片和文字，文字可放背景
 */
public class ActionbarButton extends LinearLayout {

	private ImageView leftIcon;
	private ImageView rightIcon;

	private TextView textView;

	/**
	 * These four drawables stay null unless set from XML. The update methods leave the current
	 * image unchanged when the matching drawable is null.
	 */
	private Drawable leftEnabledDrawable;// 左边图片可用状态

	private Drawable leftDisabledDrawable;// 左边图片禁用状态

	private Drawable rightEnabledDrawable;// 右边图片可用状态

	private Drawable rightDisabledDrawable;// 右边图片禁用状态

	/**
	 * A null colour makes updateTextColor fall back to text_color_h when enabled and
	 * text_color_h_g when disabled.
	 */
	private ColorStateList enabledTextColor;

	private ColorStateList disabledTextColor;

	/**
	 * 构造函数
	 */
	public ActionbarButton(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 构造函数 根据XML设置属性
	 */
	public ActionbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initAttributes inflates the views first, so the attribute cases can apply drawables and
		// text to existing children.
		initAttributes(context, attrs);
	}

	@SuppressLint("NewApi")
	public ActionbarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 根据XML设置的属性，设置界面UI
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		initViews(context);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.ActionbarButton);
		if (typeArray != null) {
			// Only attributes present in the XML are visited. getIndex returns the styleable
			// position, matched here by number against the order in R.styleable.ActionbarButton.
			// Cases 4 to 6 hide their view whenever the attribute is present, without reading its
			// value.
			for (int i = 0; i < typeArray.getIndexCount(); i++) {
				int attr = typeArray.getIndex(i);
				switch (attr) {
				case 0:
					leftEnabledDrawable = typeArray.getDrawable(attr);
					if (leftIcon != null) {
						leftIcon.setImageDrawable(leftEnabledDrawable);
					}
					break;
				case 1:
					leftDisabledDrawable = typeArray.getDrawable(attr);
					break;
				case 2:
					rightEnabledDrawable = typeArray.getDrawable(attr);
					if (rightIcon != null) {
						rightIcon.setImageDrawable(rightEnabledDrawable);
					}
					break;
				case 3:
					rightDisabledDrawable = typeArray.getDrawable(attr);
					break;
				case 4:
					hideRightIcon();
					break;
				case 5:
					hideLeftIcon();
					break;
				case 6:
					hideText();
					break;
				case 7:
					enabledTextColor = typeArray.getColorStateList(attr);
					if (textView != null) {
						textView.setTextColor(enabledTextColor);
					}
					break;
				case 8:
					disabledTextColor = typeArray.getColorStateList(attr);
					break;
				case 9:
					if (textView != null) {
						textView.setText(typeArray.getText(attr));
					}
					break;
				default:
					break;
				}
			}
			// The TypedArray goes back to the system pool and must not be read after this.
			typeArray.recycle();
		}
	}

	/**
	 * 创建UI
	 * 
	 * @param context
	 */
	private void initViews(Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.abc_view_actionbar_btn, this);

		leftIcon = (ImageView) view.findViewById(R.id.actionBar_left_ib);

		rightIcon = (ImageView) view.findViewById(R.id.actionBar_right_ib);

		textView = (TextView) view.findViewById(R.id.actionBar_text_tv);

		// The same start-padding dimension pads both the left and the right.
		setPadding(
				ViewUtils.getDimenPx(context,
						R.dimen.abc_action_bar_default_padding_start), 0,
				ViewUtils.getDimenPx(context,
						R.dimen.abc_action_bar_default_padding_start), 0);

	}

	/**
	 * 自定义 Code 设置ImageView Res
	 *
	 * @param resid
	 *            资源ID
	 */
	@Deprecated
	public void setImageResource(int resid) {
		// Changes only the shown image, not leftEnabledDrawable, so a later setEnabled(true)
		// replaces it when an enabled drawable was set from XML.
		leftIcon.setImageResource(resid);
	}

	/**
	 * 更新 leftIcon UI
	 * 
	 * @param disabled
	 *            是否禁用
	 */
	public void updateLeftIcon(boolean disabled) {
		if (disabled) {
			if (leftDisabledDrawable != null) {
				leftIcon.setImageDrawable(leftDisabledDrawable);
			}
		} else {
			if (leftEnabledDrawable != null) {
				leftIcon.setImageDrawable(leftEnabledDrawable);
			}
		}
	}

	/**
	 * 更新 rightIcon UI
	 * 
	 * @param disabled
	 *            是否禁用
	 */
	public void updateRightIcon(boolean disabled) {
		if (disabled) {
			if (rightDisabledDrawable != null) {
				rightIcon.setImageDrawable(rightDisabledDrawable);
			}
		} else {
			if (rightEnabledDrawable != null) {
				rightIcon.setImageDrawable(rightEnabledDrawable);
			}
		}
	}

	public void setDisableTextColor(int color) {
		// Only stored; it shows on the next updateTextColor or setEnabled call.
		disabledTextColor = ColorStateList.valueOf(color);
	}

	/**
	 * The flag means disabled, so setEnabled passes the inverse of its argument.
	 */
	public void updateTextColor(boolean disabled) {
		if (disabled) {
			if (disabledTextColor == null) {
				textView.setTextColor(getResources().getColor(
						R.color.text_color_h_g));
			} else {
				textView.setTextColor(disabledTextColor);
			}
		} else {
			if (enabledTextColor == null) {
				textView.setTextColor(getResources().getColor(
						R.color.text_color_h));
			} else {
				textView.setTextColor(enabledTextColor);
			}
		}
	}

	public void setText(String string) {
		if (textView != null) {
			textView.setText(string);
		}
	}

	public void setText(SpannableString string) {
		if (textView != null) {
			textView.setText(string);
		}
	}

	public void setText(int resid) {
		if (textView != null) {
			textView.setText(resid);
		}
	}

	public void setTextColor(int color) {
		// Stored as the enabled colour and applied at once, even while the button is disabled.
		enabledTextColor = ColorStateList.valueOf(color);
		if (textView != null) {
			textView.setTextColor(enabledTextColor);
		}
	}

	public void hideText() {
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
	}

	public void hideRightIcon() {
		if (rightIcon != null) {
			rightIcon.setVisibility(View.GONE);
		}
	}
	
	public void hideLeftIcon() {
		if (leftIcon != null) {
			leftIcon.setVisibility(View.GONE);
		}
	}
	public void showLeftIcon() {
		if (leftIcon != null) {
			leftIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftIcon(int resid) {
		if (leftIcon != null) {
			leftIcon.setImageResource(resid);
		}
		// Unlike setRightIcon, this also makes the icon visible, undoing hideLeftIcon or an XML
		// hide.
		showLeftIcon();
	}

	public void setRightIcon(int resid) {
		if (rightIcon != null) {
			rightIcon.setImageResource(resid);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// super runs first, so the view's own enabled state is set before the children's looks
		// follow it.
		super.setEnabled(enabled);
		if (textView != null) {
			updateTextColor(!enabled);
		}
		if (leftIcon != null) {
			updateLeftIcon(!enabled);
		}
		if (rightIcon != null) {
			updateRightIcon(!enabled);
		}
		// Disabled buttons get a transparent background. setBackgroundResource can replace the
		// view's padding with the drawable's own padding, so the padding is set again right after.
		setBackgroundResource(enabled ? R.drawable.abc_btn_actionbar_right
				: R.color.transparent);
		setPadding(
				ViewUtils.getDimenPx(AppContext.getContext(),
						R.dimen.abc_action_bar_default_padding_start), 0,
				ViewUtils.getDimenPx(AppContext.getContext(),
						R.dimen.abc_action_bar_default_padding_start), 0);
		// Clickability follows the enabled state, so a disabled button also stops taking clicks.
		setClickable(enabled);
	}

}
