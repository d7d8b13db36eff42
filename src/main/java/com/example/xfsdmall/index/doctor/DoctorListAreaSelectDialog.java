/*
 * Shows a two-column province and city picker that slides in from above. setData fills the left
 * list with province labels and the right list with the first province's cities. Tapping a
 * province swaps the right list to that province's cities, and tapping a city reports it through
 * the registered OnAddClickListener and closes the popup. setData uses the listViews found in
 * onViewCreated, so it must run after the content view exists. The field mlist2 always holds the
 * cities shown on the right, and the city handler reads from it.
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
import com.example.xfsdmall.index.adapter.DoctorAreaSelectAdapter2;
import com.example.xfsdmall.index.adapter.DoctorAreaSelectAdapter3;
import com.example.xfsdmall.shopping.model.CityModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class DoctorListAreaSelectDialog extends BasePopupWindow {
    private Context mContext;
    private ListView listView1;
    private ListView listView2;
    private List<String> mlist1=new ArrayList<>();
    private List<CityModel.City> mlist2=new ArrayList<>();
    private DoctorAreaSelectAdapter3 doctorAreaSelectAdapter1;
    private DoctorAreaSelectAdapter2 doctorAreaSelectAdapter2;
    public DoctorListAreaSelectDialog(Context context) {
        super(context);
        this.mContext=context;
        doctorAreaSelectAdapter1 = new DoctorAreaSelectAdapter3(mContext, mlist1);
        doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter2(mContext, mlist2);
    }

    /**
     * 设置数据
     * @param bean
     */
    public void setData(CityModel bean){
        // Left-column labels are built one per province in bean.data order, so a left position
        // maps straight to the same index in data.
        List<String>mlist=new ArrayList<>();
        LinkedList data = bean.data;
        for (int i=0;i<data.size();i++){
            mlist.add(((CityModel.Province) data.get(i)).label);
        }
        // The right column starts with the first province's cities, so data.get(0) needs at least
        // one province.
        mlist2=((CityModel.Province) data.get(0)).children;
        doctorAreaSelectAdapter1 = new DoctorAreaSelectAdapter3(mContext, mlist);
        doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter2(mContext, mlist2);
        listView1.setAdapter(doctorAreaSelectAdapter1);
        listView2.setAdapter(doctorAreaSelectAdapter2);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-pointing mlist2 keeps the city handler in step with the right list: after a
                // tap on province 2, a tap on right row 0 reads data[2].children[0].
                mlist2=((CityModel.Province) data.get(position)).children;
                doctorAreaSelectAdapter1.setIndex(position);
                doctorAreaSelectAdapter1.notifyDataSetChanged();

                // A new adapter is built here because the old one was given the previous
                // province's list when it was constructed.
                doctorAreaSelectAdapter2 = new DoctorAreaSelectAdapter2(mContext, mlist2);
                listView2.setAdapter(doctorAreaSelectAdapter2);
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doctorAreaSelectAdapter2.setIndex(position);
                if (onItemAddClick != null) {
                    // Passes the row position within the current province, then the city's id and
                    // its label.
                    onItemAddClick.onItemClick(position,mlist2.get(position).id,mlist2.get(position).label);
                }
                // The popup closes after every city tap, whether or not a listener is set.
                dismiss();
            }
        });
    }


    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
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
        Animation scale=SimpleAnimationUtils.getDefaultScaleAnimation(false);
        // On closing, the popup slides up by its own full height, with Y going from 0 to -1 of its
        // size.
        return createTranslateAnimation(0,0,0,-1);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scale=SimpleAnimationUtils.getDefaultScaleAnimation(true);
        // On showing, the popup starts one of its own heights above its place and slides down into
        // it.
        return createTranslateAnimation(0,0,-1,0);
    }
    public interface OnAddClickListener {
        void onItemClick(int position, String id, String name);
    }

    OnAddClickListener onItemAddClick;

    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
    }

    /**
     * Every axis uses RELATIVE_TO_SELF, so the offsets are fractions of the popup's own width and
     * height.
     */
    private Animation createTranslateAnimation(float startX, float endX, float startY, float endY){
        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        showAnimation.setDuration(500);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        return showAnimation;
    }
}
