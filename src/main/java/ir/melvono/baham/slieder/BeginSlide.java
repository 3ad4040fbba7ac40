/*
 * Supplies the opening page of the intro pager: a fragment that only inflates the begin_slide
 * layout and reads no arguments or saved state. SliderMain adds it first, ahead of the image pages
 * and the phone-number page.
 */
package ir.melvono.baham.slieder;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.melvono.baham.R;

public class BeginSlide extends Fragment {

    public BeginSlide() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.begin_slide, container, false);

        return view;
    }
}
