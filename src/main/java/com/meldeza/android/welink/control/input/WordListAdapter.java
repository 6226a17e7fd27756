/*
 * Supplies a RecyclerView adapter that shows a list of candidate words and commits the tapped word
 * through KeyboardInputController. The commit sets the composing text, clears the candidates, then
 * queries new candidates for that word. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. setWords only swaps the list reference, so the view shows the new
 * list after the adapter is notified of the change.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class WordListAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<String> words;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast always holds, because createHolder only creates WordHolder instances.
        bindHolder((WordHolder) viewHolder, i);
    }

    public WordListAdapter(Context context, ArrayList<String> words) {
        this.context = context;
        this.words = words;
    }

    @NonNull
    public WordHolder createHolder(@NonNull ViewGroup viewGroup, int type) {

        View view = View.inflate(context,R.layout.item_key_recy,null);

        WordHolder holder = new WordHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull WordHolder viewHolder, final int position) {

        viewHolder.label.setText(words.get(position));

        // The position is captured at bind time, but words.get runs at tap time. If setWords swaps
        // the list without a rebind, a tap reads the new list at the old position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitWord(words.get(position));
            }
        });
    }

    public void setWords(ArrayList<String> words) {
        this.words = words;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero items instead of failing.
        return words != null ? words.size() : 0;
    }
    class WordHolder extends RecyclerView.ViewHolder {
        TextView label;

        public WordHolder(@NonNull View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv_candidateWord);
        }
    }

    /**
     * Same three-step sequence as in KeyboardAdapter: composing text first, then clear the
     * candidates, then query for the word.
     */
    private void  commitWord(String word){
        KeyboardInputController.getInstance(context).setComposingText(word);
        KeyboardInputController.getInstance(context).showCandidates(null);
        KeyboardInputController.getInstance(context).queryCandidates(word);
    }
}
