/*
 * Compound widget that shows one chosen string in a text view and opens a popup list under it when
 * the field area or either arrow button is tapped. Entries are appended from string-array
 * resources into the items list, which the popup is handed once at construction. The popup reports
 * a picked position back through onItemSelected, which writes the matching entry into the text.
 * getText reads back whatever the text view currently shows, trimmed.
 */
package cn.com.solvobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

import cn.com.solvobex.adapter.BaseSpinnerAdapter.SpinnerItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its three tappable views and as the popup's item listener, so
 * every selection comes back through this instance.
 */
public class SpinnerView extends LinearLayout implements View.OnClickListener, SpinnerItemListener {

    private Context context;
    private TextView valueText;
    private ImageButton dropdownButton;
    private ImageButton expandButton;
    private RelativeLayout container;
    private SpinnerPopupWindow spinnerPopup;
    /**
     * Starts empty and only grows through setItems; reset is the only call here that empties it.
     */
    private List<String> items = new ArrayList<String>();

    public SpinnerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.imm_common_spinner, this);
        container = (RelativeLayout) findViewById(R.id.imm_rl_spinner);
        valueText = (TextView) findViewById(R.id.imm_spinner_value);
        dropdownButton = (ImageButton) findViewById(R.id.imm_spinner_dropdown);
        expandButton = (ImageButton) findViewById(R.id.imm_spinner_expand);
        container.setOnClickListener(this);
        dropdownButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        spinnerPopup = new SpinnerPopupWindow(context);
        spinnerPopup.setItems(items, 0);
        spinnerPopup.setItemListener(this);
        setVerticalScrollBarEnabled(true);
    }

    private void showDropDown() {
        // The popup takes the text view's current width; before the first layout pass that width
        // is still 0.
        spinnerPopup.setWidth(valueText.getWidth());
        spinnerPopup.showAsDropDown(valueText);
    }

    private void setItem(int position) {
        // Out-of-range positions, including any position while the list is empty, leave the text
        // unchanged; for example, index 3 on a two-entry list does nothing.
        if (position >= 0 && position < items.size()) {
            String value = items.get(position);
            valueText.setText(value);
        }
    }

    /**
     * 添加列表文本内容
     */
    public void setItems(int resourceId, int index) {
        // Each call adds to the existing entries; call reset first to replace them.
        String[] items = getResources().getStringArray(resourceId);
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
        // The index counts across the whole accumulated list, not just the new array: after adding
        // a 2-entry array and then a 3-entry one, index 2 selects the first entry of the second
        // array.
        setItem(index);
    }

    public String getText() {
        CharSequence content = valueText.getText();
        String value;
        if (content != null) {
            value = content.toString().trim();
        } else {
            value = "";
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // All three ids open the same popup; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
        case R.id.imm_rl_spinner:
            showDropDown();
            break;
        case R.id.imm_spinner_expand:
            showDropDown();
            break;
        case R.id.imm_spinner_dropdown:
            showDropDown();
            break;
        }
    }

    @Override
    public void onItemSelected(int arg0) {
        setItem(arg0);
    }

    /**
     * Exactly one of the two arrow buttons is visible at a time, and both open the same popup, so
     * only the icon changes.
     */
    public void setExpandImgBtnShow(boolean isShow) {
        if (isShow) {
            dropdownButton.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
        } else {
            dropdownButton.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
        }
    }

    public void setTextViewBackgroud(int resid) {
        valueText.setBackgroundResource(resid);
    }

    /**
     * Only the entries are cleared; the text already shown stays until another selection is made.
     */
    public void reset() {
        items.clear();
    }

}
