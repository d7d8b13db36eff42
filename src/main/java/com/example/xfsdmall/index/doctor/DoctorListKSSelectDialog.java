/*
 * Shows a two-level picker of DoctorKsModel entries: the left list holds the top-level entries and
 * the right list holds the children of the selected one. setData uses the listViews found in
 * onViewCreated, so it must run after the content view exists. Tapping a left entry swaps in that
 * entry's children. Tapping a right entry hands that child's name and id to the OnAddClickListener
 * and dismisses the popup. mlist2 always tracks the children list shown on the right, and the
 * right-hand handler reads from it.
 */
package com.example.xfsdmall.index.doctor;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.adapter.DoctorAreaSelectAdapter4;
import com.example.xfsdmall.index.model.DoctorKsModel;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class DoctorListKSSelectDialog extends BasePopupWindow {
    private Context mContext;
    private ListView listView1;
    private ListView listView2;
    private List<DoctorKsModel> mlist1=new ArrayList<>();
    private List<DoctorKsModel> mlist2=new ArrayList<>();
    private DoctorAreaSelectAdapter4 doctorAreaSelectAdapter1;
    private DoctorAreaSelectAdapter4 doctorAreaSelectAdapter2;
    public DoctorListKSSelectDialog(Context context) {
        super(context);
        this.mContext=context;
        doctorAreaSelectAdapter1 = new DoctorAreaSelectAdapter4(mContext, mlist1);
        doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter4(mContext, mlist2);
    }

    /**
     * 设置数据
     * @param doctorKsModels
     */
    public void setData(List<DoctorKsModel> doctorKsModels){
        doctorAreaSelectAdapter1 = new DoctorAreaSelectAdapter4(mContext, doctorKsModels);
        // With an empty list, the right column keeps its existing adapter and mlist2 is left
        // unchanged; on first use that is the empty list from the constructor.
        if (doctorKsModels.size()>0){
            mlist2=doctorKsModels.get(0).children;
            doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter4(mContext, doctorKsModels.get(0).children);
        }
        listView1.setAdapter(doctorAreaSelectAdapter1);
        listView2.setAdapter(doctorAreaSelectAdapter2);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doctorAreaSelectAdapter1.setIndex(position);
                doctorAreaSelectAdapter1.notifyDataSetChanged();
                // The click position indexes doctorKsModels directly because the left adapter was
                // built on that same list.
                mlist2=doctorKsModels.get(position).children;
                // mlist2 is updated before the new adapter is attached, so the right-hand handler
                // resolves rows against the list that is actually displayed.
                doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter4(mContext, mlist2);
                listView2.setAdapter(doctorAreaSelectAdapter2);
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doctorAreaSelectAdapter2.setIndex(position);
                if (onItemAddClick != null) {
                    // The id is turned into a String by concatenation, so an id of 12 arrives as
                    // "12"; the name comes first and the id second, the reverse of the area
                    // picker's id-then-label order.
                    onItemAddClick.onItemClick(mlist2.get(position).name,""+mlist2.get(position).id);
                }
                // The popup closes after every child tap, whether or not a listener is set.
                dismiss();
            }
        });
    }


    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // These view ids come from diagonsis_dialog_select_area, the same layout the area picker
        // inflates.
        listView1 = (ListView) findViewById(R.id.diagonsis_dialog_listview1);
        listView2 = (ListView) findViewById(R.id.diagonsis_dialog_listview2);
        listView1.setAdapter(doctorAreaSelectAdapter1);
        listView2.setAdapter(doctorAreaSelectAdapter2);


    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.diagonsis_dialog_select_area);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scale= SimpleAnimationUtils.getDefaultScaleAnimation(false);
        // On dismiss the popup slides up by its own height; the show animation drops it from one
        // height above into place.
        return createTranslateAnimation(0,0,0,-1);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scale=SimpleAnimationUtils.getDefaultScaleAnimation(true);
        return createTranslateAnimation(0,0,-1,0);
    }
    public interface OnAddClickListener {
        void onItemClick(String name,String id);
    }

    OnAddClickListener onItemAddClick;

    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
    }

    private Animation createTranslateAnimation(float startX, float endX, float startY, float endY){
        // The offsets are fractions of the popup's own size, and the slide lasts 500 ms with a
        // decelerating curve.
        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        showAnimation.setDuration(500);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        return showAnimation;
    }
}
