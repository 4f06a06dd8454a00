// Stand-in for QMUI 1.x's QMUIDialog: a plain Dialog built by a message builder or an edit-text
// builder, with a title, the content and one Button per action (a click calls the action's
// listener with the dialog and the action's index; the listener decides whether to dismiss).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Common part of the builders; T is the concrete builder so that calls chain. */
    public abstract static class Builder<T extends Builder<T>> {
        protected final Context mContext;
        protected CharSequence mTitle;
        protected final List<QMUIDialogAction> mActions = new ArrayList<>();

        protected Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T setTitle(String title) {
            mTitle = title;
            return self();
        }

        public T addAction(String text, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(text, listener));
            return self();
        }

        /** Makes the view shown between the title and the buttons. */
        protected abstract View onCreateContent(QMUIDialog dialog, Context context);

        /**
         * The whole layout is built from plain framework views with fixed sizes, paddings and text
         * sizes, while QMUI's builder takes these from the dialog theme's attributes and its own
         * layouts, so a dialog here looks and measures differently; style only picks the Dialog
         * theme passed to the constructor.
         */
        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(mContext, style);
            Context context = dialog.getContext();
            int pad = dp(context, 20);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, dp(context, 8));

            if (mTitle != null && mTitle.length() > 0) {
                TextView title = new TextView(context);
                title.setText(mTitle);
                title.setTextSize(17);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(0, 0, 0, dp(context, 12));
                root.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            View content = onCreateContent(dialog, context);
            if (content != null) {
                root.addView(content, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (!mActions.isEmpty()) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                buttons.setPadding(0, dp(context, 12), 0, 0);
                for (int i = 0; i < mActions.size(); i++) {
                    final int index = i;
                    final QMUIDialogAction action = mActions.get(i);
                    Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
                    button.setText(action.getText());
                    button.setAllCaps(false);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (action.getListener() != null) {
                                action.getListener().onClick(dialog, index);
                            }
                        }
                    });
                    buttons.addView(button, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            return dialog;
        }
    }

    /** A dialog with a message. getTextView() gives the message's TextView once create was called. */
    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {
        private CharSequence mMessage;
        private TextView mTextView;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            if (mTextView != null) {
                mTextView.setText(message);
            }
            return this;
        }

        public TextView getTextView() {
            return mTextView;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, Context context) {
            mTextView = new TextView(context);
            mTextView.setTextSize(15);
            mTextView.setLineSpacing(0, 1.2f);
            mTextView.setText(mMessage);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(mTextView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return scroll;
        }
    }

    /** A dialog with one EditText. getEditText() gives it once create was called. */
    public static class EditTextDialogBuilder extends Builder<EditTextDialogBuilder> {
        private CharSequence mDefaultText;
        private int mInputType = android.text.InputType.TYPE_CLASS_TEXT;
        private EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
        }

        public EditTextDialogBuilder setDefaultText(CharSequence text) {
            mDefaultText = text;
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        public EditText getEditText() {
            return mEditText;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, Context context) {
            mEditText = new EditText(context);
            mEditText.setInputType(mInputType);
            mEditText.setSingleLine(true);
            if (mDefaultText != null) {
                mEditText.setText(mDefaultText);
                mEditText.setSelection(mEditText.getText().length());
            }
            return mEditText;
        }
    }
}
