/*
 * Shows a five-position input mode indicator with a text label, kept in step with the current
 * input mode (0 to 4) of the KeyboardInputController singleton. The labels and a pair of drawables
 * are loaded from array resources in the constructor. A mode change runs in three steps: the
 * current mode's icon gets the first drawable, the controller changes or refreshes its mode, and
 * then the new mode's icon gets the second drawable while the other four get the normal switch
 * icon and the label follows the mode.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.KeyboardInputController;
import com.meldeza.android.welink.control.input.R;

public class CustomSwitcher extends LinearLayout {
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    /**
     * Two-state icon pair from R.array.switcher_drawable: entry 0 marks the mode being left and
     * entry 1 the selected mode.
     */
    public int[] inputMode_drawable;
    private TextView label;
    /**
     * From R.array.switcher_words; refreshIcons reads indexes up to 4, so five entries are needed.
     */
    private String[] labels;
    private View rootView;

    public CustomSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null root, the inflated root's layout_ attributes are ignored and addView applies
        // default LinearLayout params.
        this.rootView = inflate(context, R.layout.layout_keyborad_input_switcher, null);
        addView(this.rootView);

        initView();
        // Because resources load in the constructor, every refresh method can run right after
        // construction.
        loadResources();
    }

    public void initView() {
        this.label = (TextView) this.rootView.findViewById(R.id.tv_switcher_word);
        this.icon1 = (ImageView) this.rootView.findViewById(R.id.iv_switcher_1);
        this.icon2 = (ImageView) this.rootView.findViewById(R.id.iv_switcher_2);
        this.icon3 = (ImageView) this.rootView.findViewById(R.id.iv_switcher_3);
        this.icon4 = (ImageView) this.rootView.findViewById(R.id.iv_switcher_4);
        this.icon5 = (ImageView) this.rootView.findViewById(R.id.iv_switcher_5);
    }

    private void loadResources() {
        this.labels = getResources().getStringArray(R.array.switcher_words);

        int[] resourceIds = getResourceIds(R.array.switcher_drawable);
        this.inputMode_drawable = resourceIds;
    }

    /**
     * label is assigned in the constructor, so the null check matters only if initView found no
     * tv_switcher_word.
     */
    public void changeTextColor(int color) {
        TextView textView = this.label;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }


    /**
     * Returns each entry's resource id in array order, with 0 for an entry that is not a resource.
     */
    private int[] getResourceIds(int arrayId) {
        TypedArray typedArray = getResources().obtainTypedArray(arrayId);
        int[] resourceIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            resourceIds[i] = typedArray.getResourceId(i, 0);
        }

        return resourceIds;
    }

    /**
     * Re-reads the controller's mode and highlights it without changing the mode.
     */
    public void updateSwitcherType() {
        refreshIcons(true);
    }

    /**
     * The controller's refreshLayout decides the next mode; both icon passes read the mode from
     * the controller, so they reflect whatever it reports before and after that call.
     */
    public void switchNextMode() {
        refreshIcons(false);
        KeyboardInputController.getInstance(getContext()).refreshLayout();
        refreshIcons(true);
    }

    /**
     * Example going from mode 1 to 4: the first pass sets icon2 to inputMode_drawable[0], the
     * controller switches, and if it then reports 4 the second pass puts inputMode_drawable[1] on
     * icon5, the normal icon on the other four, and labels[4] on the label.
     */
    public void switchInputMode(int inputMode) {
        refreshIcons(false);
        KeyboardInputController.getInstance(getContext()).switchInputMode(inputMode);
        refreshIcons(true);
    }

    /**
     * Highlights icon3 and sets labels[2] directly, without asking the controller for its mode and
     * without resetting the other icons.
     */
    public void onHandwritingUpdate() {
        this.icon3.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
        this.label.setText(this.labels[2]);
    }

    /**
     * With true, highlights the mode the controller reports: mode 0 uses icon1 and labels[0], mode
     * 1 icon2 and labels[1], modes 2 and 3 icon4 and labels[3], and mode 4 icon5 and labels[4];
     * any other value changes nothing.
     */
    private void refreshIcons(boolean isToSetUpTxt) {
        if (isToSetUpTxt) {
            int inputmode = KeyboardInputController.getInstance(getContext()).getInputMode();
            if (inputmode != 0) {
                if (inputmode != 1) {
                    if (inputmode != 2) {
                        if (inputmode != 3) {
                            if (inputmode == 4) {
                                this.icon5.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
                                this.icon2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                                this.icon3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                                this.icon4.setImageResource(R.drawable.ico_keyborad_switch_normal);
                                this.icon1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                                this.label.setText(this.labels[4]);
                            }
                        } else {
                            this.icon4.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
                            this.icon2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                            this.icon3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                            this.icon1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                            this.icon5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                            this.label.setText(this.labels[3]);
                        }
                    } else {
                        this.icon4.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
                        this.icon2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                        this.icon3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                        this.icon1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                        this.icon5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                        this.label.setText(this.labels[3]);
                    }
                } else {
                    this.icon2.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
                    this.icon1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    this.icon3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    this.icon4.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    this.icon5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    this.label.setText(this.labels[1]);
                }
            } else {
                this.icon1.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[1]));
                this.icon2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                this.icon3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                this.icon4.setImageResource(R.drawable.ico_keyborad_switch_normal);
                this.icon5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                this.label.setText(this.labels[0]);
            }
        } else {
            // With false, only the current mode's icon gets inputMode_drawable[0] (here mode 2
            // maps to icon3), and the label and other icons stay. A later true pass for modes 0 to
            // 4 overwrites all five icons, so this image stays only if the new mode is outside
            // that range.
            int inputmode2 = KeyboardInputController.getInstance(getContext()).getInputMode();
            if (inputmode2 != 0) {
                if (inputmode2 != 1) {
                    if (inputmode2 != 2) {
                        if (inputmode2 != 3) {
                            if (inputmode2 == 4) {
                                this.icon5.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[0]));
                            }
                        } else {
                            this.icon4.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[0]));
                        }
                    } else {
                        this.icon3.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[0]));
                    }
                } else {
                    this.icon2.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[0]));
                }
            } else {
                this.icon1.setImageDrawable(getResources().getDrawable(this.inputMode_drawable[0]));
            }
        }
    }
}
