/*
 * Supplies an Android BaseAdapter whose cells show one string each as a key label, and commits a
 * cell's text when it is tapped. Each cell view carries a KeyHolder in its tag, which is reused
 * when the view is recycled and read back in onClick to get the label text. Both a tap and
 * commitFirst go through commitWord, which drives KeyboardInputController in three steps: set the
 * composing text, clear the shown candidates, then query new candidates for the committed word.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

public class KeyboardAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * When the constructor is given an array, keys and candidates both refer to that same array.
     */
    private String[] keys;
    private String[] candidates;
    private int position = 0;
    private CustomKeybroadView keyboardView;

    public KeyboardAdapter(Context context, String[] candidates){
        // A null candidates array leaves the fields null. The context argument is never stored, so
        // context stays null and commitWord passes null to KeyboardInputController.getInstance.
        if (candidates != null)
            this.keys = this.candidates = candidates;
        inflater = LayoutInflater.from(context);
    }

    public void setKeyboardView(CustomKeybroadView view) {
        this.keyboardView = view;
    }


    @Override
    public int getCount() {
        // keys is null when the adapter was created with a null array, so the count is then 0.
        return keys == null ? 0 : keys.length;//返回键盘字符数目
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyHolder keyHolder;
        // A recycled convertView already carries its KeyHolder as its tag, so inflation and
        // findViewById run only once per cell view.
        View view = convertView;
        if(view == null){
            view = inflater.inflate(R.layout.item_keybroad,null);
            keyHolder = new KeyHolder();
            keyHolder.label = view.findViewById(R.id.tv_candidateWord);
            view.setTag(keyHolder);
        }else {
            keyHolder = (KeyHolder) view.getTag();
        }
        Logger2.debug("onclick", keys.length + "current");
        // 每个字符按键初始化
        if (keys != null && position < keys.length){
            keyHolder.label.setText(String.valueOf(keys[position]));
            Logger2.debug("onclick", String.valueOf(keys[position]));
            Logger2.debug("onclick", position + "");
        } else {
            keyHolder.label.setText("");
        }

        // The adapter is the listener for every cell; onClick finds the tapped text through the
        // view's tag rather than through the position.
        view.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        String value = "";
        KeyHolder key = (KeyHolder) v.getTag();
        if (key != null) {
            // If the label's text is some other CharSequence, such as a Spanned, value stays empty
            // and nothing is committed.
            if (key.getLabel().getText() instanceof String) {
                value = key.getLabel().getText().toString();
            }
            Logger2.debug("onclick", value);
            if (!TextUtils.isEmpty(value)) {
                commitWord(value);
            }
        }
    }

    /**
     * Returns false and commits nothing when there are no keys; otherwise it commits keys[0], so
     * for {"ni", "na"} it commits "ni" and returns true.
     */
    public boolean commitFirst() {
        if (keys == null || keys.length == 0) {
            return false;
        }
        commitWord(keys[0]);
        return true;
    }

    /**
     * The order matters: the candidate list is cleared with null before the new query for this
     * word.
     */
    private void  commitWord(String word){
        KeyboardInputController.getInstance(context).setComposingText(word);
        KeyboardInputController.getInstance(context).showCandidates(null);
        KeyboardInputController.getInstance(context).queryCandidates(word);
    }

    public class KeyHolder{
        TextView label = null;
        String value = null;

        public TextView getLabel() {
            return label;
        }
    }

}
