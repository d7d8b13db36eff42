/*
 * Shows a list of CategorySelectModel choices in a popup, records each choice the list adapter
 * reports by row position, and hands the collected map to a registered listener when the confirm
 * text is tapped. setData relies on the list and the two text views that onViewCreated finds, so
 * it must run after the content view exists. After its press animation, the clear text throws away
 * the adapter and the map and starts over from the same data. Showing slides the panel down into
 * place and dismissing slides it back up, each over 500 ms.
 */
package com.example.xfsdmall.index.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.adapter.DiagonseSelectAdapter;
import com.example.xfsdmall.index.model.CategorySelectModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class BigClassSelectDialog extends BasePopupWindow {
    private ListView listView;
    private TextView tv_clear;
    private TextView tv_look;
    private Context mContext;
    DiagonseSelectAdapter selectAdapter;
    OnAddClickListener onItemAddClick;
    /**
     * Maps row position to the int the adapter reports for that row. A second pick on the same row
     * overwrites the first, so each row adds at most one value. The map is replaced, not cleared,
     * in setData and on clear.
     */
    private Map<Integer, Integer> inds = new HashMap<>();

    public BigClassSelectDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Every call builds a new adapter and a new map and re-attaches all three listeners, so
     * calling it again drops any picks made before.
     */
    public void setData(final LinkedList<CategorySelectModel> mdata) {
        selectAdapter = new DiagonseSelectAdapter(getContext(), mdata);
        listView.setAdapter(selectAdapter);

        inds = new HashMap<>();

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reset the selection by rebuilding the adapter
                        inds = new HashMap<>();
                    // The callback has to be attached to this new adapter, because the one
                    // registered below belongs to the discarded adapter. Without it, picks made
                    // after clearing would never reach inds.
                    selectAdapter = new DiagonseSelectAdapter(getContext(), mdata);
                    listView.setAdapter(selectAdapter);
                    selectAdapter.notifyDataSetChanged();
                    selectAdapter.setOnAddClickListener(new DiagonseSelectAdapter.OnAddClickListener() {
                        @Override
                        public void onItemClick(int position, int name) {
                            inds.put(position, name);
                        }
                    });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        selectAdapter.setOnAddClickListener(new DiagonseSelectAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(int position, int name) {
                inds.put(position, name);
            }
        });
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel closes first, then the listener receives the live map itself;
                        // its values are what the activity appends to its id list.
                        dismiss();
                        onItemAddClick.onItemClick(inds);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.diagonsis_dialog_select);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        listView = (ListView) findViewById(R.id.diagonsis_dialog_listview);
        tv_clear = (TextView) findViewById(R.id.diagonsis_dialog_tv_clear);
        tv_look = (TextView) findViewById(R.id.diagonsis_dialog_tv_look);

    }

    @Override
    protected Animation onCreateDismissAnimation() {
        SimpleAnimationUtils.getDefaultScaleAnimation(false);
        // Slides up from the resting position by one full height of the panel.
        return createTranslateAnimation(0, 0, 0, -1);

    }

    @Override
    protected Animation onCreateShowAnimation() {
        SimpleAnimationUtils.getDefaultScaleAnimation(true);
        // Enters from one panel height above and settles at its resting position, the reverse of
        // the dismiss motion.
        return createTranslateAnimation(0, 0, -1, 0);

    }

    public interface OnAddClickListener {

        void onItemClick(Map<Integer, Integer> inds);
    }

    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
    }

    private Animation createTranslateAnimation(float xFrom,
                                               float xTo,
                                               float yFrom,
                                               float yTo) {
        // With RELATIVE_TO_SELF the four values are fractions of the panel's own size: for a 600
        // px tall panel, yFrom -1 starts 600 px above its place. The decelerate interpolator makes
        // the motion slow down as it ends.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo, Animation.RELATIVE_TO_SELF, yFrom, Animation.RELATIVE_TO_SELF, yTo);
        tran.setDuration(500);
        tran.setInterpolator(new DecelerateInterpolator());
        return tran;
    }

}
