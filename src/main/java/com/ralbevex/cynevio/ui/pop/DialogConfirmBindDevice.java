/*
 * Confirmation dialog that shows a title and a message at 70% of screen width. It reports the
 * user's choice to an OnEventListener as an EventAction whose isCancel flag tells cancel from OK.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;

public class DialogConfirmBindDevice extends BaseAD implements View.OnClickListener {
    private OnEventListener onEventListener;

    public DialogConfirmBindDevice(Context context, String titlesString,String message) {
        super(context, R.layout.dialog_confirm_bind);
        // 0.7 width with height 0: on a 1080 px wide screen the dialog is 756 px wide, with
        // wrapped height.
        setBaseSize(.7f, 0);
        this.context = context;
        aq.id(R.id.title).getTextView().setText(titlesString);
        aq.id(R.id.message_text_view).visible().text(message);
        aq.id(R.id.btn_ok).clicked(this);
        aq.id(R.id.btn_cancel).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel only reports the event; this handler does not itself call dismiss.
                EventAction eventAction = new EventAction();
                eventAction.isCancel =true;
                // The listener is optional; without one, taps send nothing.
                if (onEventListener != null) onEventListener.onEvent(aq.getView(), eventAction);
                break;
            case R.id.btn_ok:
                EventAction eventAction_btnOk = new EventAction();
                eventAction_btnOk.isCancel =false;
                if (onEventListener != null) onEventListener.onEvent(aq.getView(), eventAction_btnOk);
                // OK reports the event first, then closes the dialog.
                dismiss();
                break;
        }
    }

    public DialogConfirmBindDevice setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }
}
