/*
 * Shows a dialog fragment with a text and a single button. show puts the text into the arguments
 * and adds the fragment, and onCreateView reads the text back. A button tap calls the optional
 * listener, then dismisses the dialog.
 */
package com.zentafen.library.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.R;
import com.zentafen.library.listener.NoDoubleClickListener;

/**
 * A message (argument "descMsg") with one button, which runs the listener's action when one is set
 * and closes the dialog.
 */
public class GeneralMsgDialog extends DialogFragment {

    public interface OnClickListener {
        void buttonOperate();
    }

    /**
     * Not kept in the arguments, so a fragment the system recreates has no listener and its button
     * only closes it.
     */
    private OnClickListener onClickListener;

    /**
     * Shows the message over the screen.
     */
    public static GeneralMsgDialog show(FragmentActivity activity, String descMsg) {
        GeneralMsgDialog dialog = new GeneralMsgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("descMsg", descMsg);
        dialog.setArguments(bundle);
        // Allows the commit after the activity's state is saved instead of throwing; the dialog
        // may then not be restored.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "generalMsgDialog").commitAllowingStateLoss();
        // Returned so the caller can set the listener after showing.
        return dialog;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_general_msg, container, false);
        Bundle arguments = getArguments();
        TextView msgTv = view.findViewById(R.id.dialog_general_msg_content_tv);
        // Missing arguments leave the text empty.
        msgTv.setText(arguments == null ? null : arguments.getString("descMsg"));
        view.findViewById(R.id.dialog_general_msg_operate_bt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onClickListener != null) {
                    onClickListener.buttonOperate();
                }
                // Dismisses whether or not a listener ran.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
