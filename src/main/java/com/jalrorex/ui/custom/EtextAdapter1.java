/*
 * A BaseAdapter that reports a fixed 25 cells and fills every cell's TextView with the text
 * SMSConstants.emoji gives for one fixed code, whatever the position. It also holds seven category
 * arrays of Unicode code points and a mainSMS list that update appends arrays into. getItem reads
 * from mainSMS, which has entries only after update has run. The constructor stores just the
 * context, so mainSMS starts empty.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrorex.utils.OSubTabItem;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class EtextAdapter1 extends BaseAdapter {
    /**
     * Unicode code points for one category; most lie above 0xFFFF, so as Java text each needs a
     * surrogate pair of two chars.
     */
    private Integer[] smiles = {
            0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F61A,
            0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F, 0x1F62A, 0x1F62B,
            0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F, 0x1F64B, 0x1F64C, 0x1F64D,
            0x1F64E, 0x1F64F, 0x1F452, 0x1F453, 0x1F454, 0x1F457, 0x1F481,
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F607, 0x1F609, 0x1F610, 0x1F611, 0x1F612, 0x1F613, 0x1F614,
            0x1F615, 0x1F616, 0x1F617, 0x1F618, 0x1F619, 0x1F620, 0x1F621,
            0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F626, 0x1F627, 0x1F628,
            0x1F629, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635,
            0x1F636, 0x1F637, 0x1F645, 0x1F646, 0x1F647,};

    private Integer[] celebration = {
            0x1F4A3, 0x1F4A5, 0x1F30B, 0x1F30C, 0x1F37A, 0x1F37B, 0x1F38A,
            0x1F380, 0x1F381, 0x1F382, 0x1F386, 0x1F387, 0x1F388, 0x1F389,
            0x1F451, 0x1F490,};

    /**
     * Mixes code points above 0xFFFF with a few below it, such as 0x261D, which fit in a single
     * char.
     */
    private Integer[] hands = {
            0x1F4AA, 0x1F44A, 0x1F44B, 0x1F44C, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F446, 0x1F447, 0x1F448, 0x1F449, 0x1F450, 0x261D,
            0x270A, 0x270B, 0x270C,};

    private Integer[] flowers = {
            0x1F33A, 0x1F33B, 0x1F33C, 0x1F33F, 0x1F337, 0x1F338, 0x1F339,
            0x1F340, 0x1F341,};

    private Integer[] hearts = {
            0x1F48B, 0x1F48F, 0x1F49A, 0x1F49B, 0x1F49C, 0x1F49D, 0x1F49E,
            0x1F49F, 0x1F491, 0x1F492, 0x1F493, 0x1F494, 0x1F495, 0x1F496,
            0x1F497, 0x1F498,};

    private Integer[] otherSmiley = {
            0x1F3AD, 0x1F38E, 0x1F40C, 0x1F40D, 0x1F40E, 0x1F40F, 0x1F41B,
            0x1F41C, 0x1F41D, 0x1F41E, 0x1F41F, 0x1F42A, 0x1F42B, 0x1F42C,
            0x1F42D, 0x1F42E, 0x1F42F, 0x1F43A, 0x1F43B, 0x1F46E, 0x1F46F,
            0x1F47A, 0x1F47B, 0x1F47C, 0x1F47D, 0x1F47E, 0x1F47F, 0x1F63A,
            0x1F63B, 0x1F63C, 0x1F63D, 0x1F63E, 0x1F63F, 0x1F64A, 0x1F385,
            0x1F400, 0x1F401, 0x1F402, 0x1F403, 0x1F404, 0x1F405, 0x1F406,
            0x1F407, 0x1F408, 0x1F409, 0x1F410, 0x1F411, 0x1F412, 0x1F413,
            0x1F414, 0x1F415, 0x1F416, 0x1F417, 0x1F418, 0x1F419, 0x1F420,
            0x1F421, 0x1F422, 0x1F423, 0x1F424, 0x1F425, 0x1F426, 0x1F427,
            0x1F428, 0x1F429, 0x1F430, 0x1F431, 0x1F432, 0x1F433, 0x1F434,
            0x1F435, 0x1F436, 0x1F437, 0x1F438, 0x1F439, 0x1F466, 0x1F467,
            0x1F468, 0x1F469, 0x1F470, 0x1F471, 0x1F472, 0x1F473, 0x1F474,
            0x1F475, 0x1F476, 0x1F477, 0x1F478, 0x1F479, 0x1F480, 0x1F482,
            0x1F483, 0x1F486, 0x1F487, 0x1F608, 0x1F638, 0x1F639, 0x1F640,
            0x1F648, 0x1F649,};

    private Integer[] dinner = {
            0x1F35A, 0x1F35B, 0x1F35C, 0x1F35D, 0x1F35E, 0x1F35F, 0x1F36A,
            0x1F36B, 0x1F36C, 0x1F36D, 0x1F36E, 0x1F36F, 0x1F37C, 0x1F354,
            0x1F355, 0x1F356, 0x1F357, 0x1F361, 0x1F362, 0x1F366, 0x1F367,
            0x1F368, 0x1F369, 0x1F370, 0x1F372, 0x1F373, 0x1F374, 0x1F375,
            0x1F377, 0x1F378, 0x1F379, 0x1F390, 0x2615,};

    /**
     * State of the list
     */
    public ArrayList<Integer> mainSMS = new ArrayList<Integer>();


    Context mContext;

    public EtextAdapter1(Context context, OSubTabItem item) {
        mContext = context;

    }

    /**
     * Appends every entry in array order without clearing first, so duplicates stay:
     * update(flowers) twice leaves each flower code in mainSMS twice. It does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    private void update(Integer[] arr) {
        for (int i = 0; i < arr.length; i++) {
            mainSMS.add(arr[i]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row returned earlier, reused instead of inflating again.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's own layout_ attributes are not applied.
            v = vi.inflate(R.layout.e_text_item, null);
        }
        TextView rText = (TextView) v
                .findViewById(R.id.my_textview);


        // The same code is shown at every position; position is not consulted.
        String a = SMSConstants.emoji(0x1F35A);
        rText.setText(a);

        // The row's id carries its position so click code can read it from the view.
        v.setId(position);
        return v;
    }

    @Override
    public Integer getItem(int position) {
        // Reads mainSMS directly, which is independent of getCount: after only
        // update(celebration), which adds 16 entries, positions 16 to 24 would throw
        // IndexOutOfBoundsException.
        return mainSMS.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 25, regardless of how many entries mainSMS holds.
        return 25;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
