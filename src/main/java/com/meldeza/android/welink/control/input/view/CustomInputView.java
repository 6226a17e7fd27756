/*
 * Hosts a handwriting input panel made of a drawing surface, a candidate grid, and buttons that
 * commit punctuation, delete, move the cursor, switch mode, hide the panel or send enter. Setup
 * runs in stages: the constructor inflates the layout and finds the children, initResource wires
 * click handling, the candidate adapter and the icon resources, and initHandwtiting starts the
 * drawing surface and collects its points. Punctuation goes to the InputResultListener set by the
 * host, while the editing and navigation buttons call the KeyboardInputController singleton
 * directly. updateWords feeds a word array into the candidate grid.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.CandidateAdapter;
import com.meldeza.android.welink.control.input.ExecutorPools;
import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.KeyboardInputController;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.listener.InputResultListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class CustomInputView extends LinearLayout implements View.OnClickListener {
    private CandidateAdapter adapter;
    private GridView candidateGrid;
    private ExecutorService executor;
    private HandWritingView handWritingView;
    private InputResultListener inputResultListener;
    private Button signButton1;
    private Button signButton2;
    private Button signButton3;
    private Button signButton4;
    private Button signButton5;
    private Button signButton6;
    private ImageButton signButton7;
    private ImageButton signButton8;
    private CustomSwitcher switcher;
    private ImageButton signButton10;
    private ImageButton signButton11;
    private ImageButton signButton12;
    private Button enterButton;
    private View rootView;
    /**
     * Holds every point the handwriting view reports, in order, and is emptied when that view
     * reports a clear; it is filled only after initHandwtiting has run.
     */
    private ArrayList<Point> touchPoints = new ArrayList<>();
    /**
     * Indexed by HandwritingSign ordinal, so the enum and this array must keep the same length and
     * order; for example lineS_4 has ordinal 6 and commits the single space.
     */
    public static String[] handwriting_sign = {"(", ")", "&", "-", "#", "/", " "};
    /**
     * Drawable ids read from R.array.handwriting_drawable in initResource; setSignIcons reads
     * entries 0 to 4, so the array needs at least five entries.
     */
    public int[] handwriting_drawable;
    /**
     * commitSign passes returnSuccess, which is 1, as the index argument of commitText.
     */
    public static int returnError = 0;
    public static int returnSuccess = 1;

    /**
     * Names the seven sign buttons; each constant's ordinal picks its string from
     * handwriting_sign.
     */
    public enum HandwritingSign {
        lineF_1,
        lineF_2,
        lineF_3,
        lineS_1,
        lineS_2,
        lineS_3,
        lineS_4
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("CustomInputView", "CustomInputView...");
        // Inflating with a null root means the layout_ attributes on the layout's root element are
        // ignored, and addView then gives it this LinearLayout's default layout params.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_handwriting_input, null);
        addView(this.rootView);


        initView();
    }

    /**
     * Only looks up child views; the listeners, adapter and drawables are set later in
     * initResource, so clicks do nothing until that runs.
     */
    public void initView() {
        this.executor = ExecutorPools.getSecondaryExecutor();
        this.candidateGrid = (GridView) this.rootView.findViewById(R.id.gv_candidate_handwriting);
        this.handWritingView = (HandWritingView) this.rootView.findViewById(R.id.hw_handwriting);

        this.signButton1 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign1);
        this.signButton2 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign2);
        this.signButton3 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign3);
        this.signButton4 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign4);
        this.signButton5 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign5);
        this.signButton6 = (Button) this.rootView.findViewById(R.id.bt_handwriting_sign6);
        this.signButton7 = (ImageButton) this.rootView.findViewById(R.id.bt_handwriting_sign7);
        this.signButton8 = (ImageButton) this.rootView.findViewById(R.id.bt_handwriting_sign8);

        // The mode switcher carries the id bt_handwriting_sign9, which onClick matches to refresh
        // the controller layout.
        this.switcher = (CustomSwitcher) this.rootView.findViewById(R.id.bt_handwriting_sign9);

        this.signButton10 = (ImageButton) this.rootView.findViewById(R.id.bt_handwriting_sign10);
        this.signButton11 = (ImageButton) this.rootView.findViewById(R.id.bt_handwriting_sign11);
        this.signButton12 = (ImageButton) this.rootView.findViewById(R.id.bt_handwriting_sign12);
        this.enterButton = (Button) this.rootView.findViewById(R.id.bt_keyboard_enter);
    }

    /**
     * onInit clears the view's listener, so the listener has to be set after it, as done here; the
     * reported points land in touchPoints.
     */
    public void initHandwtiting() {
        this.handWritingView.onInit();
        this.handWritingView.setListener(new HandWritingView.WritingListener() {
            @Override
            public void onPoint(int x, int y, boolean lift) {
                CustomInputView.this.touchPoints.add(new Point(x, y));
            }

            @Override
            public void onClear() {
                CustomInputView.this.touchPoints.clear();
            }
        });
    }

    /**
     * Must run after initView and before changeInputMode or updateWords, because it creates the
     * adapter that updateWords checks for and loads the drawables that setSignIcons reads. It
     * makes this view the click handler for every sign button, the switcher and the enter button.
     */
    public void initResource() {
        this.signButton1.setOnClickListener(this);
        this.signButton2.setOnClickListener(this);
        this.signButton3.setOnClickListener(this);
        this.signButton4.setOnClickListener(this);
        this.signButton5.setOnClickListener(this);
        this.signButton6.setOnClickListener(this);
        this.signButton7.setOnClickListener(this);
        this.signButton8.setOnClickListener(this);

        this.switcher.setOnClickListener(this);

        this.signButton10.setOnClickListener(this);
        this.signButton11.setOnClickListener(this);
        this.signButton12.setOnClickListener(this);
        this.enterButton.setOnClickListener(this);
        // The grid starts with an empty word array.
        this.adapter = new CandidateAdapter(getContext(), new String[0], this.signButton8);
        this.candidateGrid.setAdapter(this.adapter);
        // Marks handwriting as selected on the switcher by highlighting its icon3 and showing the
        // third label.
        this.switcher.onHandwritingUpdate();

        int[] resourceIds = getResourceIds(R.array.handwriting_drawable);
        this.handwriting_drawable = resourceIds;

    }

    public InputResultListener getInputResultListener() {
        return this.inputResultListener;
    }

    public void setInputResultListener(InputResultListener inputResultListener) {
        this.inputResultListener = inputResultListener;
    }

    /**
     * Returns the resource id of each array entry in order, with 0 for any entry that is not a
     * resource reference.
     */
    private int[] getResourceIds(int arrayId) {
        TypedArray typedArray = getResources().obtainTypedArray(arrayId);
        int[] resourceIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            resourceIds[i] = typedArray.getResourceId(i, 0);
        }
        return resourceIds;
    }

    @Override
    public void onClick(View v) {
        // Each branch returns or ends the if-else chain, so one click triggers at most one action.
        int id = v.getId();
        if (id == R.id.bt_handwriting_sign1) {
            // Buttons 1 to 7 map in order to the seven HandwritingSign constants, so button 1
            // commits "(" and button 7 commits a space.
            commitSign(HandwritingSign.lineF_1);
            return;
        }
        if (id == R.id.bt_handwriting_sign2) {
            commitSign(HandwritingSign.lineF_2);
            return;
        }
        if (id == R.id.bt_handwriting_sign3) {
            commitSign(HandwritingSign.lineF_3);
            return;
        }
        if (id == R.id.bt_handwriting_sign4) {
            commitSign(HandwritingSign.lineS_1);
            return;
        }
        if (id == R.id.bt_handwriting_sign5) {
            commitSign(HandwritingSign.lineS_2);
            return;
        }
        if (id == R.id.bt_handwriting_sign6) {
            commitSign(HandwritingSign.lineS_3);
            return;
        }
        if (id == R.id.bt_handwriting_sign7) {
            commitSign(HandwritingSign.lineS_4);
            return;
        }
        if (id == R.id.bt_handwriting_sign8) {
            KeyboardInputController.getInstance(getContext()).deleteCharacter();
            return;
        }
        if (id == R.id.bt_handwriting_sign9) {
            // When the flag is clear, it is set only around refreshLayout, so the controller sees
            // it true during that call and false afterwards; when the flag is already set, the
            // click does nothing.
            if (!KeyboardInputController.getInstance(getContext()).isAssClickVisible()) {
                KeyboardInputController.getInstance(getContext()).setAssClickVisible(true);
                KeyboardInputController.getInstance(getContext()).refreshLayout();
                KeyboardInputController.getInstance(getContext()).setAssClickVisible(false);
                return;
            }
            return;
        }
        if (id == R.id.bt_handwriting_sign10) {
            KeyboardInputController.getInstance(getContext()).moveCursorLeft();
            return;
        }
        if (id == R.id.bt_handwriting_sign11) {
            KeyboardInputController.getInstance(getContext()).moveCursorRight();
        } else if (id == R.id.bt_handwriting_sign12) {
            KeyboardInputController.getInstance(getContext()).hide();
        } else if (id == R.id.bt_keyboard_enter) {
            KeyboardInputController.getInstance(getContext()).notifyEditorAction("ENTER");
        }
    }

    /**
     * Dereferences inputResultListener with no null check, so setInputResultListener must be
     * called before any sign button is clicked.
     */
    private void commitSign(HandwritingSign sign) {
        this.inputResultListener.commitText(handwriting_sign[sign.ordinal()], returnSuccess);

    }

    /**
     * Only mode 2 changes the buttons, and other modes leave labels and icons as they are;
     * initResource must run first because setSignIcons reads handwriting_drawable.
     */
    public void changeInputMode(int inputMode) {
        if (inputMode == 2) {
            setSignLabels();
            setSignIcons();
        }
    }

    /**
     * Labels the six text buttons with the first six signs; the seventh sign, a space, belongs to
     * an image button and gets no label.
     */
    private void setSignLabels() {
        this.signButton1.setText(handwriting_sign[0]);
        this.signButton2.setText(handwriting_sign[1]);
        this.signButton3.setText(handwriting_sign[2]);
        this.signButton4.setText(handwriting_sign[3]);
        this.signButton5.setText(handwriting_sign[4]);
        this.signButton6.setText(handwriting_sign[5]);
    }

    /**
     * Icons are taken in order from handwriting_drawable, skipping the switcher that sits between
     * signButton8 and signButton10.
     */
    private void setSignIcons() {
        this.signButton7.setImageDrawable(getResources().getDrawable(this.handwriting_drawable[0]));
        this.signButton8.setImageDrawable(getResources().getDrawable(this.handwriting_drawable[1]));
        this.signButton10.setImageDrawable(getResources().getDrawable(this.handwriting_drawable[2]));
        this.signButton11.setImageDrawable(getResources().getDrawable(this.handwriting_drawable[3]));
        this.signButton12.setImageDrawable(getResources().getDrawable(this.handwriting_drawable[4]));
    }

    /**
     * Does nothing until both the grid and the adapter exist, which means until initResource has
     * run.
     */
    public void updateWords(String[] words) {
        GridView gridView = this.candidateGrid;
        if (gridView != null && this.adapter != null) {
            setAdapterData(words);
        }
    }

    /**
     * The words are stored on the calling thread, but notifyDataSetChanged is posted to
     * InputController.handler, so the grid refresh runs on that handler's thread after this call
     * returns.
     */
    private void setAdapterData(String[] words) {
        this.adapter.setWords(words);
        InputController.handler.post(new Runnable() {
            @Override
            public void run() {
                CustomInputView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the candidates by passing null to the adapter through updateWords.
     */
    public void cleanupView() {
        if (this.adapter != null) {
            updateWords(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility returns early and never reaches
        // LinearLayout.setVisibility.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
    }

    public void cleanup() {
        ExecutorService executorService = this.executor;
        if (executorService != null && executorService.isShutdown()) {
            this.executor.shutdown();
        }
        // onDestory cancels the handwriting view's timeout thread and recycles its bitmap.
        HandWritingView handWritingView = this.handWritingView;
        if (handWritingView != null) {
            handWritingView.onDestory();
        }
    }
}
