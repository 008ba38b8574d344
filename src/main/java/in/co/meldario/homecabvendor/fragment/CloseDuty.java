/*
 * Inflates the fragment_close_duty layout and returns it unchanged. No views are looked up and no
 * data is loaded, so the screen shows only what the layout declares.
 */
package in.co.meldario.homecabvendor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.co.meldario.homecabvendor.R;

public class CloseDuty extends Fragment {

    View x;

    public CloseDuty() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        x = inflater.inflate(R.layout.fragment_close_duty, container, false);


        return x;
    }
}
