/*
 * Draws one picture page of the intro. The page reads an integer "Slide" argument that SliderMain
 * sets to 1, 2, 3 or 4. That number picks a drawable and a caption for the inflated image_slide
 * layout.
 */
package ir.melvono.baham.slieder;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melvono.baham.R;

public class ImageSlide extends Fragment {

    public ImageSlide() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.image_slide, container, false);
        TextView txtText = view.findViewById(R.id.txtText);
        ImageView imgImage = view.findViewById(R.id.imgImage);

        // The fragment must have been given arguments, since getArguments() returns null
        // otherwise. A bundle without "Slide" yields 0 from getInt.
        int mSlide = getArguments().getInt("Slide");

        // Values 1 to 4 each set both the image and the caption. Any other value, such as 0,
        // matches no case, so the layout's own image and text stay as they are.
        switch (mSlide) {
            case 1:
                imgImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_chat));
                txtText.setText("میتونی با دوستات چت کنی");
                break;
            case 2:
                imgImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_channels));
                txtText.setText("تو کانال های باهم بچرخی");
                break;
            case 3:
                imgImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_groups));
                txtText.setText("عضو گروه ها بشی");
                break;
            case 4:
                imgImage.setImageDrawable(getResources().getDrawable(R.drawable.slide_posts));
                txtText.setText("پست ها رو بخونی ، لایک کنی و کامنت بزاری");
                break;
        }

        return view;
    }
}
