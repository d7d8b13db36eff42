/*
 * Bottom dialog that searches with getHospotailByKey as the user types and reports the row the
 * user picks. Each non-empty edit sends a request. A reply whose key still matches the field
 * replaces the shared datalist and installs a new adapter. That adapter's row taps pass the row's
 * id as a string, together with its name, to the listener set through setOnButtionClickListener.
 * No button reports the typed text, so a choice is only made by tapping a result.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.YwYDoctorModel;
import com.example.xfsdmall.shopping.adapter.BottomDialogBase;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YwyEdDoctorHospitalBottomDialog extends BottomDialogBase implements View.OnClickListener {

    private Context context;
    private MineYwYEdDoctorHostipalDialogAdapter adapter;
    private YwyEdDoctorHospitalBottomDialog.OnItemButtonClickListener mOnItemClickListener;
    private EditText ed_name;
    private RecyclerView recyclerView;
    /**
     * Shared by each adapter and the row-click handler and refilled in place, so adapter positions
     * index these entries.
     */
    private LinkedList<YwYDoctorModel> datalist = new LinkedList<>();
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private MYPreferenceManager manager;

    public YwyEdDoctorHospitalBottomDialog(Context context) {
        super(context);
        this.context = context;
        this.httpWorking = new HttpWorking(context);
        this.dialog = new ProgressDialog(context);
        this.manager = new MYPreferenceManager(context);
    }

    @Override
    protected void onCreate() {
        setContentView(View.inflate(getContext(), R.layout.ywy_doctor_hostipal_detail_name_dialog, null));



        ed_name = findViewById(R.id.ywy_dialog_ad_edname);
        recyclerView = findViewById(R.id.ymy_dialog_recycle);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // No item-click listener is set on this first adapter, so rows cannot be picked before a
        // search succeeds.
        adapter = new MineYwYEdDoctorHostipalDialogAdapter(R.layout.mine_ad_ywy_doctor_hostipal_dialog, datalist);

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
                // Clearing the field sends no request and leaves the previous results on screen.
                if(s.length()>0){
                    getDoctorInfos(s.toString());
                }
            }
        });
    }

    private void getDoctorInfos(final String key) {
        dialog.show();
        httpWorking.getHospotailByKey(key).enqueue(new Callback<YwYDoctorModel.YwYSearchHostipalInfo>() {
            // Lives on this anonymous callback, so it covers one request and its clone; each new
            // keystroke builds a new callback with the flag false.
            private boolean retried;
            @Override
            public void onResponse(Call<YwYDoctorModel.YwYSearchHostipalInfo> call, final Response<YwYDoctorModel.YwYSearchHostipalInfo> response) {
                dialog.dismiss();
                YwYDoctorModel.YwYSearchHostipalInfo info = response.body();
                // Drops an empty body, and a reply for an older key, such as "ab" arriving after
                // the field already reads "abc".
                if(info == null || !key.equals(ed_name.getText().toString())){
                    return;
                }
                // Other codes keep the current list and adapter.
                if(info.code == 200) {
                    datalist.clear();
                    datalist.addAll(info.data);

                    adapter = new MineYwYEdDoctorHostipalDialogAdapter(R.layout.mine_ad_ywy_doctor_hostipal_dialog, datalist);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (mOnItemClickListener != null) {
                                // The id is turned into text by string concatenation, so id 42 is
                                // reported as "42".
                                mOnItemClickListener.onItemClicked("" + datalist.get(position).id, datalist.get(position).name);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<YwYDoctorModel.YwYSearchHostipalInfo> call, Throwable t) {
                dialog.dismiss();
                // Only failures whose message contains "not found" are retried, with the same key
                // and only once. Other failures just close the progress dialog.
                if(!retried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")){
                    retried = true;
                    // A Retrofit Call that has run cannot be enqueued again, so a clone of the
                    // same request is sent, reusing this callback and its flag.
                    call.clone().enqueue(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog for views that use this object as their listener.
        dismiss();
    }

    public interface OnItemButtonClickListener {
        void onItemClicked(String id, String name);
    }

    public void setOnButtionClickListener(YwyEdDoctorHospitalBottomDialog.OnItemButtonClickListener listener) {
        mOnItemClickListener = listener;
    }


}
