/*
 * Builds a horizontal find bar in code and sends every user input to the FindCallback. Each text
 * change either searches or clears highlights, the search key and down arrow step forward, the up
 * arrow steps back, and the close button asks to close the bar. The callback must not be null,
 * because the constructor already uses it to hand over the input field. The title stays hidden
 * until applyTitle shows it.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.common.AppEnvironment;
import com.tormetra.publiccode.interfaces.FindCallback;

/**
 * Find-in-page bar: an input field, a match-count title and buttons for previous, next and
 * close. Typing highlights the matches; the buttons go through the callback's action codes.
 */
public class WebFindView extends LinearLayout {

    public EditText searchInput;
    private final TextView titleView;
    private final FindCallback callback;

    public WebFindView(Context context, FindCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 8 dp converted to pixels for the screen density; the vertical padding is half of that.
        int pad = AppEnvironment.dpToPx(context, 8);
        setPadding(pad, pad / 2, pad, pad / 2);

        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setHint("页内查找");
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the input all the room that the title and buttons leave.
        addView(searchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setPadding(pad, 0, pad, 0);
        // GONE rather than INVISIBLE, so the title takes no room until applyTitle shows it.
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The last argument is the FindCallback action code: 1 back, 2 forward, 4 close. Code 3 is
        // sent only when the text is emptied.
        addButton(context, android.R.drawable.arrow_up_float, 1);
        addButton(context, android.R.drawable.arrow_down_float, 2);
        addButton(context, android.R.drawable.ic_menu_close_clear_cancel, 4);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the last character sends action 3 to clear the highlights instead of
                // calling findAll.
                if (s.length() == 0) {
                    callback.onFindAction(3);
                } else {
                    callback.findAll(s.toString());
                }
            }
        });
        // Any editor action, not only the search key, steps forward to the next match, and
        // returning true consumes it.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            callback.onFindAction(2);
            return true;
        });
        // Called from the constructor, so the callback gets the field before this view is attached
        // to a window.
        callback.bindSearchInput(searchInput);
        searchInput.requestFocus();
    }

    private void addButton(Context context, int icon, final int action) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        // action is final so each listener keeps the code of its own button.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFindAction(action);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the title (e.g. the match count) or hides it.
     */
    public void applyTitle(boolean visible, String title) {
        titleView.setText(title);
        // The text is replaced even when visible is false.
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }
}
