/*
 * Placeholder screen for users who are not logged in. It sets the host activity's title and top
 * bar colors from MainActivity's LoginFlag and offers a button that opens the LoginOrRegister
 * dialog. The host must be a MainActivity, since the casts would otherwise throw a
 * ClassCastException.
 */
package ir.melvono.baham.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.dialogs.LoginOrRegister;

public class LoginFragment extends Fragment {

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_login, container, false);
        // Flags 0, 1, 3 and 4 choose the groups, channels, quiz and private-message title and
        // colors. Any other value, such as 2, leaves the title and colors as they were.
        switch (((MainActivity) getActivity()).LoginFlag) {
            case 0:
                getActivity().setTitle(getString(R.string.n_Groups));
                ((MainActivity) getActivity()).SetTopBarColor(R.color.GroupColor, R.color.GroupColorStatus);
                break;
            case 1:
                getActivity().setTitle(getString(R.string.Channels));
                ((MainActivity) getActivity()).SetTopBarColor(R.color.ChannelColor, R.color.ChannelColorStatus);
                break;
            case 3:
                getActivity().setTitle(getString(R.string.QuizTitle));
                ((MainActivity) getActivity()).SetTopBarColor(R.color.PostsColor, R.color.PostsColorStatus);
                break;
            case 4:
                getActivity().setTitle(getString(R.string.private_message));
                ((MainActivity) getActivity()).SetTopBarColor(R.color.PostsColor, R.color.PostsColorStatus);
                break;
        }
        root.findViewById(R.id.btnLoginOrReg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoginOrRegister().show(getFragmentManager(), "LoginOrRegister");
            }
        });
        return root;
    }


}
