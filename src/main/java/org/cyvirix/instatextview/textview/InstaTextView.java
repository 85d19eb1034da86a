/*
 * Stacks two layers in one FrameLayout: a ShowTextStickerView that fills the view and relays
 * sticker events, and a text editor panel that is built on first use and then shown or hidden.
 * editText fills the input from a sticker, or empties it for a new text, and opens the keyboard.
 * The Done action or the check button commits the text: it either rewrites the edited sticker's
 * text and typeface or adds a new sticker, and closeEditor then hides the panel. The font list is
 * static, shared by every instance, and falls back to Typeface.DEFAULT when empty.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.snaplidow.lable.ISShowTextStickerView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * The text tool over a picture: holds the show-text view that puts stickers on the picture's
 * sticker canvas, and a text input whose text becomes a text sticker in one of the fonts.
 */
public class InstaTextView extends FrameLayout {
    /**
     * Shared by every instance. InstaTextConfig.init fills it only while it is empty, setTfList
     * replaces its contents, and fontIndex indexes into it.
     */
    static final List<Typeface> tfList = new ArrayList<>();

    private final ShowTextStickerView showTextView;
    private LinearLayout editor;
    private EditText input;
    private TextSticker editing;
    private int fontIndex;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ISShowTextStickerView(context, null);
        // This back reference lets the sticker view's double tap call editText on this view.
        showTextView.textView = this;
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The fonts offered by the text input. */
    public static void setTfList(List<Typeface> list) {
        tfList.clear();
        tfList.addAll(list);
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** Back key: closes the text input, else clears a selected sticker; true if it did either. */
    public boolean handleBackKey() {
        // The editor is null until the first editText, so until then the back key goes straight to
        // the sticker view.
        if (editor != null && editor.getVisibility() == VISIBLE) {
            closeEditor();
            return true;
        }
        return showTextView.handleBack();
    }

    /** Opens the text input for sticker, or for a new text when sticker is null. */
    void editText(TextSticker sticker) {
        if (editor == null) {
            buildEditor();
        }
        editing = sticker;
        input.setText(sticker == null ? "" : sticker.drawer.getText());
        input.setSelection(input.length());
        // Finds the sticker's font position in tfList. indexOf gives -1 for a typeface not in the
        // list, and Math.max turns that into 0.
        fontIndex = sticker == null ? 0 : Math.max(0, tfList.indexOf(sticker.drawer.getTypeface()));
        input.setTypeface(currentTypeface());
        editor.setVisibility(VISIBLE);
        input.requestFocus();
        // The input takes focus first so the keyboard opens for it.
        inputMethod().showSoftInput(input, 0);
    }

    private void buildEditor() {
        Context context = getContext();
        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.VERTICAL);
        editor.setBackgroundColor(Color.argb(0xaa, 0, 0, 0));
        // Being clickable, the dimmed panel consumes taps so they do not reach the sticker view
        // below it.
        editor.setClickable(true);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        input.setGravity(Gravity.CENTER);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Every editor action commits, not only IME_ACTION_DONE; returning true marks the
                // action as handled.
                commitText();
                return true;
            }
        });
        editor.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(makeButton("Aa", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the fonts: with 6 typefaces, index 5 wraps to 0. With none it
                // stays 0, and currentTypeface then returns DEFAULT.
                fontIndex = tfList.isEmpty() ? 0 : (fontIndex + 1) % tfList.size();
                input.setTypeface(currentTypeface());
            }
        }));
        buttons.addView(makeButton("\u2713", new OnClickListener() {
            @Override
            public void onClick(View v) {
                commitText();
            }
        }));
        editor.addView(buttons);
        // The panel is added after the sticker view, so it draws above it.
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView makeButton(String label, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = ScreenUtil.dip2px(getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    private Typeface currentTypeface() {
        // fontIndex must be below tfList.size(); only editText and the Aa button set it, and both
        // derive it from the current list.
        return tfList.isEmpty() ? Typeface.DEFAULT : tfList.get(fontIndex);
    }

    /** Non-empty text changes the edited sticker or becomes a new one; the input closes. */
    private void commitText() {
        // If the trimmed text is empty, the edit is dropped: the sticker keeps its old text and no
        // new sticker is added.
        String text = input.getText().toString().trim();
        if (text.length() > 0) {
            if (editing != null) {
                editing.drawer.setText(text);
                editing.drawer.setTypeface(currentTypeface());
                // An edited sticker changes in place, so the canvas must be invalidated to redraw
                // it. A new text goes through addText, which does nothing while no canvas is set.
                if (showTextView.canvasView != null) {
                    showTextView.canvasView.invalidate();
                }
            } else {
                showTextView.addText(text, currentTypeface());
            }
        }
        closeEditor();
    }

    void closeEditor() {
        // editing is cleared so a later commit cannot touch a sticker whose edit was abandoned.
        editing = null;
        if (editor != null) {
            // The input's window token is used to hide the keyboard before the panel is hidden.
            inputMethod().hideSoftInputFromWindow(input.getWindowToken(), 0);
            editor.setVisibility(GONE);
        }
    }

    private InputMethodManager inputMethod() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
