/*
 * Dialog that offers one radio button per repair scheme, labelled with the scheme name and its
 * formatted price. Builder collects the context, scheme list, title and two listeners; create()
 * inflates the layout, fills the RadioGroup in list order and wires both buttons. Confirm reports
 * the checked button's position, which lines up with that scheme's index in the Builder's list.
 */
package com.pellevo.masterworker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.bean.RepairHasScheme;

import java.util.List;

/**
 * 选择某一故障类型下的维修方案
 */
public class ChooseQuestionDetailDialog extends Dialog {

    public interface ConfirmBtnClickListener {
        /**
         * position is the index into the schemes list that was given to the Builder.
         */
        void onConfirmClick(DialogInterface dialog, int position);
    }

    public ChooseQuestionDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private List<RepairHasScheme> schemes;
        private String title;
        private ConfirmBtnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        /**
         * schemes must be non-null, and each entry needs a Scheme, because create() iterates the
         * list and reads getScheme().getName() from every entry.
         */
        public Builder(Context context, List<RepairHasScheme> schemes) {
            this.context = context;
            this.schemes = schemes;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmBtn(ConfirmBtnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelBtn(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ChooseQuestionDetailDialog create() {
            final ChooseQuestionDetailDialog dialog = new ChooseQuestionDetailDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_question_detail, null);
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
            final RadioGroup rg = view.findViewById(R.id.rg_dialog_scheme);
            for (RepairHasScheme scheme : schemes) {
                RadioButton rb = new RadioButton(context);
                // A generated id for each button lets the RadioGroup track which one is checked,
                // and getCheckedRadioButtonId then maps back to a real child.
                rb.setId(View.generateViewId());
                // The name and price are separated by three spaces and ¥, and the price is
                // formatted by the app's shared number formatter from getDf().
                rb.setText(scheme.getScheme().getName() + "   ¥" + MyApplication.getInstance().getDf().format(scheme.getPrice()));
                rg.addView(rb);
            }
            view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing checked the id is -1, findViewById returns null and
                    // indexOfChild gives -1, so the listener is skipped and the dialog stays open.
                    // Child index equals list index as long as the group holds only the buttons
                    // added above.
                    int position = rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()));
                    if (position >= 0 && confirmListener != null) {
                        // The dialog is passed so the listener can dismiss it; confirming does not
                        // close it by itself.
                        confirmListener.onConfirmClick(dialog, position);
                    }
                }
            });
            view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        // Reports BUTTON_NEGATIVE; when no listener is set, the button does
                        // nothing, not even close the dialog.
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
