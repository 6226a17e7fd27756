/*
 * Shows a custom on-screen keyboard made of a letter board and a separate numeric pad, and turns
 * each key press into calls on an InputResultListener and on the KeyboardInputController
 * singleton. The two-argument constructor inflates both layouts, attaches only the letter board
 * and looks up its views. initResource has to run afterwards, because it registers the letter-key
 * listeners and loads the label arrays that every relabelling and send method reads. An integer
 * mode in currentMode (0, 1, 3, 4 or 5) picks both the labels shown on the 26 letter keys and
 * which listener callback a press reaches. Each key's enum ordinal equals the index of its label,
 * so one index both labels a key and picks the text it sends. Candidate words given to updateWords
 * are cut into pages that fit the width of a horizontal list, cached in candidateLines and browsed
 * with the left and right arrow views.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.ExecutorPools;
import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.KeyboardAdapter;
import com.meldeza.android.welink.control.input.KeyboardInputController;
import com.meldeza.android.welink.control.input.Logger2;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.SpacingDecoration;
import com.meldeza.android.welink.control.input.WordListAdapter;
import com.meldeza.android.welink.control.input.listener.InputResultListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Acts as the click listener for the keys it wires up, so presses from both boards funnel through
 * onClick and are told apart by view id.
 */
public class CustomKeybroadView extends LinearLayout implements View.OnClickListener {
    /**
     * Zero-based index into candidateLines of the candidate page on screen; resetCandidates sets
     * it back to 0.
     */
    private int candidatePage;

    /**
     * Pixel paddings read in initView and charged against the list width in fitCandidates: the
     * left one for every word, the right one for every word after the first.
     */
    private int recycleLeftPx;

    private int recycleRightPx;

    /**
     * Pixel width charged per character in fitCandidates, so a word of n characters costs n times
     * this value.
     */
    private int itemTextSizePx;

    /**
     * Texts written onto the 26 letter keys by applyNumberKeyTexts and sent by sendLetterKey in
     * mode 3; the 27th entry, a space, is reached only by the blank key, whose LetterKey ordinal
     * is 26.
     */
    public static String[] keybroad_number = new String[]{"1", "2", "3",
            "4", "5", "6", "7", "8", "9", "0", ",", ";", "-", "!", "~", "@",
            "#", "&", "*", "(", ")", "<", ">", "?", ".", "/", " "};

    /**
     * Receives the text and control events. onClick ignores every press while it is null, but
     * changeMode calls it unconditionally, so it must be set before any mode change.
     */
    private InputResultListener inputResultListener;

    /**
     * Taken from ExecutorPools in initView and shut down in cleanup.
     */
    private ExecutorService executor;

    private GridView candidateGrid;

    /**
     * Inflated letter board, added to this view in the constructor; every letter-board lookup goes
     * through it.
     */
    private View keyboardView;

    /**
     * Letter-key section inside keyboardParent; num_back puts it back after the numeric pad has
     * replaced it.
     */
    private View wordKeyboard;

    /**
     * Container whose contents are swapped for numKeyboardView by changeMode(3) and for
     * wordKeyboard by num_back.
     */
    private LinearLayout keyboardParent;

    private Button keyQ;

    private Button keyW;

    private Button keyE;

    private Button keyR;

    private Button keyT;

    private Button keyY;

    private Button keyU;

    private Button keyI;

    private Button keyO;

    private Button keyP;

    private Button keyA;

    private Button keyS;

    private Button keyD;

    private Button keyF;

    private Button keyG;

    private Button keyH;

    private Button keyJ;

    private Button keyK;

    private Button keyL;

    private Button keyZ;

    private Button keyX;

    private Button keyC;

    private Button keyV;

    private Button keyB;

    private Button keyN;

    private Button keyM;

    /**
     * changeMode labels it from keyboard_complete_cn or keyboard_complete_en, and a click sends
     * the ENTER editor action.
     */
    private Button completeButton;

    /**
     * changeMode swaps its image and clickability: in mode 0 it is made unclickable, and in modes
     * 1 and 4 its selected state marks which label set is active.
     */
    private ImageButton capsKey;

    private ImageButton blankKey;

    private ImageButton cursorLeftKey;

    private ImageButton cursorRightKey;

    private ImageButton closeKey;

    private ImageView deleteKey;

    /**
     * A click advances it with switchNextMode, guarded in onClick by the controller's
     * isAssClickVisible flag.
     */
    private CustomSwitcher inputModeSwitcher;

    private Button enterKey;

    /**
     * Candidate page arrows. initView disables them, and after that only the posted runnables in
     * setLeftImage and setRightImage change them.
     */
    public ImageView bt_keyboard_candidateLeft;

    public ImageView bt_keyboard_candidateRight;

    /**
     * Adapter of the horizontal candidate list; it holds one page of words at a time.
     */
    private WordListAdapter wordAdapter;

    /**
     * Grid adapter created with an empty array; putText commits through it.
     */
    private KeyboardAdapter candidateAdapter;

    /**
     * Candidate strip. setVisible4CandidateView shows it only in input mode 0 and hides it in
     * modes 1, 3 and 4.
     */
    private LinearLayout washLayout;

    private RecyclerView recycleWordView;

    /**
     * Shows "中/英" with one half enlarged by updateCompleteLabel; a click flips between mode 0 and
     * modes 1 or 4.
     */
    private Button switchWordButton;

    private LinearLayout keyboardLayout;

    private LinearLayout keyboardWashLayout;

    private View keyboardLine;

    private View numKeyboardLine;

    private LinearLayout numKeyboardColorLayout;

    private LinearLayout numWashLayout;

    /**
     * Texts for the 16 numeric-pad keys, indexed by the ordinal of the NumPadKey each pad button
     * is mapped to in onClick. For example, num_zero sends index 13 ("0") and num_blank sends
     * index 15 (a space).
     */
    private static String[] numberKeyTexts = new String[]{",", "1", "2", "3", "@", "_", "4", "5", "6", "-", "7", "8", "9", "0", ".", " "};

    /**
     * Only calls the superclass, so nothing is inflated and every view field stays null; methods
     * that touch views need the two-argument constructor.
     */
    public CustomKeybroadView(Context context) {
        super(context);
    }

    public CustomKeybroadView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both boards are inflated here with no parent. Only the letter board is attached now; the
        // numeric pad stays detached until changeMode(3) adds it.
        keyboardView = LayoutInflater.from(context).inflate(R.layout.layout_keyborad_input, null);
        numKeyboardView = LayoutInflater.from(context).inflate(R.layout.layout_numboard, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(keyboardView, layoutParams);
        // initView runs after addView so that findViewById on this view can already reach the
        // letter board's ll_Wash. bindNumKeyboardListeners needs numKeyboardView, which is
        // inflated just above.
        initView();
        bindNumKeyboardListeners();
    }

