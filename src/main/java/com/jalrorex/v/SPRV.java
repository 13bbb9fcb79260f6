/*
 * Vertical container view that inflates a layout holding a RecyclerView and sets it up as a
 * two-column grid backed by an RVRender adapter. bind hands the item and list to the shared OUtils
 * instance, then refreshes the adapter only when the item's splist is not null or empty.
 */
package com.jalrorex.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.lannolix.pojo.SPItem;
import com.zalbeza.main.R;
import com.testing.unittesting.v.RVRender;

public class SPRV extends LinearLayout {

    public RecyclerView mRV;

    private OUtils view;

    public SPRV(Context context) {
        super(context);
        init(context);
    }

    public SPRV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    RVRender rvRender;
    public SPRV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor routes here, so the list and adapter exist before bind can be called.
     */
    private void init(Context context) {
        this.view = OUtils.getInstance();
        setOrientation(VERTICAL);

        final View view = LayoutInflater
                .from(context)
                .inflate(R.layout.sgn_rv, null, false);
        mRV = view.findViewById(R.id.sticker_pack_list);


        addView(view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        rvRender = new RVRender(context);

        mRV.setLayoutManager(gridLayoutManager);

        mRV.setAdapter(rvRender);
        // With nested scrolling off, the grid does not scroll on its own and instead moves with an
        // enclosing scrolling parent.
        mRV.setNestedScrollingEnabled(false);
    }


    /**
     * When splist is empty, the adapter keeps whatever it showed before instead of being cleared.
     */
    public void bind(SPItem item) {
        view.bind(getContext(), item, mRV);

        if (!FormatUtil.isNullOrEmpty(item.splist)){
            rvRender.update(item,getContext());
        }
    }


}
