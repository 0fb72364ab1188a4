package net.dravoza.app.mainTab.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.common.controller.DravozaController;

public class TestFragment extends RxFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The JSON is built by concatenation with selectCount fixed at 5; the other fields are
        // quoted strings, including an empty img_upload_url.
        DravozaController.start("qimi://sellerIM?type=2&content={\"selectCount\":" + 5 + ",\"img_upload_url\":\"\",\"img_show_loading\":\"0\",\"img_select_type\":\"0\",\"onlySelect\":\"0\"}");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new EditText(getContext());
    }


}