    public InputResultListener getInputResultListener() {
        return inputResultListener;
    }

    public void setInputResultListener(InputResultListener inputResultListener) {
        this.inputResultListener = inputResultListener;
    }

    /**
     * Each colour setter paints the matching part of both boards, so the letter board and the
     * numeric pad match whichever one is shown.
     */
    public void setBackColor(int color) {
        keyboardLayout.setBackgroundColor(color);
        numKeyboardColorLayout.setBackgroundColor(color);
    }

    public void setTopColor(int color) {
        keyboardWashLayout.setBackgroundColor(color);
        numWashLayout.setBackgroundColor(color);
    }

    public void setLineColor(int color) {
        keyboardLine.setBackgroundColor(color);
        numKeyboardLine.setBackgroundColor(color);
    }

    /**
     * Numeric pad, inflated in the constructor and attached to keyboardParent only through
     * changeMode(3).
     */
    private View numKeyboardView;

    /**
     * 初始化键盘
     */
    public void initResource() {
        // Must run after construction and before any mode change. The letter, caps, space, cursor,
        // close, switcher, delete and enter keys get their click listener here and nowhere else.
        // The label arrays read by changeMode, changeInputMode and the send methods are loaded
        // from resources here as well.
        bt_keyboard_candidateLeft.setOnClickListener(this);
        bt_keyboard_candidateRight.setOnClickListener(this);
        keyQ.setOnClickListener(this);
        keyW.setOnClickListener(this);
        keyE.setOnClickListener(this);
        keyR.setOnClickListener(this);
        keyT.setOnClickListener(this);
        keyY.setOnClickListener(this);
        keyU.setOnClickListener(this);
        keyI.setOnClickListener(this);
        keyO.setOnClickListener(this);
        keyP.setOnClickListener(this);
        keyA.setOnClickListener(this);
        keyS.setOnClickListener(this);
        keyD.setOnClickListener(this);
        keyF.setOnClickListener(this);
        keyG.setOnClickListener(this);
        keyH.setOnClickListener(this);
        keyJ.setOnClickListener(this);
        keyK.setOnClickListener(this);
        keyL.setOnClickListener(this);
        keyZ.setOnClickListener(this);
        keyX.setOnClickListener(this);
        keyC.setOnClickListener(this);
        keyV.setOnClickListener(this);
        keyB.setOnClickListener(this);
        keyN.setOnClickListener(this);
        keyM.setOnClickListener(this);
        capsKey.setOnClickListener(this);
        blankKey.setOnClickListener(this);
        cursorLeftKey.setOnClickListener(this);
        cursorRightKey.setOnClickListener(this);
        closeKey.setOnClickListener(this);
        inputModeSwitcher.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        enterKey.setOnClickListener(this);
        keybroad_words = getResources().getStringArray(R.array.keybroad_words);
        keybroad_sWords = getResources().getStringArray(R.array.keybroad_sWords);
        keybroad_sWords_numbers = getResources().getStringArray(R.array.keybroad_sWords_numbers);
        // updateFunctionKeyIcons reads this at indexes 2 and 3, so the resource array needs at
        // least four entries.
        keybroad_drawable = loadResourceIds(R.array.keybroad_drawable);
    }

