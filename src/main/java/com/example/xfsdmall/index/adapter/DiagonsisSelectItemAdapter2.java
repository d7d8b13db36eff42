package com.example.xfsdmall.index.adapter;

import android.content.Context;

import com.example.xfsdmall.index.model.DoctoHospitalModel;

import java.util.List;

/**
 * Grid cells of hospital names; the cell at the index given by setIndex is shown as selected.
 */
public class DiagonsisSelectItemAdapter2 extends DiagonsisSelectItemAdapter {

    public DiagonsisSelectItemAdapter2(Context context, List<DoctoHospitalModel> data) {
        super(context, null);
        mData = data;
    }

    @Override
    String textAt(int position) {
        return ((DoctoHospitalModel) mData.get(position)).name;
    }
}
