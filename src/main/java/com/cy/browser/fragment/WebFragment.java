/*
 * The whole view is built in code. onCreateView creates the root, title bar, progress bar and
 * content frame, then replays state kept in fields: engine label, address, progress, bar
 * visibility, theme, queued flippers and the shown flipper. Every setter writes its field first
 * and touches a view only if one exists, which is how early calls survive. Typed text goes through
 * the editor action or onTopCopy to submit; toUrl turns it into a URL, and host loads it in the
 * current tab. Tab views sit at the bottom of content, and panels are added above them.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.app.browser.utils.CommonUtils;
import com.cy.browser.BrowserApplication;
import com.cy.browser.core.controller.MainUi;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabController;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.prefs.AppPrefs;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

/**
 * The browser's page area: the address bar (search engine label, address input, load progress)
 * over the tabs' views. Each tab's ViewFlipper is kept here and only the current one is shown.
 * Calls that arrive before the view exists are kept and applied when it is created.
 */
public class WebFragment extends Fragment {
    /**
     * Passed in through newInstance rather than arguments; each use checks for null.
     */
    private MainUi ui;
    private TabController host;

    private LinearLayout titleBar;
    private TextView engineLabel;
    private EditText addressInput;
    private ProgressBar progressBar;
    private FrameLayout content;

    /**
     * Flippers handed in before content exists, kept in order without duplicates and attached in
     * onCreateView.
     */
    private final List<ViewFlipper> pendingFlippers = new ArrayList<>();
    /**
     * Remembered even without views, so onCreateView can show it again. refreshTab compares tabs
     * against it to ignore background tabs.
     */
    private ViewFlipper shownFlipper;
    private String searchQuery = "";
    private String addressText = "";
    private int progress;
    /**
     * These defaults let the bar and the progress show before any call changes them.
     */
    private boolean active = true;
    private boolean titleVisible = true;

