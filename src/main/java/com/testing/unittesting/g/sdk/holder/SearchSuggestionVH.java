package com.testing.unittesting.g.sdk.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

/**
 * One search suggestion (layout t_item_search_suggestion): shows its text, and a tap hands the
 * suggestion to the OnClickListener.
 */
public class SearchSuggestionVH extends RecyclerView.ViewHolder {

    /**
     * Told which suggestion was tapped: its position in the suggestion row, the text shown and the
     * search term it stands for.
     */
    public interface OnClickListener {
        void onClick(int position, String text, String searchTerm);
    }

    private final TextView mTitle;
    private String mText;
    private String mSearchTerm;

    /**
     * A null listener makes taps do nothing.
     */
    public SearchSuggestionVH(@NonNull View itemView, final OnClickListener listener) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.ips_tv_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION (-1) while the row is being laid out again: the tap is dropped.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position, mText, mSearchTerm);
                }
            }
        });
    }

    public void bind(String text, String searchTerm) {
        mText = text;
        mSearchTerm = searchTerm;
        mTitle.setText(text);
    }
}
