/*
 * Compound chat input bar that inflates its own layout and switches among the soft keyboard, an
 * emoji keyboard and a function panel, keeping the emoji and keyboard toggle buttons in step. A
 * text watcher swaps the add-more button for the send button while the trimmed text is non-empty,
 * and the send button passes the trimmed text to the rich message handler through ImManager when
 * connected. As the emoji keyboard's listener, it inserts emoji text at the caret and deletes a
 * bracketed token as one unit. dismissPanels and hideAllPanels let the host close the panels from
 * outside.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.message.handler.ViewMessageHandler;

public class Inputmodule extends RelativeLayout implements View.OnClickListener, EmojiKeyboard.EmojiListener {
    private EditText messageInput;
    private ImageView showInputButton;
    private ImageView motionButton;
    private ImageView addMoreButton;
    private ImageView sendButton;
    private LinearLayout inputLayout;
    private RelativeLayout viewContainer;
    private EmojiKeyboard emojiKeyboard;
    private ChatFunctionView functionView;
    private VoiceMessageListener voiceListener;
    private String seller_id = "0";

    public interface VoiceMessageListener {


    }

    public void setVoiceMessageListener(VoiceMessageListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public Inputmodule(Context context) {
        super(context);
        initView();
    }

    public Inputmodule(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors end here; the emoji keyboard is initialised before its listener is set,
     * and the function panel is given viewContainer before any click can open it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.input_module_layout, this);
        emojiKeyboard = (EmojiKeyboard) findViewById(R.id.emojiKeyboard);
        emojiKeyboard.init();
        emojiKeyboard.setHandleEmojiListener(this);
        viewContainer = (RelativeLayout) findViewById(R.id.view_container);
        inputLayout = (LinearLayout) findViewById(R.id.edit_message_input);
        functionView = (ChatFunctionView) findViewById(R.id.im_function);
        functionView.setViewContainer(viewContainer);
        messageInput = (EditText) findViewById(R.id.message_input);
        showInputButton = (ImageView) findViewById(R.id.show_inputmodule);
        sendButton=(ImageView)findViewById(R.id.im_msg_send);
        addMoreButton = (ImageView) findViewById(R.id.im_add_more);
        motionButton = (ImageView) findViewById(R.id.show_motion);
        showInputButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);
        addMoreButton.setOnClickListener(this);
        motionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the send button appears only when
                // something is left after trimming.
                if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    sendButton.setVisibility(VISIBLE);
                    addMoreButton.setVisibility(GONE);
                } else {
                    sendButton.setVisibility(GONE);
                    addMoreButton.setVisibility(VISIBLE);
                }
            }
        };
        OnFocusChangeListener focusListener=new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus returns to text mode: both panels close and the emoji toggle
                // replaces the keyboard toggle; losing focus changes nothing.
                if (hasFocus) {
                    functionView.setVisibility(GONE);
                    emojiKeyboard.setVisibility(GONE);
                    motionButton.setVisibility(VISIBLE);
                    showInputButton.setVisibility(GONE);
                }
            }
        };
        messageInput.setOnFocusChangeListener(focusListener);
        messageInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the field does the same as gaining focus, which covers taps while it
            // already has focus.
            case R.id.message_input:
                functionView.setVisibility(GONE);
                emojiKeyboard.setVisibility(GONE);
                motionButton.setVisibility(VISIBLE);
                showInputButton.setVisibility(GONE);
                break;

            case R.id.im_add_more://点击其他功能
                // An open function panel is closed and the keyboard raised; otherwise the keyboard
                // is hidden first, and the panel is shown 200 ms later while the emoji keyboard is
                // closed.
                if (functionView.isShown()) {
                    functionView.setVisibility(GONE);
                    AppUtils.showKeyboard(messageInput);
                } else {
                    AppUtils.hideKeyboard(messageInput);
                    messageInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            functionView.setVisibility(VISIBLE);
                            emojiKeyboard.setVisibility(GONE);
                        }
                    }, 200);

                }
                break;
            case R.id.show_motion:
                // An open emoji keyboard is closed and the soft keyboard raised, without swapping
                // the toggle buttons back; otherwise the toggles swap, the keyboard is hidden, and
                // the emoji keyboard is shown 200 ms later in place of the function panel.
                if (emojiKeyboard.isShown()) {
                    emojiKeyboard.setVisibility(GONE);
                    AppUtils.showKeyboard(view);
                } else {
                    motionButton.setVisibility(GONE);
                    showInputButton.setVisibility(VISIBLE);
                    AppUtils.hideKeyboard(view);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiKeyboard.setVisibility(VISIBLE);
                            functionView.setVisibility(GONE);
                        }
                    }, 200);
                }
                break;
            case R.id.im_msg_send://点击发送富文本消息

                // The trimmed text is sent only while connected; otherwise a toast is shown and
                // the panels and keyboard close. The field is cleared and refocused in both cases.
                if(ImManager.getInstance().isConnected()){
                    ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getRichHandlers().get("rich").buildMessage(messageInput.getText().toString().trim()));
                }else{
                    ToastUtils.showToast("对话已结束,请关闭页面");
                    hideAllPanels();
                }
                messageInput.setText("");
                messageInput.requestFocus();
                break;
            case R.id.show_inputmodule:
                // Back to text mode: focus and keyboard return, and whichever panel is open
                // closes.
                messageInput.requestFocus();
                AppUtils.showKeyboard(view);
                if (emojiKeyboard.isShown())
                    emojiKeyboard.setVisibility(GONE);
                if (functionView.isShown())
                    functionView.setVisibility(GONE);
                motionButton.setVisibility(VISIBLE);
                showInputButton.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Closes both panels and the soft keyboard without touching the toggle buttons.
     */
    public void hideAllPanels() {
        functionView.setVisibility(GONE);
        emojiKeyboard.setVisibility(GONE);
        AppUtils.hideKeyboard(messageInput);
    }


    @Override
    public void insertText(CharSequence emojiContent) {

        // A selected range is removed first, then the emoji text is inserted at the caret; for
        // example, 'abcd' with 'bc' selected and '[x]' inserted becomes 'a[x]d'. Empty input does
        // nothing.
        if (!TextUtils.isEmpty(emojiContent)) {
            int start = Selection.getSelectionStart(messageInput.getText());
            int end = Selection.getSelectionEnd(messageInput.getText());

            if (start != end) {
                messageInput.getText().replace(start, end, "");
            }
            int index = Selection.getSelectionEnd(messageInput.getText());
            messageInput.getText().insert(index, emojiContent);
        }
    }

    @Override
    public void delete() {
        // Removes the character before the caret; when that character is ']' and a '[' occurs
        // before it, the whole run from the last '[' to the caret goes, so 'hi[ab]' with the caret
        // at 6 becomes 'hi'. A caret at 0 deletes nothing.
        if (messageInput.getText().length() != 0) {
            // 删除光标前一个字符
            int selection = messageInput.getSelectionStart();
            String text = messageInput.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    if (start >= 0) {
                        int end = selection;
                        messageInput.getText().delete(start, end);
                        return;
                    }
                }
                messageInput.getText().delete(selection - 1, selection);
            }
        }
    }
    /**
     * Always resets the toggles to text mode, then closes the function panel or, if that is not
     * shown, the emoji keyboard, hiding the soft keyboard as well; returns true only when one of
     * them was shown and got closed.
     */
    public boolean dismissPanels() {
        boolean dismiss = false;
        motionButton.setVisibility(VISIBLE);
        showInputButton.setVisibility(GONE);
        if (functionView.isShown()) {
            functionView.setVisibility(GONE);
            AppUtils.hideKeyboard(messageInput);
            dismiss = true;
        } else if (emojiKeyboard.isShown()) {
            emojiKeyboard.setVisibility(GONE);
            AppUtils.hideKeyboard(messageInput);
            dismiss = true;
        }
        return dismiss;
    }

}
