// Stand-in for QMUI 1.x's QMUIDialogAction: the text of one dialog button and the listener its click calls.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    private final CharSequence text;
    private final ActionListener listener;

    QMUIDialogAction(CharSequence text, ActionListener listener) {
        this.text = text;
        this.listener = listener;
    }

    CharSequence getText() {
        return text;
    }

    ActionListener getListener() {
        return listener;
    }
}
