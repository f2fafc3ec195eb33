/*
 * Wraps a single-line EditText in a FrameLayout and forwards its text, focus and click events to
 * one listener. The source view passed with every event is the wrapper, not the inner EditText.
 * The hint is read from android:hint, either as a string resource or as literal text. Callers read
 * the trimmed text through getText and can change the input type.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An input field whose text is read as a String; its edit events go to one EventEditTextListener
 * with this view as the source. The hint comes from android:hint in the layout.
 */
public class EventEditText extends FrameLayout {
    /**
     * Namespace used to read the standard android:hint attribute from the layout's AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final EditText editText;
    private EventEditTextListener listener;

    public interface EventEditTextListener {
        void onViewClick(View v);

        void beforeTextChanged(View v, CharSequence s, int start, int count, int after);

        void onTextChanged(View v, CharSequence s, int start, int before, int count);

        void afterTextChanged(View v, Editable s);

        void onFocusChange(View v, boolean hasFocus);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            // A resource reference yields a non-zero id that getString resolves; a literal hint
            // yields 0 here and is read as plain text instead.
            int hintId = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            editText.setHint(hintId != 0 ? context.getString(hintId)
                    : attrs.getAttributeValue(ANDROID_NS, "hint"));
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    // Each forwarded event checks for null because the listener may be set after
                    // construction, or never.
                    listener.beforeTextChanged(EventEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(EventEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(EventEditText.this, s);
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(EventEditText.this, hasFocus);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passing the wrapper lets one listener that serves several fields tell them
                    // apart.
                    listener.onViewClick(EventEditText.this);
                }
            }
        });
    }

    /**
     * The typed text without surrounding spaces.
     */
    public String getText() {
        // For example "  abc " reads as "abc", and input of only spaces reads as the empty string.
        return editText.getText().toString().trim();
    }

    public void setInputType(int type) {
        // Applies to the inner EditText, which is where typing happens.
        editText.setInputType(type);
    }

    public void setEventEditTextListener(EventEditTextListener listener) {
        this.listener = listener;
    }
}