    /**
     * Resolves each entry of a typed-array resource to its resource id; an entry that is not a
     * resource reference comes back as 0.
     */
    private int[] loadResourceIds(int resid) {
        TypedArray ta = getResources().obtainTypedArray(resid);
        int[] resids = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            resids[i] = ta.getResourceId(i, 0);
        }
        return resids;
    }


    /**
     * 初始化界面
     */
    public void initView() {
        // Called from the attribute constructor. It looks up every letter-board view and sets up
        // both candidate lists; listeners for the letter keys themselves are attached later in
        // initResource.
        executor = ExecutorPools.getTertiaryExecutor();
        keyboardLayout = (LinearLayout) keyboardView.findViewById(R.id.ll_keyboard);
        keyboardWashLayout = (LinearLayout) keyboardView.findViewById(R.id.ll_Wash);
        keyboardLine = keyboardView.findViewById(R.id.keyboard_line);
        bt_keyboard_candidateLeft = (ImageView) keyboardView.findViewById(R.id.bt_keyboard_candidateLeft);
        bt_keyboard_candidateRight = (ImageView) keyboardView.findViewById(R.id.bt_keyboard_candidateRight);
        candidateGrid = (GridView) keyboardView.findViewById(R.id.gv_keyboard_candidate);
        // Both arrows start disabled because no candidates exist yet; updateCandidateArrows
        // enables them later.
        bt_keyboard_candidateLeft.setEnabled(false);
        bt_keyboard_candidateRight.setEnabled(false);
        // The grid adapter starts with no words and gets a back reference to this view through
        // setKeyboardView.
        candidateAdapter = new KeyboardAdapter(getContext(), new String[0]); //创建Adpater需要传入键盘的这个对象
        candidateAdapter.setKeyboardView(this);
        candidateGrid.setAdapter(candidateAdapter);
        keyboardParent = (LinearLayout) keyboardView.findViewById(R.id.keyboard_parent);
        wordKeyboard = keyboardView.findViewById(R.id.word_keyboard);
        keyboardView.findViewById(R.id.num_change).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_back).setOnClickListener(this);
        recycleWordView = (RecyclerView) keyboardView.findViewById(R.id.recycle_word);
        // One span with horizontal orientation lays the candidate words out in a single row, whose
        // width fitCandidates measures against.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleWordView.addItemDecoration(new SpacingDecoration(getContext()));
        recycleWordView.setLayoutManager(gridLayoutManager);
        // Starts with no words; updateWords fills it one page at a time.
        wordAdapter = new WordListAdapter(getContext(), null);
        recycleWordView.setAdapter(wordAdapter);
        completeButton = (Button) keyboardView.findViewById(R.id.keyboard_enter);
        completeButton.setOnClickListener(this);
        keyQ = (Button) keyboardView.findViewById(R.id.bt_keyboard_Q);
        keyW = (Button) keyboardView.findViewById(R.id.bt_keyboard_W);
        keyE = (Button) keyboardView.findViewById(R.id.bt_keyboard_E);
        keyR = (Button) keyboardView.findViewById(R.id.bt_keyboard_R);
        keyT = (Button) keyboardView.findViewById(R.id.bt_keyboard_T);
        keyY = (Button) keyboardView.findViewById(R.id.bt_keyboard_Y);
        keyU = (Button) keyboardView.findViewById(R.id.bt_keyboard_U);
        keyI = (Button) keyboardView.findViewById(R.id.bt_keyboard_I);
        keyO = (Button) keyboardView.findViewById(R.id.bt_keyboard_O);
        keyP = (Button) keyboardView.findViewById(R.id.bt_keyboard_P);
        deleteKey = (ImageView) keyboardView.findViewById(R.id.bt_keyboard_DELETE);
        keyA = (Button) keyboardView.findViewById(R.id.bt_keyboard_A);
        keyS = (Button) keyboardView.findViewById(R.id.bt_keyboard_S);
        keyD = (Button) keyboardView.findViewById(R.id.bt_keyboard_D);
        keyF = (Button) keyboardView.findViewById(R.id.bt_keyboard_F);
        keyG = (Button) keyboardView.findViewById(R.id.bt_keyboard_G);
        keyH = (Button) keyboardView.findViewById(R.id.bt_keyboard_H);
        keyJ = (Button) keyboardView.findViewById(R.id.bt_keyboard_J);
        keyK = (Button) keyboardView.findViewById(R.id.bt_keyboard_K);
        keyL = (Button) keyboardView.findViewById(R.id.bt_keyboard_L);
        inputModeSwitcher = (CustomSwitcher) keyboardView.findViewById(R.id.bt_keyboard_inputMode);
        keyZ = (Button) keyboardView.findViewById(R.id.bt_keyboard_Z);
        keyX = (Button) keyboardView.findViewById(R.id.bt_keyboard_X);
        keyC = (Button) keyboardView.findViewById(R.id.bt_keyboard_C);
        keyV = (Button) keyboardView.findViewById(R.id.bt_keyboard_V);
        keyB = (Button) keyboardView.findViewById(R.id.bt_keyboard_B);
        keyN = (Button) keyboardView.findViewById(R.id.bt_keyboard_N);
        keyM = (Button) keyboardView.findViewById(R.id.bt_keyboard_M);
        capsKey = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_captial);
        switchWordButton = (Button) keyboardView.findViewById(R.id.change_word);
        switchWordButton.setOnClickListener(this);
        // Runs while currentMode is still -1, so the default span 0..2 applies and "中/" is drawn
        // large until the first mode change.
        updateCompleteLabel();
        blankKey = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_BLANK);
        cursorLeftKey = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_cursorLeft);
        cursorRightKey = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_cursorRight);
        closeKey = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_close);
        enterKey = (Button) keyboardView.findViewById(R.id.bt_keyboard_enter);
        // This lookup searches from this view rather than keyboardView. It finds the letter
        // board's ll_Wash because only that board is attached at this point; the numeric pad's
        // ll_Wash is fetched separately in bindNumKeyboardListeners.
        washLayout = (LinearLayout) findViewById(R.id.ll_Wash);
        washLayout.setVisibility(View.VISIBLE);
        // Dimension resources are resolved once here to whole pixels for the width budget in
        // fitCandidates.
        recycleLeftPx = this.getPxByDimens(R.dimen.recycle_left);
        recycleRightPx = this.getPxByDimens(R.dimen.recycle_right);
        itemTextSizePx = this.getPxByDimens(R.dimen.item_text_size);
    }

    /**
     * Caches the numeric pad's colour targets and makes this view the click listener of the pad's
     * buttons; num_back is wired in initView instead.
     */
    private void bindNumKeyboardListeners() {
        numKeyboardLine = numKeyboardView.findViewById(R.id.num_keyboard_line);
        numKeyboardColorLayout = (LinearLayout) numKeyboardView.findViewById(R.id.num_keyboardcolor);
        numWashLayout = (LinearLayout) numKeyboardView.findViewById(R.id.ll_Wash);
        numKeyboardView.findViewById(R.id.num_comma).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_one).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_two).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_three).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_mail).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_sign).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_four).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_five).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_six).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_mark).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_seven).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_eight).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_nine).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_blank).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_zero).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_spot).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_complete).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_delete).setOnClickListener(this);
        numKeyboardView.findViewById(R.id.num_close).setOnClickListener(this);
    }

    /**
     * The ordinal of each value is its index into numberKeyTexts, so values must stay in the same
     * order as that array.
     */
    private enum NumPadKey {
        num1, num2, num3, num4, num5, num6, num7, num8, num9, num10, num11, num12, num13, num14, num15, num16
    }

    /**
     * Stays -1 until the first changeMode or changeInputMode call, so the first call with any mode
     * value passes the equality check in changeMode.
     */
    private int currentMode = -1;

    /**
     * Mode that was active before the last changeMode call; num_back restores it after leaving the
     * numeric pad. changeInputMode does not update it.
     */
    private int previousMode = -1;

    /**
     * Switches the keyboard to a mode, reports it through onControlKey and refreshes the 中/英
     * label. A call with the current mode returns at once, without relabelling or notifying.
     * Example: from mode 1, changeMode(3) stores 1 in previousMode, swaps in the numeric pad,
     * reports 3 and stores it; num_back then calls changeMode(1).
     */
    public void changeMode(int mode) {
        if (mode == currentMode) {
            return;
        }
        previousMode = currentMode;
        if (mode == 0) {
            // In mode 0 the caps key shows the plain icon and is made unclickable, and the keys
            // show keybroad_sWords.
            capsKey.setImageDrawable(getContext().getResources().getDrawable(R.drawable.keyboard_normal));
            capsKey.setClickable(false);
            applySWordKeyTexts();
            completeButton.setText(getResources().getString(R.string.keyboard_complete_cn));
        } else if (mode == 1) {
            capsKey.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selector_for_captial));
            capsKey.setClickable(true);
            capsKey.setSelected(false);
            applySWordKeyTexts();
            completeButton.setText(getResources().getString(R.string.keyboard_complete_en));
        } else if (mode == 3) {
            // Mode 3 only swaps the numeric pad into keyboardParent; key labels and the complete
            // button keep their previous state.
            keyboardParent.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            keyboardParent.addView(numKeyboardView, layoutParams);
        }
        // This is a separate if rather than an else-if, but a mode of 4 skips every branch above,
        // so only this one runs. It shows keybroad_words with the caps key selected and leaves
        // caps clickability as the earlier mode set it.
        if (mode == 4) {
            applyWordKeyTexts();
            completeButton.setText(getResources().getString(R.string.keyboard_complete_en));
            capsKey.setSelected(true);
        }
        // currentMode is updated after the listener call, and updateCompleteLabel runs last
        // because it reads the new mode.
        this.inputResultListener.onControlKey(mode);
        this.currentMode = mode;
        updateCompleteLabel();
    }

    /**
     * Relabels keys for a mode without notifying the listener, refreshing the 中/英 label or
     * touching previousMode; it sets currentMode directly. Modes 1, 4 and 5 always show
     * keybroad_words. Mode 0 shows keybroad_words when coming from 4 or 1 and keybroad_sWords
     * otherwise. The cursor icons are reset only when coming from a mode outside each branch's
     * listed ones, and always for mode 3. Example: changeInputMode(0) while in mode 4 applies
     * keybroad_words and leaves the cursor icons alone.
     */
    public void changeInputMode(int mode) {
        if (mode == 0) {
            if (currentMode == 4 || currentMode == 1) {
                applyWordKeyTexts();
            } else {
                applySWordKeyTexts();
                updateFunctionKeyIcons();
            }

        } else if (mode == 4) {
            if (currentMode == 0 || currentMode == 1) {
                applyWordKeyTexts();
            } else {
                applyWordKeyTexts();
                updateFunctionKeyIcons();
            }
        } else if (mode == 1) {
            if (currentMode == 4 || currentMode == 0) {
                applyWordKeyTexts();
            } else {
                applyWordKeyTexts();
                updateFunctionKeyIcons();
            }
        } else if (mode == 3) {
            applyNumberKeyTexts();
            updateFunctionKeyIcons();
        } else if (mode == 5) {//Number Mode
            if (currentMode == 4 || currentMode == 0) {
                applyWordKeyTexts();
            } else {
                applyWordKeyTexts();
                updateFunctionKeyIcons();
            }
            // showNumberKeys also reveals the number row and wires its listeners, which
            // sendNumberRowKey depends on in mode 5.
            showNumberKeys();
        }
        currentMode = mode;
    }

    /**
     * Resets the cursor keys' images from keybroad_drawable entries 2 and 3.
     */
    private void updateFunctionKeyIcons() {
        cursorLeftKey.setImageDrawable(getResources().getDrawable(keybroad_drawable[2]));
        cursorRightKey.setImageDrawable(getResources().getDrawable(keybroad_drawable[3]));
    }

    /**
     * Writes keybroad_words[0..25] onto the letter keys in row order (Q to P, A to L, Z to M).
     * These positions equal the LetterKey ordinals; for example, keyA gets index 10, the ordinal
     * of lineS_1. The array therefore needs at least 26 entries.
     */
    private void applyWordKeyTexts() {
        keyQ.setText(keybroad_words[0]);
        keyW.setText(keybroad_words[1]);
        keyE.setText(keybroad_words[2]);
        keyR.setText(keybroad_words[3]);
        keyT.setText(keybroad_words[4]);
        keyY.setText(keybroad_words[5]);
        keyU.setText(keybroad_words[6]);
        keyI.setText(keybroad_words[7]);
        keyO.setText(keybroad_words[8]);
        keyP.setText(keybroad_words[9]);
        keyA.setText(keybroad_words[10]);
        keyS.setText(keybroad_words[11]);
        keyD.setText(keybroad_words[12]);
        keyF.setText(keybroad_words[13]);
        keyG.setText(keybroad_words[14]);
        keyH.setText(keybroad_words[15]);
        keyJ.setText(keybroad_words[16]);
        keyK.setText(keybroad_words[17]);
        keyL.setText(keybroad_words[18]);
        keyZ.setText(keybroad_words[19]);
        keyX.setText(keybroad_words[20]);
        keyC.setText(keybroad_words[21]);
        keyV.setText(keybroad_words[22]);
        keyB.setText(keybroad_words[23]);
        keyN.setText(keybroad_words[24]);
        keyM.setText(keybroad_words[25]);
    }

    /**
     * Uses the same key-to-index layout as applyWordKeyTexts, with texts from keybroad_sWords.
     */
    private void applySWordKeyTexts() {
        keyQ.setText(keybroad_sWords[0]);
        keyW.setText(keybroad_sWords[1]);
        keyE.setText(keybroad_sWords[2]);
        keyR.setText(keybroad_sWords[3]);
        keyT.setText(keybroad_sWords[4]);
        keyY.setText(keybroad_sWords[5]);
        keyU.setText(keybroad_sWords[6]);
        keyI.setText(keybroad_sWords[7]);
        keyO.setText(keybroad_sWords[8]);
        keyP.setText(keybroad_sWords[9]);
        keyA.setText(keybroad_sWords[10]);
        keyS.setText(keybroad_sWords[11]);
        keyD.setText(keybroad_sWords[12]);
        keyF.setText(keybroad_sWords[13]);
        keyG.setText(keybroad_sWords[14]);
        keyH.setText(keybroad_sWords[15]);
        keyJ.setText(keybroad_sWords[16]);
        keyK.setText(keybroad_sWords[17]);
        keyL.setText(keybroad_sWords[18]);
        keyZ.setText(keybroad_sWords[19]);
        keyX.setText(keybroad_sWords[20]);
        keyC.setText(keybroad_sWords[21]);
        keyV.setText(keybroad_sWords[22]);
        keyB.setText(keybroad_sWords[23]);
        keyN.setText(keybroad_sWords[24]);
        keyM.setText(keybroad_sWords[25]);
    }

    public void setBlankEnable(boolean visible) {

    }

    /**
     * Uses the same layout, with texts from keybroad_number; its 27th entry is left for the blank
     * key.
     */
    private void applyNumberKeyTexts() {
        keyQ.setText(keybroad_number[0]);
        keyW.setText(keybroad_number[1]);
        keyE.setText(keybroad_number[2]);
        keyR.setText(keybroad_number[3]);
        keyT.setText(keybroad_number[4]);
        keyY.setText(keybroad_number[5]);
        keyU.setText(keybroad_number[6]);
        keyI.setText(keybroad_number[7]);
        keyO.setText(keybroad_number[8]);
        keyP.setText(keybroad_number[9]);
        keyA.setText(keybroad_number[10]);
        keyS.setText(keybroad_number[11]);
        keyD.setText(keybroad_number[12]);
        keyF.setText(keybroad_number[13]);
        keyG.setText(keybroad_number[14]);
        keyH.setText(keybroad_number[15]);
        keyJ.setText(keybroad_number[16]);
        keyK.setText(keybroad_number[17]);
        keyL.setText(keybroad_number[18]);
        keyZ.setText(keybroad_number[19]);
        keyX.setText(keybroad_number[20]);
        keyC.setText(keybroad_number[21]);
        keyV.setText(keybroad_number[22]);
        keyB.setText(keybroad_number[23]);
        keyN.setText(keybroad_number[24]);
        keyM.setText(keybroad_number[25]);
    }

    /**
     * Enlarges one half of the "中/英" label: characters 0 and 1 ("中/") for mode 0 and any unlisted
     * mode, characters 1 and 2 ("/英") for modes 1 and 4. Example: in mode 4 the span runs from 1
     * to 3 exclusive, so "/" and "英" are drawn at text_size_big.
     */
    private void updateCompleteLabel() {
        int start = 0, end = 2;
        if (currentMode == 0) {
            end = 2;
            start = 0;
        } else if (currentMode == 1 || currentMode == 4) {
            end = 3;
            start = 1;
        }
        final SpannableString ss = new SpannableString("中/英");
        // The one-argument AbsoluteSizeSpan takes pixels, so the dimension is resolved to pixels
        // first.
        final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_big));
        ss.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        switchWordButton.setText(ss);
    }

    /**
     * Text arrays filled by initResource and indexed by LetterKey ordinal. keybroad_sWords_numbers
     * is the exception: it is indexed by NumberRowKey ordinal in mode 5.
     */
    public String[] keybroad_words;

    public String[] keybroad_sWords;

    public String[] keybroad_sWords_numbers;

    /**
     * Resource ids from R.array.keybroad_drawable, loaded by loadResourceIds.
     */
    public int[] keybroad_drawable;

    /**
     * Key codes passed to onKeyCode; delete sends KeyBorad_BackKey and the cursor keys send the
     * two focus codes.
     */
    public static final int KeyBorad_BackKey = 0x02;

    public static final int KeyBorad_CommonKey = 0x01;

    public static final int KeyBorad_Focus_Left = 0x03;

    public static final int KeyBorad_Focus_Right = 0x04;

    public static int returnError = 0;

    /**
     * Status passed as the last argument of every text callback sent from this view.
     */
    public static int returnSuccess = 1;

    /**
     * Dispatches a press by view id. Letter keys and the blank key go to sendLetterKey, number-row
     * keys to sendNumberRowKey and numeric-pad keys to sendNumKey. Cursor and delete keys notify
     * the listener and then the controller, and the mode keys call changeMode.
     */
    @Override
    public void onClick(View v) {
        // While no listener is set, every press is ignored, including close and the mode keys.
        if (inputResultListener == null) {
            return;
        }
        final int id = v.getId();
        // Letter ids map to LetterKey values by keyboard position, not by alphabet. A is lineS_1,
        // the first key of the second row, so its ordinal 10 matches the label index applied to
        // keyA.
        if (id == R.id.bt_keyboard_A) {
            this.sendLetterKey(LetterKey.lineS_1);
        } else if (id == R.id.bt_keyboard_B) {
            this.sendLetterKey(LetterKey.lineT_5);
        } else if (id == R.id.bt_keyboard_C) {
            this.sendLetterKey(LetterKey.lineT_3);
        } else if (id == R.id.bt_keyboard_D) {
            this.sendLetterKey(LetterKey.lineS_3);
        } else if (id == R.id.bt_keyboard_E) {
            this.sendLetterKey(LetterKey.lineF_3);
        } else if (id == R.id.bt_keyboard_F) {
            this.sendLetterKey(LetterKey.lineS_4);
        } else if (id == R.id.bt_keyboard_G) {
            this.sendLetterKey(LetterKey.lineS_5);
        } else if (id == R.id.bt_keyboard_H) {
            this.sendLetterKey(LetterKey.lineS_6);
        } else if (id == R.id.bt_keyboard_I) {
            this.sendLetterKey(LetterKey.lineF_8);
        } else if (id == R.id.bt_keyboard_J) {
            this.sendLetterKey(LetterKey.lineS_7);
        } else if (id == R.id.bt_keyboard_K) {
            this.sendLetterKey(LetterKey.lineS_8);
        } else if (id == R.id.bt_keyboard_L) {
            this.sendLetterKey(LetterKey.lineS_9);
        } else if (id == R.id.bt_keyboard_M) {
            this.sendLetterKey(LetterKey.lineT_7);
        } else if (id == R.id.bt_keyboard_N) {
            this.sendLetterKey(LetterKey.lineT_6);
        } else if (id == R.id.bt_keyboard_O) {
            this.sendLetterKey(LetterKey.lineF_9);
        } else if (id == R.id.bt_keyboard_P) {
            this.sendLetterKey(LetterKey.lineF_10);
        } else if (id == R.id.bt_keyboard_Q) {
            this.sendLetterKey(LetterKey.lineF_1);
        } else if (id == R.id.bt_keyboard_R) {
            this.sendLetterKey(LetterKey.lineF_4);
        } else if (id == R.id.bt_keyboard_S) {
            this.sendLetterKey(LetterKey.lineS_2);
        } else if (id == R.id.bt_keyboard_T) {
            this.sendLetterKey(LetterKey.lineF_5);
        } else if (id == R.id.bt_keyboard_U) {
            this.sendLetterKey(LetterKey.lineF_7);
        } else if (id == R.id.bt_keyboard_V) {
            this.sendLetterKey(LetterKey.lineT_4);
        } else if (id == R.id.bt_keyboard_W) {
            this.sendLetterKey(LetterKey.lineF_2);
        } else if (id == R.id.bt_keyboard_X) {
            this.sendLetterKey(LetterKey.lineT_2);
        } else if (id == R.id.bt_keyboard_Y) {
            this.sendLetterKey(LetterKey.lineF_6);
        } else if (id == R.id.bt_keyboard_Z) {
            this.sendLetterKey(LetterKey.lineT_1);

        } else if (id == R.id.bt_keyboard_1) {
            // Digits 1 to 9 map to lineo_1 through lineo_9 and 0 maps to lineo_10, so the 0 key
            // sends index 9 of keybroad_sWords_numbers.
            this.sendNumberRowKey(NumberRowKey.lineo_1);
        } else if (id == R.id.bt_keyboard_2) {
            this.sendNumberRowKey(NumberRowKey.lineo_2);
        } else if (id == R.id.bt_keyboard_3) {
            this.sendNumberRowKey(NumberRowKey.lineo_3);
        } else if (id == R.id.bt_keyboard_4) {
            this.sendNumberRowKey(NumberRowKey.lineo_4);
        } else if (id == R.id.bt_keyboard_5) {
            this.sendNumberRowKey(NumberRowKey.lineo_5);
        } else if (id == R.id.bt_keyboard_6) {
            this.sendNumberRowKey(NumberRowKey.lineo_6);
        } else if (id == R.id.bt_keyboard_7) {
            this.sendNumberRowKey(NumberRowKey.lineo_7);
        } else if (id == R.id.bt_keyboard_8) {
            this.sendNumberRowKey(NumberRowKey.lineo_8);
        } else if (id == R.id.bt_keyboard_9) {
            this.sendNumberRowKey(NumberRowKey.lineo_9);
        } else if (id == R.id.bt_keyboard_0) {
            this.sendNumberRowKey(NumberRowKey.lineo_10);
        } else if (id == R.id.bt_keyboard_BLANK) {
            // The blank key counts as the eighth key of the third row, ordinal 26, one past the
            // last letter label.
            this.sendLetterKey(LetterKey.lineT_8);
        } else if (id == R.id.bt_keyboard_candidateLeft) {
            this.previousLine();
        } else if (id == R.id.bt_keyboard_candidateRight) {
            this.nextLine();
        } else if (id == R.id.bt_keyboard_cursorLeft) {
            // The listener gets the key code first, then the controller moves its own cursor; both
            // are told on every press.
            inputResultListener.onKeyCode(KeyBorad_Focus_Left);
            KeyboardInputController.getInstance(getContext()).moveCursorLeft();
        } else if (id == R.id.bt_keyboard_cursorRight) {
            inputResultListener.onKeyCode(KeyBorad_Focus_Right);
            KeyboardInputController.getInstance(getContext()).moveCursorRight();
        } else if (id == R.id.bt_keyboard_DELETE) {
            inputResultListener.onKeyCode(KeyBorad_BackKey);
            KeyboardInputController.getInstance(getContext()).deleteCharacter();
        } else if (id == R.id.bt_keyboard_close) {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("onClick() ---> v = [" + closeKey + "]");
            }
            // Hides the keyboard through the controller; the log line is written only when Logger2
            // is enabled.
            KeyboardInputController.getInstance(getContext()).hide();
        } else if (id == R.id.bt_keyboard_inputMode) {
            // The controller's isAssClickVisible flag is set for the duration of switchNextMode,
            // so a press that arrives while it is set is dropped.
            if (!KeyboardInputController.getInstance(getContext()).isAssClickVisible()) {
                KeyboardInputController.getInstance(getContext()).setAssClickVisible(true);
                inputModeSwitcher.switchNextMode();
                KeyboardInputController.getInstance(getContext()).setAssClickVisible(false);
            }
        } else if (id == R.id.bt_keyboard_enter) {
            KeyboardInputController.getInstance(getContext()).notifyEditorAction("ENTER");
        } else if (id == R.id.num_comma) {
            // Each numeric-pad id maps to a NumPadKey whose ordinal picks the text. num_zero and
            // num_blank break the button order and send "0" (num14) and a space (num16).
            this.sendNumKey(NumPadKey.num1);
        } else if (id == R.id.num_one) {
            this.sendNumKey(NumPadKey.num2);
        } else if (id == R.id.num_two) {
            this.sendNumKey(NumPadKey.num3);
        } else if (id == R.id.num_three) {
            this.sendNumKey(NumPadKey.num4);
        } else if (id == R.id.num_mail) {
            this.sendNumKey(NumPadKey.num5);
        } else if (id == R.id.num_sign) {
            this.sendNumKey(NumPadKey.num6);
        } else if (id == R.id.num_four) {
            this.sendNumKey(NumPadKey.num7);
        } else if (id == R.id.num_five) {
            this.sendNumKey(NumPadKey.num8);
        } else if (id == R.id.num_six) {
            this.sendNumKey(NumPadKey.num9);
        } else if (id == R.id.num_mark) {
            this.sendNumKey(NumPadKey.num10);
        } else if (id == R.id.num_seven) {
            this.sendNumKey(NumPadKey.num11);
        } else if (id == R.id.num_eight) {
            this.sendNumKey(NumPadKey.num12);
        } else if (id == R.id.num_nine) {
            this.sendNumKey(NumPadKey.num13);
        } else if (id == R.id.num_blank) {
            this.sendNumKey(NumPadKey.num16);
        } else if (id == R.id.num_zero) {
            this.sendNumKey(NumPadKey.num14);
        } else if (id == R.id.num_spot) {
            this.sendNumKey(NumPadKey.num15);
        } else if (id == R.id.num_complete) {
            KeyboardInputController.getInstance(getContext()).notifyEditorAction("ENTER");
        } else if (id == R.id.num_delete) {
            inputResultListener.onKeyCode(KeyBorad_BackKey);
            KeyboardInputController.getInstance(getContext()).deleteCharacter();
        } else if (id == R.id.num_close) {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("onClick() ---> v = [" + closeKey + "]");
            }
            KeyboardInputController.getInstance(getContext()).hide();
        } else if (id == R.id.num_back) {
            // Puts the letter keys back in place of the numeric pad, then changeMode restores the
            // mode saved when the pad was opened.
            keyboardParent.removeAllViews();
            keyboardParent.addView(wordKeyboard);
            changeMode(previousMode);
        } else if (id == R.id.keyboard_enter) {
            KeyboardInputController.getInstance(getContext()).notifyEditorAction("ENTER");
        } else if (id == R.id.num_change) {
            changeMode(3);
        } else if (id == R.id.change_word) {
            // Goes from mode 0 to mode 1, and from mode 1 or 4 to mode 0; in any other mode the
            // press does nothing.
            if (currentMode == 0) {
                changeMode(1);
            } else if (currentMode == 1 || currentMode == 4) {
                changeMode(0);
            }
        } else if (id == R.id.bt_keyboard_captial) {
            // Goes from mode 4 to mode 1, and from any other mode to mode 4.
            if (currentMode == 4) {
                changeMode(1);
            } else {
                changeMode(4);
            }
        }
    }

    /**
     * Ordinals 0 to 9 are the number row, and 10 to 36 repeat the LetterKey positions in the same
     * order. That offset is why sendLetterKey adds 10 to a LetterKey ordinal in mode 5.
     */
    public enum NumberRowKey {
        //Number Row
        lineo_1, lineo_2, lineo_3, lineo_4, lineo_5, lineo_6, lineo_7, lineo_8, lineo_9, lineo_10,
        //First Row
        lineF_1, lineF_2, lineF_3, lineF_4, lineF_5, lineF_6, lineF_7, lineF_8, lineF_9, lineF_10,
        //Second Row
        lineS_1, lineS_2, lineS_3, lineS_4, lineS_5, lineS_6, lineS_7, lineS_8, lineS_9,
        //Third Row
        lineT_1, lineT_2, lineT_3, lineT_4, lineT_5, lineT_6, lineT_7, lineT_8
    }

    /**
     * Letter positions in row order. Each ordinal is the index used both for the key's label and
     * for the text it sends, so the order must match applyWordKeyTexts.
     */
    public enum LetterKey {
        //First Row
        lineF_1, lineF_2, lineF_3, lineF_4, lineF_5, lineF_6, lineF_7, lineF_8, lineF_9, lineF_10,
        //Second Row
        lineS_1, lineS_2, lineS_3, lineS_4, lineS_5, lineS_6, lineS_7, lineS_8, lineS_9,
        //Third Row
        lineT_1, lineT_2, lineT_3, lineT_4, lineT_5, lineT_6, lineT_7, lineT_8
    }

    /**
     * 发送输入内容
     *
     * @param numPadKey
     */
    private void sendNumKey(NumPadKey numPadKey) {
        // Looks up the pad text by ordinal and sends it through onText whatever currentMode is.
        // Example: num5 has ordinal 4, so "@" is sent.
        int keyIndex = numPadKey.ordinal();
        final String text = numberKeyTexts[keyIndex];
        inputResultListener.onText(text, returnSuccess);

    }

    /**
     * 发送输入内容，按当前模式选择对应的字符表
     *
     * @param letterKey
     */

    private void sendLetterKey(LetterKey letterKey) {
        // The ordinal indexes the array for the current mode, and the mode also decides which
        // callback fires. In any mode other than 0, 1, 3, 4 or 5, nothing is sent.
        int index = letterKey.ordinal();
        if (currentMode == 0) {
            final String text = keybroad_sWords[index];
            this.inputResultListener.onTextPair(text, null,
                    returnSuccess);

        } else if (currentMode == 4) {
            final String text = keybroad_words[index];
            this.inputResultListener.onCandidatePair(text, null,
                    returnSuccess);
        } else if (currentMode == 1) {
            final String text = keybroad_sWords[index];
            this.inputResultListener.onCandidate(text, returnSuccess);
        } else if (currentMode == 3) {
            // Example: keyA in mode 3 sends keybroad_number[10], the "," it is labelled with; the
            // blank key sends index 26, a space.
            final String text = keybroad_number[index];
            this.inputResultListener.onText(text, returnSuccess);
        } else if (currentMode == 5) {
            // Adding 10 skips the ten number-row slots, so Q (ordinal 0) reads slot 10, the same
            // slot NumberRowKey.lineF_1 uses.
            this.inputResultListener.onCandidate(
                    keybroad_sWords_numbers[index + 10], returnSuccess);
        }
    }

    /**
     * Acts only in mode 5, the mode whose setup wires the number row; the ordinal indexes
     * keybroad_sWords_numbers directly.
     */
    private void sendNumberRowKey(NumberRowKey numberRowKey) {

        int index = numberRowKey.ordinal();
        if (currentMode == 5) {
            this.inputResultListener.onCandidate(
                    keybroad_sWords_numbers[index], returnSuccess);
        }

    }

    /**
     * Builds the next page of candidates from candidateIndex onward, charging padding and
     * per-character width against the list's current width until the budget is spent.
     * candidateIndex then holds where the next page starts: the first word that did not fit, or
     * the last index when the words ran out. Example: width 200, paddings 10, 20 px per character,
     * words "ab", "abc", "abcd". The budget goes 200-10-40=150, then 150-10-10-60=70, then
     * 70-20-80=-30, so the page is "ab", "abc" and candidateIndex becomes 2.
     */
    private ArrayList<String> fitCandidates(String[] words) {
        int keyboardWidth = this.recycleWordView.getWidth();
        ArrayList<String> totalWords = new ArrayList<>();
        for (int i = this.candidateIndex; i < words.length; i++) {
            int calcWidth = 0;
            // Only the first word of the whole list is charged the left padding alone; every later
            // word pays both paddings.
            if (i == 0) {
                calcWidth = this.recycleLeftPx;
            } else {
                keyboardWidth -= this.recycleLeftPx;
                calcWidth = this.recycleRightPx;
            }
            keyboardWidth -= calcWidth;
            final String word = words[i];
            keyboardWidth -= word.length() * this.itemTextSizePx;
            // A word that takes the budget to zero or below starts the next page. When the list
            // has no width yet, such as before layout, the budget starts at 0, so with
            // non-negative dimensions the first word already ends the page and the page is empty.
            if (keyboardWidth <= 0) {
                this.candidateIndex = i;
                break;
            } else {
                totalWords.add(word);
                // candidateIndex is set to the last index, not past it; the arrows detect the end
                // of the list by comparing last words instead.
                if (i == words.length - 1) {
                    this.candidateIndex = i;
                }
            }

        }
        return totalWords;
    }

    /**
     * Resolves a dimension resource to whole pixels.
     */
    public int getPxByDimens(int dimensionId) {
        return this.getResources().getDimensionPixelSize(dimensionId);
    }

    /**
     * Commits the grid adapter's first candidate and returns its result.
     */
    public boolean putText() {

        return candidateAdapter.commitFirst();
    }

    /**
     * Index in candidateWords where the next page not yet computed begins.
     */
    private int candidateIndex;

    /**
     * Latest array passed to updateWords; the delayed runnable compares against it by reference to
     * drop stale updates.
     */
    private String[] candidateWords;

    /**
     * Disables the left arrow on page 0 and enables it on later pages when more than one page is
     * cached. It disables the right arrow when the current page ends with the same text as the
     * last candidate, and enables it otherwise. The comparison is by text, so an earlier page
     * ending with a word equal to the final one also counts as the last page; an empty page is
     * compared against "".
     */
    private void updateCandidateArrows() {
        if (candidateWords != null && candidateWords.length != 0) {
            if (this.candidatePage == 0) {
                this.setLeftImage(false);
            }
            if (this.candidatePage > 0 && this.candidateLines.size() > 1) {
                this.setLeftImage(true);
            }
            boolean lastPage;
            final String lastWord = this.candidateWords[this.candidateWords.length - 1];
            // When words exist but no page is cached yet, the right arrow keeps its state.
            if (this.candidateLines.size() == 0) {
                return;
            }
            final ArrayList<String> words = this.candidateLines.get(this.candidatePage);
            if (lastWord.equals(words.size() - 1 >= 0 ? words.get(words.size() - 1) : "")) {
                lastPage = true;
            } else {
                lastPage = false;
            }

            if (lastPage) {
                this.setRightImage(false);
            } else {
                this.setRightImage(true);
            }
        } else {
            this.setLeftImage(false);
            this.setRightImage(false);
        }
    }

    /**
     * Both arrow setters post with zero delay instead of setting the state directly, so the change
     * happens when InputController.handler runs the message.
     */
    private void setRightImage(final boolean available) {
        InputController.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomKeybroadView.this.bt_keyboard_candidateRight.setEnabled(available);
            }
        }, 0);
    }

    private void setLeftImage(final boolean available) {
        InputController.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomKeybroadView.this.bt_keyboard_candidateLeft.setEnabled(available);
            }
        }, 0);
    }

    /**
     * Moves to the next page. On the last cached page it computes a new page from candidateIndex,
     * caches it and shows it; otherwise it shows the cached next page. The end of the list is
     * signalled only by the arrow state that updateCandidateArrows sets.
     */
    public void nextLine() {

        if (this.wordAdapter != null) {
            if (this.candidatePage == this.candidateLines.size() - 1) {
                final ArrayList<String> totalWords = this.fitCandidates(this.candidateWords);
                this.candidateLines.add(totalWords);
                this.wordAdapter.setWords(totalWords);
                this.candidatePage++;
                if (this.candidateIndex != this.candidateWords.length) {

                }
            } else {
                // The pre-increment advances candidatePage before the lookup, so the page after
                // the current one is fetched.
                this.wordAdapter.setWords(this.candidateLines.get(++this.candidatePage));
            }
        }
        this.updateCandidateArrows();
        this.wordAdapter.notifyDataSetChanged();
    }

    /**
     * Steps back to the cached previous page; on page 0 only the arrows and the adapter are
     * refreshed.
     */
    public void previousLine() {
        if (this.wordAdapter != null) {
            if (this.candidatePage > 0) {
                this.wordAdapter.setWords(this.candidateLines.get(--this.candidatePage));
            }
        }
        this.updateCandidateArrows();
        this.wordAdapter.notifyDataSetChanged();
    }

    /**
     * Pages computed so far, in order. The entry at candidatePage is the one on screen, and new
     * pages are appended by updateWords and nextLine.
     */
    private ArrayList<ArrayList<String>> candidateLines = new ArrayList<>();

    /**
     * Replaces the candidate list. The cache is reset at once, and the first page is computed 100
     * ms later on InputController.handler. Passing null clears the list.
     */
    public void updateWords(final String[] words) {
        if (candidateGrid == null || candidateAdapter == null) {
            return;
        }
        Logger2.debug("item", "recycleViewWidth = " + this.recycleWordView.getWidth());
        candidateWords = words;
        this.resetCandidates();


        // The runnable checks the array reference against candidateWords, so when calls overlap
        // only the latest one draws. Example: after updateWords(a) and then updateWords(b) within
        // 100 ms, a's runnable finds candidateWords is b and returns, while b's runnable builds
        // the page. It resets again because paging may have run during the delay.
        InputController.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //候选字显示
                if (words != candidateWords) {
                    return;
                }
                resetCandidates();
                if (words != null) {
                    ArrayList<String> totalWords = fitCandidates(words);

                    candidateLines.add(totalWords);
                    wordAdapter.setWords(totalWords);
                } else {
                    wordAdapter.setWords(null);
                }
                wordAdapter.notifyDataSetChanged();
                updateCandidateArrows();
            }
        }, 100);
    }

    /**
     * 设置好键盘显示的时候显示候选显示布局
     */
    public void setVisible4CandidateView() {
        // Reads the input mode from KeyboardInputController rather than currentMode. It shows the
        // candidate strip for mode 0, hides it for modes 1, 3 and 4, and leaves it as it is for
        // any other mode. Whenever washLayout exists, the candidates are then cleared.
        if (washLayout != null) {
            int mode = KeyboardInputController.getInstance(this.getContext()).getInputMode();
            if (mode == 4) {
                if (washLayout.getVisibility() != GONE) {
                    washLayout.setVisibility(GONE);
                }
            } else if (mode == 0) {
                if (washLayout.getVisibility() != VISIBLE) {
                    washLayout.setVisibility(VISIBLE);
                }
            } else if (mode == 3) {
                if (washLayout.getVisibility() != GONE) {
                    washLayout.setVisibility(GONE);
                }
            } else if (mode == 1) {
                if (washLayout.getVisibility() != GONE) {
                    washLayout.setVisibility(GONE);
                }
            }

            this.cleanupView();
        }
    }

    /**
     * Returns paging to the start: no cached pages, page 0, and the next page computed from index
     * 0.
     */
    private void resetCandidates() {
        this.candidateIndex = 0;
        candidateLines.clear();
        this.candidatePage = 0;
    }

    /**
     * 清理数值
     */
    public void cleanupView() {
        // Clears candidates through updateWords(null), so the list empties after the 100 ms delay
        // rather than at once.
        if (candidateAdapter != null) {
            updateWords(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips the superclass call when the visibility is unchanged.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
    }

    public void updateSwitcherType() {
        // Forwards to the switcher only once initView has found it.
        if (inputModeSwitcher != null) {
            inputModeSwitcher.updateSwitcherType();
        }
    }

    public void cleanup() {
        // Shuts the executor down once; a later call sees isShutdown and does nothing.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private void showNumberKeys() {
        // Prepares the letter board for mode 5. It hides the candidate strip, shows the number
        // row, greys out and disables the I, O and input-mode keys, makes close unclickable, and
        // attaches the number-row listeners, which are set nowhere else.
        findViewById(R.id.ll_Wash).setVisibility(GONE);
        findViewById(R.id.ll_keyboard_numbers).setVisibility(VISIBLE);
        findViewById(R.id.bt_keyboard_I).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
        findViewById(R.id.bt_keyboard_O).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
        findViewById(R.id.bt_keyboard_inputMode).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
        findViewById(R.id.bt_keyboard_I).setClickable(false);
        findViewById(R.id.bt_keyboard_O).setClickable(false);
        findViewById(R.id.bt_keyboard_inputMode).setClickable(false);
        findViewById(R.id.bt_keyboard_close).setClickable(false);
        keyI.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
        keyO.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
        inputModeSwitcher.changeTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
        findViewById(R.id.bt_keyboard_1).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_2).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_3).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_4).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_5).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_6).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_7).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_8).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_9).setOnClickListener(this);
        findViewById(R.id.bt_keyboard_0).setOnClickListener(this);
    }
}