    public static WebFragment newInstance(MainUi ui, TabController host) {
        WebFragment fragment = new WebFragment();
        fragment.ui = ui;
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Takes the first focus of the window, so the address input only gets it when touched.
        root.setFocusableInTouchMode(true);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = CommonUtils.dp(8);
        titleBar.setPadding(pad, pad / 2, pad, pad / 2);

        engineLabel = new TextView(context);
        engineLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        engineLabel.setPadding(0, 0, pad, 0);
        // In these layout params -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        titleBar.addView(engineLabel, new LinearLayout.LayoutParams(-2, -2));

        addressInput = new EditText(context);
        addressInput.setSingleLine(true);
        addressInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addressInput.setHint("搜索或输入网址");
        addressInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Selecting everything on focus lets typing replace the shown address at once.
        addressInput.setSelectAllOnFocus(true);
        addressInput.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard's Go action and a hardware Enter. Only the key-down event
            // submits, so one key press submits once.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit(addressInput.getText().toString());
                return true;
            }
            // Other actions fall through to the default handling.
            return false;
        });
        // Starting to type opens the search screen under the address bar.
        addressInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && ui != null) {
                ui.showSearchInput();
            }
        });
        // Width 0 with weight 1 lets the input take all the width the label leaves.
        titleBar.addView(addressInput, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress values are percentages from 0 to 100, as updateProgress expects.
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(-1, CommonUtils.dp(2)));

        content = new FrameLayout(context);
        // Height 0 with weight 1 gives the content frame all the height under the bar and the
        // progress line.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));

        // Replays the values stored while there was no view.
        engineLabel.setText(searchQuery);
        addressInput.setText(addressText);
        titleBar.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        updateProgress(progress);
        applyTheme();
        // Queued flippers are attached first, so the showFlipper call below finds them already in
        // content.
        for (ViewFlipper flipper : pendingFlippers) {
            attach(flipper);
        }
        pendingFlippers.clear();
        if (shownFlipper != null) {
            // showFlipper calls addFlipper again, which returns early for a flipper already in
            // content.
            showFlipper(shownFlipper);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only content is nulled; it is the no-view flag that attach, addFlipper, showPanel and
        // applyTheme check.
        content = null;
    }

    private void attach(ViewFlipper flipper) {
        // Re-adding a view that is already here would throw, because a view can have only one
        // parent.
        if (flipper.getParent() == content) {
            return;
        }
        if (flipper.getParent() != null) {
            ((ViewGroup) flipper.getParent()).removeView(flipper);
        }
        // Visibility is set before adding, so a tab that is not current never appears.
        flipper.setVisibility(flipper == shownFlipper ? View.VISIBLE : View.GONE);
        // Tab views stay under any panel shown over them.
        content.addView(flipper, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Keeps a tab's view here without showing it.
     */
    public void addFlipper(ViewFlipper flipper) {
        if (flipper == null) {
            return;
        }
        if (content == null) {
            // contains keeps a flipper queued once, even if it is added repeatedly before the view
            // exists.
            if (!pendingFlippers.contains(flipper)) {
                pendingFlippers.add(flipper);
            }
            return;
        }
        attach(flipper);
    }

    /**
     * Shows the given tab's view and hides the others.
     */
    public void showFlipper(ViewFlipper flipper) {
        // Stored even when null or without views. A null means tabs that have a flipper no longer
        // pass refreshTab's check.
        shownFlipper = flipper;
        if (flipper == null) {
            return;
        }
        addFlipper(flipper);
        if (content == null) {
            return;
        }
        // Only ViewFlipper children are toggled, so panels above them keep their visibility.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewFlipper) {
                child.setVisibility(child == flipper ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Lays a panel (the search screen) over the tab's view.
     */
    public void showPanel(View panel) {
        // Without views the panel is dropped, not queued as flippers are.
        if (content == null || panel.getParent() == content) {
            return;
        }
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Added last, so it draws above the flippers inserted at index 0.
        content.addView(panel, new FrameLayout.LayoutParams(-1, -1));
    }

    public void hidePanel(View panel) {
        if (content != null && panel.getParent() == content) {
            content.removeView(panel);
        }
    }

    public int getContentHeight() {
        View view = getView();
        // Returns 0 before the view exists or before it is laid out.
        return view != null ? view.getHeight() : 0;
    }

    /**
     * Shows the tab's address and load progress while its view is the one shown. The address the
     * user is typing is left alone.
     */
    public void refreshTab(Tab tab) {
        // Only the shown tab may update the bar, so background tabs that are loading change
        // nothing.
        if (tab == null || tab.getFlipper() != shownFlipper) {
            return;
        }
        // While the user types, the input keeps their text instead of the tab's URL.
        if (addressInput == null || !addressInput.hasFocus()) {
            setAddressText(tab.getUrl());
        }
        // The home tab forces 0, which hides the bar in updateProgress.
        updateProgress(tab.isHome() ? 0 : tab.getProgress());
    }

    public void onTabSelected(Tab tab) {
        refreshTab(tab);
    }

    /**
     * Turns the page of the novel reading page over the current tab: 1 one screen back, any other
     * value one screen on (the volume keys while reading a novel).
     */
    public void turnPage(int direction) {
        // Direction 1 passes false to PageView.turnPage; any other value, such as 2 or -1, passes
        // true.
        BrowserWebView webView = currentWebView();
        if (webView == null) {
            return;
        }
        ((PageView) webView.getChildAt(0)).turnPage(direction != 1);
    }

    /**
     * The bar shows while the page loads (0 < progress < 100) and the fragment is active.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        if (progressBar == null) {
            return;
        }
        // For example, 40 shows the bar at 40 percent. Both 0 and 100 store the value but set
        // INVISIBLE, which keeps the line's space so the page below does not shift.
        progressBar.setProgress(progress);
        progressBar.setVisibility(active && progress > 0 && progress < 100 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The name of the search engine in use, shown before the address.
     */
    public void setSearchQuery(String query) {
        // null is stored as an empty string, so onCreateView can set it without a check.
        searchQuery = query == null ? "" : query;
        if (engineLabel != null) {
            engineLabel.setText(searchQuery);
        }
    }

    public void setAddressText(String text) {
        addressText = text == null ? "" : text;
        if (addressInput != null) {
            addressInput.setText(addressText);
        }
    }

    /**
     * From the clipboard bar: "pt" pastes the text into the address input, "go" opens it.
     */
    public void onTopCopy(String action, String text) {
        // "go" loads the text without touching the input; unknown actions are ignored.
        if ("go".equals(action)) {
            submit(text);
        } else if ("pt".equals(action) && addressInput != null) {
            addressInput.setText(text);
            // Puts the cursor after the pasted text.
            addressInput.setSelection(addressInput.getText().length());
        }
    }

    /**
     * Types the text into the address input at the cursor.
     */
    public void sendInput(String text) {
        if (addressInput == null) {
            return;
        }
        // getSelectionStart is -1 when there is no selection, so it is clamped to 0. min and max
        // order a backward selection, so start 5 and end 2 replace the range 2 to 5.
        int start = Math.max(addressInput.getSelectionStart(), 0);
        int end = Math.max(addressInput.getSelectionEnd(), 0);
        addressInput.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * Hides the address bar.
     */
    public void hideAddressBar() {
        // Stored so that a view built later starts with the bar hidden.
        titleVisible = false;
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the address bar; INPUTURL puts the cursor in the address input and opens the keyboard.
     */
    public void showTitle(TitleEnum titleEnum, int count) {
        titleVisible = true;
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        if (titleEnum == TitleEnum.INPUTURL) {
            // Taking focus also fires the focus listener, which opens the search screen through
            // ui.
            addressInput.requestFocus();
            addressInput.selectAll();
            InputMethodManager imm = (InputMethodManager) addressInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Takes the cursor out of the address input and closes the keyboard.
     */
    public void clearInputFocus() {
        if (addressInput == null) {
            return;
        }
        addressInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) addressInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the hide request to this window; 0 passes no flags.
            imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
        }
    }

    /**
     * Clears the back/forward history of the current tab's page.
     */
    public void clearHistory() {
        BrowserWebView webView = currentWebView();
        if (webView != null) {
            webView.clearHistory();
        }
    }

    /**
     * Stops the video player and the media of the current page.
     */
    public void stopPlayback() {
        // Releases every player of the Jzvd video library, not only the current tab's.
        Jzvd.releaseAllVideos();
        BrowserWebView webView = currentWebView();
        if (webView != null) {
            // Runs in the page and pauses every video and audio element found there.
            webView.evaluateJs("Array.prototype.forEach.call(document.querySelectorAll('video,audio'),function(m){m.pause();});");
        }
    }

    public void goBack() {
        Tab tab = host != null ? host.getCurrentTab() : null;
        if (tab != null) {
            tab.goBack();
        }
    }

    /**
     * Colours the address bar and the page area for the day or night theme. It follows every
     * bottom bar theme change (BottomBar.applyTheme -> TabController.refreshTheme -> MainUi.refreshTheme).
     */
    public void refreshTheme() {
        applyTheme();
    }

    private void applyTheme() {
        // Theming needs the built views, and onCreateView calls this again once they exist.
        if (content == null) {
            return;
        }
        boolean night = BrowserApplication.nightMode;
        titleBar.setBackgroundColor(Color.parseColor(night ? "#1B1F24" : "#FFFFFF"));
        engineLabel.setTextColor(Color.parseColor(night ? "#999999" : "#333333"));
        addressInput.setTextColor(Color.parseColor(night ? "#999999" : "#333333"));
        addressInput.setHintTextColor(Color.parseColor(night ? "#666666" : "#999999"));
        // The home page, a page not drawn yet and the progress line show this through.
        ((View) content.getParent()).setBackgroundColor(Color.parseColor(night ? "#1B1F24" : "#FFFFFF"));
    }

    /**
     * While inactive the load progress is not shown.
     */
    public void setActive(boolean active) {
        // Re-runs updateProgress with the stored value, so the line hides or returns at once.
        this.active = active;
        updateProgress(progress);
    }

    /**
     * Shows the address bar again and lays the page area out anew.
     */
    public void refreshLayout() {
        titleVisible = true;
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * Full screen hides the address bar and the progress.
     */
    public void setFullscreen(boolean fullscreen, boolean animate) {
        titleVisible = !fullscreen;
        if (titleBar != null) {
            titleBar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        // Entering full screen turns off progress display; leaving it turns it back on.
        setActive(!fullscreen);
    }

    private BrowserWebView currentWebView() {
        Tab tab = host != null ? host.getCurrentTab() : null;
        return tab != null ? tab.getWebView() : null;
    }

    /**
     * Opens what was typed: an address as it is (http:// is added when no scheme is given), any
     * other text as a search with the default engine.
     */
    private void submit(String text) {
        // Empty or blank text, or a missing host, submits nothing and leaves focus where it was.
        if (text == null || TextUtils.isEmpty(text.trim()) || host == null) {
            return;
        }
        // The text is trimmed before it is classified, so surrounding spaces do not turn an
        // address into a search.
        String target = toUrl(text.trim());
        // The input loses focus before loading, so refreshTab may then write the new address into
        // it.
        clearInputFocus();
        if (ui != null) {
            ui.hideKeyboardUi();
        }
        // Loads into the current tab, whatever host returns for it.
        host.loadUrl(host.getCurrentTab(), target);
    }

    private String toUrl(String text) {
        // Text with a scheme separator, or an about: or javascript: address, is used unchanged.
        if (text.contains("://") || text.startsWith("about:") || text.startsWith("javascript:")) {
            return text;
        }
        // Any space rules out an address, even if part of the text looks like one.
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        // The encoded text is appended to the default engine's prefix; for example, "a b" becomes
        // "a%20b".
        return AppPrefs.getInstance().getDefaultSearchUrl(getActivity()) + Uri.encode(text);
    }
}
