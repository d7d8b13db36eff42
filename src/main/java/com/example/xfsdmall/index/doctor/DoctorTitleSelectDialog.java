/*
 * Shows a filter popup with two grids, grads strings on one and DoctoHospitalModel entries on the
 * other, plus a confirm button and a clear button. Tapping a cell only highlights it and records
 * the choice in gradsname, or in id and name. Nothing is reported until the look button is
 * pressed, which passes the three current values to the OnAddClickListener and dismisses the
 * popup. The two grids are independent, so one cell of each may be picked, or either grid left
 * untouched. setData needs the grids found in onViewCreated, so it must run after the content view
 * exists.
 */
package com.example.xfsdmall.index.doctor;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.adapter.DiagonsisSelectItemAdapter;
import com.example.xfsdmall.index.adapter.DiagonsisSelectItemAdapter2;
import com.example.xfsdmall.index.model.DoctoHospitalModel;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class DoctorTitleSelectDialog extends BasePopupWindow {
    private List<String> grads=new ArrayList<>();
    private List<DoctoHospitalModel> mlist=new ArrayList<>();
    private int index=-1;
    private Context mContext;
    /**
     * These fields hold the current picks read by the look button; they are null until a cell is
     * tapped and become empty strings after clear.
     */
    private String id,name,gradsname;
    DiagonsisSelectItemAdapter selectAdapter1;
    DiagonsisSelectItemAdapter2 selectAdapter2;
    private GridView gridView1;
    private GridView gridView2;
    public DoctorTitleSelectDialog(Context context) {
        super(context);
        this.mContext=context;
    }
    /**
     * 设置数据
     */
    public void setData(List<DoctoHospitalModel> mlist,List<String> grads){
        // Both lists are kept in fields so that the adapters rebuilt by clear use the same data.
        this.mlist=mlist;
        this.grads=grads;
        selectAdapter1 = new DiagonsisSelectItemAdapter(mContext, grads);
        selectAdapter2 = new DiagonsisSelectItemAdapter2(mContext, mlist);
        gridView1.setAdapter(selectAdapter1);
        gridView2.setAdapter(selectAdapter2);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectAdapter1.setIndex(position);
                selectAdapter1.notifyDataSetChanged();
                // Each tap overwrites gradsname; tapping the same cell again keeps the same value
                // rather than deselecting it.
                gradsname=grads.get(position);
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectAdapter2.setIndex(position);
                selectAdapter2.notifyDataSetChanged();
                // The field is qualified with DoctorTitleSelectDialog.this because the handler's
                // own long id parameter shadows it; the numeric id is stored as text, so 7 becomes
                // "7".
                DoctorTitleSelectDialog.this.id = String.valueOf(mlist.get(position).id);
                name=mlist.get(position).name;
            }
        });
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        gridView1 = (GridView) findViewById(R.id.doctor_dialog_select_grid1);
        gridView2 = (GridView) findViewById(R.id.doctor_dialog_select_grid2);
        TextView clear= (TextView) findViewById(R.id.diagonsis_dialog_tv_clear);
        TextView look= (TextView) findViewById(R.id.diagonsis_dialog_tv_look);
        // These adapters are built but not attached; the grids only get adapters in setData or on
        // clear.
        selectAdapter1 = new DiagonsisSelectItemAdapter(mContext, grads);
        selectAdapter2 = new DiagonsisSelectItemAdapter2(mContext, mlist);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is currently held, so an untouched grid contributes null, or an
                // empty string after clear.
                onItemAddClick.onItemClick(id,name,gradsname);
                dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fresh adapters over the same lists replace the ones whose index was set by taps,
                // and the picks are blanked, so look then reports empty strings.
                selectAdapter1 = new DiagonsisSelectItemAdapter(mContext, grads);
                selectAdapter2 = new DiagonsisSelectItemAdapter2(mContext, mlist);
                gridView1.setAdapter(selectAdapter1);
                gridView2.setAdapter(selectAdapter2);
                id= "";
                name= "";
                gradsname= "";
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.diagonsis_dialog_select_title);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scale= SimpleAnimationUtils.getDefaultScaleAnimation(false);
        // The dismiss and show animations pair up: the popup slides up by its own height on
        // dismiss and drops from one height above on show.
        return createTranslateAnimation(0,0,0,-1);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scale=SimpleAnimationUtils.getDefaultScaleAnimation(true);
        return createTranslateAnimation(0,0,-1,0);
    }

    public interface OnAddClickListener {
        void onItemClick(String id, String name,String gradsname);
    }

    OnAddClickListener onItemAddClick;

    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
    }

    private Animation createTranslateAnimation(float startX, float endX, float startY, float endY){
        // RELATIVE_TO_SELF makes the offsets fractions of the popup's size; the slide lasts 500 ms
        // and slows toward its end.
        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        showAnimation.setDuration(500);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        return showAnimation;
    }
}
