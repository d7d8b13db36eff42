/*
 * Bottom dialog that searches by the typed keyword and lets the user either pick a result or
 * confirm the typed text. Each edit copies the text into tv_name and, when it is not empty, sends
 * getByKeywords. A matching reply refills the shared datalist and installs a fresh adapter whose
 * row taps report the position and bean. The confirm button instead reports -1, a null bean and
 * the mirrored text, so the listener can tell the two paths apart.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.DoctorListlModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;
import com.example.xfsdmall.shopping.adapter.BottomDialogBase;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YwyEdDoctorBottomDialog extends BottomDialogBase implements View.OnClickListener {

    private Context context;
    private MineYwYEdDoctorDialogAdapter adapter;
    private OnItemButtonClickListener mOnItemClickListener;
    private EditText ed_name;
    private Button btn_sure;
    private RecyclerView recyclerView;
    /**
     * Shared by every adapter and by the row-click handler and refilled in place, so a tapped
     * position indexes the same entries.
     */
    private LinkedList<DotorDetailDtoModel> datalist = new LinkedList<>();
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private MYPreferenceManager manager;
    private TextView tv_name;

    /**
     * Only helpers are built here; the views are looked up in onCreate, which the search callbacks
     * rely on having run.
     */
    public YwyEdDoctorBottomDialog(Context context) {
        super(context);
        this.context = context;
        this.httpWorking = new HttpWorking(context);
        this.dialog = new ProgressDialog(context);
        this.manager = new MYPreferenceManager(context);
    }

    @Override
    protected void onCreate() {
        setContentView(View.inflate(getContext(), R.layout.ywy_doctor_detail_name_dialog, null));



        ed_name = findViewById(R.id.ywy_dialog_ad_edname);
        tv_name = findViewById(R.id.tv_ywy_name);
        recyclerView = findViewById(R.id.ymy_dialog_recycle);
        btn_sure = findViewById(R.id.btn_ywy_dialog_sure);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // This first adapter has no item-click listener, so rows do nothing until a search
        // succeeds and replaces it.
        adapter = new MineYwYEdDoctorDialogAdapter(R.layout.mine_ad_ywy_doctor_dialog, datalist);

        recyclerView.setAdapter(adapter);

        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label follows the field even when it is cleared, but empty text starts no
                // search and the old results stay listed.
                tv_name.setText(s.toString());
                if(s.length()>0){
                    getDoctorInfos(s.toString());
                }
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClicked(-1,null,tv_name.getText().toString());
                }
            }
        });
    }

    private void getDoctorInfos(final String key) {
        getDoctorInfos(key, true);
    }

    /**
     * retry is true on the first attempt and false on the single retry, so a second matching
     * failure stops there; each attempt shows the progress dialog again.
     */
    private void getDoctorInfos(final String key, final boolean retry) {
        dialog.show();
        httpWorking.getByKeywords(key,1).enqueue(new Callback<DoctorListlModel.YwYDoctorListlInfo>() {
            @Override
            public void onResponse(Call<DoctorListlModel.YwYDoctorListlInfo> call, final Response<DoctorListlModel.YwYDoctorListlInfo> response) {
                dialog.dismiss();
                // A reply for a key that no longer matches the field is dropped, so a slow reply
                // for "ab" cannot replace results already shown for "abc".
                if(!key.equals(ed_name.getText().toString())){
                    return;
                }
                DoctorListlModel.YwYDoctorListlInfo info = response.body();
                if(info == null){
                    return;
                }
                // Any other code leaves the current list and adapter as they are.
                if(info.code == 200) {
                    datalist.clear();
                    datalist.addAll(info.data);

                    adapter = new MineYwYEdDoctorDialogAdapter(R.layout.mine_ad_ywy_doctor_dialog, datalist);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClicked(position, datalist.get(position),null);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<DoctorListlModel.YwYDoctorListlInfo> call, Throwable t) {
                dialog.dismiss();
                // Only failures whose message contains "not found" are retried, with the same key
                // and only once. Other failures just close the progress dialog.
                if(retry && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")){
                    getDoctorInfos(key, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog for views that use this object as their listener; the confirm button
        // has its own listener and leaves it open.
        dismiss();
    }

    public interface OnItemButtonClickListener {
        void onItemClicked(int i, DotorDetailDtoModel bean,String name);
    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        mOnItemClickListener = listener;
    }


}
