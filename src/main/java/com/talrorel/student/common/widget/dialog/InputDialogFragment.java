/*
 * Shows a titled text field with left and right buttons, configured from the arguments bundle
 * ("title", "message" as the hint, "left", "right", "min_length", "max_length", "singleLine",
 * "style"). onCreate picks the theme, onCreateView reads the bundle and wires the click targets,
 * and onActivityCreated gets the input method manager that onClick later uses to hide the
 * keyboard. Clicks go to an OpClickListener, and dismissal goes to a DismissListener. The right
 * button reports the text only when it has at least minLength characters, while afterTextChanged
 * trims input beyond maxLength. onCreateView reads the bundle without a null check, so arguments
 * must be set before the dialog is shown.
 */
package com.talrorel.student.common.widget.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.apache.commons.lang3.StringUtils;

public class InputDialogFragment extends DialogFragment implements TextWatcher, View.OnClickListener {


	public static interface OpClickListener {
		void onEmptyAreaClicked(DialogFragment fragment);

		void onLeftClicked(DialogFragment fragment);

		void onConfirmed(DialogFragment fragment, String message);
	}

	public static interface DismissListener {
		void onDismissed();
	}

	private View leftButton;
	private View rightButton;
	private EditText editText;
	private OpClickListener listener;
	private InputMethodManager inputMethodManager;
	private DismissListener dismissListener;
	private int minLength;
	private int maxLength;

	/**
	 * Commits through a fresh transaction with no tag.
	 */
	public void show(Activity activity) {
		this.show(activity.getFragmentManager().beginTransaction(), null);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
	}

	/**
	 * Unlike onDismiss, this path also hides the soft keyboard; the dismiss listener is told from
	 * onDismiss when a dialog exists, otherwise here.
	 */
	@Override
	public void dismissAllowingStateLoss() {
		boolean noDialog = getDialog() == null;
		super.dismissAllowingStateLoss();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses editText, so this path needs onCreateView to have run first.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		if (noDialog && dismissListener != null) {
			dismissListener.onDismissed();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DimPanel is the theme both when there are no arguments and when the bundle has no
		// "style" key.
		int theme = R.style.DimPanel;
		if (getArguments() != null) {
			theme = getArguments().getInt("style", R.style.DimPanel);
		} else {
			theme = R.style.DimPanel;
		}
		setStyle(STYLE_NORMAL, theme);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fragment_input, container, false);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		editText = (EditText) v.findViewById(R.id.etMessage);
		editText.addTextChangedListener(this);
		TextView tvLeft = (TextView) v.findViewById(R.id.left_button);
		TextView tvRight = (TextView) v.findViewById(R.id.right_button);

		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		String left = getArguments().getString("left");
		String right = getArguments().getString("right");
		// With no limits given, the range is 0 to 25 characters.
		minLength = getArguments().getInt("min_length", 0);
		maxLength = getArguments().getInt("max_length", 25);
		boolean singleLine = getArguments().getBoolean("singleLine", true);
		// A blank title hides the title view rather than showing empty text.
		if (!StringUtils.isBlank(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		if (!StringUtils.isBlank(message)) {
			editText.setHint(message);
		}
		editText.setSingleLine(singleLine);
		if (!StringUtils.isBlank(left)) {
			tvLeft.setText(left);
		}
		if (!StringUtils.isBlank(right)) {
			tvRight.setText(right);
		}

		// These are the same views as tvLeft and tvRight, looked up again to attach the click
		// handler.
		leftButton = v.findViewById(R.id.left_button);
		rightButton = v.findViewById(R.id.right_button);
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}
		// This lookup has no null check, so the layout must contain this view.
		v.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);
		// A touch outside cancels the dialog, which reaches onDismiss and so the DismissListener.
		getDialog().setCanceledOnTouchOutside(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		navigationBar = new SystemBarTintManager(getActivity());
		navigationBar.setNavigationBarTintEnabled(true);
		// onClick relies on this manager, so it must be set before any button is pressed.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	protected int getStyleResId() {
		return 0;
	}

	protected SystemBarTintManager navigationBar;

	protected void notifyEmptyAreaClicked() {
		if (listener != null)
			listener.onEmptyAreaClicked(this);
	}

	protected void notifyLeftClicked() {
		if (listener != null)
			listener.onLeftClicked(this);
	}

	protected void notifyConfirmed(String message) {
		if (listener != null)
			listener.onConfirmed(this, message);
	}

	public void setOpClickListener(OpClickListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_button:
				// Hides the keyboard, then notifies the listener, then dismisses the dialog
				// itself.
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				notifyLeftClicked();
				this.dismiss();
				break;
			case R.id.dlg_empty_area_btn:
				// Only notifies the listener and does not dismiss, so closing is up to the
				// listener.
				notifyEmptyAreaClicked();
				break;
			case R.id.right_button:
				// For example, with minLength 2, the text "a" shows a toast with the range "2-25"
				// and the dialog stays open. Longer text is reported, but the dialog does not
				// dismiss itself here.
				if (editText.getText().length() < minLength) {
					Toast.makeText(StudentApplication.getInstance().getBaseContext(), getResources().getString(R.string.please_input_only) + minLength + "-" + maxLength + getResources().getString(R.string.edit_string_length), Toast.LENGTH_SHORT).show();
					break;
				} else {
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					notifyConfirmed(editText.getText().toString());
				}
				break;
		}
	}

	/**
	 * Hold the start and inserted length of the latest edit, as recorded by onTextChanged for use
	 * in afterTextChanged.
	 */
	private int lastCount;
	private int lastStart;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// The fourth parameter is the number of characters just inserted at start, so start plus
		// this value is the end of the new text.
		lastCount = after;
		lastStart = start;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// When the text exceeds maxLength, the excess is removed from the end of the last edit,
		// so a 26th typed character is dropped with the default of 25 and a longer paste keeps
		// only its leading part that fits.
		if (!StringUtils.isBlank(s.toString()) && s.toString().length() > maxLength) {
			int end = lastStart + lastCount;
			// For example, 24 characters plus a 5-character paste at 24 gives length 29 and end
			// 29, with 4 over. The delete runs from max(24, 25) = 25 to 29, keeping one pasted
			// character. Text that is all whitespace skips this trim.
			s.delete(Math.max(lastStart, end - (s.length() - maxLength)), end);
			// Setting the text fires the watcher again, but the length is now within maxLength, so
			// no further trim happens. The cursor then moves to the end.
			editText.setText(s);
			editText.setSelection(s.length());
			Toast.makeText(StudentApplication.getInstance().getBaseContext(), getResources().getString(R.string.please_input) + minLength + "-" + maxLength + getResources().getString(R.string.a_string), Toast.LENGTH_SHORT).show();
		}
	}

}
