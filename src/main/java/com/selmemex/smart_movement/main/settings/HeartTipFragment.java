/*
 * Shows a static heart-rate tip page: onCreateView inflates the layout, binds the back button and
 * three labels, and applies the app's typeface to the labels. Both the on-screen back button and
 * the hardware back key leave through FragmentHelper.actionBackHeart with the same fragment tag.
 */
package com.selmemex.smart_movement.main.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

public class HeartTipFragment extends KeyDownBaseFragment {

    private TextView button_back;
    private TextView text_title;
    private TextView text_note1;
    private TextView text_note2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_heart_tip,
                container, false);

        initUI(view);
        initTextFont();

        return view;
    }

    /**
     * Must run after initUI, because the label fields are only bound there.
     */
    private void initTextFont() {
        text_note1.setTypeface(MyApp.getIntance().face);
        text_note2.setTypeface(MyApp.getIntance().face);
        text_title.setTypeface(MyApp.getIntance().face);

    }

    private void initUI(View view) {
        button_back = (TextView) view.findViewById(R.id.button_back);
        text_note1 = (TextView) view.findViewById(R.id.text_note1);
        text_note2 = (TextView) view.findViewById(R.id.text_note2);
        text_title = (TextView) view.findViewById(R.id.text_title);

        // Uses the same exit as onKeyDown, so both back paths behave alike.
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentHelper.actionBackHeart(HeartTipFragment.this, "FRAGMENT_HEART_TIP");
            }
        });
    }

    public void onKeyDown() {
        FragmentHelper.actionBackHeart(this, "FRAGMENT_HEART_TIP");
    }


}
