/*
 * The final authentication screen, whose car-rental view reports step 2 as done to the hosting
 * AuthenticationActivity. Any exception from that call, such as one raised by a host of another
 * type, is caught and logged.
 */
package com.ellevia.main.a77zuche.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;

public class AuthenDoneFragment extends Fragment {

    private View fragmentView;

    View view_car_rental;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params set on the XML root are not applied to
        // the returned view.
        fragmentView = inflater.inflate(R.layout.fragment_authen_done,null);
        initView();
        return fragmentView;
    }

    private void initView(){
        view_car_rental = fragmentView.findViewById(R.id.view_car_rental);
        view_car_rental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setDone();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setDone(){
        try {
            ((AuthenticationActivity)getActivity()).stepDone(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
