/*
 * Base of the call-related alert dialogs. Subclasses supply the title, the button text, the avatar
 * placeholder parameters and the action. onCreateView fills one layout with these and with the
 * user read from the arguments. A click runs operate, dismisses the dialog, then notifies the
 * optional listener, in that order.
 */
package com.zentafen.interact.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.interact.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.utils.Tools;

/**
 * A dialog about the call with the user of argument "userInfo": the user's avatar, a title and one
 * button that does the dialog's action, then tells the host.
 */
public abstract class CallAlertDialog extends DialogFragment {

    public interface OnClickListener {
        void onOperateClick();
    }

    private OnClickListener onClickListener;
    protected BaseUserInfo userInfo;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected abstract int[] getGenderParams();

    protected abstract String getTitle();

    protected abstract int getButtonTextResId();

    protected abstract void operate();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_call_alert, container, false);
        // The arguments must hold a parcelable BaseUserInfo under "userInfo". It is stored in the
        // field before getTitle runs, so subclasses can read it in their hooks, as
        // SayHiCommunicationDialog does in operate.
        userInfo = getArguments().getParcelable("userInfo");
        ((TextView) view.findViewById(R.id.dialog_call_alert_title_tv)).setText(getTitle());
        ((TextView) view.findViewById(R.id.dialog_call_alert_name_tv)).setText(userInfo.getNickName());
        // The resource shown until the avatar loads depends on the user's gender and the
        // subclass's parameters.
        int placeholder = Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), getGenderParams());
        // The request is started with the application context, so it is tied to the app and not to
        // this dialog.
        Glide.with(App.mContext).load(userInfo.getAvatar()).apply(new RequestOptions().placeholder(placeholder).circleCrop())
                .into((ImageView) view.findViewById(R.id.dialog_call_alert_avatar_iv));
        Button button = view.findViewById(R.id.dialog_call_alert_operate_bt);
        button.setText(getButtonTextResId());
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // operate runs while the fragment is still attached. dismissAllowingStateLoss does
                // not throw if the host has already saved its state. The listener is told last,
                // after the dialog is gone.
                operate();
                dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onOperateClick();
                }
            }
        });
        return view;
    }
}
