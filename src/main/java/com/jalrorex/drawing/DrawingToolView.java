/*
 * Pencil panel that keeps the brush colour, brush width and target DrawingView, and turns its
 * button taps into changes of that state. init builds one round swatch per colour, wires the
 * buttons, and calls updateTool so the swatches and the preview dot match the current state.
 * DrawingView reads getDrawingView, getColor and getBrushWidth on each touch, so a change here
 * only affects strokes begun after it. mDrawingViews outlives target changes, so clear reaches
 * every layer that was ever driven, not just the current one.
 */
package com.jalrorex.drawing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbeza.main.R;

import java.util.ArrayList;

/**
 * Pencil panel of the sticker editor (layout activity_s, id drawing_tool_view). It drives the
 * DrawingView last given to setDrawingView: the chosen colour and brush width apply to the next
 * stroke, undo drops the last stroke, clear wipes every drawing layer it has driven, and close
 * hides the panel, which ends drawing.
 */
public class DrawingToolView extends LinearLayout {

    /**
     * Swatch colours in panel order; the first one is the starting brush colour.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548
    };
    // Brush widths in dp that minus and plus step through.
    private static final int[] WIDTHS_DP = {2, 4, 6, 8, 12, 16, 24, 32};
    /**
     * Index into WIDTHS_DP, so the brush starts at 8 dp.
     */
    private static final int DEFAULT_WIDTH_INDEX = 3;

    /**
     * Every DrawingView ever passed to setDrawingView, each at most once.
     */
    private final ArrayList<DrawingView> mDrawingViews = new ArrayList<>();
    /**
     * Kept in the same order as COLORS, because updateTool pairs swatch i with COLORS[i].
     */
    private final ArrayList<View> mSwatches = new ArrayList<>();
    /**
     * DrawingView only records strokes while getDrawingView returns that view, so only one layer
     * draws at a time.
     */
    private DrawingView mDrawingView;
    private View mPreview;
    private int mColor = COLORS[0];
    private int mWidthIndex = DEFAULT_WIDTH_INDEX;

    public DrawingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawingToolView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // A background set in XML is kept; the translucent black is only a fallback.
        if (getBackground() == null) {
            setBackgroundColor(0xCC000000);
        }
        // Touches on the panel must not reach the drawing below it.
        setClickable(true);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.drawing_tool_view, this, true);

        LinearLayout colorPanel = (LinearLayout) findViewById(R.id.color_panel_new);
        int size = dp(32);
        int margin = dp(4);
        for (int i = 0; i < COLORS.length; i++) {
            // Each listener captures its own final copy of the colour.
            final int color = COLORS[i];
            View swatch = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mColor = color;
                    updateTool();
                }
            });
            colorPanel.addView(swatch);
            mSwatches.add(swatch);
        }

        mPreview = findViewById(R.id.color_circle_btn);
        findViewById(R.id.minus_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the thinnest width; a tap at index 0 changes nothing.
                if (mWidthIndex > 0) {
                    mWidthIndex--;
                    updateTool();
                }
            }
        });
        findViewById(R.id.plus_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the widest width, index 7 (32 dp).
                if (mWidthIndex < WIDTHS_DP.length - 1) {
                    mWidthIndex++;
                    updateTool();
                }
            }
        });
        findViewById(R.id.undo_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo does nothing until a drawing view has been set.
                if (mDrawingView != null) {
                    mDrawingView.undo();
                }
            }
        });
        findViewById(R.id.discard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // DrawingView.isDrawing needs this panel to be VISIBLE, so hiding it ends drawing
                // while the strokes stay.
                setVisibility(GONE);
            }
        });
        // The first refresh paints the swatches and sizes the preview for the default colour and
        // width.
        updateTool();
    }

    public void setDrawingView(DrawingView drawingView) {
        mDrawingView = drawingView;
        // A null argument clears the target without being recorded, and a view that is set again
        // is not added twice.
        if (drawingView != null && !mDrawingViews.contains(drawingView)) {
            mDrawingViews.add(drawingView);
        }
    }

    /**
     * Wipes the strokes of every drawing layer this panel has driven.
     */
    public void clear() {
        for (DrawingView drawingView : mDrawingViews) {
            drawingView.clear();
        }
    }

    DrawingView getDrawingView() {
        return mDrawingView;
    }

    int getColor() {
        return mColor;
    }

    /**
     * The width is converted to pixels at each call; for example, 8 dp on a density-2 screen gives
     * 16 px.
     */
    float getBrushWidth() {
        return dp(WIDTHS_DP[mWidthIndex]);
    }

    // Marks the chosen swatch and sizes the preview dot to the brush in the brush colour.
    private void updateTool() {
        for (int i = 0; i < mSwatches.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLORS[i]);
            // The ring width is the only thing that marks the chosen colour: 4 dp for the match
            // and 1 dp for the others.
            circle.setStroke(COLORS[i] == mColor ? dp(4) : dp(1), Color.LTGRAY);
            mSwatches.get(i).setBackground(circle);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(mColor);
        dot.setStroke(dp(1), Color.LTGRAY);
        mPreview.setBackground(dot);
        // The preview must already have layout params from the inflated layout, because only its
        // size is changed here.
        ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
        lp.width = dp(WIDTHS_DP[mWidthIndex]);
        lp.height = lp.width;
        mPreview.setLayoutParams(lp);
    }

    /**
     * Rounds to whole pixels; for example, 4 dp at density 1.5 gives 6 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
