/*
 * Supplies candidate words to a list-style view, one word per row. Clicking a row sends that row's
 * word back to the KeyboardInputController singleton as composing text, clears the shown
 * candidates and starts a new prediction from the word. setWords only swaps the array; it does not
 * call notifyDataSetChanged.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CandidateAdapter extends BaseAdapter implements View.OnClickListener{
    private String[] words;
    private LayoutInflater inflater;
    private Context context;

    public void setWords(String[] words) {
        this.words = words;
    }

    /**
     * A null words argument leaves the field null, and getCount then reports zero rows.
     */
    public CandidateAdapter(Context context, String[] words, ImageButton delButtonBack) {
        if (words != null) this.words = words;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        if (words == null) {
            return 0;
        }
        return words.length;
    }

    @Override
    public Object getItem(int location) {
        if (words == null) {
            return location;
        }
        return words[location];
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        CandidateHolder holder;

        // Rows are recycled: a row is inflated only when no convertView is given. Its holder is
        // stored as the view tag so that later getView calls and onClick can reach the TextView
        // without another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_handwriting, null);
            holder = new CandidateHolder();
            holder.candidateText = (TextView) convertView.findViewById(R.id.tv_candidateWord);

            convertView.setTag(holder);
        } else {
            holder = (CandidateHolder) convertView.getTag();
        }

        // A position past the end of the array shows empty text instead of throwing.
        if (words != null && location < words.length) {
            holder.candidateText.setText(String.valueOf(words[location]));
        } else {
            holder.candidateText.setText("");
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    public class CandidateHolder {
        TextView candidateText = null;
        LinearLayout layout = null;


        String text = null;


        public TextView getCandidateText() {
            return candidateText;
        }

    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag set in getView, so the click carries exactly the word that
        // was displayed.
        CandidateHolder holder = (CandidateHolder)v.getTag();
        if (holder != null) {
            String text = holder.getCandidateText().getText().toString();
            if (text != null) {
            	// The order matters: the composing text is replaced first, then the candidate list
            	// is cleared, then a prediction for the chosen word refills it.
            	KeyboardInputController.getInstance(context).setComposingText(text);
            	KeyboardInputController.getInstance(context).showCandidates((String[])null);
            	KeyboardInputController.getInstance(context).queryCandidates(text);
            }
        }
    }


}
