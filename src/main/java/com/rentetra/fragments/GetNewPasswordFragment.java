/*
 * Lets the user confirm a password-recovery code: the token handed in through getInstance and the
 * typed key are sent together as a ConfirmCodeRequest through RestClient's API service. The result
 * is broadcast through IEventPublisher as NewPasswordEvent(true) on success or
 * NewPasswordEvent(false) on either kind of failure. A failure also shows a toast if the fragment
 * is still attached. The button is enabled or disabled as the key field's text is validated.
 */
package com.rentetra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeError;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeResponse;
import com.rentetra.R;
import com.rentetra.activity.BaseRoboFragment;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.endpoint.ExtendedCallback;
import com.rentetra.endpoint.RestClient;
import com.rentetra.event.NewPasswordEvent;
import com.rentetra.support.SimpleInputValidator;

import retrofit.RetrofitError;

import roboguice.inject.InjectView;

public class GetNewPasswordFragment extends BaseRoboFragment {
    private static final Logger log = Logger.get(GetNewPasswordFragment.class);

    public static final String ARG_TOKEN = "arg_token";
    @Inject
    RestClient restClient;
    @Inject
    IEventPublisher publisher;
    @InjectView(R.id.etRecoveryKey)
    EditText etRecoveryKey;
    @InjectView(R.id.btnGetNewPassword)
    Button btnGetNewPassword;

    private String mToken;

    /**
     * Use this factory rather than the bare constructor, because onCreate reads the token from the
     * arguments and getArguments() is null when none were set.
     */
    public static GetNewPasswordFragment getInstance(String token) {
        Bundle args = new Bundle();
        args.putString(GetNewPasswordFragment.ARG_TOKEN, token);

        GetNewPasswordFragment fragment = new GetNewPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The token is kept in a field and read again on each click, so every request uses the
        // same token.
        mToken = getArguments().getString(ARG_TOKEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnGetNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewPassword();
            }
        });

        // The button follows the validator's verdict for the pattern \w+ (letters, digits or
        // underscore); until the first edit its enabled state is whatever the layout sets.
        etRecoveryKey.addTextChangedListener(new SimpleInputValidator("\\w+") {
            @Override
            public void validation(boolean valid) {
                btnGetNewPassword.setEnabled(valid);
            }
        });
    }


    private void getNewPassword() {
        ConfirmCodeRequest request = new ConfirmCodeRequest.Builder()
                .code(etRecoveryKey.getText().toString())
                .token(mToken)
                .build();

        // The callback runs later, possibly after the fragment is gone. ExtendedCallback is given
        // the client's converter and reports failure either as a typed ConfirmCodeError or as a
        // RetrofitError, and both paths here end in the same false event.
        restClient.getApiService().getNewPassword(request, new ExtendedCallback<ConfirmCodeResponse, ConfirmCodeError>(restClient.getConverter()) {
            @Override
            public void success(ConfirmCodeResponse confirmCodeResponse) {
                log.debug("getNewPassword success");
                publisher.publish(new NewPasswordEvent(true));
            }

            @Override
            public void failure(ConfirmCodeError confirmCodeError) {
                // The activity check avoids building a toast with no context when the response
                // arrives after detachment; the event below is still published either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), confirmCodeError.message, Toast.LENGTH_SHORT).show();
                }

                publisher.publish(new NewPasswordEvent(false));
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                publisher.publish(new NewPasswordEvent(false));
            }
        });
    }
}
