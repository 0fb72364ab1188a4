/*
 * Bottom dialog shown when the connected chat screen is backed out of, offering three choices.
 * "End" disconnects the IM connection and then finishes the host activity. "Exit" finishes the
 * activity while leaving the connection up. "Close" only dismisses the dialog.
 */
package net.dravoza.app.im.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.im.emotion.ImManager;

public class IMExitDialog extends BaseBottomDialog {
    private ImageView closeButton;
    private TextView endButton;
    private TextView exitButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.im_exit_dialog, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        endButton = (TextView) view.findViewById(R.id.end);
        exitButton = (TextView) view.findViewById(R.id.exit);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnecting before finish means the chat screen's onDestroy sees no connection
                // and stores an empty list in the cache.
                ImManager.getInstance().disconnect();
                dismiss();
                getActivity().finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection stays up, so the chat screen's onDestroy stores its messages and
                // re-enables the cache.
                dismiss();
                getActivity().finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

}
