// Stand-in for SwitchMultiButton (lib.kingja.switchbutton), written for this project: a
// horizontal row of equal-width text tabs, one of them selected (white on blue #1976D2,
// the others dark #212121 on light grey #E0E0E0); selecting a tab tells the listener.
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs exist only after setText builds them as child text views. The XML attributes go to
 * LinearLayout alone, whereas the library reads its tabs and colors from layout attributes, so
 * tabs declared in a layout stay empty here.
 */
public class SwitchMultiButton extends LinearLayout {

    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int SELECTED_BACKGROUND = Color.parseColor("#1976D2");
    private static final int UNSELECTED_TEXT = Color.parseColor("#212121");
    private static final int UNSELECTED_BACKGROUND = Color.parseColor("#E0E0E0");

    private String[] texts = new String[0];
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton setText(String... texts) {
        this.texts = texts != null ? texts.clone() : new String[0];
        removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.texts.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(this.texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectedTab = 0;
        updateTabs();
        return this;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
        return this;
    }

    public SwitchMultiButton setSelectedTab(int index) {
        if (index < 0 || index >= texts.length) {
            throw new IndexOutOfBoundsException("No tab " + index + " of " + texts.length);
        }
        selectedTab = index;
        updateTabs();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(index, texts[index]);
        }
        return this;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == selectedTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : UNSELECTED_TEXT);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
        }
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }
}
